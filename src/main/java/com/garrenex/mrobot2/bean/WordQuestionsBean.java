/*
 * Holds one question of a word-advance stage with its answer choices; both classes are
 * Serializable, so a list of questions can be passed in an Intent or Bundle extra.
 */
package com.garrenex.mrobot2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One word-advance question (findRandomQuestions.do); "-1" marks no image/audio.
 */
public class WordQuestionsBean implements Serializable {

    private String questionId;
    private String questionContent;
    private int kind;
    /**
     * Compare audio and img against "-1" before loading them, since that value means there is
     * none.
     */
    private String audio;
    private String img;
    private List<AnswersBean> answers;

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public int getKind() {
        return kind;
    }

    public String getAudio() {
        return audio;
    }

    public String getImg() {
        return img;
    }

    public List<AnswersBean> getAnswers() {
        return answers;
    }

    /**
     * One answer; isRight "1" marks a right one.
     */
    public static class AnswersBean implements Serializable {

        private int seqNo;
        private String answerContent;
        private String img;
        /**
         * isRight is text, so a right answer is tested with "1".equals(...) rather than as a
         * boolean.
         */
        private String isRight;

        public int getSeqNo() {
            return seqNo;
        }

        public String getAnswerContent() {
            return answerContent;
        }

        public String getImg() {
            return img;
        }

        public String getIsRight() {
            return isRight;
        }
    }
}
