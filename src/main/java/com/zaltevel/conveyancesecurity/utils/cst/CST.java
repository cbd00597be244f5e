package com.zaltevel.conveyancesecurity.utils.cst;

import android.os.Environment;

/**
 * Holds app-wide values: one mutable download flag, the update save directory, and string keys.
 * All fields are public static and non-final, so any code can read or reassign them.
 */
public class CST {
    /**
     * Set and cleared by the update download callbacks and read when the update dialog opens to
     * choose its layout.
     */
    public static boolean IS_DOWMLOAD = false;// 是否正在下载
    /**
     * Root of external storage with a trailing slash, so a bare file name can be appended directly
     * to form the APK path.
     */
    public static String UpdatePath = Environment.getExternalStorageDirectory() + "/"; // 更新保存的路径
    public static String APP_ENV = "pushType";
    public static boolean DEBUG_MODEL = true;
    
    public static String IS_SHOW_ANALYSIS = "isShowAnalysis";   //首次登陆是否显示考试分析界面
    
    public static String SCORE = "score";
    public static String  IS_PASS = "is_pass";
    public static String  RIGHT_NUM = "right_num";
    public static String  WRONG_NUM = "wrong_num";
    public static String STUDY_COURSE = "course";   //课程
    public static String STUDY_COURSE_ID = "course_id";
    public static String STUDY_SUBJECT_ID = "subject_id";
    public static String STUDY_SUBJECT_NAME = "subject_name";
    public static String POLICY_STUDY= "policy";    //安全生产政策法规
    public static String SAFETY_KNOWLEDGE_STUDY= "safety_knowledge";  //安全生产基础知识
    public static String ACCIDENT_STUDY="accident";  //建筑施工特种作业
    public static String EMERGENCY_KNOWLEDGE_STUDY="emergency_knowledge";  //重大事故应急处置
    public static String ANNOUNCEMENT_STUDY="announcement";  // 专项安全生产知识
    public static String RECORD_TYPE = "record_type";
    public static String MESSAGE_TYPE="Message_Type"; //根据用户返回记录，从消息列表传过去，判断如何渲染HTML
    
    /**
     * Three session keys have different values: "SessionId", "sid" and "session_id". Each lookup
     * must use the same constant that was used to store the value.
     */
    public static String SESSION_ID="SessionId";// 固化sessionid
    public static String USERS_INFO= "userInfo";
    public static String USERACCOUNT="Account";// 固化用户帐号,数据表IOS字段名
    public static String USERPASSWORD="Password";//固化用户密码,数据表IOS字段名
    public static String SESSIONID = "sid";// 固化SessionId,数据表IOS字段名
    public static String EXAM_ID = "exam_ID";    //固化考试ID,数据表IOS字段名
    public static String MAX_MSG_ID = "max_msg_id"; //当前消息最大ID
    public static String USER_HEAD_PIC = "user_head_pic"; //用户头像
    
    public static String NEWS_ID = "news_id"; //新闻ID
    public static String NEWS_URL = "news_url"; //新闻URL
    public static String STUDY_CHAPTER_NAME = "chapter_name";
    public static String STUDY_CHAPTER_STATUS = "chapter_status";
    public static String STUDY_CHAPTER_ID = "chapter_id";
    public static String STUDY_CHAPTER_TIME = "chapter_time";
    /**
     * Key name for a stored APK size.
     */
    public static String APK_SIZE = "apk_size";
    public static String APP_ID = "app_id";
	public static String APP_KEY = "app_key";
	public static String TIME_STAMP = "time_stamp";
	public static String SIGN = "sign";
	public static String USER_NAME = "user_name";
	/**
	 * Constant names do not always match their values, as here where USER_PHONE is
	 * "user_phone_number". Compare stored data against the value, not the name.
	 */
	public static String USER_PHONE = "user_phone_number";
	
	public static String SHARE_SESSION_ID = "session_id";
    public static String PERIOD = "period";
    public static String IS_SHOW_STUDY_HINT="IS_SHOW_STUDY_HINT";
}
