/*
 * Holds a status and message with the exam status, exam id and name, and news id and title.
 */
package com.zaltevel.conveyancesecurity.bean;

import java.io.Serializable;

public class IndexPageCheckTermBean implements Serializable {

    public int status;
    public String msg;
    public int exam_status;
    public String exam_id;
    public String exam_name;
    public String news_id;
    public String news_title;
}
