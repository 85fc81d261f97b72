/*
 * Shows a drag-and-drop matching exercise: the question text with blanks, and a one-column list
 * where each row pairs an answer with a numbered drop slot. Long-pressing an answer stores the
 * dragged view and its data map in tags on the shared question TextView, then starts a platform
 * drag that carries the answer text. The receiving slot reads those tags back, marks the map
 * answered, writes the text into the blank for the slot's position, colours the answer by
 * comparing that position with BlankIndex, and draws a line on the overlay. Linked positions are
 * kept in a list so each slot takes one drop.
 */
package com.garrenex.mrobot2.ui.teach.fragment;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.ViewUtils;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.BaseFragment;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.widget.GridViewEx;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.base.BaseListAdapter;
import com.garrenex.mrobot2.ui.drag.DragUtils;
import com.garrenex.mrobot2.ui.view.DrawLine;
import com.garrenex.mrobot2.ui.view2.view.MyDragShadowBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Exercise6Fragment extends BaseFragment {

    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.tvSentent)
    private TextView tvSentent;
    @ViewInject(R.id.tvContent)
    private TextView tvContent;
    @ViewInject(R.id.gridEx)
    private GridViewEx gridEx;
    QuestionFillAdapter adapter;
    @ViewInject(R.id.tvInTraining)
    private TextView tvInTraining;
    @ViewInject(R.id.tvClaim)
    private TextView tvClaim;
    @ViewInject(R.id.tvA)
    private TextView tvA;
    @ViewInject(R.id.ns_main)
    private NestedScrollView nestedScrollView;
    /**
     * Overlay that receives one line per successful drop; its visible rects are the reference
     * frame for the line's coordinates.
     */
    @ViewInject(R.id.dl_line)
    private DrawLine draw;

    /**
     * Parsed argument data; its TrainingQuestion entry is rewritten by every fill, so it
     * accumulates the answers placed so far. It stays null when the argument is empty.
     */
    Map<String, Object> examInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.frm_exercise6;
    }

    @Override
    protected void onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View root) {
        super.onInitView(inflater, container, savedInstanceState, root);
        ViewUtils.inject(this, mRootView);
        // Any parse or cast failure is only printed, leaving the views at their layout defaults
        // and the adapter unset.
        try {
            String exam_info = getArguments().getString("exam_info");
            if (!TextUtils.isEmpty(exam_info)) {
                examInfo = (Map<String, Object>) JsonUtil.jsonToMap(exam_info);
                Log.e("Exercise6Fragment===", "==================" + exam_info.toString());
                tvName.setText(JsonUtil.getItemString(examInfo, "Name"));
                tvClaim.setText(JsonUtil.getItemString(examInfo, "Norm"));
                tvSentent.setText(JsonUtil.getItemString(examInfo, "Refer"));
                tvContent.setText(JsonUtil.getItemString(examInfo, "TrainingQuestion"));
                tvA.setText("拖拽题（请选中答案并拖到题目中）");
                // The adapter later writes mAnswered and MyAnswer into these same maps, so the
                // answer state lives in the parsed data itself.
                List<Map<String, Object>> TeachingTaskWritingAnswerList = (List<Map<String, Object>>) examInfo.get("TeachingTaskWritingAnswerList");
                // One column, so each row holds one answer next to its own drop slot.
                gridEx.setNumColumns(1);
                adapter = new QuestionFillAdapter();
                adapter.setData(TeachingTaskWritingAnswerList);
                gridEx.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置填空题的内容
     *
     * @param index   题目位置
     * @param content 答案内容
     */
    private void setFillContent(int index, String content) {
        // An index past the end of DragUtils.charIndex is skipped, leaving the question text as it
        // was.
        if (index < DragUtils.charIndex.length) {
            Log.e("exanInfo", JsonUtil.getItemString(examInfo, "TrainingQuestion"));

            // String.replace swaps every occurrence of the marker, not only the first. For
            // example, index 2 with content "cat" turns each DragUtils.charIndex[2] in the current
            // text into "cat" wrapped in a coloured font tag.
            String TrainingQuestion = JsonUtil.getItemString(examInfo, "TrainingQuestion").replace(DragUtils.charIndex[index], "<font color=\"#1c6b66\">" + content + "</font>");
            // Writing the result back means the next fill starts from text that already contains
            // earlier answers.
            examInfo.remove("TrainingQuestion");
            examInfo.put("TrainingQuestion", TrainingQuestion);
            // The stored text holds font tags, so it is rendered through Html.fromHtml rather than
            // set as plain text.
            tvContent.setText(Html.fromHtml(TrainingQuestion));
            tvContent.invalidate();
            tvContent.requestLayout();
        }
    }


    protected class QuestionFillAdapter extends BaseListAdapter<Map<String, Object>> {

        private Map<String, Object> pMap;
        private Map<String, Object> mAnswer;
        private boolean isAnswered = false;

        @Override
        protected int getLayoutId() {
            return R.layout.adapter_questionfill_item;
        }

        /**
         * Clears the current items before handing the new list to the base class, so a second call
         * replaces rather than appends.
         */
        @Override
        public void setData(List<Map<String, Object>> data) {
            clear();
            super.setData(data);
        }

        @Override
        protected AbsViewHolder setViewHolder(View convertView) {
            return new ViewHolder(convertView);
        }


        private class ViewHolder extends AbsViewHolder implements View.OnClickListener {
            /**
             * tv is the draggable answer, tvNumber the row number, and tvRecevie the drop slot,
             * which starts out showing the row number.
             */
            TextView tv, tvNumber, tvRecevie;
            LinearLayout lyDrag;
            ImageView imgIsRight;
            /**
             * Set in setValue and read by listeners built once in the constructor, so the
             * listeners act on the item bound most recently to this recycled row.
             */
            Map<String, Object> map;

            ViewHolder(View view) {
                super();
                tv = (TextView) view.findViewById(R.id.tv);
                tvNumber = (TextView) view.findViewById(R.id.tv_number);
                tvRecevie = (TextView) view.findViewById(R.id.tv_Hquestion);
                lyDrag = (LinearLayout) view.findViewById(R.id.ll_drag);
                imgIsRight = (ImageView) view.findViewById(R.id.img_isRight);
                tv.setOnClickListener(this);

                tv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The tag is only present after setValue bound a non-null map; an answer
                        // whose map has mAnswered true cannot be dragged again.
                        if (v.getTag() != null) {
                            if (!JsonUtil.getItemBoolean(map, "mAnswered")) {
                                tvRecevie.setTag(tv);
                                Log.e("DragEvent", "----------------對tvRecevie進行賦值處理 v.getTag()==" + v.getTag() + "  tvRecevie==" + tvRecevie.getTag());
                                // The drop is handled by another row's listener, so the source
                                // view and its map are parked on the fragment's question TextView
                                // for that row to read back.
                                tvContent.setTag(tv);
                                tvContent.setTag(R.id.tag_2, map);
                                ob = tv;
                                // The answer text travels as the first clip item; the drop handler
                                // reads it back from item 0.
                                ClipData.Item item = new ClipData.Item((CharSequence) v.getTag());
                                String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};
                                ClipData dragData = new ClipData(v.getTag().toString(), clipDescription, item);
                                MyDragShadowBuilder myShadow = new MyDragShadowBuilder(tv);
                                v.startDrag(dragData, myShadow, null, 0);
                            }
                        }
                        // Returning true consumes the long press so it does not also count as a
                        // click.
                        return true;
                    }
                });

                tvRecevie.setOnDragListener(new View.OnDragListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public boolean onDrag(View v, DragEvent event) {
                        // Returning true below, including for ACTION_DRAG_STARTED, keeps this slot
                        // registered for the rest of the drag and lets it receive the drop.
                        switch (event.getAction()) {
                            case DragEvent.ACTION_DRAG_STARTED://進入拖曳模式
                                Log.e("DragEvent", "----------------进入拖拽模式x==" + event.getX() + "tag==" + v.getTag(R.id.tag_2) + "tag1==" + v.getTag());
                                break;
                            case DragEvent.ACTION_DRAG_ENTERED://刚进入拖拽的对象的边框
                                Log.e("DragEvent", "----------------刚进入拖拽的对象的边框x==" + event.getX() + "tag==" + v.getTag(R.id.tag_2) + "tag1==" + v.getTag());
                                break;
                            case DragEvent.ACTION_DRAG_LOCATION://拖拽影子在对象内
                                Log.e("DragEvent", "----------------拖拽影子在对象内");
                                break;
                            case DragEvent.ACTION_DROP://拖拽释放
                                Log.e("DragEvent", "----------------View对象成功处理拖拽tag1==" + v.getTag() + "tag2==" + lyDrag.getTag(R.id.tag_2));
                                // tag_1 is this row's position from setValue. A position already
                                // in the list is refused: once slot 2 is linked, a second drop on
                                // it shows the warning toast.
                                if (tvRecevie.getTag(R.id.tag_1) != null && !list.contains(tvRecevie.getTag(R.id.tag_1))) {
                                    Log.e("tvReceVie", tvRecevie.getTag(R.id.tag_1).toString());
                                    int[] xy = {(int) event.getX(), (int) event.getY()};
                                    Log.e("DragEvent ", "" + xy[0]);
                                    // This local shadows the fragment field: it is the dragged
                                    // answer view recovered from the tag, not the question text.
                                    TextView tvContent;
                                    Map<String, Object> map;
                                    int postion =(int) tvRecevie.getTag(R.id.tag_1);
                                    Log.e("postion","tvRecevie.getTag(R.id.tag_1)== "+postion);
                                    tvContent = (TextView) Exercise6Fragment.this.tvContent.getTag();
                                    map = (Map<String, Object>) Exercise6Fragment.this.tvContent.getTag(R.id.tag_2);
                                    Log.e("map集合", map.toString());
                                    String content = event.getClipData().getItemAt(0).getText().toString();
                                    int index = postion;
                                    Log.e("index",index+"");
                                    // MyAnswer records the receiving slot's position, not anything
                                    // about the dragged item.
                                    if (index >= 0) {
                                        map.put("mAnswered", true);
                                        map.put("MyAnswer", index);
                                    }
                                    Log.e("map集合", map.toString());
                                    setFillContent(index, content);// content 答案 index 位置
                                    if (JsonUtil.getItemBoolean(map, "mAnswered")) {
                                        // MyAnswer was just set to a position of at least 0, so a
                                        // missing BlankIndex, read as -2, never matches. Example:
                                        // an answer with BlankIndex 1 dropped on row 1, shown as
                                        // "2", turns green with the right icon.
                                        int answerIndex = JsonUtil.getItemInt(map, "BlankIndex", -2);
                                        Log.e("map数据",answerIndex+"");
                                        int myAnswer = JsonUtil.getItemInt(map, "MyAnswer", -1);
                                        if (myAnswer == answerIndex) {
                                            // Colours go on the dragged answer, while the right or
                                            // wrong icon shows on the receiving row.
                                            tvContent.setBackgroundResource(R.drawable.ic_btnbg_s);
                                            tvContent.setTextColor(tvContent.getResources().getColor(R.color.white));
                                            imgIsRight.setVisibility(View.VISIBLE);
                                            imgIsRight.setBackgroundResource(R.drawable.right_lianxian);
                                        } else {
                                            tvContent.setBackgroundResource(R.drawable.red);
                                            tvContent.setTextColor(tvContent.getResources().getColor(R.color.white));
                                            imgIsRight.setVisibility(View.VISIBLE);
                                            imgIsRight.setBackgroundResource(R.drawable.wrong_lainxian);
                                        }
                                        if (myAnswer >= 0) {
                                            Log.e("map",JsonUtil.getItemString(map,"Content"));
                                            if (myAnswer == answerIndex) {
                                                tvContent.setBackgroundResource(R.drawable.ic_btnbg_s);
                                                tvContent.setTextColor(tvContent.getResources().getColor(R.color.white));
                                                imgIsRight.setVisibility(View.VISIBLE);
                                                imgIsRight.setBackgroundResource(R.drawable.right_lianxian);
                                            } else {
                                                tvContent.setBackgroundResource(R.drawable.red);
                                                tvContent.setTextColor(tvContent.getResources().getColor(R.color.white));
                                                imgIsRight.setVisibility(View.VISIBLE);
                                                imgIsRight.setBackgroundResource(R.drawable.wrong_lainxian);
                                            }
                                                // The slot swaps its number for the dropped text.
                                                tvRecevie.setText(content);
                                                tvRecevie.setTextColor(getResources().getColor(R.color.green));

                                                startR = new Rect();
                                                tvContent.getGlobalVisibleRect(startR);
                                                stopR = new Rect();
                                                tvRecevie.getGlobalVisibleRect(stopR);

                                                // r is the overlay's on-screen visible rect; rl is
                                                // its visible part in its own coordinates, whose top
                                                // is above 0 when it is scrolled partly off screen.
                                                Rect r = new Rect();
                                                draw.getGlobalVisibleRect(r);
                                                Rect rl =new Rect();
                                                draw.getLocalVisibleRect(rl);
                                                Log.e("拖拽===", "拖拽" + r);
                                                // The line runs from the answer's right edge to the
                                                // slot's left edge, each at its vertical middle,
                                                // with x measured from the overlay's left.
                                                int sx = startR.right - r.left;
                                                // moved is the overlay's unclipped top on screen.
                                                // Example: global top 300 with 100 px hidden gives
                                                // 200, so an answer at top 500 and 40 tall gives sy
                                                // = 520 - 200 = 320.
                                                int moved = r.top - rl.top;
                                                int sy = startR.top + startR.height() / 2 - moved;
                                                int dx = stopR.left - r.left;
                                                int dy = stopR.top + stopR.height() / 2-moved;
                                                Log.e("获得拖拽坐标===", "拖拽对象的坐标x==" + sx + "拖拽对象的纵坐标" + sy
                                                        + "拖拽受体x==" + dx + "拖拽受体y==" + dy);
                                                draw.addLine(sx, sy, dx, dy);
                                                Log.e("draw的值","宽度"+draw.getWidth()+"高度==="+draw.getHeight());
                                                // Recording the position blocks any later drop on
                                                // this slot.
                                                list.add(postion);
                                            }
                                        }
                                } else {
                                    // Reached when the slot has no position tag or is already
                                    // linked.
                                    CustomToast.showWorningToast(getContext(), "拖拽释放失败");
                                }
                                break;
                            case DragEvent.ACTION_DRAG_EXITED://拖拽退出了
                                // Fires whenever the drag shadow leaves a slot; the scroll view
                                // moves down by the bottom edge of the question text's visible
                                // rect.
                                Rect rect = new Rect();
                                tvContent.getGlobalVisibleRect(rect);
                                Log.e("DragEvent退出了", "----------------拖拽退出" + rect + "tvContent" + tvContent.getHeight());
                                nestedScrollView.scrollBy(0, rect.bottom);
                                break;
                        }
                        return true;
                    }
                });
            }

            @Override
            public void setValue(int position, Map<String, Object> key) {
                this.map = key;
                if (map != null) {
                    tvNumber.setText("" + (position + 1));
                    // The slot shows the row number until a drop replaces it.
                    tvRecevie.setText("" + (position + 1));
                    tv.setBackgroundResource(R.drawable.ic_bg_nu);
                    tv.setText(JsonUtil.getItemString(map, "Content"));
                    tv.setTag(JsonUtil.getItemString(map, "Content"));
                    tv.setTextColor(tv.getResources().getColor(R.color.c_707070));
                    // The drop handler reads this position as the slot index and as the blank to
                    // fill.
                    tvRecevie.setTag(R.id.tag_1, position);
                }

            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv:
                        if (map != null) {
                            try {
                                Log.i("mPopupWindow", "------------------map=" + map.toString());
                                // The popup's view and text view are inflated once and reused for
                                // every item.
                                if (popupWindowView == null) {
                                    popupWindowView = View.inflate(getContext(), R.layout.poup_text, null);
                                }
                                if (popupWindowTextView == null)
                                    popupWindowTextView = (TextView) popupWindowView.findViewById(R.id.tv_main);

                                Object objTag = popupWindowTextView.getTag();
                                boolean isShowPopupWindow = true;
                                // The text view's tag holds the WritingAnswerId of the item last
                                // shown, so a second tap on the same item can be detected.
                                String tagId = JsonUtil.getItemString(map, "WritingAnswerId");
                                Log.i("mPopupWindow", "------------------tagId=" + tagId);
                                if (mPopupWindow != null && mPopupWindow.isShowing()) {// 正在显示
                                    Log.i("mPopupWindow", "------------------1");
                                    String tag = "";
                                    if (objTag != null) {
                                        Log.i("mPopupWindow", "------------------2");
                                        tag = objTag.toString();
                                    }
                                    Log.i("mPopupWindow", "------------------3");
                                    // An empty or missing tag never matches, so the popup is
                                    // rebuilt for the new item.
                                    if (!tag.equals("")) {
                                        // Tapping the item whose text is already showing just
                                        // closes the popup, making the tap a toggle.
                                        if (tag.equals(tagId)) {
                                            Log.i("mPopupWindow", "------------------4");
                                            mPopupWindow.dismiss();
                                            mPopupWindow = null;
                                            isShowPopupWindow = false;
                                            Log.i("mPopupWindow", "------------------5");
                                        }
                                    }
                                    Log.i("mPopupWindow", "------------------6");
                                }
                                Log.i("mPopupWindow", "------------------7");
                                if (isShowPopupWindow) {
                                    popupWindowTextView.setText(JsonUtil.getItemString(map, "Content"));
                                    popupWindowTextView.setTag(JsonUtil.getItemString(map, "WritingAnswerId"));
                                    // Any popup still open for another item is closed before the
                                    // new one is created.
                                    if (mPopupWindow != null) {
                                        mPopupWindow.dismiss();
                                        mPopupWindow = null;
                                    }
                                    mPopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                                    mPopupWindow.setFocusable(false);
                                    // A background drawable together with outside-touchable lets a
                                    // touch outside the popup dismiss it.
                                    mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                                    mPopupWindow.setOutsideTouchable(true);
                                    // Offsets of the answer's width and minus its height place the
                                    // popup's top left at the answer's right edge, level with its
                                    // top.
                                    mPopupWindow.showAsDropDown(tv, tv.getWidth(), -tv.getHeight());
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Log.e(getClass().getSimpleName(), "mPopupWindow  ex=" + ex.toString());
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes away, since the popup is anchored to a row inside it.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        super.onDestroyView();
    }

    private PopupWindow mPopupWindow;
    private View popupWindowView;
    private TextView popupWindowTextView;
    /**
     * Positions of the slots that already hold an answer, checked and filled by the drop handler.
     */
    private ArrayList<Integer> list = new ArrayList<>();
    private Object ob;
    /**
     * Screen rects of the answer and slot for the latest line, recomputed on each drop.
     */
    private Rect startR;
    private Rect stopR;
}
