/*
 * Gathers integer event and request codes in one interface, each taken from a generated Android
 * resource id in R.id instead of a chosen number. Interface fields are implicitly public, static
 * and final, so a class can read them as XEventCode.NAME or use them unqualified by implementing
 * the interface. The resource tool gives each distinct id name its own value, so two constants
 * differ exactly when they reference different id names, and reusing a name makes two constants
 * equal.
 */
package com.garrenex.mrobot2.framework;

import com.garrenex.mrobot2.R;

public interface XEventCode {

	/**
	 * Local event codes come first; like every constant here, the value is set when resources are
	 * built, so code should compare against these constants rather than a literal number.
	 */
	int EVENT_RUN = R.id.evevnt_run;
	int EVENT_USER_LOGIN = R.id.login_back;
	int EVENT_MENU_SELECT = R.id.menu_select;
	int EVENT_GET_EXINFO = R.id.event_examinfo;
	int EVENT_CREATE_QRCODE = R.id.evevnt_create_qrcode;
	int EVENT_CLEAR_CATCH=R.id.evevnt_clear_catch;

	/**
	 * The SMS codes reference separate id names, so sending a code and checking a verification
	 * code each yield a distinct value.
	 */
	int SMS_CODE_EVENT = R.id.ev_sms;
	int SMS_SEND = R.id.sms_send;
	int SMS_CHECKVERIFICATIONCODE = R.id.sms_checkverificationcode;
	int EVENT_AUTH_CODE = R.id.evevnt_auth_code;

	int EVENT_AREA = R.id.event_area;
	// 官网软件升级接口
	int HTTP_APP_UPDATE = R.id.app_update;

	// 用户模块
	int HTTP_EXAM_ET = R.id.exam_et;
	/**
	 * The second question-list code uses its own id name, so its value differs from the first and
	 * the two requests can be told apart.
	 */
	int HTTP_EXAM_QUESTION_LIST = R.id.exam_question_list;
	int HTTP_EXAM_QUESTION_LIST2 = R.id.exam_question_list2;
	int HTTP_EXAM_LEANRSTATION = R.id.exam_leanstation;
	int HTTP_EXAM_FAILPOINT = R.id.exam_failpoint;
	int HTTP_EXAM_ERRORQUESTION = R.id.exam_errorquestion;
	int HTTP_EXAM_SUBMIT = R.id.exam_submit;
	int HTTP_EXAM_ERRORSET = R.id.exam_errorset;
	int HTTP_EXAM_KNOW_ART = R.id.exam_kngart;
	int HTTP_EXAM_QUERY_INFO = R.id.exam_queryinfo;
	int USER_EXPIRYDATE = R.id.user_exprydate;
	int USER_EXPIRYDATE2 = R.id.user_exprydate2;
	int HTTP_EXAM_SUBMIT_ITME = R.id.exam_submit_item;
	int HTTP_SHOWVEDIO = R.id.exam_showvedio;
	int USER_GET_ACCOUNT = R.id.getuseraccount;
	int USER_VIDEOKEY = R.id.user_videokey;
	int HTTP_QRCODELOGIN = R.id.qrcodelogin;
	int HTTP_USER_INFO = R.id.user_info;
	int HTTP_USER_UPDATE = R.id.user_update;
	int HTTP_USER_UPDATEHEAD = R.id.user_updatehead;
	int HTTP_USER_LOGIN = R.id.user_login;
	int HTTP_USER_SIGNIN = R.id.user_signin;
	int HTTP_SYSTEM_MESSAGE = R.id.system_message;
	int HTTP_USER_REG = R.id.user_reg;
	/**
	 * The two teacher removal codes reference different id names, tech_removestudent and
	 * tech_removestu, and therefore hold different values despite their similar names.
	 */
	int TEACH_REMOVESTUDENT=R.id.tech_removestudent;
	int TEACH_REMOVESTU = R.id.tech_removestu;
	int TEACH_AUDITSTU = R.id.tech_auditstu;
	int HTTP_USER_GETPOSWER = R.id.user_getposwer;
	int HTTP_USER_FINDPWD = R.id.user_findpwd;
	int HTTP_USER_RSETPWD = R.id.user_rsetpwd;
	int HTTP_AUTH_WECHAT = R.id.auth_wechat;
	int HTTP_USER_LOGOUT = R.id.user_logout;
	int HTTP_USER_CLASSDETAIL = R.id.classdetail;
	int HTTP_FEEDBACK = R.id.feedback;
	int HTTP_GET_ACCESS_TOKEN = R.id.get_atoken;
	int HTTP_UPDATEUSERTYPE = R.id.update_user_type;
	int HTTP_USER_AOUTH = R.id.user_aouth;
	int TEACH_TECHERSENDMESSAGE = R.id.user_send_message;
	int	TCH_APPLYFORORGCLASS=R.id.apply_for_org_class;
	
	// 城市接口和初始化接口
	int HTTP_ALL_PROVINCE=R.id.all_province;
	/**
	 * The province codes likewise reference separate ids, all_province and get_province, so each
	 * has its own value.
	 */
	int HTTP_GET_PROVINCE = R.id.get_province;
	int HTTP_INIT = R.id.init;
	// mybox接口
	int HTTP_QUIT_CLASSOFTECH=R.id.quit_class;
	int HTTP_REVOKE_CLASS_TASK=R.id.revoke_class_task;
	/** 学生关系 adatper get请求 **/
	int HTTP_STUDENT_MYCLS = R.id.student_mycls;//我的班级
	int HTTP_STUDENT_BOOKLIST = R.id.student_booklist;//推荐课本
	int HTTP_STUDENT_DROPCLS = R.id.student_dropcls;//不感兴趣
	int HTTP_STUDENT_CHALLENGE = R.id.student_challenge;// 挑战 班级
	int HTTP_STUDENT_CHALLENGED = R.id.student_challenged;// 挑战我的班级
	
	int HTTP_STUDENT_CLSMATES = R.id.student_clsmates;// 班级同学
	int HTTP_STUDENT_CLSSEARCH = R.id.student_clssearch; // 班级搜索 get 请求
	int HTTP_STUDENT_JOINCLS = R.id.student_joincls;
	
	int HTTP_STUDENT_ADDCHALLENGED=R.id.student_addchallenged;
	// 班级任务
	int HTTP_STU_CLSTASK = R.id.student_clstask;
	int HTTP_TRUNDOWENCHALLENGE=R.id.turndown_challeng;
	/** 创建班级使用的接口 **/
	int HTTP_TCH_CLSMATES = R.id.tch_clsmates; // 学生名单
	int HTTP_TCH_TASKINFO = R.id.tch_taskinfo;
	int HTTP_TCH_WEEKPLANLIST = R.id.tch_weekplanlist;
	int HTTP_TCH_SAVEPLANWEEK = R.id.tch_saveplanweek;
	int HTTP_TCH_SAVETASK = R.id.tch_savetask;
	/**
	 * Each of the create-class helper codes references a distinct tch_ id, which keeps them apart
	 * from the create and dissolve codes below.
	 */
	int HTTP_TCH_CRTCLS_SMODE = R.id.tch_createcls_smode;
	int HTTP_TCH_CRTCLS_SBOOK = R.id.tch_createcls_sbook;

	// 创建班级
	int HTTP_TCH_CREATECLS = R.id.tch_createcls; // 创建班级
	int HTTP_TCH_DISSCLS = R.id.tch_disscls; // 解散班级

	// 查询班级
	int HTTP_TCH_CLSSEARCH = R.id.teach_clssearch; // 班级搜索 get 请求

	// 我的班级
	int HTTP_TCH_MYCLS = R.id.tch_mycls; // 我的班级
	// 任务相关
	int HTTP_TEACH_VIDEOLIST = R.id.teach_videolist;
	/**
	 * The task video list differs from the teacher video list above because it references
	 * tchtask_videolist rather than teach_videolist.
	 */
	int HTTP_TCHTASK_VIDEOLIST = R.id.tchtask_videolist;
	int HTTP_TEACH_TASKLIST = R.id.teach_tasklist;
	int HTTP_TEACH_TASKITEM = R.id.teach_taskitem;
	int HTTP_TEACH_PLANWEEK_UNLOCK = R.id.teach_planweek_unlock;
	int HTTP_TEACH_PLANWEEK_BEFORE = R.id.teach_planweek_before;
	int HTTP_TEACH_PLANWEEK = R.id.teach_planweek;
	int HTTP_TEACH_BOOKLIST = R.id.teach_booklist;
	int HTTP_TCH_CLSTASK = R.id.tch_clstask;
	int HTTP_TCH_CLSTASK_VIEW = R.id.tch_clstask_view;
	// 添加单词接口
	int HTTP_WORD_ADDNEWVOCABULARY = R.id.word_new_add;
	int HTTP_WORD_FINDNEWVOCABULARY = R.id.word_new_find_all;
	int HTTP_WORD_FINDVOCABULARY = R.id.word_new_find_like;
	/**
	 * 查询所有校内学生
	 */
	int HTTP_INVITEDSTUDENT = R.id.stu_invited;
	/**
	 * 解聘老师
	 */
	int HTTP_REMOVE_TEACHERFROMCLASS = R.id.remove_teacher;
	/**
	 * 查询所有已经入驻的老师
	 */
	int HTTP_INVITEDTCH = R.id.tch_invited;
	/**
	 * The student lookup code sits among the teacher invite codes but has its own id,
	 * stu_invited_byfind, so it differs from stu_invited.
	 */
	int HTTP_INVITEDSTUDENT_BYFIND=R.id.stu_invited_byfind;
	/**
	 * 根据老师姓名查询老师
	 */
	int HTTP_INVITEDTCH_BYFIND = R.id.tch_invited_byfind;
	/**
	 * 通过学生id聘请老师
	 */
	int HTTP_INVITEDJIONCLS = R.id.invited_jioncls;
	// 课本对接口
	/** 我的课本 **/
	int HTTP_TEACH_MYBOOKLIST = R.id.teach_mybooklist;
	/** 我的课本修改课本 **/
	int HTTP_TEACH_CREATEMYBOOK = R.id.teach_createmybook;
	/** 课本删除 **/
	int HTTP_TEACH_MYBOOKDELETE = R.id.teach_mybookdelete;
	/** 我的邀请教材 **/
	int HTTP_TEACH_MYINVITED = R.id.teach_myinvited;
	/** 由id邀请老师 **/
	int HTTP_TEACH_JOINCLS = R.id.teach_joincls;
	/** 由id获取课本 **/
	int HTTP_TEACH_MODEBYID = R.id.teach_modebyid;
	/** 获取录音 **/
	int HTTP_GET_AUDIO = R.id.get_audio;
	/** 获得电子书的最新更新信息 **/
	int HTTP_OBTAIN_LASTEST_BOOK_INFO = R.id.obtain_lastest_book_info;
	int HTTP_TXB_SAVE_SORT = R.id.txb_save_sort;
	// 获取课本文件目录
	int HTTP_TXB_UNIT_MODULELIST = R.id.txb_unitmodule;
	/**
	 * The textbook codes share the txb_ prefix on their id names. The plan-week part code
	 * references txb_taskpart_select, not txb_taskpart, so it differs from the plain part code.
	 */
	int HTTP_TXB_TASK_UNIT = R.id.txb_taskunit;
	int HTTP_TXB_TASK_PART = R.id.txb_taskpart;
	int HTTP_TXB_TASK_PLAN_WEEK_PART = R.id.txb_taskpart_select;
	int HTTP_TXB_TASK_FOOT = R.id.txb_task_foot;
	int HTTP_TXB_TASK_WEEK = R.id.txb_taskweek;
	int HTTP_TXB_UNIT_FREI = R.id.txb_unit_frei;
	int HTTP_TXB_UNIT_FREIUNLOCK = R.id.txb_unit_freiunlock;
	int HTTP_MEDIA_PLAY_LOG = R.id.media_play_log;// 录音的播放和点赞接口
	int HTTP_SELF_MESSAGE = R.id.self_message;// 个人展示页面
	int HTTP_USER_ACCOUNT = R.id.user_account;
	// 综合出回调事件
	int TEACH_TCH_TEACHERCLASSMESSAGE = R.id.tech_techerclassage;
	int TEACH_STU_TEACHERCLASSMESSAGE = R.id.tech_techerclassage;
	// 推荐朋友接口
	int HTTP_USER_RECOMMEND = R.id.recommend_url;
	// 学习资料接口
	int HTTP_USER_REFERENCES = R.id.references;
	// 消息提示接口
	int HTTP_GAIN_NOTICEINFOR = R.id.gain_notice_infor;
	// 消息中心页面的二级页面
	int HTTP_SHARED_SHAREDRECORD = R.id.shared_sharedRecode;// 我分享的
	int HTTP_UPDATE_NOTICE_STATED=R.id.update_notice_state;

	/**
	 * Account verification and mobile update use separate ids, so their results can be routed
	 * apart.
	 */
	int HTTP_USER_VERIFYACCOUNT=R.id.userverifyaccount;
	int HTTP_USER_UODATEMOBILE=R.id.userupdatemobile;
	/** 老师端主页班级任务详情 学生列表接口 **/
	int HTTP_TEACHER_CLASSTASKSTUDENTLIST =R.id.teacher_classtaskstudentlist;
	/**
	 * The paged class student list and the class task student list reference different ids, so
	 * they yield distinct values.
	 */
	int	HTTP_TEACHER_CLASSSTUDENTPAGELIST=R.id.teacher_classstudentpagelist;
}
