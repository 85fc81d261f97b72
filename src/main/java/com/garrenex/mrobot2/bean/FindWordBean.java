/*
 * Pairs a total count with a list of word entries.
 */
package com.garrenex.mrobot2.bean;

import com.garrenex.mrobot2.ui.word.bean.NewWordBean;

import java.util.List;

public class FindWordBean {

    private int totalCount;
    private List<NewWordBean.NewWord> vocabularys;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * The accessors are named content while the field is vocabularys, so property-based tools see
     * content and field-based ones see vocabularys.
     */
    public List<NewWordBean.NewWord> getContent() {
        return vocabularys;
    }

    public void setContent(List<NewWordBean.NewWord> content) {
        this.vocabularys = content;
    }

}
