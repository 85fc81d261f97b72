/*
 * Records one question's id and whether it was answered correctly, storing that correctness as the
 * text "1" or "0" and offering no accessors.
 */
package com.garrenex.mrobot2.bean;

public class WordResultBean {
    private String questionId;
    private String isCorrect;

    public WordResultBean(String questionId, boolean isCorrect) {
        this.questionId = questionId;
        this.isCorrect = isCorrect ? "1" : "0";
    }
}
