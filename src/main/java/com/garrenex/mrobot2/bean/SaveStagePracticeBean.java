/*
 * Holds a next stage id, an int box flag, a reward, a correct percentage and a list of word
 * entries, and can be written with Java serialization.
 */
package com.garrenex.mrobot2.bean;

import com.garrenex.mrobot2.ui.word.bean.NewWordBean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * changing members makes older serialized copies unreadable. Serializing also writes the list,
 * which fails if its elements are not Serializable.
 */
public class SaveStagePracticeBean implements Serializable {

    private String nextStageId;
    private int isOpenBox;
    private int reward;
    private double correctPercentage;
    private List<NewWordBean.NewWord> improveVocabularyList;

    public String getNextStageId() {
        return nextStageId;
    }

    public void setNextStageId(String nextStageId) {
        this.nextStageId = nextStageId;
    }

    public int getIsOpenBox() {
        return isOpenBox;
    }

    public void setIsOpenBox(int isOpenBox) {
        this.isOpenBox = isOpenBox;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public double getCorrectPercentage() {
        return correctPercentage;
    }

    public void setCorrectPercentage(double correctPercentage) {
        this.correctPercentage = correctPercentage;
    }

    public List<NewWordBean.NewWord> getImproveVocabularyList() {
        return improveVocabularyList;
    }

    public void setImproveVocabularyList(List<NewWordBean.NewWord> improveVocabularyList) {
        this.improveVocabularyList = improveVocabularyList;
    }

}
