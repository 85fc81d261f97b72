/*
 * Declares the app's HTTP endpoints for Retrofit, which generates an implementation returning
 * RxJava 1 Observables. Two calling styles appear. The dataCenter-service calls POST a RequestBody
 * object and answer in ResponseXXW<T>. The app/ and /api/ calls pass path, query or form fields
 * and answer in Response<T>. A request is made only when its Observable is subscribed, as
 * OnLineTimeBroadcastReceiver does with recordUserOnlineTime; CommonsSubscriberXXW then checks the
 * ResponseXXW returnNo.
 */
package com.garrenex.mrobot2.common.net;

import com.garrenex.mrobot2.bean.AdvanceMainBean;
import com.garrenex.mrobot2.bean.AtStudentBean;
import com.garrenex.mrobot2.bean.BookBean;
import com.garrenex.mrobot2.bean.ClassMateBean;
import com.garrenex.mrobot2.bean.ClassTaskPageBean;
import com.garrenex.mrobot2.bean.ErrorQuestionListBean;
import com.garrenex.mrobot2.bean.ErrorTextbooKBean;
import com.garrenex.mrobot2.bean.FindWordBean;
import com.garrenex.mrobot2.bean.HengbanBean;
import com.garrenex.mrobot2.bean.IntegralRank;
import com.garrenex.mrobot2.bean.KnowLedgeBean;
import com.garrenex.mrobot2.bean.KnowLedgeListBean;
import com.garrenex.mrobot2.bean.KnowledgeSearchBean;
import com.garrenex.mrobot2.bean.LessonShowBean;
import com.garrenex.mrobot2.bean.MessageCountBean;
import com.garrenex.mrobot2.bean.MessageKetangBean;
import com.garrenex.mrobot2.bean.MineBookBean;
import com.garrenex.mrobot2.bean.SaveStagePracticeBean;
import com.garrenex.mrobot2.bean.ShowTroduceBean;
import com.garrenex.mrobot2.bean.StagesInfo;
import com.garrenex.mrobot2.bean.TchClassTaskBean;
import com.garrenex.mrobot2.bean.TeacherBean;
import com.garrenex.mrobot2.bean.TeachingPlanWeekInfoBean;
import com.garrenex.mrobot2.bean.WordQuestionsBean;
import com.garrenex.mrobot2.bean.WrongListBean;
import com.garrenex.mrobot2.bean.XunkeItemBean;
import com.garrenex.mrobot2.ui.word.bean.NewWordBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * RequestBody and Response resolve to classes in this package, not okhttp3.RequestBody or
 * retrofit2.Response, so bodies go through the Retrofit converter and replies are parsed into
 * these wrappers. Paths starting with "/" resolve from the host root, dropping any path in the
 * base URL. Paths without it, such as goodNewsSwitch, learningReportSwitch and the app/ calls,
 * resolve relative to the base URL's path.
 */
public interface API {
    /**
     * The tel value is URL-encoded before it is placed into the {tel} segment.
     */
    @GET("app/check/{tel}")
    Observable<Response<String>> check(@Path("tel") String tel);

    /**
     * Both values are path segments in the order tel then checkcode, so they appear in the request
     * URL rather than in a body.
     */
    @GET("app/resetpassword/{tel}/{checkcode}")
    Observable<Response<String>> resetpassword(@Path("tel") String tel, @Path("checkcode") String checkcode);

    /**
     * Takes no arguments; the server's answer arrives as the String payload of the Response
     * wrapper.
     */
    @GET("app/searchPatentAppPic")
    Observable<Response<String>> searchPatentAppPic();

    /**
     * The body object is serialized by the Retrofit converter; the same RequestBody class carries
     * the parameters of every dataCenter-service call below.
     */
    @POST("/dataCenter-service/manage/v2/findStagesInfo.do")
    Observable<ResponseXXW<StagesInfo>> findStagesInfo(@Body RequestBody requestBody);

    /**
     * Returns the questions as a list inside ResponseXXW; with CommonsSubscriberXXW, the list
     * reaches onSuccess only when returnNo is "0000".
     */
    @POST("/dataCenter-service/manage/v2/findRandomQuestions.do")
    Observable<ResponseXXW<List<WordQuestionsBean>>> findRandomQuestions(@Body RequestBody requestBody);


    /**
     * Unlike the save calls that answer with a String, this one returns a SaveStagePracticeBean
     * payload.
     */
    @POST("/dataCenter-service/manage/v2/saveStagePractice.do")
    Observable<ResponseXXW<SaveStagePracticeBean>> saveStagePractice(@Body RequestBody requestBody);

    /**
     * Answers with a list of AdvanceMainBean entries inside the ResponseXXW wrapper.
     */
    @POST("/dataCenter-service/manage/v2/findGames.do")
    Observable<ResponseXXW<List<AdvanceMainBean>>> findGames(@Body RequestBody requestBody);

    /**
     * Saving is under manage/v2 while reading the saved points below is under manage/v3; the
     * version segment is part of each path and is not shared between the pair.
     */
    @POST("/dataCenter-service/manage/v2/saveKnowledgepoint.do")
    Observable<ResponseXXW<String>> saveKnowledgepoint(@Body RequestBody requestBody);

    /**
     * Returns the saved points as List<KnowLedgeListBean>, a different element type from the
     * KnowLedgeBean lists of the level lookups.
     */
    @POST("/dataCenter-service/manage/v3/findsavedKnowledgepoints.do")
    Observable<ResponseXXW<List<KnowLedgeListBean>>> findsavedKnowledgepoints(@Body RequestBody requestBody);

    /**
     * Returns one FindWordBean rather than a list.
     */
    @POST("/dataCenter-service/vocabulary/v2/findNewVocabulary.do")
    Observable<ResponseXXW<FindWordBean>> findNewVocabulary(@Body RequestBody body);

    /**
     * Add and find use vocabulary/v2 while delete uses vocabulary/v1, so the three paths differ in
     * more than their last segment.
     */
    @POST("/dataCenter-service/vocabulary/v2/addNewVocabulary.do")
    Observable<ResponseXXW<String>> addNewVocabulary(@Body RequestBody body);

    /**
     * Answers with a plain String payload, as the add call does.
     */
    @POST("/dataCenter-service/vocabulary/v1/delNewVocabulary.do")
    Observable<ResponseXXW<String>> delNewVocabulary(@Body RequestBody body);

   /**
    * Returns NewWordBean.NewWord items, the same element type as findVocabularys, which sits under
    * manage/v2 instead of vocabulary/v2.
    */
   @POST("/dataCenter-service/vocabulary/v2/findVocabulary.do")
    Observable<ResponseXXW<List<NewWordBean.NewWord>>> findVocabulary(@Body RequestBody body);

    /**
     * Note the trailing s: this is a separate endpoint from findVocabulary above, with the same
     * response shape.
     */
    @POST("/dataCenter-service/manage/v2/findVocabularys.do")
    Observable<ResponseXXW<List<NewWordBean.NewWord>>> findVocabularys(@Body RequestBody body);

//    此接口用于判断首页 好消息入口是否显示。
    @POST("dataCenter-service/manage/v3/goodNewsSwitch.do")
    Observable<ResponseXXW<ShowTroduceBean>> goodNewsSwitch(@Body RequestBody body);

//    接口用于更改消息状态
    @POST("/dataCenter-service/manage/v2/updateMessageStatus.do")
    Observable<ResponseXXW<String>> updateMessageStatus(@Body RequestBody body);

//    接口用于获取个人消息列表
    @POST("/dataCenter-service/manage/v2/personCommentMessage.do")
    Observable<ResponseXXW<List<MessageKetangBean>>> personCommentMessage(@Body RequestBody body);

//    接口用于获取个人消息数量
    @POST("/dataCenter-service/manage/v2/findPersonMessageCount.do")
    Observable<ResponseXXW<MessageCountBean>> findPersonMessageCount(@Body RequestBody body);


    //解散班级
    @POST("/dataCenter-service/manage/v2/dissolutionClass.do")
    Observable<ResponseXXW<String>> dissolutionClass(@Body RequestBody body);



    /**
     * Returns attendance chart entries as List<XunkeItemBean>; the student-side list further down
     * uses the same type.
     */
    @POST("/dataCenter-service/manage/v2/attendanceChartList.do")
    Observable<ResponseXXW<List<XunkeItemBean>>> attendanceChartList(@Body RequestBody body);



    /**
     * Deletion answers with a String payload; the only input is the RequestBody.
     */
    @POST("/dataCenter-service/manage/v2/delAttendanceChart.do")
    Observable<ResponseXXW<String>> delAttendanceChart(@Body RequestBody body);


    //发布巡课照片或视频
    @POST("/dataCenter-service/manage/v2/saveAttendanceChart.do")
    Observable<ResponseXXW<String>> saveAttendanceChart(@Body RequestBody body);


    /**
     * Same response shape as attendanceChartList, under a separate stuAttendanceChartList path.
     */
    @POST("/dataCenter-service/manage/v2/stuAttendanceChartList.do")
    Observable<ResponseXXW<List<XunkeItemBean>>> stuAttendanceChartList(@Body RequestBody body);


    //学生离开班级
    @POST("/dataCenter-service/manage/v2/leaveClass.do")
    Observable<ResponseXXW<String>> leaveClass(@Body RequestBody body);

    //user接口
    // 统计用户在线时长
    @POST("/dataCenter-service/user/v2/recordUserOnlineTime.do")
    Observable<ResponseXXW<String>> recordUserOnlineTime(@Body RequestBody body);

    // 修改用户性别
    @POST("/dataCenter-service/user/v2/editUserSex.do")
    Observable<ResponseXXW<String>> editUserSex(@Body RequestBody body);


    // 添加意见反馈
    @POST("/dataCenter-service/user/v2/addUserOpinion.do")
    Observable<ResponseXXW<String>> addUserOpinion(@Body RequestBody body);

    // 扫码
    @POST("/dataCenter-service/user/v2/scanQrcode.do")
    Observable<ResponseXXW<String>> scanQrcode(@Body RequestBody body);

    // 获取班级学生
    @POST("/dataCenter-service/manage/v3/getClassStudentList.do")
    Observable<ResponseXXW<List<AtStudentBean>>> getClassStudentList(@Body RequestBody body);

    // 上课表现（周课次表现）
    @POST("/dataCenter-service/manage/v2/weekPerformance.do")
    Observable<ResponseXXW<LessonShowBean>> weekPerformance(@Body RequestBody body);

    // 横幅与阶段训练接口
    @POST("/dataCenter-service/manage/v3/getIsHaveTeachingResource.do")
    Observable<ResponseXXW<HengbanBean>> getIsHaveTeachingResource(@Body RequestBody body);

    // 周课次表现开关
    @POST("dataCenter-service/manage/v3/learningReportSwitch.do")
    Observable<ResponseXXW<Map<String, String>>> learningReportSwitch(@Body RequestBody body);


    /**
     * Returns a single KnowledgeSearchBean, not a list.
     */
    @POST("/dataCenter-service/manage/v3/findFuzzyKnowledgepoints.do")
    Observable<ResponseXXW<KnowledgeSearchBean>> findFuzzyKnowledgepoints(@Body RequestBody body);


    /**
     * The first, second and third level calls all answer with List<KnowLedgeBean>, so one parsed
     * type covers each level.
     */
    @POST("/dataCenter-service/manage/v3/findFirstLevel.do")
    Observable<ResponseXXW<List<KnowLedgeBean>>> findFirstLevel(@Body RequestBody body);


    /**
     * Same request and response types as findFirstLevel; only the path differs.
     */
    @POST("/dataCenter-service/manage/v3/findSecLevel.do")
    Observable<ResponseXXW<List<KnowLedgeBean>>> findSecLevel(@Body RequestBody body);


    /**
     * Also List<KnowLedgeBean>; findThirdInfo below returns a single KnowLedgeBean instead.
     */
    @POST("/dataCenter-service/manage/v3/findThirdLevel.do")
    Observable<ResponseXXW<List<KnowLedgeBean>>> findThirdLevel(@Body RequestBody body);


    /**
     * Answers with one KnowLedgeBean object rather than a list.
     */
    @POST("/dataCenter-service/manage/v3/findThirdInfo.do")
    Observable<ResponseXXW<KnowLedgeBean>> findThirdInfo(@Body RequestBody body);

    //积分排名
    @POST("/dataCenter-service/manage/v1/integralRank.do")
    Observable<ResponseXXW<List<IntegralRank>>> integralRank(@Body RequestBody body);


    //横幅-获取所有参赛的教材
    @GET("/api/TextBook/GetTextBookListByRegion")
    Observable<Response<List<BookBean>>> GetTextBookListByRegion(@Query("TextBookName") String TextBookName);

    //教学安排-课次信息
    @GET("/api/TextBook/TeachingPlanWeekInfo")
    Observable<Response<TeachingPlanWeekInfoBean>> TeachingPlanWeekInfo(@Query("TextBookItemId") String TextBookItemId);

    //我的教材列表
    @GET("/api/TextBook/MyTextBookList")
    Observable<Response<List<MineBookBean>>> MyTextBookList();

    //我的教材列表-推荐使用教材
    @FormUrlEncoded
    @POST("/api/TextBook/RecondPlanTextBook")
    Observable<Response<String>> RecondPlanTextBook(@Field("TextBookItemId") String TextBookItemId);

    //我的教材列表-删除当前教材
    @FormUrlEncoded
    @POST("/api/TextBook/DeleteMyTextBook")
    Observable<Response<String>> DeleteMyTextBook(@Field("TextBookItemId") String TextBookItemId);

    //我的教材列表-添加教材
    @FormUrlEncoded
    @POST("/api/TextBook/CreateMyTextBook")
    Observable<Response<String>> CreateMyTextBook(@Field("TextBookId") String TextBookId,@Field("LearningMode") String LearningMode);

    //我的教材列表-保存排序结果
    @FormUrlEncoded
    @POST("/api/TextBook/SaveMyTextBookSort")
    Observable<Response<String>> SaveMyTextBookSort(@Field("TextBookItemIdWithIndex") String TextBookItemIdWithIndex);

    //我的老师
    @GET("/api/ClassInfo/TeacherList")
    Observable<Response<TeacherBean>> TeacherList(@Query("ClassId") String ClassId, @Query("PageIndex") String PageIndex, @Query("PageSize") String PageSize);

    //班级任务 获取班级任务
    @GET("/api/Student/GetClassTaskPage")
    Observable<Response<ClassTaskPageBean>> GetClassTaskPage(@Query("ClassId") String ClassId,@Query("PageIndex") int PageIndex);

    //老师端 班级任务
    @GET("/api/Teacher/ClassTaskListPage")
    Observable<Response<TchClassTaskBean>> ClassTaskListPage(@Query("ClassId") String ClassId,@Query("PageIndex") int PageIndex);

    //收回班级任务
    @FormUrlEncoded
    @POST("/api/Teacher/RevokeClassTask")
    Observable<Response<String>> RevokeClassTask(@Field("ClassId") String ClassId,@Field("ClassTaskId") String ClassTaskId);

    //班级学生分页列表
    @GET("/api/Teacher/ClassStudentPageList")
    Observable<Response<ClassMateBean>> ClassStudentPageList(@Query("ClassId") String ClassId, @Query("PageIndex") String PageIndex, @Query("PageSize") String PageSize);

    //获取我的同学
    @GET("/api/Student/MyClassmatesPage")
    Observable<Response<ClassMateBean>> MyClassmatesPage(@Query("ClassId") String ClassId, @Query("PageIndex") String PageIndex, @Query("PageSize") String PageSize);

    //获取试卷
    @GET("/api/Examination/ShowErrorQuestionList")
    Observable<Response<ErrorQuestionListBean>> ShowErrorQuestionList(@Query("Type") String Type,@Query("TextBookId") String TextBookId);

    //我的错题里面教材列表
    @GET("/api/Examination/ShowTextBookErrorQuestions")
    Observable<Response<List<ErrorTextbooKBean>>> ShowTextBookErrorQuestions();

    //开始答题
    @FormUrlEncoded
    @POST("/api/Examination/ShowStudentExaminationQuestionList")
    Observable<Response<WrongListBean>> ShowStudentExaminationQuestionList(@Field("MyTaskId")String MyTaskId,@Field("StudentId")String StudentId,@Field("Type") String Type);


    //提交答案
    @FormUrlEncoded
    @POST("/api/Examination/SubmitStudentExaminationQuestion")
    Observable<Response<String>> SubmitStudentExaminationQuestion(@Field("studentExaminationQuestionId")String studentExaminationQuestionId, @Field("questionSubmitAnswerStr")String questionSubmitAnswerStr );

    //撤销整张试卷
    @FormUrlEncoded
    @POST("/api/Examination/UnSubmitStudentExamination")
    Observable<Response<String>> UnSubmitStudentExamination(@Field("studentExaminationId") String studentExaminationId);

    //是否滤镜的设置接口
    @GET("/api/User/CheckPayFree")
    Observable<Response<String>> CheckPayFree(@Query("Type") String Type);

    //全班也点击之后，清除通知消息 (清除原则只会在【当前】使用了选中体验教材模式的情况下)
    @FormUrlEncoded
    @POST("/api/Student/UpdateReadState")
    Observable<Response<String>> UpdateReadState(@Field("ClassId") String ClassId, @Field("ReadType") String ReadType);

    //是否是选中体验教材后重新进入的，选中成功后不允许再进入学习。。。
    @GET("/api/ClassInfo/CheckExperienceClass")
    Observable<Response<String>> CheckExperienceClass(@Query("UserType") String UserType);

}
