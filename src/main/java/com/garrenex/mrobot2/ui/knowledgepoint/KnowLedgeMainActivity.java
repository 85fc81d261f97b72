/*
 * Lets the user browse knowledge points through three levels, or search them by keyword, and then
 * opens a chosen point's details. First-level points load into a flexbox list of candidates.
 * Tapping a level-1 candidate moves it to a breadcrumb row and loads its second level into that
 * same list; tapping a level-2 candidate loads its third-level points into a vertical content
 * list, which replaces the candidates on screen. Pressing Enter in the search box clears the
 * breadcrumb and fills the same content list with paged fuzzy-search results, with further pages
 * arriving through load-more. The breadcrumb's delete buttons and the catalog button step back up
 * the hierarchy, and tapping a content row fetches its full record for the detail screen, while
 * selectList, the three adapters and indexPage are shared by all these paths.
 */
package com.garrenex.mrobot2.ui.knowledgepoint;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.cce.lib.utils.JsonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.KnowLedgeBean;
import com.garrenex.mrobot2.bean.KnowledgeSearchBean;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.CommonsSubscriberXXW;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识点目录部分
 */
public class KnowLedgeMainActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.et_condition)
    EditText etCondition;
    private List<List<KnowLedgeBean>> waitListLevels;
    private BaseQuickAdapter<KnowLedgeBean, BaseViewHolder> adapterSelect;
    /**
     * Breadcrumb of chosen points, first level then second level; initView hands selectList to
     * adapterSelect as its data, and each later edit to it is followed by a notify call on that
     * adapter.
     */
    private List<KnowLedgeBean> selectList;
    @BindView(R.id.recycle_select)
    RecyclerView recycleSelect;
    @BindView(R.id.recycle_wait_select)
    RecyclerView recycleWaitSelect;
    @BindView(R.id.recycle_wait_content)
    RecyclerView recycleWaitContent;
    /**
     * Rows of recycleWaitContent: either search results accumulated page by page, or the
     * third-level points of a chosen second-level point.
     */
    private BaseQuickAdapter<KnowLedgeBean, BaseViewHolder> adapterContent;
    /**
     * Candidate points of the current level, shown in recycleWaitSelect; only level-1 and level-2
     * entries react to taps.
     */
    private BaseQuickAdapter<KnowLedgeBean, BaseViewHolder> adapterWait;
    /**
     * Search paging is 1-based with 12 items per page; indexPage is the page last requested,
     * raised by onLoadMoreRequested and reset to 1 by each new search.
     */
    private final int pageSize = 12;
    private int indexPage = 1;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_know_ledge_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The lists are created before any listener or adapter below can touch them.
        selectList = new ArrayList<>();
        waitListLevels = new ArrayList<>();
        etCondition.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 回车键触发搜索,事件仍交给系统处理
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // A new search starts over: the breadcrumb is emptied, paging restarts at page
                    // 1, and load-more is switched back on because listing third-level points
                    // switches it off.
                    selectList.clear();
                    adapterSelect.notifyDataSetChanged();
                    indexPage=1;
                    getSearchData();
                    adapterContent.setEnableLoadMore(true);
                    hideSoftInputView();
                }

                return false;
            }
        });
        adapterSelect = new BaseQuickAdapter<KnowLedgeBean, BaseViewHolder>(R.layout.item_konwledge) {
            @Override
            protected void convert(final BaseViewHolder helper, final KnowLedgeBean item) {
                helper.setText(R.id.tv_knowledge_word, item.getKpName());
                helper.getView(R.id.img_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than at bind time, so it
                        // reflects any earlier removals.
                        int pos = helper.getLayoutPosition();
                        // Deleting the first crumb discards the whole path and returns to the
                        // first-level candidates.
                        if (pos == 0) {
                            selectList.clear();
                            adapterSelect.notifyDataSetChanged();
                            recycleWaitSelect.setVisibility(View.VISIBLE);
                            recycleWaitContent.setVisibility(View.GONE);
                            getFristLevelData();
                        } else if (pos == 1) {
                            selectList.remove(item);
                            adapterSelect.notifyItemRemoved(pos);
                            recycleWaitSelect.setVisibility(View.VISIBLE);
                            recycleWaitContent.setVisibility(View.GONE);
                            changeWaitData(adapterSelect.getData().get(0).getKnowledgepointId(), 1);
                        }
                    }
                });
            }
        };
        adapterSelect.setNewData(selectList);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        recycleSelect.setLayoutManager(flexboxLayoutManager);
        recycleSelect.setAdapter(adapterSelect);
        initWait();
        getFristLevelData();
    }

    /**
     * Requests one page of fuzzy-search results for the trimmed box text at indexPage; requestPage
     * keeps the number sent, so the failure handler can tell whether indexPage has moved since.
     */
    private void getSearchData() {
        RequestBody body = new RequestBody();
        body.setKeyword(etCondition.getText().toString().trim());
        body.setPageNo(indexPage + "");
        body.setPageSize(pageSize + "");
        final int requestPage = indexPage;
        RequestUtilsXXW.createApi().findFuzzyKnowledgepoints(body)
                .compose(RequestUtilsXXW.<KnowledgeSearchBean>handleResult())
                .subscribe(new CommonsSubscriberXXW<KnowledgeSearchBean>() {
                    @Override
                    protected void onSuccess(KnowledgeSearchBean knowledgeSearchBean) {
                        recycleWaitContent.setVisibility(View.VISIBLE);
                        recycleWaitSelect.setVisibility(View.GONE);
                        // Page 1 replaces the rows, and later pages append to the adapter's
                        // current data.
                        if (indexPage == 1) {
                            adapterContent.setNewData(knowledgeSearchBean.getItems());
                        } else {
                            adapterContent.getData().addAll(knowledgeSearchBean.getItems());
                        }
                        adapterContent.notifyDataSetChanged();
                        int count = adapterContent.getData().size();
                        // Load-more ends once the accumulated rows reach the server's total. With
                        // a total of 30, successive pages give 12, 24 and then 30 rows, so the
                        // first two calls complete and the third ends.
                        if (count >= knowledgeSearchBean.getTotalCount()) {
                            adapterContent.loadMoreEnd();
                        } else {
                            adapterContent.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        super.onFail(message);
                        // A failed later page marks the footer failed and steps indexPage back,
                        // so a retry asks for the same page.
                        if (requestPage > 1) {
                            // If indexPage has changed meanwhile, for example because a new search
                            // reset it to 1, it is left alone.
                            if (indexPage == requestPage) {
                                indexPage--;
                            }
                            adapterContent.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Builds the candidate and content adapters and their click handlers; initView calls it before
     * the first-level request, so adapterWait exists when that result arrives.
     */
    private void initWait() {
        adapterWait = new BaseQuickAdapter<KnowLedgeBean, BaseViewHolder>(R.layout.item_wait_konwledge) {
            @Override
            protected void convert(final BaseViewHolder helper, final KnowLedgeBean item) {
                helper.setText(R.id.tv_knowledge_word, item.getKpName());
                View continer = helper.getView(R.id.tv_knowledge_word);
                ViewGroup.LayoutParams prm = continer.getLayoutParams();
                // The flex settings apply only when the word view's params are flexbox params;
                // they let it grow into spare row space and align to the row's end.
                if (prm instanceof FlexboxLayoutManager.LayoutParams) {
                    FlexboxLayoutManager.LayoutParams lp = (FlexboxLayoutManager.LayoutParams) prm;
                    lp.setFlexGrow(1);
                    lp.setAlignSelf(AlignItems.FLEX_END);
                }
            }
        };
        adapterWait.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KnowLedgeBean bean = adapterWait.getData().get(position);
                int level = bean.getKpLevel();
                // Only levels 1 and 2 lead deeper: the tapped point joins the breadcrumb, leaves
                // the candidates, and its id fetches the next level.
                if (level == 1 || level == 2) {
                    selectList.add(bean);
                    adapterWait.remove(position);
                    // The insert is reported at the last index, matching the add just above.
                    adapterSelect.notifyItemInserted(selectList.size() - 1);
                    changeWaitData(bean.getKnowledgepointId(), level);
                }
            }
        });
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        recycleWaitSelect.setLayoutManager(flexboxLayoutManager);
        recycleWaitSelect.setAdapter(adapterWait);

        adapterContent = new BaseQuickAdapter<KnowLedgeBean, BaseViewHolder>(R.layout.item_konwledge_content) {
            @Override
            protected void convert(final BaseViewHolder helper, final KnowLedgeBean item) {
                helper.setText(R.id.tv_knowledge, item.getKpName());
            }
        };
        adapterContent.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a row looks up the point's full record for the current user and, on
                // success, opens the detail screen with that record serialized to JSON under
                // exam_info.
                RequestBody body = new RequestBody();
                body.setStuTeaId(Constants.getUserId());
                body.setKnowledgepointId(adapterContent.getData().get(position).getKnowledgepointId());
                RequestUtilsXXW.createApi().findThirdInfo(body)
                        .compose(RequestUtilsXXW.<KnowLedgeBean>handleResult())
                        .subscribe(new CommonsSubscriberXXW<KnowLedgeBean>() {
                            @Override
                            protected void onSuccess(KnowLedgeBean knowLedgeBean) {
                                Intent intent = new Intent(KnowLedgeMainActivity.this, KnowLedgeDetailActivity.class);
                                intent.putExtra("exam_info", JsonUtil.objectToJson(knowLedgeBean));
                                startActivity(intent);
                            }
                        });
            }
        });
        recycleWaitContent.setLayoutManager(new LinearLayoutManager(this));
        recycleWaitContent.setAdapter(adapterContent);
        // The empty view shows whenever the content list has no rows, such as a search with no
        // matches.
        adapterContent.setEmptyView(R.layout.empty_view, recycleWaitContent);
        // Reaching the end of the content list calls onLoadMoreRequested on this activity.
        adapterContent.setOnLoadMoreListener(this, recycleWaitContent);
    }

    /**
     * Loads the children of point knId. For level 1, its second-level points replace the
     * candidates; for level 2, its third-level points replace the content rows and the candidate
     * list is hidden. Any other level sends no request.
     */
    private void changeWaitData(final String knId, final int level) {
        RequestBody body = new RequestBody();
        body.setKnowledgepointId(knId);
        switch (level) {
            case 1:
                RequestUtilsXXW.createApi().findSecLevel(body)
                        .compose(RequestUtilsXXW.<List<KnowLedgeBean>>handleResult())
                        .subscribe(new CommonsSubscriberXXW<List<KnowLedgeBean>>() {
                            @Override
                            protected void onSuccess(List<KnowLedgeBean> knowLedgeBeen) {
                                adapterWait.setNewData(knowLedgeBeen);
                                adapterWait.notifyDataSetChanged();
                            }
                        });
                break;
            case 2:
                RequestUtilsXXW.createApi().findThirdLevel(body)
                        .compose(RequestUtilsXXW.<List<KnowLedgeBean>>handleResult())
                        .subscribe(new CommonsSubscriberXXW<List<KnowLedgeBean>>() {
                            @Override
                            protected void onSuccess(List<KnowLedgeBean> knowLedgeBeen) {
                                recycleWaitSelect.setVisibility(View.GONE);
                                recycleWaitContent.setVisibility(View.VISIBLE);
                                adapterContent.setNewData(knowLedgeBeen);
                                // Third-level lists arrive whole, so load-more stays off until the
                                // next search turns it on.
                                adapterContent.setEnableLoadMore(false);
                            }
                        });
                break;
        }

    }

    /**
     * Fetches the top level with an empty request body and shows it as the candidates; each result
     * is also appended to waitListLevels.
     */
    private void getFristLevelData() {
        RequestUtilsXXW.createApi().findFirstLevel(new RequestBody())
                .compose(RequestUtilsXXW.<List<KnowLedgeBean>>handleResult())
                .subscribe(new CommonsSubscriber<List<KnowLedgeBean>>() {
                    @Override
                    protected void onSuccess(List<KnowLedgeBean> knowLedgeBeen) {
                        adapterWait.setNewData(knowLedgeBeen);
                        waitListLevels.add(knowLedgeBeen);
                    }

                });
    }


    @Override
    public void onLoadMoreRequested() {
        indexPage++;
        getSearchData();
    }

    @OnClick({R.id.img_back, R.id.mulu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            // The catalog button returns to browsing: it clears the search text and the
            // breadcrumb, reloads the first level and shows the candidates. indexPage is not reset
            // here, but the next search resets it.
            case R.id.mulu:
                etCondition.setText("");
                selectList.clear();
                adapterSelect.notifyDataSetChanged();
                getFristLevelData();
                recycleWaitContent.setVisibility(View.GONE);
                recycleWaitSelect.setVisibility(View.VISIBLE);
                hideSoftInputView();
                break;
        }
    }

}
