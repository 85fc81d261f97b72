/*
 * Holds a result made of a return number, return info, a secure value and a list of NewWord
 * entries, as Serializable beans with plain getters and setters. Each NewWord carries the word's
 * text, phonetics, analysis, audio, video and flags, and it can hold a list of WordKey syllables.
 * Being Serializable lets a NewWord travel in a Bundle, which is how WordDetailsActivity receives
 * its "word" extra.
 */
package com.garrenex.mrobot2.ui.word.bean;

import java.io.Serializable;
import java.util.List;

public class NewWordBean implements Serializable {
    private String returnNo;
    private String returnInfo;
    private String secure;
    /**
     * Nothing initialises the list, so it is null until set.
     */
    private List<NewWord> content;

    public String getReturnInfo() {
        return returnInfo;
    }

    public void setReturnInfo(String returnInfo) {
        this.returnInfo = returnInfo;
    }

    public String getReturnNo() {
        return returnNo;
    }

    public void setReturnNo(String returnNo) {
        this.returnNo = returnNo;
    }

    public String getSecure() {
        return secure;
    }

    public void setSecure(String secure) {
        this.secure = secure;
    }

    public List<NewWord> getContent() {
        return content;
    }

    public void setContent(List<NewWord> content) {
        this.content = content;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to an enclosing NewWordBean.
     * Java serialization writes that enclosing object along with the entry.
     */
    public class NewWord implements Serializable {
        private String vocabularyId;
        private String vocabularyName;

        private String partOfSpeech;
        private String analysis;
        private String audio;
        private String phoneticSymbol;
        /**
         * The detail screen treats null, empty or "-1" as meaning there is no video.
         */
        private String video;
        /**
         * The detail screen reads "0" as not yet in the word book and "1" as already added; the
         * field keeps whatever string it was given.
         */
        private String isHaveAdd;
        private String isImprove;
        private boolean isBack;
        private boolean unClickAble;
        /**
         * The capitalised field name is reached only through getCountdown and setCountdown; the
         * int defaults to 0.
         */
        private int Countdown;
        private boolean select;
        /**
         * The syllable breakdown; the detail screen draws one tappable item per entry and shows
         * nothing for a null or empty list.
         */
        private List<WordKey> items;

        public String getPartOfSpeech() {
            return partOfSpeech;
        }

        public void setPartOfSpeech(String partOfSpeech) {
            this.partOfSpeech = partOfSpeech;
        }

        public String getIsImprove() {
            return isImprove;
        }

        public void setIsImprove(String isImprove) {
            this.isImprove = isImprove;
        }

        public boolean isBack() {
            return isBack;
        }

        public void setBack(boolean back) {
            isBack = back;
        }

        public boolean isUnClickAble() {
            return unClickAble;
        }

        public void setUnClickAble(boolean unClickAble) {
            this.unClickAble = unClickAble;
        }

        public int getCountdown() {
            return Countdown;
        }

        public void setCountdown(int countdown) {
            Countdown = countdown;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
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

        public List<WordKey> getItems() {
            return items;
        }

        public void setItems(List<WordKey> items) {
            this.items = items;
        }
    }

    /**
     * One syllable of a word: an id, a display name and an audio value that may be null. The
     * detail screen turns a null audio into "" and shows a warning instead of playing it.
     */
    public class WordKey implements Serializable {
        private String vocabularySyllableId;
        private String vocabularySyllableName;
        private String vocabularySyllableAudio;

        public String getVocabularySyllableAudio() {
            return vocabularySyllableAudio;
        }

        public void setVocabularySyllableAudio(String vocabularySyllableAudio) {
            this.vocabularySyllableAudio = vocabularySyllableAudio;
        }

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
    }

}
