/*
 * Shows a capped list of student task results with a load-more row at the end of the visible
 * window. getItemCount caps the list at max_count, and getItemViewType turns the last slot of that
 * cap into a footer. Binding the footer posts a step that raises max_count by 3 and redraws.
 * Normal rows show the student's name, avatar and either a task state name or a whole-number
 * score.
 */
package com.garrenex.mrobot2.adapter.cls;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cce.lib.utils.JsonUtil;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.utils.HImageLoader;

import java.util.List;
import java.util.Map;

public class TaskListAdapter extends RecyclerView.Adapter {
    /**
     * These are scratch values, overwritten on every bind of a normal row and read only within
     * that bind.
     */
    private String taskatate;
    private String ClassTaskState;
    private String score;
    private static final int FOOTTYPE = 0;
    private static final int NORMALTYPE = 1;
    private Context mContext;
    private List<Map<String, Object>> mList;
    /**
     * The visible window size, which only the footer bind increases. With 12 items, 5 gives normal
     * rows at positions 0 to 3 and a footer at 4. The cap then grows to 8 and 11, and at 14 the
     * count is 12 with no position 13, so no footer appears.
     */
    private int max_count = 5;

    public TaskListAdapter(Context context, List<Map<String, Object>> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View normalview = View.inflate(parent.getContext(), R.layout.ln_item_teacher_task_detail, null);
        View footview = View.inflate(parent.getContext(), R.layout.load_more, null);
        if (viewType == FOOTTYPE) {
            return new TaskListViewHolder(footview, FOOTTYPE);
        } else {
            return new TaskListViewHolder(normalview, NORMALTYPE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaskListViewHolder viewHolder = (TaskListViewHolder) holder;

        //加载更多数据
        if (getItemViewType(position) == FOOTTYPE) {
            viewHolder.tv_loadmore.setText("加载中。。。");
            // Posted, because RecyclerView throws on a data change while it binds rows in a layout.
            viewHolder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    // notifyDataSetChanged rebinds with the new count, which may bind the footer
                    // again and repeat this step.
                    max_count += 3;
                    notifyDataSetChanged();
                }
            });
        } else {
            Map<String, Object> cmap = mList.get(position);
            if (cmap != null) {
                viewHolder.tvName.setText(JsonUtil.getItemString(cmap, "StudentName"));
                HImageLoader.displayImage(JsonUtil.getItemString(cmap, "Avatar"), viewHolder.ivHead, R.drawable.defaulthead);
                taskatate = JsonUtil.getItemString(cmap, "TaskStateName");
                ClassTaskState = JsonUtil.getItemString(cmap, "ClassTaskState");
                score = JsonUtil.getItemString(cmap, "Score");
                // ClassTaskState arrives as a string, so both 0 and 0.0 count as zero, and the
                // state name is shown instead of a score.
                if (ClassTaskState.equals("0.0") || ClassTaskState.equals("0")) {
                    viewHolder.taskDetail.setText(taskatate);
                } else {
                    if (TextUtils.isEmpty(score)) {
                        viewHolder.taskDetail.setText(taskatate);
                    } else {
                        // The score is cut at the dot rather than rounded: 89.9 shows as 89分, and
                        // 90 stays 90分.
                        int dot = score.indexOf(".");
                        if (dot >= 0) {
                            score = score.substring(0, dot);
                        }
                        viewHolder.taskDetail.setText(score + "分");
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is never above max_count. A list shorter than the cap shows every item and no
        // footer.
        return mList.size() < max_count ? mList.size() : max_count;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer replaces the item at max_count - 1 rather than being added after it.
        return position == max_count - 1 ? FOOTTYPE : NORMALTYPE;
    }

    private class TaskListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private ImageView ivHead;
        private TextView taskDetail;
        private TextView taskScore;
        private TextView tv_loadmore;

        /**
         * Only the views of the given type are looked up; the others stay null.
         */
        public TaskListViewHolder(View itemView, int ViewType) {
            super(itemView);
            if (ViewType == FOOTTYPE) {
                tv_loadmore = (TextView) itemView.findViewById(R.id.tv_loadmore);

            } else {
                ivHead = (ImageView) itemView.findViewById(R.id.ivHead);
                taskDetail = (TextView) itemView.findViewById(R.id.taskDetail);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
                taskScore = (TextView) itemView.findViewById(R.id.taskScore);
            }
        }
    }
}
