/*
 * Central app-wide constants: feature switches, server addresses, string keys, and integer codes
 * for login types, purchase types, chapter sections, practice modes and material types. Every
 * field is static final, and those with constant initializers are inlined at compile time into the
 * classes that read them, so changing one needs those classes recompiled. HOST is the only value
 * computed at class load, from BASE_URL.
 */
package com.obvifen.social.app;

public class Constants {

    /**
     * 是否显示考纲
     */
    public static final boolean IS_SHOW_SECOND_PHASE = true;
    /**
     * 测试页面科目和试卷是否显示图片
     */
    public static final boolean IS_SHOW_TEST_MATERIAL_IMG = false;
    public static final boolean IS_SHOW_TEST_OPTIONS_IMG = false;

    /**
     * These are string flags rather than booleans: "1" means yes and "0" no, the same as
     * CHECKED/UNCHECKED and JUDGED/UNJUDGE below.
     */
    public static final String YES = "1";
    public static final String NO = "0";

    /**
     * 登录类型
     */
    public static final int LOGIN_TYPE_STUDENT = 0;

    public static final int LOGIN_TYPE_TEACHER = 1;

    public static final int LOGIN_TYPE_HOLDER = 2;

    public static final String IS_CHECK = "isCheck";
    public static final String CHECKED = "1";
    public static final String UNCHECKED = "0";

    public static final String SELECTABLE = "selectable";
    public static final String IS_JUDGE = "isJudge";
    public static final String NOTES = "notes";

    public static final String JUDGED = "1";
    public static final String UNJUDGE = "0";

    public static final String FORMAL_URL = "https://203.0.113.10:8081";
    /**
     * HOST is derived from BASE_URL, so pointing BASE_URL elsewhere, for example at BETA_URL,
     * changes HOST too.
     */
    public static final String BASE_URL = FORMAL_URL;
    public static final String HOST = BASE_URL.substring(BASE_URL.contains("https") ? 8 : 7, BASE_URL.lastIndexOf(":"));

    public static final String BETA_URL = "http://beta.example:50111";

    public static final String BASE_IMAGE_URL = "https://img.example/";
    public static final String BASE_IMAGE_NOT_UPLOAD_URL = "https://img.example/";



    public static final String WEB_SOCKET_URL = "ws://192.168.1.191:8080/websocket2";

    //是否测试
    public static final boolean IS_TEST = false;
    public static final String ANALYSIS = "analysis";

    /**
     * 购买科目的类型 1为年度密卷 2为1v1冲刺密卷
     */
    public static final String PAY_TYPE = "pay_type";

    /**
     * 年度密卷对应的购买类型
     */
    public static final int PAY_YEAR_MONEY = 1;

    /**
     * 1v1 冲刺的购买类型
     */
    public static final int PAY_SPRINT_MONEY = 2;

    /**
     * 是否显示解析
     */
    public static final String IS_SHOW_ANALYSIS = "is_show_analysis";
    /**
     * 做题时间
     */
    public static final String DO_TOPIC_TIME = "do_topic_time";
    public static final String DO_TOPIC_START_TIME = "do_topic_start_time";
    public static final String DO_TOPIC_END_TIME = "do_topic_end_time";

    //测验模式试卷分析分享
    public static final int TYPE_MINE_MISTAKES = 1;
    /**
     * TYPE_MINE_MISTAKES and TYPE_MINE_COLLECTION are 1 and 2, while TYPE_SCORE_DATA and
     * TYPE_SPRINT_REVEAL reuse 2 and 1, so these codes are unique only within their own group.
     */
    public static final int TYPE_MINE_COLLECTION = 2;

    /*分数细节*/
    public static final int TYPE_SCORE_DATA = 2;

    public static final int TYPE_SPRINT_REVEAL = 1;

    /**
     * 5分钟刷新一次视频验证
     */
    public static final long VIDEO_VERIFICATION_INTERVAL = 5 * 60000;

    /**
     * 素材类型
     */
    public static final int MATERIAL_MUSIC = 10;
    /**
     * Material kinds are 9 video, 10 music and 11 webview, separate from the MATERIAL_TYPE_* codes
     * 17 to 24 further down.
     */
    public static final int MATERIAL_VIDEO = 9;
    public static final int MATERIAL_WEBVIEW = 11;
    /**
     * 章节大类型
     */
    public static final int CHAPTER_SECTION_STUDY_NORMAL = 1;
    public static final int CHAPTER_SECTION_STUDY_EXAM_POINT = 2;
    public static final int CHAPTER_SECTION_MISTAKES_EXERCISE = 3;
    public static final int CHAPTER_SECTION_TODAY_RECOMMEND = 4;
    public static final int CHAPTER_SECTION_EXAM_POINT_PRACTICE = 5;
    public static final int CHAPTER_SECTION_EXAM_OUTLINE = 6;
    /**
     * Smart material sits at 601, outside the 1 to 6 run of the other chapter sections.
     */
    public static final int CHAPTER_SECTION_SMART_MATERIAL = 601;

    /**
     * 文章内容字体 默认大小
     */
    public static final int MATERIAL_CONTENT_TEXT_SIZE = 85;

    /**
     * 科目考点列表
     */
    public static final String SELECT_OPTION_NAME = "select_option";

    /**
     * 试卷练习模式
     */
    public static final int TOPIC_EXAM_MODE = 8;
    /**
     * The 70x codes follow base mode 7 and the 80x codes follow 8; TOPIC_MATERIAL_MODE and
     * TOPIC_EXAM_RESULT_MODE both equal 801, so a comparison against 801 matches either.
     */
    public static final int TOPIC_NORMAL_PRACTICE_MODE = 7;
    public static final int TOPIC_MISTAKES_PRACTICE_MODE = 702;
    public static final int TOPIC_SPRINT_PAPER_MODE = 805;
    public static final int TOPIC_WEEK_TEST_MODE = 804;
    public static final int TOPIC_INTELLIGENT_MODE = 803;
    public static final int TOPIC_COMPETITION_MODE = 703;
    public static final int TOPIC_PAGER_PRACTICE_MODE = 701;
    public static final int TOPIC_MATERIAL_MODE = 801;
    public static final int TOPIC_EXAM_RESULT_MODE = 801;
    /**
     * 测试HTML样式
     */
    public static final String TEST_IMG_HTML = "<img src = \"https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1558087278585&di=d87ec09fe00cbd5425ed030237801217&imgtype=0&src=http%3A%2F%2Fpic25.nipic.com%2F20121108%2F3809112_132825468000_2.jpg\" width=\"100%\" height=\"auto\"></img>";
    /**
     * 发帖相关
     */
    public static final int POST_LATEST_REPLY = 12;
    public static final int POST_PUBLISH_HISTORY = 13;

    /**
     * 文章类型
     */
    public static final int MATERIAL_TYPE_VIDEO = 17;
    /**
     * Material type codes run from 17 to 24 and skip 22.
     */
    public static final int MATERIAL_TYPE_PIC_WORD = 18;
    public static final int MATERIAL_TYPE_MUSIC = 19;
    public static final int MATERIAL_TYPE_CHOREOGRAPHY = 20;
    public static final int MATERIAL_TYPE_ORIGIN = 21;
    public static final int MATERIAL_TYPE_POINTS = 23;
    public static final int MATERIAL_TYPE_INTELLIGENT_SEARCH = 24;

    /**
     * 登录状态
     */
    public static final boolean IS_LOGIN_CHECK = true;
    /**
     * The remember-login keys are the short strings "6", "7" and "8".
     */
    public static final String IS_REMEMBER_PWD = "6";
    public static final String REMEMBER_USER_PWD = "7";
    public static final String REMEMBER_USER_ACCOUNT = "8";

    /**
     * 讯飞平台AppId
     */
    public static final String XUN_FEI_APP_ID = "YOUR_XUNFEI_APP_ID";


}
