/*
 * Wraps a single string flag about teaching resources. It is text, not a boolean, and starts as
 * null.
 */
package com.garrenex.mrobot2.bean;

public class HengbanBean {

    private String isHaveTeachingResource;

    public String getIsHaveTeachingResource() {
        return isHaveTeachingResource;
    }

    public void setIsHaveTeachingResource(String isHaveTeachingResource) {
        this.isHaveTeachingResource = isHaveTeachingResource;
    }
}
