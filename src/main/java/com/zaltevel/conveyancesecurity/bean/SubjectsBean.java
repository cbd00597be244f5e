/*
 * Holds a status and message with lists of subjects and chapters. Ids, scores, ratio and total
 * time are strings, while is_permit, type and learn_status are ints.
 */
package com.zaltevel.conveyancesecurity.bean;

import java.io.Serializable;
import java.util.List;

public class SubjectsBean implements Serializable {
    public int status;
    public String msg;

    public List<Subject> subject;
    public List<Chapter> chapter;

    public static class Subject {
        public String id;

        public String title;

        public String score;

        public String ratio;

        public int is_permit;

        public String pub_time;

        public int type;

    }

    public static class Chapter {
        public String id;

        public String title;

        public String score;

        public String total_time;

        public int learn_status;
    }

}
