/*
 * Gathers person data in one object: three score totals, a begin and end date, study hours, a
 * highest message id and lists of key-value info, payments, exams, study records and messages.
 * Scalar fields start with defaults, so they hold a number or a date string even when nothing
 * assigns them, while every list starts null.
 */
package com.zaltevel.conveyancesecurity.bean;

import java.io.Serializable;
import java.util.List;

public class PersonInfoBean implements Serializable {
    /**
     * The three totals are floats starting at zero, while the nested Exam keeps its score as a
     * string.
     */
    public float must_score = 0;
    public float score = 0;
    public float optional_score = 0;
    /**
     * Both dates start as the same fixed date string until assigned.
     */
    public String beginTime = "1970-01-01";
    public String endTime = "1970-01-01";
    /**
     * Study hours are held as the string "0" by default, here and in Exam and Study, not as a
     * number.
     */
    public String study_hour = "0";
    public int status;
    public String msg;
    public int max_msg_id;
    public List<Info> info;
    public List<Payment> payment;
    public List<Exam> exam;
    public List<Study> study;
    public List<message> message;

    public static class Info {
        public String key;
        public String value;
    }

    public static class Payment {
        public String pay_time;
        public String end_time;
        public String money;
    }

    public static class Exam {

        public int id;
        public String name;
        public String score;
        public String exam_time;
        public String study_hour = "0";
    }

    public static class Study {

        public String study_hour = "0";
        public int id;
        public String subject;
        public String chapter;
        public String study_time;
        /**
         * A study record's score is a float, unlike the string score in Exam.
         */
        public float score;
        public int type;
        public String pub_time;
    }

    public static class message {
        public int id;
        public String title;
        public String unit;
        public int type;
        public String content;
        public String add_time;
    }

}
