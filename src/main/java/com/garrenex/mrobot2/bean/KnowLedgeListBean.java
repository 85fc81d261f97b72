/*
 * Read-only pair of a saved knowledge point's id and its name.
 */
package com.garrenex.mrobot2.bean;

/**
 * A saved knowledge point (findsavedKnowledgepoints.do).
 */
public class KnowLedgeListBean {

    private String knowledgepointId;
    private String kpName;

    public String getKnowledgepointId() {
        return knowledgepointId;
    }

    public String getKpName() {
        return kpName;
    }
}
