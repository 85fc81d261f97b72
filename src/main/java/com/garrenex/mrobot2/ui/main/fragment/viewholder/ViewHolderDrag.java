/*
 * Binds one drag-and-drop question to a list row and scores each drop as the student makes it.
 * setData reads the question map and picks a mode by QuestionType: type 3 fills a one-column grid
 * through QuestionFillAdapter, whose options are dragged onto numbered receiver cells, and type 1
 * uses QuestionSelectAdapter, whose options are dragged onto the question text tvContent. A
 * long-press stores the dragged row in view tags and shared fields (tvContent tags,
 * startDragView), and the drop listeners read them back, so each drop depends on a drag started in
 * this holder. Drops rewrite the question text through setFillContent and record the answer. Type
 * 1 then submits it to the API, and type 3 passes it to the outer click listener and draws a line
 * on the DrawLine overlay.
 */
package com.garrenex.mrobot2.ui.main.fragment.viewholder;

import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.cce.lib.widget.GridViewEx;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.base.BaseListAdapter;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.RequestUtil;
import com.garrenex.mrobot2.ui.drag.DragUtils;
import com.garrenex.mrobot2.ui.teach.TrainingExercisesActivity;
import com.garrenex.mrobot2.ui.view.DrawLine;
import com.garrenex.mrobot2.ui.view2.view.MyDragShadowBuilder;
import com.garrenex.mrobot2.utils.HImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewHolderDrag extends AsbViewHolder {
    ImageView ivImg;
    TextView tvSubject, tvA, tvTips, tvContent,startDragView;
    /**
     * Log tag built from the runtime class; the fill adapter's drag listener reaches it as
     * ViewHolderDrag.this.tag because that block declares its own local named tag.
     */
    private String tag = getClass().getSimpleName();
    GridViewEx gridEx;
    View vAnalysis;
    TextView tvAnalysis, tvNotAnswer;
    View.OnClickListener listener;
    QuestionFillAdapter adapter;
    QuestionSelectAdapter selectAdapter;
    /**
     * Question map of the current bind; answer state ("mAnswered", "MyAnswer") and the rewritten
     * "QuestionContent" are written back into it, so they outlive the views when rows are
     * recycled.
     */
    Map<String, Object> dMap;
    // 定义PopupWindow的实例
    private PopupWindow mPopupWindow;
    /**
     * Popup view and its text view are inflated once and reused for every option row of this
     * holder; the text view's tag remembers which QuestionAnswerId the popup currently shows.
     */
    private View popupWindowView;
    private TextView popupWindowTextView;
    /**
     * Grid positions of blanks that already received a drop in fill mode; a position in this list
     * rejects any further drop. setData clears it only when a different map instance is bound.
     */
    private List<Integer> list = new ArrayList<>();

    private DrawLine draw;
    WebView mWebView;
    private LinearLayout mLinearLayout;
    private ScrollView scrollView;
    /**
     * Screen rectangles of the last dragged option and its target cell, taken when a fill drop
     * draws its connecting line.
     */
    private Rect startR, stopR;
    /**
     * Raw content of the current type 3 question; in the WebView mode its newlines are turned into
     * <br/> before loading.
     */
    private String QuestionContent;
    /**
     * "0" selects the interactive layout (tvContent plus drag area); any other value shows the
     * question read-only in the WebView. equals is called on it in setData, so it must not be
     * null.
     */
    private String OnlyShowQuestion = "0";

    /**
     * listener is the outer handler that receives tvSubject, tagged with the answer map and the
     * exam question id, after each fill-mode drop.
     */
    public ViewHolderDrag(View itemView,View.OnClickListener listener,String _OnlyShowQuestion) {
        super(itemView);
        this.listener = listener;
        OnlyShowQuestion=_OnlyShowQuestion;
        ivImg = (ImageView) itemView.findViewById(R.id.ivImg);
        ivImg.setAdjustViewBounds(true);
        // Tablets cap the image at 600×400 dp; phones cap both sides at two thirds of the screen
        // width, e.g. 720 px on a 1080 px wide screen.
        if (SystemUtils.isTablet(itemView.getContext())) {
            ivImg.setMaxWidth(AppDroid.dipToPixel(600));
            ivImg.setMaxHeight(AppDroid.dipToPixel(400));
        } else {
            ivImg.setMaxWidth(AppDroid.getScreenWidth() * 2 / 3);
            ivImg.setMaxHeight(AppDroid.getScreenWidth() * 2 / 3);
        }

        tvSubject = (TextView) itemView.findViewById(R.id.tvSubject);
        tvA = (TextView) itemView.findViewById(R.id.tvA);
        tvTips = (TextView) itemView.findViewById(R.id.tvTips);
        tvContent = (TextView) itemView.findViewById(R.id.tvContent);
        scrollView = (ScrollView) itemView.findViewById(R.id.sv_main);
        draw = (DrawLine) itemView.findViewById(R.id.dl_drawline);
        mWebView=(WebView)itemView.findViewById(R.id.wv_content);
        mLinearLayout=(LinearLayout)itemView.findViewById(R.id.ll_drag);
        gridEx = (GridViewEx) itemView.findViewById(R.id.gridEx);
        vAnalysis = itemView.findViewById(R.id.vAnalysis);
        tvAnalysis = (TextView) itemView.findViewById(R.id.tvAnalysis);
        tvNotAnswer = (TextView) itemView.findViewById(R.id.tvNotAnswer);
        vAnalysis.setVisibility(View.GONE);
        tvNotAnswer.setVisibility(View.GONE);
        // Options are stacked in one column so that each row lines up with its own receiver cell
        // and line endpoint.
        gridEx.setNumColumns(1);
        tvA.setText("拖拽题（请选中答案并拖到题目中）");
        // Drop target for select mode: the dragged option is dropped straight onto the question
        // text.
        tvContent.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(final View v, DragEvent event) {
                    // The listener returns true for every event, including ACTION_DRAG_STARTED;
                    // Android stops sending later events, ACTION_DROP among them, to a view whose
                    // listener returns false at drag start.
                    switch (event.getAction()) {
                        case DragEvent.ACTION_DROP:
                            // Both tags are set by QuestionSelectAdapter's long-press; without
                            // them the drop did not start from a select option and is ignored.
                            if (tvContent.getTag() != null && tvContent.getTag(R.id.tag_1) != null) {
                            // DragEvent coordinates are relative to tvContent, the view receiving
                            // the drop.
                            int[] xy = {(int) event.getX(), (int) event.getY()};
                            final TextView tv = (TextView) tvContent.getTag();
                            final Map<String,Object> map = (Map<String, Object>) tvContent.getTag(R.id.tag_1);
                            // DragUtils turns the drop point into text and then into a blank
                            // index; a negative index means the drop hit no blank and only a
                            // warning toast is shown.
                            String txt = DragUtils.getSelString(tv, xy, tvContent);
                           final  int index = DragUtils.getFillIndex(txt);
                            if (index >= 0) {
                                // Only type 1 questions submit here; a valid index under any other
                                // type does nothing.
                                if (QuestionType == 1) {
                                    final String StudentExaminationQuestionId = JsonUtil.getItemString(dMap, "StudentExaminationQuestionId");
                                    // Answer string is "QuestionAnswerId|MyAnswer" from the
                                    // dragged option, e.g. id 17 and answer B give "17|B".
                                    String questionSubmitAnswerStr = JsonUtil.getItemString(map, "QuestionAnswerId") + "|" + JsonUtil.getItemString(map, "MyAnswer");
                                    RequestUtil.createApi().SubmitStudentExaminationQuestion(StudentExaminationQuestionId, questionSubmitAnswerStr)
                                            .compose(RequestUtil.handleResult())
                                            .subscribe(new CommonsSubscriber<String>() {
                                                @Override
                                                protected void onSuccess(String s) {
                                                    ((TrainingExercisesActivity)v.getContext()).doAnswer(v.getTag(R.id.tag_2), JsonUtil.getItemInt(map, "IsCorrect")==1, StudentExaminationQuestionId);
                                                    // Local state changes only after the server accepts
                                                    // the answer, so a failed request leaves the
                                                    // question open for another drag.
                                                    dMap.put("mAnswered", true);
                                                    dMap.put("MyAnswer", JsonUtil.getItemString(map, "QuestionAnswerId"));
                                                    // Writes the chosen option's text into the blank
                                                    // that was hit, then the option is coloured green
                                                    // when IsCorrect is 1 and red otherwise.
                                                    setFillContent(index, JsonUtil.getItemString(map, "Content"));
                                                    if (JsonUtil.getItemBoolean(dMap, "mAnswered")) {
                                                        boolean IsCorrect = JsonUtil.getItemInt(map, "IsCorrect") == 1;
                                                        tv.setBackgroundResource(R.drawable.ic_btnbg_s);
                                                        tv.setTextColor(tv.getResources().getColor(IsCorrect ? R.color.green : R.color.red));
                                                    }
                                                }

                                                @Override
                                                public void onFail(String message) {
                                                    super.onFail(message);
                                                    // On failure the state is untouched and the student
                                                    // is told to retry.
                                                    Toast.makeText(v.getContext(), "请重试！", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                }
                            } else {
                                CustomToast.showWorningToast(v.getContext(), "拖放选择无效");
                            }
                            }
                            break;
                    }

                return true;
            }
        });
    }

    /**
     * Replaces every occurrence of the marker DragUtils.charIndex[index] in the stored question
     * HTML with the content in green, e.g. index 2 and "cat" swap each charIndex[2] for <font
     * color="#1c6b66">cat</font>. The result goes back into dMap and tvContent, so later drops
     * build on earlier ones; indexes past the marker table are ignored.
     */
    private void setFillContent(int index, String content) {
        if (index < DragUtils.charIndex.length) {
            // This local shadows the QuestionContent field, which therefore keeps the content from
            // the last bind.
            String QuestionContent = JsonUtil.getItemString(dMap, "QuestionContent").replace(DragUtils.charIndex[index], "<font color=\"#1c6b66\">" + content + "</font>");
            dMap.remove("QuestionContent");
            dMap.put("QuestionContent", QuestionContent);
            tvContent.setText(Html.fromHtml(QuestionContent));
        }
    }
    /**
     * Set in setData and read by the tvContent drop handler, which submits only for type 1.
     */
    private int QuestionType;
    @Override
    public void setData(Map<String, Object> map) {
        // Compared by reference: rebinding the same map keeps the list of filled blanks, a new
        // question starts with none.
        if (map != dMap) {
            list.clear();
        }
        dMap = map;
        String Img = JsonUtil.getItemString(map, "Img");
        ivImg.setVisibility(TextUtils.isEmpty(Img) ? View.GONE : View.VISIBLE);
        HImageLoader.displayImage(Img, ivImg, R.color.gray);
        // 3 chooses fill mode and 1 chooses select mode; other values only bind the image and the
        // line offset.
        QuestionType = JsonUtil.getItemInt(map, "QuestionType");
        Log.e("拖拽分类",""+QuestionType);
        if(QuestionType==3) {
            // A new adapter is made on every bind, so no row state carries over from the previous
            // question.
            adapter = new QuestionFillAdapter();
            if (map != null) {
                tvSubject.setText(JsonUtil.getItemString(map, "Subject"));
                tvSubject.setVisibility(View.INVISIBLE);
                QuestionContent=JsonUtil.getItemString(map,"QuestionContent");
                Log.e("ViewHolderDrag","html数据"+QuestionContent);

                // Interactive mode shows the plain question text and the drag area; the other mode
                // hides both and renders the HTML read-only.
                if(OnlyShowQuestion.equals("0")) {
                    tvContent.setVisibility(View.VISIBLE);
                    tvSubject.setVisibility(View.GONE);
                    tvContent.setText(JsonUtil.getItemString(map, "QuestionContent"));
                    mLinearLayout.setVisibility(View.VISIBLE);
                }else{
                    mLinearLayout.setVisibility(View.GONE);
                    tvContent.setVisibility(View.GONE);

                    mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
                    QuestionContent = QuestionContent.replaceAll("\n", "<br/>");
                    // Null base URL and explicit UTF-8 with "text/html" make the WebView render
                    // the string as an HTML page; the transparent background set next lets the row
                    // background show through.
                    mWebView.loadDataWithBaseURL(null, QuestionContent, "text/html", "UTF-8", null);
                    mWebView.setBackgroundColor(0);
                    mWebView.setVisibility(View.VISIBLE);

                    // A question marked answered but with an empty MyAnswer was submitted blank,
                    // so the "not answered" label is shown in its place.
                    if (JsonUtil.getItemBoolean(map, "mAnswered") && TextUtils.isEmpty(JsonUtil.getItemString(map, "MyAnswer"))) {
                        tvSubject.setVisibility(View.INVISIBLE);
                        tvNotAnswer.setVisibility(View.VISIBLE);
                    } else {
                        tvSubject.setVisibility(View.GONE);
                        tvNotAnswer.setVisibility(View.GONE);
                    }
                }
                String Analysis = JsonUtil.getItemString(map, "Analysis");
                // Analysis appears only after answering and only when the map has text for it.
                if (JsonUtil.getItemBoolean(map, "mAnswered")
                        && !TextUtils.isEmpty(Analysis)) {
                    vAnalysis.setVisibility(View.VISIBLE);
                    tvAnalysis.setText(Analysis);
                } else {
                    vAnalysis.setVisibility(View.GONE);
                }
                List<Map<String, Object>> AnswerList = (List<Map<String, Object>>) map.get("apiQuestionAnswerList");
                gridEx.setAdapter(adapter);
                // pMap is set after setAdapter but before setData hands the answer list to the
                // adapter.
                adapter.pMap = map;
                adapter.setData(AnswerList);
            }
        }else if(QuestionType==1){
            selectAdapter=new QuestionSelectAdapter();
            if (map != null) {
                tvSubject.setText(JsonUtil.getItemString(map, "Subject"));
                tvSubject.setVisibility(View.INVISIBLE);
                tvContent.setText(JsonUtil.getItemString(map, "QuestionContent"));
                String Analysis = JsonUtil.getItemString(map, "Analysis");
                if (JsonUtil.getItemBoolean(map, "mAnswered")
                        && !TextUtils.isEmpty(Analysis)) {
                    vAnalysis.setVisibility(View.VISIBLE);
                    tvAnalysis.setText(Analysis);
                } else {
                    vAnalysis.setVisibility(View.GONE);
                }
                List<Map<String, Object>> AnswerList = (List<Map<String, Object>>) map.get("apiQuestionAnswerList");
                gridEx.setAdapter(selectAdapter);
                selectAdapter.pMap = map;
                selectAdapter.setData(AnswerList);
            }
        }
        /*drawline*/
        Rect r = new Rect();
        // Records the overlay's top edge in screen coordinates at bind time into drawLineTop.
        draw.getGlobalVisibleRect(r);
        drawLineTop = r.top;
    }

    /**
     * Options for type 1 questions; each long-pressed option is dropped onto tvContent and handled
     * by the constructor's drop listener.
     */
    protected class QuestionSelectAdapter extends BaseListAdapter<Map<String, Object>> {

        private Map<String, Object> mAnswer,pMap;
        private boolean isAnswered = false;

        @Override
        protected int getLayoutId() {
            return R.layout.adapter_select_drag_item;
        }

        private class ViewHolder extends AbsViewHolder implements View.OnClickListener {
            TextView tv;
            Map<String, Object> map;

            ViewHolder(View view) {
                tv = (TextView) view.findViewById(R.id.tv);

                tv.setOnClickListener(this);
                tv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A drag starts only for a bound option (tag holds its Content) while the
                        // question as a whole is unanswered, so after one accepted answer no
                        // option can be dragged.
                        if (v.getTag() != null && !JsonUtil.getItemBoolean(dMap,"mAnswered")){
                            // The dragged TextView and its option map are parked on tvContent's
                            // tags because the drop listener there has no other way to know which
                            // option was dropped.
                            tvContent.setTag(tv);
                            tvContent.setTag(R.id.tag_1, map);
                            ClipData.Item item = new ClipData.Item((CharSequence) v.getTag());
                            String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
                            // The option text is both the clip label and the plain-text clip item.
                            ClipData dragData = new ClipData(v.getTag().toString(), mimeTypes,item);
                            View.DragShadowBuilder shadow=new MyDragShadowBuilder(tv);
                            v.startDrag(dragData,shadow, null, 0);
                        }
                        // Returning true consumes the long-press, so the click listener does not
                        // also fire.
                        return true;
                    }
                });
            }

            @Override
            public void setValue(int position, Map<String, Object> item) {
                map = item;

                if (map != null) {
                    // Recycled rows are reset to the neutral background and grey text on every
                    // bind, clearing any red or green left by a scored answer.
                    tv.setBackgroundResource(R.drawable.ic_btnbg_n);
                    tv.setText(JsonUtil.getItemString(map, "Content"));
                    // The tag holds the option text; long-press treats a null tag as "no option
                    // bound".
                    tv.setTag(JsonUtil.getItemString(map, "Content"));
                    tv.setTextColor( tv.getResources().getColor(R.color.c_707070));

                }
            }

            @Override
            public void onClick(View v) {
                // No view ids are handled, so clicks on select options have no effect.
                switch (v.getId()) {
                }
            }
        }

        @Override
        public void setData(List<Map<String, Object>> data) {
            // The list is cleared before the base adapter receives the new answers.
            clear();super.setData(data);
        }

        @Override
        protected AbsViewHolder setViewHolder(View view) {
            return new ViewHolder(view);
        }
    }

    /**
     * Options for type 3 questions: each row has the option text tv, a number label and a receiver
     * cell tvRecevie, and an option is dragged from one row onto another row's receiver.
     */
    protected class QuestionFillAdapter extends BaseListAdapter<Map<String, Object>> {


        private Map<String, Object> mAnswer,pMap;
        private boolean isAnswered = false;

        @Override
        protected int getLayoutId() {
            return R.layout.adapter_drag_item;
        }

        private class ViewHolder extends AbsViewHolder implements View.OnClickListener {

            /**
             * tvRecevie is the drop cell for this row's blank; its tag_3 holds the row position.
             */
            TextView tv,tvNumber,tvRecevie;
            Map<String, Object> map;

            ViewHolder(View view) {

                tv = (TextView) view.findViewById(R.id.tv);
                tvNumber=(TextView)view.findViewById(R.id.tv_number);
                tvRecevie=(TextView)view.findViewById(R.id.tv_Hquestion1);
                tv.setOnClickListener(this);
                tv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                       // Unlike the select adapter, this checks the option's own map, so each
                       // option can be dragged until it has been placed once.
                       if (v.getTag() != null && !JsonUtil.getItemBoolean(map,"mAnswered")){
                            // Stored on the outer holder because the drop lands on a different
                            // row's listener, which reads the source view from here.
                            startDragView=(TextView)v;
                            Log.e("长按的事件","V.getTag===="+v.getTag()+"Bollean===="+JsonUtil.getItemBoolean(map,"mAnswered"));
                            tvRecevie.setTag(tv);
                            tvContent.setTag(tv);
                            // tag_2 carries the dragged option's map to whichever receiver cell
                            // takes the drop.
                            tvContent.setTag(R.id.tag_2, map);
                            Log.e("DragEvent","---------------- "+tvNumber.getTag()+"tvNumber中的map"+ tvNumber.getTag(R.id.tag_2)+"  tvRecevie=="+tvRecevie.getTag());
                            ClipData.Item item = new ClipData.Item((CharSequence) v.getTag());
                            String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
                            ClipData dragData = new ClipData(v.getTag().toString(), mimeTypes,item);
                            View.DragShadowBuilder shadow=new MyDragShadowBuilder(tv);
                            v.startDrag(dragData,shadow, null, 0);
                        }
                        return true;

                    }
                });
               // Every row's receiver cell listens; Android sends ACTION_DROP only to the view
               // under the release point, and returning true below keeps the cell receiving events
               // after ACTION_DRAG_STARTED.
               tvRecevie.setOnDragListener(new View.OnDragListener() {
                   @Override
                   public boolean onDrag(View v, DragEvent event) {

                       switch (event.getAction()){
                           case DragEvent.ACTION_DRAG_STARTED:
                               Log.e("DragEvent","ACTION_DRAG_STARTED==============");
                               break;
                           case DragEvent.ACTION_DRAG_ENTERED:
                               Log.e("DragEvent","ACTION_DRAG_ENTERED==========");
                               break;
                           case DragEvent.ACTION_DRAG_EXITED:
                               Log.e(ViewHolderDrag.this.tag, "ACTION_DRAG_EXITED---------------------1");
                               // The rect is filled and then not read; leaving a cell only
                               // triggers the delayed scroll.
                               Rect rect=new Rect();
                               tvContent.getGlobalVisibleRect(rect);
                               Log.e(ViewHolderDrag.this.tag, "ACTION_DRAG_EXITED---------------------2");
                               ScrollToBottom(scrollView);
                               Log.e(ViewHolderDrag.this.tag, "ACTION_DRAG_EXITED---------------------3");
                               break;
                           case DragEvent.ACTION_DRAG_LOCATION:
                               Log.e("DragEvent","ACTION_DRAG_LOCATION---------------------");
                               break;
                           case DragEvent.ACTION_DRAG_ENDED:
                               Log.e("DragEvent","ACTION_DRAG_ENDED---------------------");
                               break;
                           case DragEvent.ACTION_DROP:
                               Log.e("DragEvent","ACTION_DROP---------------------");
                               // A drop is taken only by a bound cell whose position is not yet
                               // filled; repeated drops on a filled blank show the "drop failed"
                               // toast.
                               if(tvRecevie.getTag(R.id.tag_3)!=null&&!ViewHolderDrag.this.list.contains(tvRecevie.getTag(R.id.tag_3))){
                                   Log.e("拖拽受体===",tvRecevie.getTag(R.id.tag_3).toString());
                                   int position=(int)tvRecevie.getTag(R.id.tag_3);
                                   TextView tv=startDragView;
                                   Log.e("tv的值",tv.toString());
                                   // The dragged option's map comes from tvContent's tag_2, set by
                                   // the long-press on the source row.
                                   Map<String,Object> map= (Map<String, Object>) tvContent.getTag(R.id.tag_2);
                                   Log.e("DragEvent======","---------------- "+tvContent.getTag()+"tvContent中的map"+ tvContent.getTag(R.id.tag_2)+"  tvRecevie=="+tvRecevie.getTag());
                                   Log.e("map集合",map.toString());
                                   // The dropped text is the option Content placed in the clip by
                                   // the long-press.
                                   String MyAnswer=event.getClipData().getItemAt(0).getText().toString();
                                   int index=position;


                                   // The row position is used as the blank index, so row 0 fills
                                   // marker charIndex[0] in the question text.
                                   setFillContent(index, MyAnswer);
                                   if (index >= 0) {
                                       map.put("mAnswered", true);
                                       // MyAnswer is stored as the target position, not the option
                                       // text.
                                       map.put("MyAnswer", index);
                                   }

                                   // The answer is handed on by a synthetic click on tvSubject,
                                   // which carries the option map in its tag and the exam question
                                   // id in tag_1.
                                   if (ViewHolderDrag.this.listener != null) {
                                       tvSubject.setTag(map);
                                       tvSubject.setTag(R.id.tag_1, JsonUtil.getItemString(dMap, "StudentExaminationQuestionId"));
                                       Log.e("提交试题答案",JsonUtil.getItemString(dMap, "StudentExaminationQuestionId"));
                                       ViewHolderDrag.this.listener.onClick(tvSubject);
                                   }
                                   if (JsonUtil.getItemBoolean(map, "mAnswered")) {
                                       // Correct when the option's BlankIndex equals the row it
                                       // landed on, e.g. BlankIndex 2 dropped on the row labelled
                                       // "3" (position 2). A missing BlankIndex defaults to -2 and
                                       // never matches, so that option is shown red.
                                       int BlankIndex = JsonUtil.getItemInt(map, "BlankIndex", -2);
                                       Log.e("map数据",BlankIndex+"");
                                       int MyAnswerTest = JsonUtil.getItemInt(map, "MyAnswer", -1);
                                       if (MyAnswerTest >= 0) {
                                           if (MyAnswerTest==BlankIndex) {
                                               tv.setBackgroundResource(R.drawable.ic_btnbg_s);
                                               tv.setTextColor(tv.getResources().getColor(R.color.white));
                                           } else {
                                               tv.setBackgroundResource(R.drawable.red);
                                               tv.setTextColor(tv.getResources().getColor(R.color.white));
                                           }
                                           startR = new Rect();
                                           tv.getGlobalVisibleRect(startR);

                                           stopR = new Rect();
                                           tvRecevie.getGlobalVisibleRect(stopR);
                                           Rect r = new Rect();
                                           draw.getGlobalVisibleRect(r);
                                           Rect rl=new Rect();
                                           draw.getLocalVisibleRect(rl);
                                           // Screen y of the overlay's own top edge, even when
                                           // part of it is scrolled away: global top 300 with
                                           // local top 50 gives 250.
                                           int drawRTop=r.top-rl.top;
                                           // Line starts at the option's right edge and vertical
                                           // centre in overlay coordinates; an option at screen
                                           // top 400 with height 60 gives sy = 400 + 30 - 250 =
                                           // 180.
                                           int sx=startR.right-r.left; int sy=startR.top+startR.height()/2-drawRTop;
                                           // Line ends at the receiver cell's left edge and
                                           // vertical centre, measured the same way.
                                           int tx=stopR.left-r.left; int ty= stopR.top+stopR.height()/2-drawRTop;
                                           int drawHeight=draw.getHeight();
                                           Log.e("坐标点","sx"+sx+"  sy"+sy+"  tx="+tx+"  ty="+ty+" r.top="+r.top+" drawHeight="+drawHeight+" startR.top="+startR.top+" rl.Top="+rl.top);
                                           draw.addLine(sx,sy,tx,ty);
                                           tvRecevie.setText(MyAnswer);
                                           tvRecevie.setTextColor(AppDroid.smContext.getResources().getColor(R.color.green));
                                       }
                                   }
                                   // The position is recorded even when no line was drawn, so the
                                   // blank stays closed to later drops.
                                   ViewHolderDrag.this.list.add(position);
                               }else{
                                   CustomToast.showWorningToast(v.getContext(), "拖拽释放失败");
                               }
                               break;
                           default:
                               break;
                       }
                       return true;
                   }
               });

            }

            @Override
            public void setValue(int position, Map<String, Object> item) {
                map = item;
                if (map != null) {
                    // Labels are 1-based: position 0 shows "1" in both the number and the receiver
                    // cell.
                    tvNumber.setText(""+(position+1));
                    tvRecevie.setText(""+(position+1));
                    tv.setBackgroundResource(R.drawable.ic_btnbg_n);
                    tv.setText(JsonUtil.getItemString(map, "Content"));
                    tv.setTag(JsonUtil.getItemString(map, "Content"));
                    tv.setTextColor( tv.getResources().getColor(R.color.c_707070));
                    // The drop listener reads this position to know which blank the cell stands
                    // for.
                    tvRecevie.setTag(R.id.tag_3,position);
                }
            }
            /**
             * Toggles a popup with the option's full text beside the option. A second tap on the
             * same option, when the popup's tag matches its QuestionAnswerId, dismisses it; any
             * other option replaces the popup.
             */
            public void showPoupWindow(){
                if (map != null) {
                    try {
                        Log.i("mPopupWindow", "------------------map="+map.toString());
                        // The popup view lives on the outer holder, so every option row shares one
                        // inflated layout.
                        if (popupWindowView == null) {
                            popupWindowView = View.inflate(tv.getContext(), R.layout.poup_text, null);
                        }
                        if(popupWindowTextView==null){
                            popupWindowTextView=(TextView)popupWindowView.findViewById(R.id.tv_main);
                        }

                        Object obj=popupWindowTextView.getTag();
                        String tagId=JsonUtil.getItemString(map, "QuestionAnswerId");
                        boolean isShowPopupWindow=true;//需要显示弹出框
                        Log.i("mPopupWindow", "------------------tagId="+tagId);
                        if (mPopupWindow != null) {
                            Log.i("mPopupWindow", "------------------1");
                            String tag="";
                            if (obj!=null) {
                                Log.i("mPopupWindow", "------------------2");
                                tag=obj.toString();
                            }
                            Log.i("mPopupWindow", "------------------3");
                            if(!tag.equals("")){
                                if(tag.equals(tagId)){
                                    Log.i("mPopupWindow", "------------------4");
                                    mPopupWindow.dismiss();
                                    mPopupWindow=null;
                                    isShowPopupWindow=false;
                                    Log.i("mPopupWindow", "------------------5");
                                }

                            }
                            Log.i("mPopupWindow", "------------------6");
                        }
                        Log.i("mPopupWindow", "------------------7");
                        if(isShowPopupWindow){
                            popupWindowTextView.setText(JsonUtil.getItemString(map, "Content"));
                            popupWindowTextView.setTag(JsonUtil.getItemString(map, "QuestionAnswerId"));
                            if(mPopupWindow!=null) {
                                // The old popup is dismissed before a new one is built around the
                                // same view, so at most one is ever shown.
                                mPopupWindow.dismiss();//要先关闭掉旧的弹出框
                                mPopupWindow=null;
                            }
                            mPopupWindow = new PopupWindow(popupWindowView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

                            // Closes the popup window when touch outside.
                            mPopupWindow.setFocusable(false);
                            // A background drawable is set so that touches outside the popup reach
                            // it and close it, as setOutsideTouchable needs.
                            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                            mPopupWindow.setOutsideTouchable(true);
                            // Offsetting by the option's width and minus its height puts the
                            // popup's top-left at the option's top-right corner, instead of below
                            // it.
                            mPopupWindow.showAsDropDown(tv,tv.getWidth(),-tv.getHeight());

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(getClass().getSimpleName(), "mPopupWindow  ex="+e.toString());
                    }
                }
            }
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv:
                        showPoupWindow();
                        break;
                }
            }

            /**
             * Posted through a Handler on the current looper so the scroll runs after the drag
             * event finishes; it moves the ScrollView to y = 100, not to its end.
             */
            public void ScrollToBottom(final View scroll) {
                Handler mHandler = new Handler();

                mHandler.post(new Runnable() {
                    public void run() {
                        scroll.scrollTo(0, 100);
                    }
                });
            }
        }

        @Override
        public void setData(List<Map<String, Object>> data) {
            // Clears the adapter before passing the new answer list to the base adapter.
            clear();super.setData(data);
        }

        @Override
        protected AbsViewHolder setViewHolder(View view) {
            return new ViewHolder(view);
        }
    }


    /**
     * Screen y of the line overlay's top, refreshed by setData on each bind.
     */
    int drawLineTop = 0;



}
