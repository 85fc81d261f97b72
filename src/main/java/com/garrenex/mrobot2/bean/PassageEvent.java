/*
 * Carries an index and an article flag. The only constructor takes both, so each instance starts
 * with them set, though the setters can change them later.
 */
package com.garrenex.mrobot2.bean;

public class PassageEvent {
    private int index;
    private boolean isArticle;
    public PassageEvent(int index, boolean isArticle){
        this.index=index;
        this.isArticle=isArticle;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isArticle() {
        return isArticle;
    }

    public void setArticle(boolean article) {
        isArticle = article;
    }
}
