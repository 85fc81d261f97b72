/*
 * Pages through book entries in a ViewPager, each page showing a cover image, a bold name and a
 * translucent background. setData copies the entries into its own list, so later changes to the
 * caller's list do not show until setData is called again. getView builds a page with fixed cover
 * sizes and attaches the shared click listener, and setView fills it for a position. setView also
 * stores that position's map as the tag of the clickable view, so the listener can read which book
 * was tapped.
 */
package com.garrenex.mrobot2.adapter.teach;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.main.LimPagerAdapter;
import com.garrenex.mrobot2.utils.HImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookSelAdapter extends LimPagerAdapter  {

    private View.OnClickListener listener;

    List<Map<String, Object>> mDataList = new ArrayList<Map<String, Object>>();

    public BookSelAdapter(View.OnClickListener listener, ViewPager viewPager) {
        this.listener = listener;
        // Field initializers run before this body, so maxW and maxH are already set here; tablets
        // get the larger maxH as the pager width, phones get maxW.
        if (SystemUtils.isTablet(viewPager.getContext())) {
            viewPager.getLayoutParams().width = maxH;
        } else {
            viewPager.getLayoutParams().width = maxW;
        }
    }

    protected int maxW = AppDroid.getCoverWidth(200, 1.3333334f);
    /**
     * Integer math truncates: a maxW of 200 gives 800 / 3, so maxH is 266.
     */
    protected int maxH = maxW * 4 / 3;
    private LinearLayout ll;
    private TextView tv_unitname;
    private CardView cardView;

    public void setData(List<Map<String, Object>> data) {
        mDataList.clear();
        if (data != null) {
            mDataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    Map<String, Object> getItem(int position) {
        // Positions at or past the end give null, which setView treats as a page with no data;
        // negative positions would throw from the list.
        return position < getCount() ? mDataList.get(position) : null;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    protected View getView(View container, int position) {
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_myteach, null);
        ImageView iv = (ImageView) v.findViewById(R.id.iv);
        tv_unitname= (TextView) v.findViewById(R.id.tv_unitname);
        ll= (LinearLayout) v.findViewById(R.id.ll);
        // Alpha 100 out of 255 makes this layout's background mostly see-through.
        ll.getBackground().setAlpha(100);
        iv.setAdjustViewBounds(true);

        // Both the layout size and the max bounds are pinned, so every cover takes the same box
        // whatever its image size.
        iv.getLayoutParams().width = maxW;
        iv.getLayoutParams().height = maxH;
        iv.setMaxWidth(maxW);
        iv.setMaxHeight(maxH);
        v.findViewById(R.id.view_item).setOnClickListener(listener);
        return v;
    }

    @Override
    protected void setView(View view, int position) {
        // Set even when the map is null, so the click listener can receive a null tag.
        view.findViewById(R.id.view_item).setTag(getItem(position));
        Map<String, Object> map = getItem(position);
        Log.e("BookSelAdapter", "BookSelAdapter==" + (map == null ? 0 : map.size()));
        if (map != null) {
            // The vp_pic drawable is passed as the fallback image for the cover.
            HImageLoader.displayImage(JsonUtil.getItemString(map, "Img"), (ImageView) view.findViewById(R.id.iv),R.drawable.vp_pic);
            ((ImageView) view.findViewById(R.id.iv)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            tv_unitname.getPaint().setFakeBoldText(true);
            tv_unitname.setText(JsonUtil.getItemString(map, "Name"));
        }
    }
}
