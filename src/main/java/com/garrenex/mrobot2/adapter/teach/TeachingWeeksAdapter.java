/*
 * Lists classes, each row showing a class name, a textbook name and a ViewPager of teaching-plan
 * weeks taken from the row map's TeachingPlanWeekInfoList. Every bind hands that week list and the
 * row's textbook ids to the row's own WeekAdapter, then turns the pager to the first week marked
 * IsDefault. Tapping a week's content opens the task list for that plan and week if a validity
 * check passes or the week is Free. Tapping the week header dims the host Activity and shows a
 * wheel picker popup whose confirm button turns the pager. Dismissing the popup in any way
 * restores full brightness.
 */
package com.garrenex.mrobot2.adapter.teach;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.ScalePageTransformer;
import com.cce.lib.utils.JsonUtil;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.main.LimPagerAdapter;
import com.garrenex.mrobot2.ui.teach.TaskListActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.Player;
import com.garrenex.mrobot2.utils.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TeachingWeeksAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {

    /**
     * Used to dim and restore the window, so it must be an Activity: makeWindowDark and
     * makeWindowLight cast it and would throw otherwise.
     */
    private Context mContext;

    public TeachingWeeksAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateView(parent, R.layout.adapter_teachingplanweek));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception, such as a non-list TeachingPlanWeekInfoList value, is printed and leaves
        // the row only partly bound.
        try {
            ViewHolder vh = (ViewHolder) holder;
            Map<String, Object> map = getValueAt(position);
            if (map != null) {
                vh.map = map;
                vh.tvClsName.setText(JsonUtil.getItemString(map, "ClassName"));
                vh.tvBookName.setText(JsonUtil.getItemString(map, "TextBookName"));
                // Unchecked cast: a value that is not a List throws here and ends in the catch
                // below; null is allowed and gives an empty pager.
                List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("TeachingPlanWeekInfoList");
                // Reattaching the adapter resets the recycled pager to page 0, so the page
                // position of the row this holder showed before is not carried over.
                vh.viewpager.setAdapter(vh.adapter);


                vh.adapter.ClassTextBookId = JsonUtil.getItemString(map, "ClassTextBookId");
                // The week click handler reads ClassTextBookIdOrMyTextBookId when it opens the
                // task list; these fields are shared by all pages of this row.
                vh.adapter.ClassTextBookIdOrMyTextBookId = JsonUtil.getItemString(map, "ClassTextBookIdOrMyTextBookId");

                vh.adapter.setData(list);
                int size = list == null ? 0 : list.size();
                // Example: with five weeks and IsDefault true on index 2, the pager opens on the
                // third week; with none marked it stays on the first.
                for (int i = 0; i < size; i++) {
                    if (JsonUtil.getItemBoolean(list.get(i), "IsDefault")) {
                        vh.viewpager.setCurrentItem(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Made once per holder and reused for every row this holder binds.
         */
        private WeekAdapter adapter;
        private ViewPager viewpager;
        private Button btnSearchGo;
        private TextView tvClsName;
        private TextView tvBookName;
        Map<String, Object> map;

        public ViewHolder(View view) {
            super(view);

            tvBookName = get(view, R.id.tvBookName);
            tvClsName = get(view, R.id.tvClsName);
            btnSearchGo = get(view, R.id.btn_teach_main_search_id);

            viewpager = (ViewPager) view.findViewById(R.id.viewpager);
            adapter = new WeekAdapter(viewpager);

            viewpager.setPageTransformer(true, new ScalePageTransformer(1.1f, 0.8f));
            // Keeps up to three pages on each side of the current one built, so nearby weeks are
            // not rebuilt on each swipe.
            viewpager.setOffscreenPageLimit(3);
            viewpager.setAdapter(adapter);
            viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Plays a short sound every time a new page becomes current.
                    Player.playRaw(viewpager.getContext(), R.raw.ui_page);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }
    }

    private class WeekAdapter extends LimPagerAdapter {

        List<Map<String, Object>> mDataList = new ArrayList<>();
        /**
         * Written by the wheel picker's listener and read by the popup's confirm button; it keeps
         * its value between popups and starts at 0.
         */
        int currentindex;
        /**
         * The pager this adapter fills; the confirm button in the week picker turns it.
         */
        ViewPager viewpage;

        String ClassTextBookId;
        String ClassTextBookIdOrMyTextBookId;

        public void setData(List<Map<String, Object>> data) {
            mDataList.clear();
            if (data != null) {
                mDataList.addAll(data);
            }
            notifyDataSetChanged();
        }

        Map<String, Object> getItem(int position) {
            // Positions at or past the end give null; negative positions would throw from the
            // list.
            return position < getCount() ? mDataList.get(position) : null;
        }

        @Override
        public int getCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        public WeekAdapter(ViewPager v) {
            this.viewpage = v;
        }

        @Override
        protected View getView(View container, final int position) {
            View v = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_weekitem, null);
            TextView tvContent = (TextView) v.findViewById(R.id.tvContent);
            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v) {
                    Map<String, Object> item = getItem(position);
                    // When the check passes, any week opens; otherwise only a week whose map has
                    // Free true opens, and all others show a warning toast instead.
                    if (Constants.CheckValidState()) {
                        TaskListActivity.launch(v.getContext(), JsonUtil.getItemString(item, "TeachingPlanId"), JsonUtil.getItemInt(item, "WeekIndex"), ClassTextBookIdOrMyTextBookId);
                    } else {
                        if (!Constants.CheckValidState() && JsonUtil.getItemBoolean(item, "Free")) {
                            TaskListActivity.launch(v.getContext(), JsonUtil.getItemString(item, "TeachingPlanId"), JsonUtil.getItemInt(item, "WeekIndex"), ClassTextBookIdOrMyTextBookId);
                        } else {
                            CustomToast.showWorningToast(v.getContext(),"请充值解锁");
                        }
                    }
                }
            });
            LinearLayout ll_week= (LinearLayout) v.findViewById(R.id.ll_week);
            ll_week.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // Dims the Activity while the picker is shown; the dismiss listener below
                    // undoes it.
                    makeWindowDark();
                    Log.e("mlog", "fgqmlog");
                    Log.e("mlog", "fgqmlog" + mDataList.size());
                    View view = LayoutInflater.from(v.getContext()).inflate(R.layout.activity_dialog_week, null);
                    TextView cancel = (TextView) view.findViewById(R.id.cancel);
                    TextView sure = (TextView) view.findViewById(R.id.sure);
                    List<String> listweek = new ArrayList<>();

                    // Labels count from 1: three weeks give week1, week2 and week3.
                    for (int i = 1; i <= mDataList.size(); i++) {
                        listweek.add("week" + i);
                    }
                    // Full-screen and focusable, so the popup takes touch and key input until it
                    // is dismissed.
                    final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    // A PopupWindow needs a background drawable before outside touches and the
                    // back key can dismiss it on older platform versions.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    final WheelView wheelview= (WheelView) view.findViewById(R.id.wheelview);
                    wheelview.setOffset(2);
                    wheelview.setItems(listweek);
                    // Passes the tapped page's position as the wheel's starting selection.
                    wheelview.setSeletion(position);
                    wheelview.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                        @Override
                        public void onSelected(int selectedIndex, String item) {
                            currentindex = selectedIndex - 1;
                        }
                    });


                    popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                    sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If the wheel never fired onSelected in this popup, currentindex
                            // still holds the value left by an earlier popup, or 0 the first time.
                            viewpage.setCurrentItem(currentindex - 1);
                            popupWindow.dismiss();
                        }
                    });
                    // Runs on cancel, confirm, outside touch or back key alike, so the window
                    // brightness is restored however the popup closes.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            Log.e("mlog", "fgqmlogdismiss");
                            makeWindowLight();
                        }
                    });
                }
            });
            return v;
        }

        @Override
        protected void setView(View view, int position) {
            // A null map leaves the freshly inflated page with no text and no item background.
            Map<String, Object> map = getItem(position);

            if (map != null) {
                view.findViewById(R.id.view_item).setBackgroundResource(R.drawable.ic_scitem_bg);

                ((TextView) view.findViewById(R.id.tvWeek)).setText(JsonUtil.getItemString(map, "WeekIndexName"));
                TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                String TeachingContent = JsonUtil.getItemString(map, "TeachingContent");

                // Week content arrives as HTML, so its markup is turned into styled text here.
                Spanned charSequence = Html.fromHtml(TeachingContent);
                tvContent.setText(charSequence);
                ((TextView) view.findViewById(R.id.tvResult)).setText(JsonUtil.getItemString(map, "TeachingResult"));
            }
        }

        /**
         * Null or empty input leaves tv untouched. The image getter returns null, so img tags show
         * a generic placeholder and load nothing; LinkMovementMethod makes the links in the text
         * respond to taps.
         */
        public void TextViewfromHtml(Context context, TextView tv, String html) {
            if (html == null || html.equals("")) {
                return;
            }

            Spanned charSequence = Html.fromHtml(html, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    return null;
                }
            }, null);
            if (charSequence != null) {
                tv.setText(charSequence);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                tv.setText("");
            }
        }
    }

    private void makeWindowDark() {
        Window window = ((Activity)mContext).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Alpha 0.5 makes the whole window half transparent behind the popup.
        lp.alpha = 0.5f;
        window.setAttributes(lp);
    }

    private void makeWindowLight() {
        Window window = ((Activity)mContext).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Back to full opacity; called from the popup's dismiss listener.
        lp.alpha = 1f;
        window.setAttributes(lp);
    }

    /**
     * A RecyclerView adapter over a list of strings, one TextView row each, whose insert and
     * remove notify only the changed row.
     */
    private static class WeekSelectAdapter extends RecyclerView.Adapter<WeekSelectAdapter.MyViewHolder> {

        private LayoutInflater mInflater;
        private List<String> mDatas;

        public WeekSelectAdapter(Context context, List<String> datas) {
            mInflater = LayoutInflater.from(context);
            // Keeps the caller's list itself, so addData and removeData also change that list.
            mDatas = datas;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(mInflater.inflate(
                    R.layout.activity_dialog_text, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.tv.setText(mDatas.get(position));
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv;

            public MyViewHolder(View view) {
                super(view);
                tv = (TextView) view.findViewById(R.id.tv_item);
            }
        }

        public void addData(int position) {
            // Inserts a fixed label; valid positions run from 0 to the current size, and anything
            // else throws from the list.
            mDatas.add(position, "Insert One");
            notifyItemInserted(position);
        }

        public void removeData(int position) {
            // Valid positions run from 0 to size - 1; anything else throws from the list.
            mDatas.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Returns true only for the first press of BACK and not for its auto-repeats; every other key
     * gives false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Log.e("mlog", "fgqmlog11");
            ret = true;
        }
        return ret;
    }
}
