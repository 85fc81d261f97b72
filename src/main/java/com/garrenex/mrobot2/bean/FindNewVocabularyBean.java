/*
 * Describes one vocabulary word with its ids, name, analysis text, phonetic symbol and media
 * strings, plus a list of syllable entries in the nested class, each with its own id, name and
 * audio. Field names are lower camel case and match their accessors, so bean-property and
 * field-name views of it agree. No member checks or computes anything.
 */
package com.garrenex.mrobot2.bean;

import java.util.List;

public class FindNewVocabularyBean {

    private String userVocabularyId;
    private String vocabularyId;
    private String vocabularyName;
    private String analysis;
    private String audio;
    private String phoneticSymbol;
    private String video;
    /**
     * Held as a string, not a boolean, so callers compare text. Both null and an unexpected string
     * are possible, and this class treats neither as false.
     */
    private String isHaveAdd;
    /**
     * Null until set, and an empty list and no list at all are different states to callers.
     */
    private List<ItemsBean> items;

    public String getUserVocabularyId() {
        return userVocabularyId;
    }

    public void setUserVocabularyId(String userVocabularyId) {
        this.userVocabularyId = userVocabularyId;
    }

    public String getVocabularyId() {
        return vocabularyId;
    }

    public void setVocabularyId(String vocabularyId) {
        this.vocabularyId = vocabularyId;
    }

    public String getVocabularyName() {
        return vocabularyName;
    }

    public void setVocabularyName(String vocabularyName) {
        this.vocabularyName = vocabularyName;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getPhoneticSymbol() {
        return phoneticSymbol;
    }

    public void setPhoneticSymbol(String phoneticSymbol) {
        this.phoneticSymbol = phoneticSymbol;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getIsHaveAdd() {
        return isHaveAdd;
    }

    public void setIsHaveAdd(String isHaveAdd) {
        this.isHaveAdd = isHaveAdd;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        private String vocabularySyllableId;
        private String vocabularySyllableName;
        /**
         * Each syllable carries its own audio string, separate from the word-level audio field, so
         * a whole word and its parts use different values.
         */
        private String vocabularySyllableAudio;

        public String getVocabularySyllableId() {
            return vocabularySyllableId;
        }

        public void setVocabularySyllableId(String vocabularySyllableId) {
            this.vocabularySyllableId = vocabularySyllableId;
        }

        public String getVocabularySyllableName() {
            return vocabularySyllableName;
        }

        public void setVocabularySyllableName(String vocabularySyllableName) {
            this.vocabularySyllableName = vocabularySyllableName;
        }

        public String getVocabularySyllableAudio() {
            return vocabularySyllableAudio;
        }

        public void setVocabularySyllableAudio(String vocabularySyllableAudio) {
            this.vocabularySyllableAudio = vocabularySyllableAudio;
        }
    }
}
