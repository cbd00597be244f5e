/*
 * Holds a status and message with a list of news items, each carrying an id, title and publish
 * time as strings.
 */
package com.zaltevel.conveyancesecurity.bean;

import java.io.Serializable;
import java.util.List;

public class NewsBean implements Serializable {

    public int status;
    public String msg;
    public List<News> news;

    public static class News {
        public String id;
        public String title;
        public String pub_time;

    }
}
