/*
 * Shows one word-training question that arrives as a serialized bean and grades the learner's
 * reply, then reports the result to the hosting activity. onCreate reads the bean from the
 * arguments, and onViewCreated builds the screen from it. A kind of 1 shows a list of choices
 * through SelectAdapter; any other kind shows one text field per answer, which onViewClicked
 * grades. Both paths post a delayed message to the shared handler, which calls
 * AdvanceTrainActivity.nextQuestion. Question audio plays through the ELPlayer singleton while the
 * speaker icon animates.
 */
package com.garrenex.mrobot2.wordadvance;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.WordQuestionsBean;
import com.garrenex.mrobot2.bean.WordResultBean;
import com.garrenex.mrobot2.ui.view.ELPlayer;
import com.garrenex.mrobot2.weight.SquareItem;

import java.util.ArrayList;

public class WordTrainFragment extends Fragment {
    /**
     * Key under which newInstance stores the bean and onCreate reads it back, so both must use
     * this same constant.
     */
    private static final String ARG_PARAM1 = "param1";
    @BindView(R.id.tv_question_content)
    TextView tvQuestionContent;
    @BindView(R.id.img_question)
    ImageView imgQuestion;
    @BindView(R.id.recycle_selecr)
    RecyclerView recycleSelecr;
    @BindView(R.id.sl_fill)
    ScrollView slFill;
    @BindView(R.id.ll_fill)
    LinearLayout llFill;
    @BindView(R.id.btn_tiankong)
    ImageView btnTiankong;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, which nulls every
     * bound view field.
     */
    Unbinder unbinder;
    @BindView(R.id.si_img)
    SquareItem siImg;
    @BindView(R.id.video_question)
    ImageView videoQuestion;
    /**
     * The question on screen; newInstance always puts it in the arguments, so it is set before
     * onViewCreated reads it.
     */
    private WordQuestionsBean bean;
    /**
     * Built only on the fill-in path; entry i is the field for bean.getAnswers().get(i), and
     * onViewClicked relies on that shared index.
     */
    private ArrayList<EditText> answersEts;

    public WordTrainFragment() {
    }

    /**
     * The bean goes into the arguments as a Serializable, so the framework restores it when it
     * recreates the fragment.
     */
    public static WordTrainFragment newInstance(WordQuestionsBean questionBean) {
        WordTrainFragment fragment = new WordTrainFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, questionBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bean = (WordQuestionsBean) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_word_train, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvQuestionContent.setText(bean.getQuestionContent());
        // An image value of "-1" keeps the image and its SquareItem frame hidden; any other value
        // is loaded with Glide.
        if (!"-1".equals(bean.getImg())) {
            imgQuestion.setVisibility(View.VISIBLE);
            siImg.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(bean
                    .getImg())
                    .into(imgQuestion);
        }
        // The same "-1" rule applies to audio; otherwise the icon is shown and a tap plays the
        // clip.
        if (!"-1".equals(bean.getAudio())) {
            videoQuestion.setVisibility(View.VISIBLE);
            videoQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    play(bean.getAudio());
                }
            });
        }
        if (bean.getKind() == 1) {
            recycleSelecr.setVisibility(View.VISIBLE);
            SelectAdapter adapter = new SelectAdapter();
            // Only the first answer decides the layout for the whole list: text answers get one
            // column, image answers a two-column grid.
            if ("-1".equals(bean.getAnswers().get(0).getImg())) {
                recycleSelecr.setLayoutManager(new LinearLayoutManager(getActivity()));
            } else {
                recycleSelecr.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            }
            recycleSelecr.setAdapter(adapter);
            // The adapter starts with null data and receives the answers only here.
            adapter.setNewData(bean.getAnswers());

        } else {
            slFill.setVisibility(View.VISIBLE);
            // The list starts empty each time the view is built, so its indexes stay aligned with
            // the answers.
            answersEts = new ArrayList<>();
            for (int i = 0; i < bean.getAnswers().size(); i++) {
                // Each row shows the answer's sequence number next to an empty field and is added
                // to llFill in answer order.
                View fill = LayoutInflater.from(getActivity()).inflate(R.layout.include_word_fill, null);
                TextView num = (TextView) fill.findViewById(R.id.tv_word_num);
                EditText etAnswer = (EditText) fill.findViewById(R.id.et_word_fill);
                num.setText(bean.getAnswers().get(i).getSeqNo() + "");
                answersEts.add(etAnswer);
                llFill.addView(fill);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView, so the bound fields must not be used after
        // this point.
        unbinder.unbind();
    }

    @OnClick(R.id.btn_tiankong)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_tiankong:
                boolean isRight = true;
                // Each blank is graded on its own, and one wrong blank makes the whole question
                // wrong. For example, an answer content of "colour^color" splits into two accepted
                // forms, so " color " trims to "color" and matches the second form exactly,
                // including case.
                for (int i = 0; i < bean.getAnswers().size(); i++) {
                    EditText editText = answersEts.get(i);
                    // Stops the field from taking focus, so a graded answer can no longer be
                    // edited.
                    editText.setFocusable(false);
                    String myAnswers = editText.getText().toString().trim();
                    // Accepted answers are separated by '^'
                    String[] accurateAnswersList = bean.getAnswers().get(i).getAnswerContent().split("\\^");
                    boolean isSubRight = false;
                    for (int j = 0; j < accurateAnswersList.length; j++) {
                        if (myAnswers.equals(accurateAnswersList[j])) {
                            isSubRight = true;
                            break;
                        }
                    }
                    if (isSubRight) {
                        editText.setTextColor(getIntColor(R.color.word_right));
                    } else {
                        isRight = false;
                        // A wrong blank keeps the typed text and then shows the full raw answer
                        // content in parentheses, with any '^' separators left in.
                        editText.setText(myAnswers + "(正确：" + bean.getAnswers().get(i).getAnswerContent() + ")");
                        editText.setTextColor(getIntColor(R.color.word_wrong));
                    }
                }
                // The two-second delay leaves the colours on screen before the result is reported;
                // a message code of 1 means right and 0 means wrong. Hiding the button stops the
                // grading from running a second time.
                handler.sendEmptyMessageDelayed(isRight ? 1 : 0, 2000);
                btnTiankong.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Resolves a colour resource against the hosting activity.
     */
    protected int getIntColor(int color) {
        return ContextCompat.getColor(getActivity(), color);
    }

    /**
     * Created without a Looper argument, so it runs on the thread that builds the fragment. Both
     * grading paths post to it, and it forwards the question id and the result to the activity.
     * Any exception thrown while reporting is swallowed, so a late message cannot crash the app.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // A message code of 1 means correct; any other code means wrong.
                boolean isRight = 1 == msg.what ? true : false;
                if (bean != null) {
                    ((AdvanceTrainActivity) getActivity()).nextQuestion(isRight, new WordResultBean(bean.getQuestionId(), isRight));
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Adapter for the choice path, using one of two layouts per answer. An image of "-1" selects
     * the text layout, and any other image selects the image layout.
     */
    class SelectAdapter extends BaseQuickAdapter<WordQuestionsBean.AnswersBean, BaseViewHolder> {
        private static final int IMG = 0;
        private static final int TV = 1;
        /**
         * Holds the position the learner tapped, and -1 until the first tap; once set, further
         * taps are ignored.
         */
        private int selectIndex = -1;

        public SelectAdapter() {
            super(null);
            setMultiTypeDelegate(new MultiTypeDelegate<WordQuestionsBean.AnswersBean>() {
                @Override
                protected int getItemType(WordQuestionsBean.AnswersBean answersBean) {
                    return "-1".equals(answersBean.getImg()) ? TV : IMG;
                }
            });
            getMultiTypeDelegate().registerItemType(IMG, R.layout.item_word_select_img)
                    .registerItemType(TV, R.layout.item_word_select_tv);
        }

        /**
         * Before a choice, every card is white. After a choice, each answer whose isRight is "1"
         * turns the right colour, and the tapped card turns the wrong colour if it is not correct.
         * For example, if the learner taps position 2 and position 0 is correct, card 0 turns the
         * right colour, card 2 the wrong colour, and the rest stay white.
         */
        @Override
        protected void convert(final BaseViewHolder helper, final WordQuestionsBean.AnswersBean item) {
            final CardView cardView = helper.getView(R.id.item_select_bg);
            if (selectIndex != -1) {
                if ("1".equals(item.getIsRight())) {
                    cardView.setCardBackgroundColor(getIntColor(R.color.word_right));
                } else if (helper.getLayoutPosition() == selectIndex) {
                    cardView.setCardBackgroundColor(getIntColor(R.color.word_wrong));
                } else {
                    cardView.setCardBackgroundColor(getIntColor(R.color.white));
                }
            } else {
                cardView.setCardBackgroundColor(getIntColor(R.color.white));
            }
            switch (helper.getItemViewType()) {
                case IMG:
                    ImageView imageView = helper.getView(R.id.img_word);
                    Glide.with(getActivity()).load(item.getImg()).into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only the first tap is handled. notifyDataSetChanged rebinds every
                            // row so the colours appear, and the result is reported after one
                            // second.
                            if (selectIndex == -1) {
                                selectIndex = helper.getLayoutPosition();
                                notifyDataSetChanged();
                                handler.sendEmptyMessageDelayed("1".equals(item.getIsRight()) ? 1 : 0, 1000);
                            }
                        }
                    });
                    break;
                case TV:
                    TextView textView = helper.getView(R.id.tv_word);
                    textView.setText(item.getAnswerContent());
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The same single-tap rule as the image layout, applied to text
                            // answers.
                            if (selectIndex == -1) {
                                selectIndex = helper.getLayoutPosition();
                                notifyDataSetChanged();
                                handler.sendEmptyMessageDelayed("1".equals(item.getIsRight()) ? 1 : 0, 1000);
                            }
                        }
                    });
                    break;

            }
        }
    }
    /**
     * An empty path only stops the player. Otherwise any current playback is stopped first, the
     * icon animates, and every listener callback except onPlaying ends the animation.
     */
    private void play(String audio) {
        if (TextUtils.isEmpty(audio)) {
            ELPlayer.getInstance().stop();
        } else {
            if (ELPlayer.getInstance().isPlaying()) {
                ELPlayer.getInstance().stop();
            }
            // The icon's drawable is replaced on every play, so getDrawable returns a new
            // AnimationDrawable to start.
            videoQuestion.setImageResource(R.drawable.animlist_play_voice);
            final AnimationDrawable animationDrawable = (AnimationDrawable) videoQuestion.getDrawable();
            animationDrawable.start();
            ELPlayer.getInstance().play(audio, new ELPlayer.EPlayerListener() {
                @Override
                public void onError() {
                    animationDrawable.stop();
                }

                @Override
                public void onPlaying() {

                }

                @Override
                public void onStop() {
                    animationDrawable.stop();
                }

                @Override
                public void onPause() {
                    animationDrawable.stop();
                }

                @Override
                public void onCompleted() {
                    animationDrawable.stop();
                }
            });
        }
    }
}
