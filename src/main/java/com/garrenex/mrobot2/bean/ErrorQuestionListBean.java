/*
 * Groups wrong-answer questions under one error time, textbook and task, with a total count and a
 * list of nested question entries that each hold ids, content and a tag. TotalQuestions is stored
 * on its own, so it need not equal the list size.
 */
package com.garrenex.mrobot2.bean;

import java.util.List;

public class ErrorQuestionListBean {

    /**
     * Kept as a string, not parsed, so sorting or comparing it depends on its text format.
     */
    private String ErrorDateTime;
    private int TotalQuestions;
    private String TextBookId;
    private String MyTaskId;
    /**
     * Null until set. The getter returns the same list object, so edits made through it change
     * this bean.
     */
    private List<QuestionListBean> questionList;

    public String getErrorDateTime() {
        return ErrorDateTime;
    }

    public void setErrorDateTime(String ErrorDateTime) {
        this.ErrorDateTime = ErrorDateTime;
    }

    public int getTotalQuestions() {
        return TotalQuestions;
    }

    public void setTotalQuestions(int TotalQuestions) {
        this.TotalQuestions = TotalQuestions;
    }

    public String getTextBookId() {
        return TextBookId;
    }

    public void setTextBookId(String TextBookId) {
        this.TextBookId = TextBookId;
    }

    public String getMyTaskId() {
        return MyTaskId;
    }

    public void setMyTaskId(String MyTaskId) {
        this.MyTaskId = MyTaskId;
    }

    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<QuestionListBean> questionList) {
        this.questionList = questionList;
    }

    public static class QuestionListBean {

        private String QuestionId;
        /**
         * Stored as a plain string with no parsing or escaping here, so any formatting it carries
         * is left to the reader.
         */
        private String QuestionContent;
        private String StudentExaminationQuestionId;
        private String Tag;

        public String getQuestionId() {
            return QuestionId;
        }

        public void setQuestionId(String QuestionId) {
            this.QuestionId = QuestionId;
        }

        public String getQuestionContent() {
            return QuestionContent;
        }

        public void setQuestionContent(String QuestionContent) {
            this.QuestionContent = QuestionContent;
        }

        public String getStudentExaminationQuestionId() {
            return StudentExaminationQuestionId;
        }

        public void setStudentExaminationQuestionId(String StudentExaminationQuestionId) {
            this.StudentExaminationQuestionId = StudentExaminationQuestionId;
        }

        public String getTag() {
            return Tag;
        }

        public void setTag(String Tag) {
            this.Tag = Tag;
        }
    }
}
