/*
 * Searches the user's vocabulary by keyword and shows the matches in a paged list, ten rows per
 * request. The Search button resets pageNo to 1 and calls getdata. The load-more listener waits
 * 1.5 s, increments pageNo and calls getdata again with the stored keyword. A first page replaces
 * the list and adapter, and later pages are appended to it. An empty result shows the no-result
 * image on page 1, or a toast on later pages, and turns load-more off. onEventRunEnd applies the
 * same display rules to results that arrive as events carrying JSON.
 */
package com.garrenex.mrobot2.ui.word;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.PullrefreshBottomloadActivity;
import com.google.gson.Gson;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.common.net.CommonsSubscriberXXW;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.ui.word.adapter.NewWordNewAdapter;
import com.garrenex.mrobot2.ui.word.bean.NewWordBean;
import com.garrenex.mrobot2.ui.word.ui.RefreshLayout;
import com.garrenex.mrobot2.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * description:搜索单词
 */
public class SearchWordActivity extends PullrefreshBottomloadActivity{
    /**
     * Tag for the log line written when load-more fires.
     */
    private final static String TAG = "SearchWordActivity";

    @ViewInject(R.id.btn_search_word_search_id)
    Button btnSearch;

    @ViewInject(R.id.editv_search_word_input_id)
    EditText editSearch;

    @ViewInject(R.id.llayout_search_word_search_id)
    LinearLayout lLayoutSearch;

    @ViewInject(R.id.refreshlayout_word_like_content_id)
    RefreshLayout refreshLayout;

    @ViewInject(R.id.listv_word_like_content_id)
    ListView listViewLikeContent;

    @ViewInject(R.id.llayout_search_word_default_id)
    LinearLayout lLayoutDefault;

    @ViewInject(R.id.imgv_search_default_id)
    ImageView imageDefault;

    @ViewInject(R.id.imgv_search_no_result_id)
    ImageView imageNoResult;


    private NewWordBean.WordKey wordKey;

    private NewWordNewAdapter newWordLikeAdapter;

    /**
     * Every row loaded so far for the current search. After page 1 it is the response list itself,
     * and later pages are appended into it.
     */
    private List<NewWordBean.NewWord> listWordCommon;

    private NewWordBean.NewWord newWord;

    /**
     * One-based page number sent to the server. Search sets it to 1, and each load-more adds 1
     * before the request.
     */
    private int pageNo = 1;

    private int pageSize = 10;


    /**
     * The last keyword accepted by Search; load-more reuses it rather than rereading the input
     * box.
     */
    String searchKeyWord = null;

    /**
     * The last response parsed in onEventRunEnd.
     */
    private NewWordBean newWordBean;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_word;
    }

    @Override
    protected void setupRecyclerView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 控件事件监听

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty.
                searchKeyWord = editSearch.getText().toString().trim();
                if (TextUtils.isEmpty(searchKeyWord)) {
                    Toast.makeText(SearchWordActivity.this,"请输入搜索内容",Toast.LENGTH_SHORT).show();;
                } else {
                    // 显示搜索到的内容
                    pageNo = 1;
                    // pageNo is 1 here, so onSuccess takes the replace branch and a new search
                    // drops the previous rows.
                    getdata(searchKeyWord);
                }
            }
        });

        // 刷新
        /*       下拉刷新出控件         */
        refreshLayout.setRefreshing(false);// 进页面加载为false，隐藏效果
        //下拉刷新监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only hides the spinner; it does not reload data.
                refreshLayout.setRefreshing(false);
            }
        });

        /*       加载更多出控件         */
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                Log.i(TAG, "load");
                // The request is posted through the layout's handler, so it runs on the UI thread
                // 1500 ms after the load gesture.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 搜索更多内容
                        pageNo++;
                        // getdata returns before the response arrives; appending the rows and
                        // refreshing the adapter for them happen later in onSuccess.
                        getdata(searchKeyWord);
                        // 加载完后适配器更新
                        newWordLikeAdapter.notifyDataSetChanged();
                        refreshLayout.setLoading(false);
                    }
                }, 1500);
            }
        });


    }

    /**
     * Builds the request from the keyword, the current user id, pageNo and pageSize, with the
     * numbers sent as strings. handleResult unwraps the response, so onSuccess receives just the
     * word list. Only the success path is handled here.
     */
    private void getdata(String key){
        RequestBody requestBody = new RequestBody();
        requestBody.setVocabularyName(key);
        requestBody.setTstudentId(Constants.getUserId());
        requestBody.setPageNo(""+pageNo);
        requestBody.setPageSize(""+pageSize);

        RequestUtilsXXW.createApi().findVocabulary(requestBody)
                .compose(RequestUtilsXXW.handleResult())
                .subscribe(new CommonsSubscriberXXW<List<NewWordBean.NewWord>>() {
                    @Override
                    protected void onSuccess(List<NewWordBean.NewWord> listWord) {

                        // A non-empty page shows the list area and enables load-more.
                        if (listWord!= null&&listWord.size()>0){
                            refreshLayout.openLoad(true);
                            lLayoutDefault.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                            // For example, the first search (pageNo 1) takes this branch, and the
                            // load-more after it (pageNo 2) takes the append branch.
                            if(pageNo<=1){
                                // 第一页，或者空白
                                listWordCommon = new ArrayList<NewWordBean.NewWord>();
                                listWordCommon = listWord;
                                // A new adapter is set on each first page, so the ListView starts
                                // over from the top.
                                newWordLikeAdapter = new NewWordNewAdapter(SearchWordActivity.this,listWordCommon);
                                listViewLikeContent.setAdapter(newWordLikeAdapter);
                                refreshLayout.setRefreshing(false);
                            }else if(pageNo>1){
                                // Rows are added to the list the adapter was created with, and
                                // notifyDataSetChanged then shows them.
                                for (NewWordBean.NewWord cmb: listWord) {
                                    listWordCommon.add(cmb);
                                }
                                newWordLikeAdapter.notifyDataSetChanged();
                                refreshLayout.setLoading(false);
                                refreshLayout.setRefreshing(false);
                            }
                        }else{
                            // 没有查到数据
                            if(pageNo<=1){
                                // On page 1 with no hits, the list is hidden and the no-result
                                // image replaces the default image.
                                lLayoutDefault.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                                imageDefault.setVisibility(View.GONE);
                                imageNoResult.setVisibility(View.VISIBLE);
                            }else if(pageNo>1){
                                // A later empty page leaves the loaded rows in place and only
                                // shows a toast.
                                CustomToast.showWorningToast(SearchWordActivity.this, "无更多数据");
                            }
                            // Load-more stays off until a later non-empty result calls
                            // openLoad(true).
                            refreshLayout.openLoad(false);
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void init() {
        super.init();
    }

    /**
     * Handles the event-based form of the same search. The first return parameter is a JSON string
     * parsed into NewWordBean, and return code "0000" marks success. The content list then goes
     * through the same page rules as onSuccess.
     */
    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.word_new_find_like:
                if(event.isSuccess()) {
                    String words = (String) event.getReturnParamsAtIndex(0);
                    if (!TextUtils.isEmpty(words)) {
                        Gson gson = new Gson();
                        newWordBean = gson.fromJson(words, NewWordBean.class);
                        if (newWordBean != null) {
                            // Comparing from the constant side sends a null return code to the
                            // else branch.
                            if ("0000".equals(newWordBean.getReturnNo())){
                                List<NewWordBean.NewWord> listWord = newWordBean.getContent();
                                if (listWord!= null&&listWord.size()>0){
                                    refreshLayout.openLoad(true);
                                    lLayoutDefault.setVisibility(View.GONE);
                                    refreshLayout.setVisibility(View.VISIBLE);
                                    if(pageNo<=1){
                                        // 第一页，或者空白
                                        listWordCommon = new ArrayList<NewWordBean.NewWord>();
                                        listWordCommon = listWord;
                                        newWordLikeAdapter = new NewWordNewAdapter(SearchWordActivity.this,listWordCommon);
                                        listViewLikeContent.setAdapter(newWordLikeAdapter);
                                        refreshLayout.setRefreshing(false);
                                    }else if(pageNo>1){
                                        for (NewWordBean.NewWord cmb: listWord) {
                                            listWordCommon.add(cmb);
                                        }
                                        newWordLikeAdapter.notifyDataSetChanged();
                                        refreshLayout.setLoading(false);
                                        refreshLayout.setRefreshing(false);
                                    }
                                }else{
                                    // 没有查到数据
                                    if(pageNo<=1){
                                        lLayoutDefault.setVisibility(View.VISIBLE);
                                        refreshLayout.setVisibility(View.GONE);
                                        imageDefault.setVisibility(View.GONE);
                                        imageNoResult.setVisibility(View.VISIBLE);
                                    }else if(pageNo>1){
                                        CustomToast.showWorningToast(SearchWordActivity.this, "无更多数据");
                                    }
                                    refreshLayout.openLoad(false);
                                    refreshLayout.setRefreshing(false);
                                }
                            }else{
                                // For a non-success code, the warning text is built from the
                                // response's return info.
                                CustomToast.showWorningToast(this, event.getMessage(""+newWordBean.getReturnInfo()));
                                refreshLayout.setRefreshing(false);
                            }
                        } else {
                            CustomToast.showWorningToast(this, event.getMessage("查询失败"));
                            refreshLayout.setRefreshing(false);
                        }
                    }
                }else{
                    // For a failed event the spinner is not reset here.
                    CustomToast.showWorningToast(this, event.getMessage("查询失败"));
                }

                break;
        }
    }

}
