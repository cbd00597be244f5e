/*
 * Carries index-page data: a payment flag, score totals as strings, exam and news identifiers, an
 * avatar and a list of info entries that each wrap one text.
 */
package com.zaltevel.conveyancesecurity.bean;

import java.io.Serializable;
import java.util.List;

public class IndexPageBean implements Serializable {

    public int status;
    public String msg;
    public int is_pay;
    /**
     * Starts as "0" rather than null, so it reads as zero until something assigns it; the other
     * score strings start null.
     */
    public String score = "0";
    public String must_score;
    public String optional_score;
    public int exam_status;
    public String exam_id;
    public String exam_name;
    public String news_id;
    public String news_title;
    public String avatars;
    public List<InfoSet> infoSet;

    public static class InfoSet {
        public String info; // 简介内容
    }

}
