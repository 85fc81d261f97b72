/*
 * Holds a three-level snapshot of stage progress: overall totals at the top, then a list of large
 * groups, each with a list of single stages. None of the types compute anything: every getter
 * returns the stored value or reference and every setter replaces it, with no checks or copying.
 * Top-level counts and rewards are Strings while per-stage figures are ints. Any sum or comparison
 * across the two levels therefore needs the Strings parsed first.
 */
package com.garrenex.mrobot2.bean;

import java.io.Serializable;
import java.util.List;

public class StagesInfo {
    /**
     * finshedVocabularyCount : string #已完成单词数量
     * sumVocabularyCount : string #总单词数量
     * recevedReward : string #已获得总奖励
     * sumReward : string #总奖励
     * bigStagesList : [{"bigType":"string","smallStagesList":[{
     * "stageId": "string", // 关卡Id
     * "bigType": "string", //大类型
     * "bigTypeSort": 0, //排序
     * "name": "string", //关卡名称
     * "indexNum": 0, //关卡排序
     * "total": 0, //奖励总数
     * "reward": 0, //已获得奖励
     * "finishTime": 0 //完成时间 （-1,0,1,2）
     * // -1 未完成 0 用时较多 1 用时较短 2 一次完成}],"isOpenBox":true,"gameId":"string"}]
     */

    private String finshedVocabularyCount;
    /**
     * The top-level figures are kept as text, and an unset one is null rather than 0, so parse
     * them and check for null before doing arithmetic.
     */
    private String sumVocabularyCount;
    private String recevedReward;
    private String sumReward;
    /**
     * Each entry groups stages under one bigType. The list is whatever was set, possibly null, and
     * the getter hands back that same reference, so edits made through it change this object.
     */
    private List<BigStagesListBean> bigStagesList;

    public String getFinshedVocabularyCount() {
        return finshedVocabularyCount;
    }

    public void setFinshedVocabularyCount(String finshedVocabularyCount) {
        this.finshedVocabularyCount = finshedVocabularyCount;
    }

    public String getSumVocabularyCount() {
        return sumVocabularyCount;
    }

    public void setSumVocabularyCount(String sumVocabularyCount) {
        this.sumVocabularyCount = sumVocabularyCount;
    }

    public String getRecevedReward() {
        return recevedReward;
    }

    public void setRecevedReward(String recevedReward) {
        this.recevedReward = recevedReward;
    }

    public String getSumReward() {
        return sumReward;
    }

    public void setSumReward(String sumReward) {
        this.sumReward = sumReward;
    }

    public List<BigStagesListBean> getBigStagesList() {
        return bigStagesList;
    }

    public void setBigStagesList(List<BigStagesListBean> bigStagesList) {
        this.bigStagesList = bigStagesList;
    }

    /**
     * One group of stages with its own bigType and gameId. The stages inside carry both values
     * again, and nothing here keeps the two levels consistent.
     */
    public static class BigStagesListBean {
        /**
         * bigType : string
         * smallStagesList : [{"bigType":"string","stageId":"string","total":0,"reward":0,"gameId":"string"}]
         * isOpenBox : true
         * gameId : string
         */

        private String bigType;
        /**
         * isOpenBox is stored as a String, not a boolean, so callers compare its text, and an
         * unset value is null.
         */
        private String isOpenBox;
        private String gameId;
        private List<SmallStagesListBean> smallStagesList;

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public String getBigType() {
            return bigType;
        }

        public void setBigType(String bigType) {
            this.bigType = bigType;
        }

        public String getIsOpenBox() {
            return isOpenBox;
        }

        public void setIsOpenBox(String isOpenBox) {
            this.isOpenBox = isOpenBox;
        }

        public List<SmallStagesListBean> getSmallStagesList() {
            return smallStagesList;
        }

        public void setSmallStagesList(List<SmallStagesListBean> smallStagesList) {
            this.smallStagesList = smallStagesList;
        }

        /**
         * Only this innermost type implements Serializable. StagesInfo and BigStagesListBean do
         * not, so a single stage can pass through Java serialization on its own but a whole group
         * cannot.
         */
        public static class SmallStagesListBean implements Serializable{
            /**
             * bigType : string
             * stageId : string
             * total : 0
             * reward : 0
             * gameId : string
             */

            private String bigType;
            private String stageId;
            /**
             * The int figures default to 0 when never set, so an unset stage reads as 0 of 0
             * reward and looks the same as a real zero.
             */
            private int total;
            private int reward;
            /**
             * finishTime is stored without a range check. An unset value reads 0, which is also
             * one of the listed finish codes.
             */
            private int finishTime;
            private String gameId;
            private String name;
            /**
             * bigTypeSort and indexNum are only stored. Nothing in this class sorts by them, so
             * ordering is left to callers.
             */
            private int bigTypeSort;

            private int indexNum;

            public int getReward() {
                return reward;
            }

            public void setReward(int reward) {
                this.reward = reward;
            }

            public String getStageId() {
                return stageId;
            }

            public void setStageId(String stageId) {
                this.stageId = stageId;
            }

            public String getGameId() {
                return gameId;
            }

            public void setGameId(String gameId) {
                this.gameId = gameId;
            }

            public String getBigType() {
                return bigType;
            }

            public void setBigType(String bigType) {
                this.bigType = bigType;
            }

            public int getBigTypeSort() {
                return bigTypeSort;
            }

            public void setBigTypeSort(int bigTypeSort) {
                this.bigTypeSort = bigTypeSort;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getIndexNum() {
                return indexNum;
            }

            public void setIndexNum(int indexNum) {
                this.indexNum = indexNum;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public int getFinishTime() {
                return finishTime;
            }

            public void setFinishTime(int finishTime) {
                this.finishTime = finishTime;
            }
        }
    }
}
