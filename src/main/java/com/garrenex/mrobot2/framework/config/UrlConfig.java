/*
 * Holds, as string constants, the network addresses the app calls and the local help pages it
 * shows. Server roots come first. HOST_URL picks one of them, API_URL appends "api", and most
 * endpoint fields then append a path that starts with "/". Changing HOST_URL therefore moves those
 * endpoints, but not fields that spell out a full address or name a root directly. Every String
 * field, like TV, is a compile-time constant, so javac folds and inlines it into each class that
 * reads it, and changing a value means recompiling those readers. The two non-final static ints at
 * the end are the only mutable state, and every reader in the process shares them.
 */
package com.garrenex.mrobot2.framework.config;

/**
 * Declared final, so it cannot be subclassed; every member is static, so callers read the fields
 * through the class name and never need an instance.
 */
public final class UrlConfig {
    /**
     * Every server root from here to XXW_TEST_LOCAL ends in "/", except HTTPS and XXW_PRE_PUBLISH.
     * A path appended to one of these roots should therefore not start with a slash, or the result
     * gets a double slash.
     */
    public static final String PUBLISH = "http://portal.example/";
    /**
     * test_1 through test_6 share one port and differ only in host. test_1 also holds exactly the
     * same string as TESTPUBLISH2.
     */
    public static final String test_1 = "http://203.0.113.4:926/";
    public static final String test_2 = "http://203.0.113.10:926/";
    public static final String test_3 = "http://203.0.113.11:926/";
    public static final String test_4 = "http://203.0.113.12:926/";
    public static final String test_5 = "http://203.0.113.13:926/";
    public static final String test_6 = "http://203.0.113.14:926/";
    /**
     * Uses the same host as PUBLISH, with an explicit port added.
     */
    public static final String PBULISH = "http://portal.example:926/";
    /**
     * Uses the same host as test_1 and TESTPUBLISH2, but a different port.
     */
    public static final String PUNLISHTwo = "http://203.0.113.4:925/";
    /**
     * USER_INFRO and WS_SERVICE_CC repeat this host and port as literal text instead of building
     * on this field, so editing it leaves them unchanged.
     */
    public static final String TESTPUBLISH = "http://203.0.113.5:902/";
    /**
     * Identical string to test_1, so the two resolve to the same server.
     */
    public static final String TESTPUBLISH2 = "http://203.0.113.4:926/";
    public static final String TESTPUBLISHTHREE = "http://203.0.113.6:7013/";
    /**
     * Uses the https scheme with a host name rather than a numeric host, on its own port.
     */
    public static final String TESTPUBLISHTHREE_HTTPS = "https://test3.example:441/";
    /**
     * Points at a private-network address, so it resolves only from inside that local network.
     */
    public static final String TestCom = "http://192.168.1.112:924/";
    public static final String TEST = "http://203.0.113.7:922/";
    /**
     * Refers to H5_PUBLISH through the qualified name UrlConfig.H5_PUBLISH, which Java allows even
     * though that field is declared further down. Because H5_PUBLISH is a constant, the full value
     * is folded at compile time and the declaration order has no effect. H5_PUBLISH has no
     * trailing slash, so the path's leading "/" gives exactly one separator. The value ends in
     * "?", so callers append query pairs directly, without adding another "?".
     */
    public static final String HOST_URL_H5 = UrlConfig.H5_PUBLISH+"/springMVC/userr/goToTeachModel.do?";
    /**
     * Has no trailing slash, unlike most roots, so it cannot become HOST_URL as is: API_URL would
     * join "api" straight onto the host name.
     */
    public static final String HTTPS ="https://lms.example";
    public static final String HTTPSPBULISH ="https://lms-test.example/";
    /**
     * Root that both HOST_URL and ABOUT_URL point at. ABOUT_URL names it directly, so it keeps
     * this root even if HOST_URL is switched.
     */
    public static final String NEWPBULISH="https://lms-new.example/";
    /**
     * Has no trailing slash, so a path added to it needs its own leading "/".
     */
    public static final String XXW_PRE_PUBLISH="https://pre.example";
    public static final String XXW_PUBLISH = "http://203.0.113.9:8086/";
    public static final String XXW_PUBLISH_COPY = "http://203.0.113.1:8086/";
    /**
     * Root selected by HOST_URL_XXW.
     */
    public static final String XXW_NEW_PUBLISH = "http://junior.example/";
    public static final String XXW_TEST = "http://203.0.113.2:8093/";
    /**
     * A private-network address, like TestCom, reachable only from the local network.
     */
    public static final String XXW_TEST_LOCAL = "http://192.168.0.201:8093/";
    /**
     * Single switch for the main backend: API_URL, HELP_URL and all the endpoint fields built on
     * them follow it. Whatever root is put here must end in "/", because API_URL adds "api" with
     * no separator.
     */
    public static final String HOST_URL = NEWPBULISH;
    /**
     * Has no trailing slash, so each endpoint path begins with "/". USER_LOGIN_URL, for example,
     * resolves to NEWPBULISH followed by "api/Account/Login".
     */
    public static final String API_URL = HOST_URL + "api";
    /**
     * Has no trailing slash, matching HOST_URL_H5, whose appended path begins with "/".
     */
    public static final String H5_PUBLISH="http://203.0.113.1:8099";
    /**
     * A complete address with host, port and path, independent of HOST_URL, so switching servers
     * does not move it.
     */
    public static final String QRCODE_LOGIN="http://203.0.113.3:8059/QRCode/QRCodeVerify";

    /**
     * Chooses XXW_NEW_PUBLISH, which ends in "/", so paths joined to it should not start with a
     * slash.
     */
    public static final String HOST_URL_XXW = XXW_NEW_PUBLISH;

    /**
     * Has the same form as H5_PUBLISH, with no trailing slash, so either root yields a single "/"
     * before a path that starts with one.
     */
    public static final String H5_TEST="http://203.0.113.2:8045";

    // 是否为电视版
    public static final boolean TV = false;

    /**
     * Joins to HOST_URL rather than API_URL, so the result has no "api" segment; HOST_URL's
     * trailing slash supplies the separator.
     */
    public static final String HELP_URL = HOST_URL + "Help/list";
    /**
     * Built on API_URL like the endpoint groups below, so it moves with HOST_URL.
     */
    public static final String ISLATESTTEXTBOOKINFO =API_URL +"/Teacher/IsLatestTextBookInfo";
    /**
     * Resolves to the TextBook ErrorProneKnowledgePointCategory endpoint under API_URL.
     */
    public static final String ISSHOWVEDIO =API_URL +"/TextBook/ErrorProneKnowledgePointCategory";

    /**
     * Spells out the same host and port as TESTPUBLISH followed by "Api/App/ApiLog", so it ignores
     * both HOST_URL and changes to TESTPUBLISH. MEDIA_PLAY_LOG is the API_URL-based counterpart.
     */
    public static final String USER_INFRO ="http://203.0.113.5:902/Api/App/ApiLog";

    // 老师人员邀请
    public static final String INVITED_TEACHER_URL = API_URL
            + "/Teacher/InviteJoinClassTeacher";
    // 学生人员邀请
    public static final String INVITED_STUDENT_URL =API_URL + "/Teacher/InviteJoinClassStu";

    // 获取学校信息
    public static final String WS_SERVICE ="http://203.0.113.8:8001/BsSchoolWebService.asmx";

    /* 公用接口服务类 */
    public static final String WS_SERVICE_CC = "http://203.0.113.5:902/";
    /**
     * Same host as WS_SERVICE_CC but a different port; both are literal roots with a trailing
     * slash.
     */
    public static final String WS_SERVICE_SS = "http://203.0.113.5:9021/";


    /** 最新app版本 */
    public static final String APP_UPDATE = API_URL + "/App/Upgrade";
    /** 获取用户的短消息通知个数 */
    public static final String GAIN_NOTICEINFO = API_URL + "/Notice/NotificationInfo";

    /**
     * Follows HOST_URL through API_URL, like the other App controller endpoints.
     */
    public static final String APP_INIT = API_URL + "/App/Init";

    /** access_token */
    public static final String APP_ACCESS_TOKEN = API_URL + "/Token/Access_Token";

    // 播放日志
    public static final String MEDIA_PLAY_LOG = API_URL + "/App/ApiLog";

    // 用户登实接口
    public static final String USER_LOGIN_URL = API_URL
            + "/Account/Login";
    /**
     * Shares the Account controller path with USER_LOGIN_URL, differing only in the action
     * segment.
     */
    public static final String USER_LOGOUT_URL = API_URL
            + "/Account/Logout";
    /**
     * The OAuth login action under the same Account controller.
     */
    public static final String USER_OAUTH_URL = API_URL
            + "/Account/OAuthLogin";
    /**
     * Registration under the Account controller, on one line instead of split like its neighbours;
     * the resulting value has the same form.
     */
    public static final String USER_REG_URL = API_URL + "/Account/Register";

    /**
     * GET_PCD calls the Region List action, while ALL_REGION below calls the All action of the
     * same controller.
     */
    public static final String GET_PCD = API_URL + "/Region/List";
    public static final String ALL_REGION = API_URL+"/Region/All";


    // 获取用户信息
    public static final String USER_INFO_URL = API_URL + "/User/Info";
    // 获取我的邀请
    public static final String SELF_MESSAGE_URL = API_URL + "/Notice/InviteList";
    // 老师修改个人信息接口
    public static final String USER_UPDATE_URL = API_URL + "/User/Update";
    // 重置密码
    public static final String USER_UPDPWD_URL = API_URL + "/User/UpdatePwd";
    // 找回密码
    public static final String USER_FINDPWD_URL = API_URL + "/User/FindPwd";
    // 发送手机验证码
    public static final String SMS_SEND = API_URL + "/SMS/Send";
    // 首页获取推荐码信息
    public static final String USER_REFERENCES_URL = API_URL
            + "/User/ReferencesInfo";
    // 首页推荐好友(输入推荐码)
    public static final String USER_RECOMMEND_URL = API_URL
            + "/User/BindReferences";
    // 首页签到
    public static final String USER_SIGNIN_URL = API_URL + "/Sign/doSign";
    // 获取帐号信息
    public static final String USER_GETUSERACCOUNT_URL = API_URL
            + "/User/GetUserAccount";
    // 验证码校验
    public static final String SMS_CHECKVERIFICATIONCODE = API_URL
            + "/SMS/CheckVerificationCode";
    // 首页验证密码
    public static final String USER_VERIFYACCOUNT_URL = API_URL
            + "/User/VerifyAccount";
    // 首页 修改手机号
    public static final String USER_UPDATEMOBILE_URL = API_URL
            + "/User/UpdateMobile";
    // 首页会员有效期剩余
    public static final String USER_EXPIRYDATE_URL = API_URL
            + "/User/AppExpiryDate";
    // 获取当前源
    public static final String USER_GETPOWER_URL = API_URL
            + "/User/GetPowerQuantity";
    // 班级详情
    public static final String USER_CLASSDETAIL_URL = API_URL
            + "/ClassInfo/ClassDetail";
    // 修改用户头像
    public static final String USER_UPDATE_HEAD = API_URL
            + "/User/UpdateAvatar";
    // 修改用户角色
    public static final String USER_UPDATEUSERTYPE_URL = API_URL
            + "/User/UpdateUserType";

    /* -------------------------------- 老师端班级管理 ---------------------------------------------- */
    // 班级创建
    public static final String TCH_CREATECLS_URL = API_URL + "/Teacher/CreateClass";
    // 我的班级列表(用于班级管理首页列表展示)
    public static final String TCH_MYCLS_URL = API_URL + "/Teacher/ClassList";
    // 班级学生列表
    public static final String TCH_CLSMATES_URL = API_URL + "/Teacher/ClassStudentList";
    // 班级取消学生班级归属接口
    public static final String STUDENT_REMOVESTUDENT_URL = API_URL + "/Teacher/RemvoeStudent";
    // 解散班级
    public static final String TCH_CLS_DISSCLS_URL = API_URL + "/Teacher/DissolutionClass";
    // 老师加入班级
    public static final String TEACH_JOINCLS_URL = API_URL + "/Teacher/TeacherJoinClass";
    // 班级学生分页列表
    public static final String TEACHER_CLASSSTUDENTPAGELIST= API_URL + "/Teacher/ClassStudentPageList";
    //审核加入班级的老师和学生消息
    public static final String TCH_AUDITSTU_URL= API_URL + "/Teacher/AuditJoinClassMessage";
    //移除老师从班
    public static final String REMOVE_TEACHER_FROMCLASS=API_URL+"/Teacher/RemoveTeacherOfClass";
    // 老师班级消息
    public static final String TCH_TEACHERCLASSMESSAGE_URL = API_URL + "/Teacher/TeacherClassMessage";
    //离开班级
    public static final String QIUTCLASS_URL= API_URL + "/Teacher/TeacherLeaveClass";
    // 任务教材task
    public static final String TCH_CLS_TASK_URL = API_URL + "/Teacher/ClassTaskList";
    // 班级任务信息列表
    public static final String TCH_TASKINT_URL = API_URL + "/Teacher/ClassTaskInfoList";
    // 班级任务学生列表
    public static final String CLASSTASKSTUDENTLIST = API_URL + "/Teacher/ClassTaskStudentList";
    // 撤销任务教材task
    public static final String REVOKE_CLASS_TASK = API_URL + "/Teacher/RevokeClassTask";
    // 二维码分享
    public static final String SHAREDRECORD = API_URL + "/Shared/SharedRecord";

    // 任务教材task_part
    public static final String TCH_CLS_TASK_VIEW_URL = API_URL + "/Teacher/TextBookUnitList";
    // 班级保存教材
    public static final String TCH_SAVECLSTASK_URL = API_URL + "/Teacher/SaveClassTask";
    // 机构申请
    public static final String TCH_APPLYFORORGCLASS_URL = API_URL + "/Teacher/ApplyForOrgClass";
    // 老师的班级列表
    public static final String TCH_CLSSEARCH_URL = API_URL + "/Teacher/GetClassListForTeacher";
    // 课表
    public static final String TCH_WEEKPLANLIST_URL = API_URL + "/Teacher/WeekTeachingPlanList";

    // 班级查询班级
    public static final String STUDENT_CLSSEARCH_URL = API_URL + "/Student/ClassSearch";
    //学生搜索数据
    public static final String INVITED_STUDENTERByFIND_URL = API_URL + "/Teacher/StudentListByKeyword";
    //老师搜索数据
    public static final String INVITED_TEACHERBYFIND_URL =API_URL+"/Teacher/GetTeacherInfoByKeyword";
    // 教学任务内容
    public static final String TCHTASK_VIDEOLIST_URL = API_URL
            + "/TeachingTask/KnowledgePointCategoryVideoList";
    /**
     * Calls TeachingTaskItem under the TextBook controller; TEACH_TASKITEM_URLPLUS further down
     * calls TeachingTaskItemPlus on the same controller.
     */
    public static final String TEACH_TASKITEM_URL = API_URL
            + "/TextBook/TeachingTaskItem";

    // 教学任务列表
    public static final String TEACH_TASKLIST_URL = API_URL
            + "/TextBook/TeachingTaskList";

    /**
     * Calls TeachingPlanWeekList under TextBook, next to WEEK_LIST_URL and the week unlock
     * endpoint that follow.
     */
    public static final String TEACH_PLANWEEK_URL = API_URL
            + "/TextBook/TeachingPlanWeekList";

    // 周次列表
    public static final String WEEK_LIST_URL = API_URL
            + "/TextBook/WeekList";

    // 解锁接口
    public static final String TEACH_PLANWEEK_UNLOCK_URL = API_URL
            + "/TextBook/TeachingTaskWeekUnlock";

    // 早读接口
    public static final String TEACH_PLANWEEK_BEFORE_URL = API_URL
            + "/TextBook/BeforeGoTeachingTaskList";

    // 教材列表
    public static final String TEACH_BOOKLIST_URL = API_URL
            + "/TextBook/GetTextBookListByRegion";
    // 根据教材获取学习模式
    public static final String TEACH_MODEBYID_URL = API_URL
            + "/TextBook/GetLearningModeByTextBookId";
    // 我的教材列表
    public static final String TEACH_MYBOOKLIST_URL = API_URL
            + "/TextBook/MyTextBookList";
    // 创建我的教材
    public static final String TEACH_CREATEMYBOOK_URL = API_URL
            + "/TextBook/CreateMyTextBook";
    // 删除我的教材
    public static final String TEACH_MYBOOKDEL_URL = API_URL
            + "/TextBook/DeleteMyTextBook";
    // 老师发送消息
    public static final String TEACH_TECHERSENDMESSAGE_URL = API_URL
            + "/Teacher/TeacherSendMessage";

    // 看视频
    public static final String TEACH_VIDEOLIST_URL = API_URL
            + "/TeachingTask/ExplainVideoList";

    // 更新知识点学生视频学习时间、学习进度
    public static final String TEACH_TASKITEM_URLPLUS = API_URL
            + "/TextBook/TeachingTaskItemPlus";
    // 知识点学生学习足迹
    public static final String TCHTASK_FOOT_URL = API_URL
            + "/TeachingTask/TeachingTaskItemFootPrint";
    /* -------------------------------- 学生端班级管理 ---------------------------------------------- */
    // 学生加入班级
    public static final String STUDENT_JOINCLS_URL = API_URL + "/Student/StudentJoinClass";
    // 学生退出班级
    public static final String STUDENT_DROPCLS_URL = API_URL + "/Student/DropOutClass";

    // 课外作业已创建tasklist
    public static final String TXB_TASK_PLAN_WEEK_URL = API_URL
            + "/TextBook/TeachingPlanWeekTaskList";

    // 教材排序
    public static final String TXB_SAVE_SORT_URL = API_URL
            + "/TextBook/SaveMyTextBookSort";



    // 教材某部的项目
	public static final String TXB_TASK_PART_URL = API_URL
			+ "/TextBook/GetTeachingTaskList";
	/**
	 * Calls TextBookUnitList under the TextBook controller, whereas TCH_CLS_TASK_VIEW_URL calls an
	 * action of the same name under Teacher, so the two are distinct addresses.
	 */
	public static final String TXB_TASK_UNIT_URL = API_URL
			+ "/TextBook/TextBookUnitList";
	// 自由练习
	public static final String TXB_UNIT_FREI_URL = API_URL
			+ "/Freiarbeit/doFreiarbeit";
	// 自由练习解锁
	public static final String TXB_UNIT_FREIUNLOCK_URL = API_URL
			+ "/Freiarbeit/FreiarbeitUnLock";
	// 记录学生班级和课本的周次
	public static final String TCH_SAVECLSWEEK_URL = API_URL
			+ "/Teacher/SaveClassTextBookStartWeek";

	// 教材模块
	public static final String TXB_UNIT_MODULELIST_URL = API_URL
			+ "/TextBook/KnowledgeModuleList";

	/* ----------------错题集查询------------------- */
	// 查询答题记录
	public static final String EXAM_QUERY_INFO_URL = API_URL
			+ "/Examination/ShowSubmitStudentExamination";
	// 已掌握的知识点/文章列表
	public static final String EXAM_KNOW_ART_URL = API_URL
			+ "/Examination/ShowKnowledgePointCategory";
	// 错难题集
	public static final String EXAM_ERRORSET_URL = API_URL + "/Examination/ShowErrorSet";
	// 知识点/文章 考试再测
	public static final String EXAM_ET_URL = API_URL + "/Examination/ET";

	// 学情数据
	public static final String EXAM_LEARNINGSTATION_URL = API_URL
			+ "/Examination/GetLearningStatistics";

	// 试题列表
	public static final String EXAM_QUESTION_LIST_URL = API_URL
			+ "/Examination/ShowStudentExaminationQuestionList";
	// 试题列表2
	public static final String EXAM_QUESTION_LIST2_URL = API_URL
			+ "/Examination/ShowStudentExaminationKnowlegePointCategoryQuestions";
	// 逐题提交试题列表
	public static final String EXAM_SUBMIT_ITEM_URL = API_URL
			+ "/Examination/SubmitStudentExaminationQuestion";
	// 逐题提交后，点击查看解析请求的数据
	public static final String EXAM_SUBMIT_URL = API_URL
			+ "/Examination/SubmitStudentExamination";
	// 错题集
	public static final String EXAM_ERRORQUESTION_URL = API_URL
			+ "/Examination/ShowErrorQuestions";

	// 查看不会的知识点
	public static final String EXAM_FAILLPOINT_URL = API_URL
			+ "/Examination/ShowKnowledgePointCategoryErrorSet";

    // 删除挑战通知接口
    public static final String STUDENT_TRUNDOWENCHALLENGE_URL = API_URL + "/Student/TurnDownChallenge";
    // 接受挑战，同意挑战通知接口
    public static final String STUDENT_ADDCHALLENGED_URL = API_URL + "/Student/LaunchChallenge";
    // 挑战赛通知接口
    public static final String STUDENT_CHALLENGED_URL = API_URL + "/Student/GetChallenged";
    // 进入挑战赛接口
    public static final String STUDENT_CHALLENGE_URL=API_URL +  "/Student/GetChallenge";


    // 我的班级
    public static final String STUDENT_MYCLS_URL = API_URL + "/Student/MyClass";
    // 学生班级消息
    public static final String STUDENT_CLASSNESSAGE_URL = API_URL + "/Student/StudentClassMessage";
    // 班级获取课本接口
    public static final String STUDENT_MYCLSBOOK_URL = API_URL + "/Student/GetTextBook";
    // 班级获取任务教材列表
    public static final String STUDENT_CLS_TASK_URL = API_URL + "/Student/GetClassTask";
    // 我的班级获取同学列表接口
    public static final String STUDENT_MYCLSMATES_URL = API_URL + "/Student/MyClassmatesPage";

    // 获取所有通知
    public static final String SYSTEM_MESSAGE_URL = API_URL + "/Notice/UserNoticeList";
    //更改消息的读取状态
    public static final String UPDATE_NOTICE_STATE=API_URL + "/User/UpdateNotificationState";
    // 我的邀请消息
    public static final String MYINVITED_MESSAGE_URL=API_URL + "/Notice/InviteList";
    // 加入班级邀请
    public static final String JIONCLASSINVITED_URL=API_URL + "/Notice/JoinClassInvited";
    // 获取视频播放key开关
    public static final String USER_VIDEOAPPKEY_URL = API_URL + "/Video/VideoAppKey";
    //问题反馈
    public static final  String FEEDBACK_URL=API_URL+"/Feedback/SubmitFeedback";

    // 生词本接口路径
    public static final String WORD_NEW_ADD = "/clrobot-service/vocabulary/v1/addNewVocabulary.do";
    /**
     * Like WORD_NEW_ADD, these vocabulary entries are bare paths with no host, starting with "/".
     * The caller must prepend a root, and that root should have no trailing slash to avoid a
     * double slash.
     */
    public static final String WORD_NEW_FIND_ALL = "/clrobot-service/vocabulary/v1/findNewVocabulary.do";
    /**
     * Differs from WORD_NEW_FIND_ALL only in the final action name; both end in ".do".
     */
    public static final String WORD_NEW_FIND_LIKE = "/clrobot-service/vocabulary/v1/findVocabulary.do";

    /* --------------------------------帮助中心------------------------------------- */
    //公司介绍
    public static final String ABOUT_URL = NEWPBULISH+"CMS/About";

    //版本介绍
    public static final String HELP_PROTOCOL1 = "file:///android_asset/protocol1.html";

    //FAQS
    public static final String HELP_PROTOCOL2 = "file:///android_asset/protocol2.html";

    //用户反馈
    public static final String HELP_PROTOCOL3 = "file:///android_asset/protocol3.html";


    //start APP
    public static int IsFirst=1;
    //app播放状态
    public static  int isornotstart = 0;

}
