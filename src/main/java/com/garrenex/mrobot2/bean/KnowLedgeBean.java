/*
 * Describes one knowledge point with its id, name, level, parse text, a video string and two
 * string flags, plus a list of per-question video entries in the nested class. The list field is
 * declared after the other accessors, but it is an ordinary member like the rest. Nothing is
 * derived or validated.
 */
package com.garrenex.mrobot2.bean;

import java.util.List;

public class KnowLedgeBean {

    private String knowledgepointId;
    private String kpName;
    /**
     * kpLevel is an int and reads 0 when never set.
     */
    private int kpLevel;
    private String kpParse;
    private String video;

    /**
     * Both flags are strings rather than booleans, so readers compare text and must allow for
     * null.
     */
    private String isHaveQuestion;
    private String isHaveAdd;

    public String getKnowledgepointId() {
        return knowledgepointId;
    }

    public void setKnowledgepointId(String knowledgepointId) {
        this.knowledgepointId = knowledgepointId;
    }

    public String getKpName() {
        return kpName;
    }

    public void setKpName(String kpName) {
        this.kpName = kpName;
    }

    public int getKpLevel() {
        return kpLevel;
    }

    public void setKpLevel(int kpLevel) {
        this.kpLevel = kpLevel;
    }

    public String getKpParse() {
        return kpParse;
    }

    public void setKpParse(String kpParse) {
        this.kpParse = kpParse;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getIsHaveQuestion() {
        return isHaveQuestion;
    }

    public void setIsHaveQuestion(String isHaveQuestion) {
        this.isHaveQuestion = isHaveQuestion;
    }

    public String getIsHaveAdd() {
        return isHaveAdd;
    }

    public void setIsHaveAdd(String isHaveAdd) {
        this.isHaveAdd = isHaveAdd;
    }

    /**
     * Null until set, and the getter hands back the stored list itself.
     */
    private List<ClassVideoListBean> classVideoList;

    public List<ClassVideoListBean> getClassVideoList() {
        return classVideoList;
    }

    public void setClassVideoList(List<ClassVideoListBean> classVideoList) {
        this.classVideoList = classVideoList;
    }

    public static class ClassVideoListBean {

        private String knowledgepointQuestionId;
        private String questionId;
        /**
         * Each entry keeps its own video string, tied to a question id and separate from the
         * point-level video field above.
         */
        private String video;

        public String getKnowledgepointQuestionId() {
            return knowledgepointQuestionId;
        }

        public void setKnowledgepointQuestionId(String knowledgepointQuestionId) {
            this.knowledgepointQuestionId = knowledgepointQuestionId;
        }

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }
    }
}
