/*
 * Read-only holder for one textbook's id, name, image and count of wrong questions.
 */
package com.garrenex.mrobot2.bean;

/**
 * A textbook with wrong answers (Examination/ShowTextBookErrorQuestions).
 */
public class ErrorTextbooKBean {

    private String TextBookId;
    private String Name;
    private String Img;
    /**
     * The count is kept as a String, so callers must parse it before doing any arithmetic.
     */
    private String TotalQuestions;

    public String getTextBookId() {
        return TextBookId;
    }

    public String getName() {
        return Name;
    }

    public String getImg() {
        return Img;
    }

    public String getTotalQuestions() {
        return TotalQuestions;
    }
}
