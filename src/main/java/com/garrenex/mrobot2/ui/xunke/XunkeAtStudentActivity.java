/*
 * Picks students of a class to mention in a patrol record and returns their names and ids to the
 * caller. getData fetches the class roster as groups keyed by name initial. The outer adapter
 * shows one group per row and builds an inner AtStudentAdapter for that group's students.
 * Selection and search highlighting are kept as flags on the student beans, so they survive
 * rebinding; the search box sets the search flags and the submit button reads the select flags to
 * build the result.
 */
package com.garrenex.mrobot2.ui.xunke;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.AtStudentBean;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 *巡课艾特学生列表
 */
public class XunkeAtStudentActivity extends BaseActivity{
    @BindView(R.id.et_serach)
    EditText etSerach;
    @BindView(R.id.recycle_student)
    RecyclerView recycleStudent;
    /**
     * Read from the "classId" extra and sent as the only field of the roster request.
     */
    private String classId;
    private BaseQuickAdapter<AtStudentBean, BaseViewHolder> adapter;
    /**
     * Starts empty so search and submit work before the response arrives; replaced by the response
     * list in getData.
     */
    private List<AtStudentBean> studentBeanList = new ArrayList<>();
    private int num;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_xunke_at_student;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        classId = getIntent().getStringExtra("classId");
        // Each group row binds its initial letter and gets a fresh inner adapter and layout
        // manager on every bind, fed directly from the group's items list.
        adapter = new BaseQuickAdapter<AtStudentBean,BaseViewHolder>(R.layout.item_at_student_big) {
            @Override
            protected void convert(BaseViewHolder helper, AtStudentBean item) {
                helper.setText(R.id.tv_letter, item.getNameInitial());
                AtStudentAdapter studentAdapter = new AtStudentAdapter(R.layout.item_at_student_small);
                studentAdapter.setNewData(item.getItems());
                RecyclerView recycle = (RecyclerView)helper.getView(R.id.recycle_student);
                recycle.setLayoutManager(new LinearLayoutManager(XunkeAtStudentActivity.this));
                recycle.setAdapter(studentAdapter);
            }
        };
        recycleStudent.setLayoutManager(new LinearLayoutManager(this));
        recycleStudent.setAdapter(adapter);
        
        etSerach.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Runs only on the Enter key's down event. Each student whose name contains the
                // trimmed text gets the search flag and every other student loses it; an empty
                // query matches every name, since indexOf of an empty string is 0.
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    String keyStr = etSerach.getText().toString().trim();
                    for (AtStudentBean atStudentBean : studentBeanList){
                        for (AtStudentBean.ItemsBean itemsBean : atStudentBean.getItems()){
                            if(itemsBean.getName().indexOf(keyStr)!=-1){
                                itemsBean.setSearch(true);
                            }else {
                                itemsBean.setSearch(false);
                            }
                        }
                    }
                    // Redrawing the outer list rebuilds each inner adapter, which applies the new
                    // flags.
                    adapter.notifyDataSetChanged();
                    hideSoftInputView();
                }
                // Returning false leaves the key event to the EditText's own handling.
                return false;
            }
        });
        getData();
    }

    private void getData() {
        RequestBody requestBody = new RequestBody();
        requestBody.setClassId(classId);
        RequestUtilsXXW.createApi().getClassStudentList(requestBody).compose(RequestUtilsXXW.handleResult(

        )).subscribe(new CommonsSubscriber<List<AtStudentBean>>() {
            @Override
            protected void onSuccess(List<AtStudentBean> studentBean) {
                // The response list becomes the shared list that search and submit walk, so both
                // see the same beans the adapters draw.
                studentBeanList = studentBean;
                adapter.setNewData(studentBeanList);
            }
        });
    }

    @OnClick({R.id.img_back, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            // Collects selected students across all groups in display order, with names as "@A @B
            // @" and ids as "1,2,". It then drops the last character of each, giving "@A @B " and
            // "1,2".
            case R.id.tv_submit:
                boolean hasSelect = false;
                StringBuilder names = new StringBuilder();
                StringBuilder ids = new StringBuilder();
                names.append("@");
                for(AtStudentBean atStudentBean : studentBeanList){
                    for (AtStudentBean.ItemsBean itemsBean : atStudentBean.getItems()){
                        if(itemsBean.isSelect()){
                            hasSelect = true;
                            names.append(itemsBean.getName()+" @");
                            ids.append(itemsBean.getId()+",");
                        }
                    }
                }
                if(hasSelect){
                    String namesStr = names.toString();
                    String idsStr = ids.toString();
                    // The result goes back on the activity's own launch intent, so the caller's
                    // original extras travel back with it.
                    getIntent().putExtra("names", namesStr.substring(0,namesStr.length()-1));
                    getIntent().putExtra("ids", idsStr.substring(0,idsStr.length()-1));
                    setResult(RESULT_OK, getIntent());
                    finish();
                }else {
                    // With nothing selected the result is still RESULT_OK, carrying the
                    // placeholder name "@学生" and an empty id string.
                    getIntent().putExtra("names", "@学生");
                    getIntent().putExtra("ids", "");
                    setResult(RESULT_OK, getIntent());
                    finish();
                }
                break;
        }
    }

    /**
     * Binds one student row: name, mobile, avatar with an error drawable, the check icon from the
     * select flag, and a dark yellow background for search hits.
     */
    class AtStudentAdapter extends BaseQuickAdapter<AtStudentBean.ItemsBean,BaseViewHolder>{
        public AtStudentAdapter(@LayoutRes int layoutResId) {
            super(layoutResId);
        }
        @Override
        protected void convert(final BaseViewHolder helper, final AtStudentBean.ItemsBean item) {
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_tel,item.getUserMobile());
            Glide.with(XunkeAtStudentActivity.this).load(item.getHeadKey())
                    .error(R.drawable.cive_x)
                    .into((CircleImageView)helper.getView(R.id.img_head));
            if(item.isSelect()){
                helper.setImageResource(R.id.img_select,R.drawable.checked);
            }else {
                helper.setImageResource(R.id.img_select,R.drawable.unchecked);
            }
            if(item.isSearch()){
                helper.setBackgroundColor(R.id.ll_item_student,getIntColor(R.color.base_yellow_dark));
            }else {
                helper.setBackgroundColor(R.id.ll_item_student,getIntColor(R.color.base_yellow));
            }
            // Tapping the check icon flips the bean's select flag and swaps the icon in place
            // without notifying the adapter; the flag is what submit reads.
            helper.getView(R.id.img_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(item.isSelect()){
                        item.setSelect(false);
                        helper.setImageResource(R.id.img_select,R.drawable.unchecked);
                    }else {
                        item.setSelect(true);
                        helper.setImageResource(R.id.img_select,R.drawable.checked);
                    }
                }
            });
        }
    }
}
