/*
 * Serializable model of one exam as parsed from the server's JSON: header data, the pass mark and
 * the question list, each question holding its options.
 */
package com.zaltevel.conveyancesecurity.exam;

import java.io.Serializable;
import java.util.List;

/**
 * 考试
 */
public class ExamBean implements Serializable {

	public String exam_id; // 考试标识
	public String exam_name; 
	public int status = 0; // 返回状态
	public String msg; // 返回信息
	public String duration; // 考试时长
	public String unit;
	public String memo; // 考试备注
	public int norm = 0; // 考试及格分数
	public List<Question> question; // 试题

	public static class Question {
		
		/**
		 * Client-side result, written by getScore at hand-in.
		 */
		public boolean isCorrect = false;
		public int id; // 试题标识
		public String title; // 试题题目
		public String pic; // 试题图片地址
		public int type; // 试题类型
		public String resolve; // 试题解析
		public List<Options> options; // 单选多选选项
	}

	public static class Options {
		public String letter; // 试题选项字母
		public String content; // 试题选项内容
		public int isAnswer; // 是否为答案 0：否 1：是
		/**
		 * Changed by option taps and compared with isAnswer when scoring.
		 */
		public int isSelected = 0; // 是否被选中 0：否 1：是
	}
}
