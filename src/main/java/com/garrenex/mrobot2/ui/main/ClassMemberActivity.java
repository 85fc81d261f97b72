/*
 * Shows the students and the teachers of one class in two paged lists that can be swiped to
 * refresh, with two tabs that choose which list is visible. initView reads the class id and role
 * flags from the launching intent, builds both adapters, loads page 1 of each list and registers
 * this activity as the refresh and load-more listener for both. Both lists follow one paging
 * pattern: studentPage and teacherPage hold the page last requested, onRefresh resets a counter to
 * 1 and onLoadMoreRequested advances it before the matching fetch. Each fetch callback then
 * replaces or appends adapter data and sets the load-more footer state. A bottom button, shown
 * only when the intent's isClass flag is false, asks for confirmation and then removes the user
 * from the class or dissolves it, finishing the activity on success.
 */
package com.garrenex.mrobot2.ui.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.ClassMateBean;
import com.garrenex.mrobot2.bean.TeacherBean;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.CommonsSubscriberXXW;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtil;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.utils.Constants;

import org.json.JSONObject;

/**
 * Acts as the one listener for both swipe layouts and both adapters' load-more, so each callback
 * must check isStudentPage to decide which list it serves.
 */
public class ClassMemberActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.tv_tab_student)
    TextView tvTabStudent;
    @BindView(R.id.tv_tab_teacher)
    TextView tvTabTeacher;
    @BindView(R.id.recycle_student)
    RecyclerView recycleStudent;
    @BindView(R.id.recycle_teacher)
    RecyclerView recycleTeacher;
    @BindView(R.id.btn_dissolve)
    Button btnDissolve;
    @BindView(R.id.swipe_student)
    SwipeRefreshLayout swipeStudent;
    @BindView(R.id.swipe_teacher)
    SwipeRefreshLayout swipeTeacher;
    /**
     * True while the student tab is selected; switchTab reads it for styling, and onRefresh and
     * onLoadMoreRequested read it to pick which list to reload or extend.
     */
    private boolean isStudentPage;
    /**
     * Class id from the intent extra "classid", passed to every list request, to the challenge
     * screen and to the leave or dissolve request body.
     */
    private String classId;
    /**
     * Role of the current user, from the isStudent extra with a default of true; it picks the
     * student-list endpoint, whether the challenge action appears, and leave versus dissolve.
     */
    private boolean isStudent;

    private String btnStr;
    /**
     * Title text for the confirmation dialog; it is assigned only in initView, on the same branch
     * that makes the bottom button visible.
     */
    private String contentStr;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_class_memberrrrr;
    }

    /**
     * Both adapters are built in initView before the first fetch, because the fetch callbacks
     * write straight into them.
     */
    BaseQuickAdapter<ClassMateBean.ClassStudentListBean, BaseViewHolder> studentAdapter;
    BaseQuickAdapter<TeacherBean.TeacherListBean, BaseViewHolder> teacherAdapter;
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Read once here and captured by the student adapter's convert, which compares each
        // student name with this user's NickName.
        JSONObject user= AppDroid.getUserInfo();
        classId = getIntent().getStringExtra("classid");
        isStudent = getIntent().getBooleanExtra("isStudent",true);
        // isClass defaults to true, so this code makes the leave or dissolve button visible only
        // when the launcher passes false explicitly.
        if(!getIntent().getBooleanExtra("isClass",true)){
            btnDissolve.setVisibility(View.VISIBLE);
            if(isStudent){
                contentStr="是否退出学习圈";
                btnDissolve.setText("退出学习圈");
            }else{
                contentStr="是否解散学习圈";
                btnDissolve.setText("解散学习圈");
            }
        }
        studentAdapter = new BaseQuickAdapter<ClassMateBean.ClassStudentListBean, BaseViewHolder>(R.layout.item_student) {
            @Override
            protected void convert(BaseViewHolder helper, ClassMateBean.ClassStudentListBean item) {
                // convert runs for every bound row, including recycled ones, so the challenge
                // view's visibility is set on both branches; a recycled row could otherwise keep
                // showing it next to the user's own name.
                View challenge=helper.getView(R.id.tv_challenge);
                helper.setText(R.id.tv_student_name,item.getStudentName());
                // Glide shows the placeholder avatar until the image loads and ties the request to
                // this activity's lifecycle.
                Glide.with(ClassMemberActivity.this).load(item.getAvatar()).placeholder(R.drawable.icon_touxiang).into((ImageView) helper.getView(R.id.img_student_head));
                // Students may challenge any classmate except themselves
                if(isStudent&&!item.getStudentName().equals(user.optString("NickName"))){
                    challenge.setVisibility(View.VISIBLE);
                    challenge.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Opens the challenge screen for this row's student, passing
                                // avatar, name, student id and the class id.
                                StartChallengeActivity.launch(ClassMemberActivity.this,item.getAvatar(),item.getStudentName(),item.getStudentId(),classId);
                        }
                    });
                }else{
                    challenge.setVisibility(View.GONE);
                }
            }
        };
        teacherAdapter = new BaseQuickAdapter<TeacherBean.TeacherListBean, BaseViewHolder>(R.layout.item_teacher) {
            @Override
            protected void convert(BaseViewHolder helper, TeacherBean.TeacherListBean item) {
                helper.setText(R.id.tv_teacher_phone,item.getTeacherTel());
                helper.setText(R.id.tv_teacher_name,item.getTeacherName());
                Glide.with(ClassMemberActivity.this).load(item.getAvatar()).placeholder(R.drawable.icon_touxiang).into((ImageView) helper.getView(R.id.img_teacher_head));
            }
        };
        // Each list gets its own vertical layout manager, because a RecyclerView layout manager
        // cannot be attached to two lists at once.
        recycleStudent.setLayoutManager(new LinearLayoutManager(this));
        recycleStudent.setAdapter(studentAdapter);
        recycleTeacher.setLayoutManager(new LinearLayoutManager(this));
        recycleTeacher.setAdapter(teacherAdapter);
        // The empty view appears while an adapter holds no rows, for example when page 1 returns
        // an empty list.
        teacherAdapter.setEmptyView(R.layout.empty_view,recycleTeacher);
        studentAdapter.setEmptyView(R.layout.empty_view,recycleStudent);
        // The activity starts on the student tab. Both lists are fetched now, so the teacher tab
        // already has data the first time it is opened.
        isStudentPage = true;
        switchTab();
        getStudentData();
        getTeacherData();

        swipeStudent.setOnRefreshListener(this);
        swipeTeacher.setOnRefreshListener(this);

        // Both adapters report to the same onLoadMoreRequested, which uses isStudentPage to choose
        // which counter to advance.
        studentAdapter.setOnLoadMoreListener(this, recycleStudent);
        teacherAdapter.setOnLoadMoreListener(this, recycleTeacher);
    }
    /**
     * 1-based number of the last page requested for each list; every request asks for 20 rows per
     * page.
     */
    private int studentPage=1;
    private int teacherPage=1;
    /**
     * Requests page teacherPage of the class's teachers. Page 1 replaces the adapter data and
     * later pages append. For example, with totalPage 1 the footer closes right after page 1; with
     * totalPage 3, page 2 calls loadMoreComplete and page 3 calls loadMoreEnd.
     */
    private void getTeacherData() {
        RequestUtil.createApi().TeacherList(classId,teacherPage+"","20").
                compose(RequestUtil.handleResult())
                .subscribe(new CommonsSubscriber<TeacherBean>() {
                    @Override
                    protected void onSuccess(TeacherBean classDetailBean) {
                        swipeTeacher.setRefreshing(false);
                        // Page 1 comes from the first load or from a refresh, so its list replaces
                        // whatever is shown.
                        if(teacherPage==1){
                            teacherAdapter.setNewData(classDetailBean.getTeacherList());
                            // With totalPage 0 or 1 there is nothing more to fetch, so the footer
                            // is closed at once.
                            if (classDetailBean.getTotalPage() <= 1) teacherAdapter.loadMoreEnd();
                        }else{
                            teacherAdapter.addData(classDetailBean.getTeacherList());
                            // Using >= instead of == also ends loading when the server reports
                            // fewer pages than have already been fetched.
                            if(teacherPage>=classDetailBean.getTotalPage()){
                                teacherAdapter.loadMoreEnd();
                            }else{
                                teacherAdapter.loadMoreComplete();
                            }
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        // The spinner is reset. A failed load-more marks the footer failed and
                        // steps teacherPage back so a retry asks for the same page.
                        swipeTeacher.setRefreshing(false);
                        if(teacherPage>1){
                            teacherPage--;
                            teacherAdapter.loadMoreFail();
                        }

                    }
                });
    }
    /**
     * Fetches page studentPage of the class's students, 20 per page, from one of two endpoints.
     * Both branches handle the result the same way getTeacherData does, but they update
     * studentAdapter and swipeStudent.
     */
    private void getStudentData() {
        // A student user gets the classmates endpoint and any other user gets the class student
        // list; both return ClassMateBean.
        if(isStudent){
            RequestUtil.createApi().MyClassmatesPage(classId,studentPage+"","20").
                    compose(RequestUtil.handleResult())
                    .subscribe(new CommonsSubscriber<ClassMateBean>() {
                        @Override
                        protected void onSuccess(ClassMateBean classMateBean) {
                            swipeStudent.setRefreshing(false);
                            if(studentPage==1){
                                studentAdapter.setNewData(classMateBean.getClassStudentList());
                                if (classMateBean.getTotalPage() <= 1) studentAdapter.loadMoreEnd();
                            }else{

                                studentAdapter.addData(classMateBean.getClassStudentList());
                                // Loading ends once the page reaches totalPage. For
                                // example, with totalPage 3 it ends after page 3.
                                if(studentPage>=classMateBean.getTotalPage()){
                                    studentAdapter.loadMoreEnd();
                                }else{
                                    studentAdapter.loadMoreComplete();
                                }
                            }
                        }

                        @Override
                        public void onFail(String message) {
                            // The spinner is reset. A failed load-more marks the footer failed and
                            // steps studentPage back so a retry asks for the same page.
                            swipeStudent.setRefreshing(false);
                            if(studentPage>1){
                                studentPage--;
                                studentAdapter.loadMoreFail();
                            }
                        }
                    });
        }else{
            // The non-student branch applies the same page handling as above to the
            // ClassStudentPageList response.
            RequestUtil.createApi().ClassStudentPageList(classId,studentPage+"","20").
                    compose(RequestUtil.handleResult())
                    .subscribe(new CommonsSubscriber<ClassMateBean>() {
                        @Override
                        protected void onSuccess(ClassMateBean classMateBean) {
                            swipeStudent.setRefreshing(false);
                            if(studentPage==1){
                                studentAdapter.setNewData(classMateBean.getClassStudentList());
                                if (classMateBean.getTotalPage() <= 1) studentAdapter.loadMoreEnd();
                            }else{
                                studentAdapter.addData(classMateBean.getClassStudentList());
                                if(studentPage>=classMateBean.getTotalPage()){
                                    studentAdapter.loadMoreEnd();
                                }else{
                                    studentAdapter.loadMoreComplete();
                                }
                            }
                        }

                        // This is the same rollback as in the student branch: a failed page 1
                        // leaves the list as it is, and a failed later page steps studentPage
                        // back.
                        @Override
                        public void onFail(String message) {
                            swipeStudent.setRefreshing(false);
                            if(studentPage>1){
                                studentPage--;
                                studentAdapter.loadMoreFail();
                            }
                        }
                    });
        }
    }

    /**
     * Styles the selected tab white at 18sp and the other one grey at 16sp, and shows only the
     * matching swipe layout; it changes no data and starts no load.
     */
    public void switchTab() {
        if (isStudentPage) {
            tvTabStudent.setTextColor(getIntColor(R.color.white));
            tvTabStudent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tvTabTeacher.setTextColor(getIntColor(R.color.c_cfcfcf));
            tvTabTeacher.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            swipeStudent.setVisibility(View.VISIBLE);
            swipeTeacher.setVisibility(View.GONE);
        } else {
            tvTabTeacher.setTextColor(getIntColor(R.color.white));
            tvTabTeacher.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tvTabStudent.setTextColor(getIntColor(R.color.c_cfcfcf));
            tvTabStudent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            swipeStudent.setVisibility(View.GONE);
            swipeTeacher.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A tab click only sets isStudentPage and restyles, so each list keeps its loaded rows and its
     * page counter across tab switches.
     */
    @OnClick({R.id.img_back, R.id.tv_tab_student, R.id.tv_tab_teacher,R.id.btn_dissolve})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_tab_student:
                isStudentPage = true;
                switchTab();
                break;
            case R.id.tv_tab_teacher:
                isStudentPage = false;
                switchTab();
                break;
            case R.id.btn_dissolve:
                // The dialog title is a plain TextView that shows contentStr with 40px padding; a
                // request is sent only from the positive button.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                TextView textView=new TextView(this);
                textView.setText(contentStr);
                textView.setPadding(40,40,40,40);
                builder.setCustomTitle(textView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogIerface, int i) {
                        // The body carries the class id and the app id for both actions; the user
                        // id goes in as stuId for a student and as teacherId otherwise.
                        RequestBody body=new RequestBody();
                        body.setClassId(classId);
                        body.setAppId(AppDroid.getAPPID());
                        // Students leave the circle, teachers dissolve it
                        if(isStudent){
                            body.setStuId(Constants.getUserId());
                            // On success the dialog is dismissed and the activity finishes; only
                            // onSuccess is overridden, so no failure handling is added here.
                            RequestUtilsXXW.createApi().leaveClass(body).compose(RequestUtilsXXW.handleResult())
                                    .subscribe(new CommonsSubscriberXXW<String>() {
                                        @Override
                                        protected void onSuccess(String str) {
                                            showToast("退出学习圈成功");
                                            dialogIerface.dismiss();
                                            finish();
                                        }
                                    });
                        }else {
                            body.setTeacherId(Constants.getUserId());
                            RequestUtilsXXW.createApi().dissolutionClass(body).compose(RequestUtilsXXW.handleResult())
                                    .subscribe(new CommonsSubscriberXXW<String>() {
                                        @Override
                                        protected void onSuccess(String str) {
                                            showToast("解散学习圈成功");

                                            dialogIerface.dismiss();
                                            finish();
                                        }
                                    });
                        }

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancel only closes the dialog and sends nothing.
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The reload starts 1000 ms after the swipe. The tab is read at the swipe, so a tab switch
        // in that second still reloads the swiped list.
        final boolean refreshStudent = isStudentPage;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshStudent){
                    // Resetting the counter to 1 makes the fetch's onSuccess replace the list
                    // instead of appending to it.
                    studentPage=1;
                    getStudentData();
                }
                else {
                    teacherPage=1;
                    getTeacherData();
                }
            }
        }, 1000);
    }

    /**
     * The counter is advanced before the fetch so that the request asks for the next page, and
     * onFail steps it back if the request fails. For example, after page 2 has loaded, studentPage
     * becomes 3 and page 3 is requested.
     */
    @Override
    public void onLoadMoreRequested() {
        if (isStudentPage) {
            studentPage++;

            getStudentData();
        } else {
            teacherPage++;
            getTeacherData();
        }

    }
}
