/*
 * Holds one student's weekly score summary: three int totals and a list of nested score records,
 * each with an id, creation date, score and description. The totals are stored as given, and
 * nothing here adds up the records or checks that the totals match them.
 */
package com.garrenex.mrobot2.bean;

import java.util.List;

public class LessonShowBean {

    private String stuId;
    /**
     * All three sums are ints that read 0 when unset, so a missing total looks the same as a week
     * with no score.
     */
    private int sumWeekScore;
    private int sumWeekAddScore;
    private int sumWeekSubScore;
    private List<IntegralsBean> integrals;

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public int getSumWeekScore() {
        return sumWeekScore;
    }

    public void setSumWeekScore(int sumWeekScore) {
        this.sumWeekScore = sumWeekScore;
    }

    public int getSumWeekAddScore() {
        return sumWeekAddScore;
    }

    public void setSumWeekAddScore(int sumWeekAddScore) {
        this.sumWeekAddScore = sumWeekAddScore;
    }

    public int getSumWeekSubScore() {
        return sumWeekSubScore;
    }

    public void setSumWeekSubScore(int sumWeekSubScore) {
        this.sumWeekSubScore = sumWeekSubScore;
    }

    public List<IntegralsBean> getIntegrals() {
        return integrals;
    }

    public void setIntegrals(List<IntegralsBean> integrals) {
        this.integrals = integrals;
    }

    public static class IntegralsBean {

        private String integralstatementId;
        /**
         * createDate is kept as text and is not parsed.
         */
        private String createDate;
        /**
         * The bean sets no sign rule, so it accepts negative scores as readily as positive ones.
         */
        private int score;
        private String scoreDescription;

        public String getIntegralstatementId() {
            return integralstatementId;
        }

        public void setIntegralstatementId(String integralstatementId) {
            this.integralstatementId = integralstatementId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getScoreDescription() {
            return scoreDescription;
        }

        public void setScoreDescription(String scoreDescription) {
            this.scoreDescription = scoreDescription;
        }
    }
}
