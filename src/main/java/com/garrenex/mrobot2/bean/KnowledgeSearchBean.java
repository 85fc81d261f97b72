package com.garrenex.mrobot2.bean;

import java.util.List;

/**
 * One page of knowledge-point search results and the total count (findFuzzyKnowledgepoints.do).
 */
public class KnowledgeSearchBean {

    private List<KnowLedgeBean> items;
    private int totalCount;

    public List<KnowLedgeBean> getItems() {
        return items;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
