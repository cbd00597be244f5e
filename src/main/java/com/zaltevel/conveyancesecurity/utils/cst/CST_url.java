/*
 * Defines the server endpoints as one base address joined with fixed paths. Each path is built
 * once from FIRST_ADDRESS, so changing the base moves every endpoint.
 */
package com.zaltevel.conveyancesecurity.utils.cst;

public class CST_url { 

    /**
     * static final with a constant initializer makes these compile-time constants. Java inlines
     * them into the classes that use them, so a change needs those classes recompiled.
     */
    public static final String FIRST_ADDRESS = "https://app.example/"; 
    
    /**
     * Ends with a slash because the caller appends the app's version string, as
     * UpdateVersionDownload does.
     */
    public static final String VERSIONUPDATE = FIRST_ADDRESS+"about/release/v/";  //检查版本 
    
    public static final String APP_REG = FIRST_ADDRESS+"about/registere";  //终端注册
    
    public static final String LOG_IN = FIRST_ADDRESS+"passport/login";    //登录并获取信息
    
    /**
     * Paths ending in "/id/" expect an identifier appended to the end.
     */
    public static final String SUBJECT =FIRST_ADDRESS+"subject/to_list/id/";    //学习配置列表
    
 	public static final String INDEX_INFO = FIRST_ADDRESS+"passport/index_info";//主页信息展示
    
    public static final String UPLOAD_STUDY = FIRST_ADDRESS+"subject/study_commit"; //上传学习记录
    
    public static final String STUDY_RECORD = FIRST_ADDRESS+"passport/study";   //个人学习记录展示
    
    public static final String GET_EXAM =FIRST_ADDRESS+"exam/to_list";   //获取考试列表
    
    public static final String CHECK_TERM =FIRST_ADDRESS+"exam/check_term";  //检测考试条件
  
    public static final String UPLOAD_EXAM = FIRST_ADDRESS+"exam/commit"; //上传考试答案
    
    /**
     * Paths ending in "/p/" expect a value appended after the slash.
     */
    public static final String EXAM_RECORD = FIRST_ADDRESS+"passport/exam/p/";  //考试记录列表
    
    public static final String MESSAGE_CENTER = FIRST_ADDRESS+"passport/msg/p/";    //消息列表
 
    public static final String STUDYCONTENT = FIRST_ADDRESS+"subject/content/id/";  //学习内容
    
    public static final String STUDY_TOPIC =FIRST_ADDRESS+"subject/question/id/";   //学习配置题目
    
    public static final String LOGOUT = FIRST_ADDRESS+"passport/logout";   //退出
    
    public static final String USER_CENTER = FIRST_ADDRESS+"passport/index";  //个人中心
    
    public static final String PASSWORD = FIRST_ADDRESS+"passport/modify"; //修改密码
    
    public static final String NEWS_LIST = FIRST_ADDRESS+"news/to_list/id/";   //新闻列表
    
    public static final String NEWS_CONTENT = FIRST_ADDRESS+"news/content/id/";    //新闻内容
    
    /**
     * Expects the type number appended to the end, using the codes listed in the trailing comment.
     */
    public static final String COMMON_INFO   = FIRST_ADDRESS+"passport/common/type/";   //上传常用信息Section(tag:1:课程2:考试3:新闻5:章节);
    
    public static final String HELP_URL = FIRST_ADDRESS + "about/help"; //帮助
    	
    public static final String PAYMENT = FIRST_ADDRESS+"passport/payment/p/";   //消费记录

    public static final String CHAPTER = FIRST_ADDRESS+"subject/chapter/id/";   //章节列表
}
