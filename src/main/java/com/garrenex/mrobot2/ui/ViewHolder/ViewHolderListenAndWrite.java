/*
 * Binds one listen-and-write result row from a map of question fields. It shows the row number,
 * the student's answer and a correct or wrong icon, plus the correct word with its part of speech
 * and translation, the analysis, and a button that plays remote audio. setData takes the text
 * after the first colon of MyAnswer, trims its wrapping characters and compares the result with
 * QuestionContent to decide isCorrect. A nested DicationAdapter is also defined; its row holder
 * looks up views in each row but stores them in this outer holder's shared view fields.
 */
package com.garrenex.mrobot2.ui.ViewHolder;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cce.lib.utils.JsonUtil;
import com.cce.lib.widget.ListViewEx;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.base.BaseListAdapter;
import com.garrenex.mrobot2.ui.main.fragment.viewholder.AsbViewHolder;
import com.garrenex.mrobot2.ui.view.StatusObservable;
import com.garrenex.mrobot2.ui.view.VoiceView;

import java.util.List;
import java.util.Map;

/**
 * 根据听音写-单独封装的低耦合ViewHolder
 */
public class ViewHolderListenAndWrite extends AsbViewHolder {

    Map<String, Object> map;
    View.OnClickListener listener;
    /**
     * Passed to each VoiceView.setVoiceUri call along with the audio address.
     */
    StatusObservable statusObservable;
    TextView tvNum;
    EditText et;
    ImageView ivState;
    TextView tv1;
    TextView tv2;
    VoiceView voiceBtn;

    // 听写适配器
    ListViewEx listEx;
    DicationAdapter adapter;

    /**
     * Result of the last setData comparison; it drives the state icon.
     */
    private boolean isCorrect = false;
    private String PartOfSpeechName;
    private String QuestionContent;
    private int QuestionType;

    private class DicationAdapter extends BaseListAdapter<Map<String, Object>> {
        Map<String, Object> map;

        @Override
        public void setData(List<Map<String, Object>> list) {
            // Empties the adapter before the base class receives the new list, so each call starts
            // from nothing.
            clear();
            super.setData(list);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.adapter_dication_item;
        }

        @Override
        protected AbsViewHolder setViewHolder(View view) {
            return new ViewHolder(view);
        }

        private class ViewHolder extends AbsViewHolder {
            Map<String, Object> map;

            ViewHolder(View view) {
                // These lookups overwrite the outer holder's fields, so after this runs the outer
                // class points at this row's views.
                tvNum = (TextView) view.findViewById(R.id.tvNum);
                et = (EditText) view.findViewById(R.id.et);
                ivState = (ImageView) view.findViewById(R.id.ivState);
                tv1 = (TextView) view.findViewById(R.id.tv1);
                tv2 = (TextView) view.findViewById(R.id.tv2);
                voiceBtn = (VoiceView) view.findViewById(R.id.voiceBtn);
            }


            @Override
            public void setValue(int position, Map<String, Object> map) {
                super.setValue(position, map);
                this.map = map;

                for (int i = 0; i < map.size(); i++) {
                    // One-based number: position 0 shows "1".
                    String number = String.valueOf(position + 1);
                    tvNum.setText(number);
                }

                // Only the first answer entry is read; with a null or empty list nothing below is
                // bound and the views keep their earlier contents.
                List<Map<String, Object>> apiQuestionAnswerList = (List<Map<String, Object>>) map.get("apiQuestionAnswerList");
                boolean isCorrect = false;
                {
                    String content = "正确答案：";
                    content = content + "<font color='#ff0101'>";
                    if (apiQuestionAnswerList != null && apiQuestionAnswerList.size() > 0) {
                        Map<String, Object> option = apiQuestionAnswerList.get(0);
                        String myAnswer = JsonUtil.getItemString(option, "MyAnswer");// 我的回答
                        et.setText(myAnswer);

                        // Builds red HTML such as Content "apple", PartOfSpeechName "n.",
                        // Translate "苹果", giving 正确答案：<font color='#ff0101'>apple|n.;苹果</font>.
                        content = content + JsonUtil.getItemString(option, "Content");// 正确的答案
                        content = content + "|";

                        ivState.setImageResource(isCorrect ? R.drawable.icon_correct : R.drawable.icon_error);
                        String partOfSpeechName = JsonUtil.getItemString(map, "PartOfSpeechName");
                        // The part of speech and its ";" separator are added only when the part of
                        // speech is non-empty.
                        if (!TextUtils.isEmpty(partOfSpeechName)) {
                            content = content + partOfSpeechName;
                            content = content + ";";
                        }
                        String translate = JsonUtil.getItemString(map, "Translate");
                        if (!TextUtils.isEmpty(translate)) {
                            content = content + translate;
                        }

                        StringBuffer sbAnswer = new StringBuffer();
                        // 题目解析
                        String analysis = JsonUtil.getItemString(map, "Analysis");
                        // With no analysis, tv2 is set to an empty string.
                        if (!TextUtils.isEmpty(analysis)) {
                            sbAnswer.append("解析：" + analysis);
                        }

                        // The font tag is closed before Html.fromHtml parses the string, so the
                        // colour covers the whole answer text.
                        content = content + "</font>";
                        tv1.setText(Html.fromHtml(content));
                        tv2.setText(Html.fromHtml(sbAnswer.toString()));
                        voiceBtn.setVoiceUri(VoiceView.MediaFrom.REMOTE, JsonUtil.getItemString(map, "Audio"), statusObservable);


                    }
                }
            }
        }
    }

    /**
     * Looks up the row views directly in itemView and creates the dictation adapter; the click
     * listener is only stored.
     */
    public ViewHolderListenAndWrite(View itemView, StatusObservable statusObservable, View.OnClickListener listener) {
        super(itemView);
        this.listener = listener;
        this.statusObservable = statusObservable;
        tvNum = (TextView) itemView.findViewById(R.id.tvNum);
        et = (EditText) itemView.findViewById(R.id.et);
        ivState = (ImageView) itemView.findViewById(R.id.ivState);
        tv1 = (TextView) itemView.findViewById(R.id.tv1);
        tv2 = (TextView) itemView.findViewById(R.id.tv2);
        voiceBtn = (VoiceView) itemView.findViewById(R.id.voiceBtn);
        // 听写
        listEx = (ListViewEx) itemView.findViewById(R.id.listEx);
        adapter = new DicationAdapter();
    }

    @Override
    public void setData(Map<String, Object> map) {
        // Row number is the holder's adapter position plus one.
        tvNum.setText(getAdapterPosition() + 1 + "");

        String content = "正确答案：";

        // Here the correct answer is QuestionContent. Each field goes through Html.fromHtml and
        // the pieces are joined as plain strings, so markup is dropped and no styling survives;
        // "apple", "n." and "苹果" show as 正确答案：apple|n.;苹果.
        tv1.setText(content + Html.fromHtml(JsonUtil.getItemString(map, "QuestionContent") + "|" + Html.fromHtml(JsonUtil.getItemString(map, "PartOfSpeechName")) + ";" + Html.fromHtml(JsonUtil.getItemString(map, "Translate"))));

        String analysis = JsonUtil.getItemString(map, "Analysis");
        // When Analysis is empty, tv2 is cleared.
        if (!TextUtils.isEmpty(analysis)) {
            tv2.setText("解析：" + Html.fromHtml(JsonUtil.getItemString(map, "Analysis")));
        } else {
            tv2.setText("");
        }

        // 回答格式为 "前缀:答案"，取冒号之后的部分并去掉首尾包裹字符
        String[] split = JsonUtil.getItemString(map, "MyAnswer").split(":");
        String kk = "";
        StringBuffer sb = new StringBuffer();
        // The first segment is skipped and the later ones are joined without their colons, so
        // "x:a:b" gives "ab".
        for (int j = 0; j < split.length; j++) {
            if (j == 0) {
                String qc = split[j];
            } else {
                sb.append(split[j]);
                kk = sb.toString();
            }
        }
        // Drops the first character and the last two. For MyAnswer {"k":"apple"}, kk is "apple"}
        // (8 chars), and substring(1,6) gives apple. Values of two characters or fewer become
        // empty.
        kk = kk.length() > 2 ? kk.substring(1, kk.length() - 2) : "";
        et.setText(kk);
        // Correct only for a non-empty answer that matches QuestionContent exactly, including
        // case.
        isCorrect = !TextUtils.isEmpty(kk) && kk.equals(JsonUtil.getItemString(map, "QuestionContent"));

        ivState.setImageResource(isCorrect ? R.drawable.icon_correct : R.drawable.icon_error);
        voiceBtn.setVoiceUri(VoiceView.MediaFrom.REMOTE, JsonUtil.getItemString(map, "Audio"), statusObservable);
    }
}
