/*
 * Holds one chapter's pages with completed and total counts; each page has a URL, a score and real
 * score, an answer string and questions reusing ExamBean.Question.
 */
package com.zaltevel.conveyancesecurity.bean;

import com.zaltevel.conveyancesecurity.exam.ExamBean;

import java.io.Serializable;
import java.util.List;

public class StudyBookBean implements Serializable {

    public int status;
    public String msg;
    public int chapter_id;
    public int complete_count;
    public int chapter_count;
    public String title;
    public List<Page> page;

    public static class Page {
        public int id;
        public String title;
        public String url;
        public float score;
        public float realScore;
        public String answer;
        public List<ExamBean.Question> question;

        /**
         * OriAnswerCount and AnswerCount both start at 3, and nothing here changes either.
         */
        public int OriAnswerCount = 3;

        public int AnswerCount = 3;

    }
}
