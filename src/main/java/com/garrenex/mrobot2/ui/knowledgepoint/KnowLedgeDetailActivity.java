/*
 * Shows one KnowLedgeFragment inside the fragment container. The exam_info JSON string from the
 * Intent is passed to the fragment as an argument under the same key. The back icon only finishes
 * the activity.
 */
package com.garrenex.mrobot2.ui.knowledgepoint;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.common.base.BaseActivity;

public class KnowLedgeDetailActivity extends BaseActivity {

    @BindView(R.id.fragment)
    FrameLayout fragment;
    private String exam_info;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_know_ledge_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        exam_info = getIntent().getStringExtra("exam_info");
        Bundle bundle = new Bundle();
        bundle.putString("exam_info", exam_info);
        KnowLedgeFragment knowLedgeFragment = new KnowLedgeFragment();
        knowLedgeFragment.setArguments(bundle);
        // The fragment is added only on first creation. After recreation the FragmentManager
        // restores the fragment it already holds, so adding it again would stack a duplicate.
        // commitAllowingStateLoss commits without throwing even if the state has already been
        // saved.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, knowLedgeFragment).commitAllowingStateLoss();
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
