/*
 * Holds one knowledge point's id, name, parse text and video string, plus an int position.
 */
package com.garrenex.mrobot2.bean;

public class KeyWordBean {
    private String knowledgepointId;
    private String kpName;
    private String kpParse;
    private String video;
    /**
     * An int, so a bean never given a position reads 0, and callers cannot tell this from a real
     * position of 0.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getKnowledgepointId() {
        return knowledgepointId;
    }

    public void setKnowledgepointId(String knowledgepointId) {
        this.knowledgepointId = knowledgepointId;
    }

    public String getKpName() {
        return kpName;
    }

    public void setKpName(String kpName) {
        this.kpName = kpName;
    }

    public String getKpParse() {
        return kpParse;
    }

    public void setKpParse(String kpParse) {
        this.kpParse = kpParse;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
