/*
 * Holds one word-advance game's fields as read-only data; because it is Serializable, it can
 * travel in an Intent or Bundle extra.
 */
package com.garrenex.mrobot2.bean;

import java.io.Serializable;

/**
 * One word-advance game (findGames.do) and the user's progress in it.
 */
public class AdvanceMainBean implements Serializable {

    private String gameId;
    private String name;
    private int stagesCount;
    /**
     * latestStage and stagesCount are plain ints as received; nothing here checks one against the
     * other.
     */
    private int latestStage;
    private int reward;
    private String bigType;
    private int bigTypeSort;

    public String getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }

    public int getStagesCount() {
        return stagesCount;
    }

    public int getLatestStage() {
        return latestStage;
    }

    public int getReward() {
        return reward;
    }

    public String getBigType() {
        return bigType;
    }

    public int getBigTypeSort() {
        return bigTypeSort;
    }
}
