/*
 * Holds a qrcodeId and a type string. The fields have package access, so code in the same package
 * can bypass the accessors.
 */
package com.garrenex.mrobot2.bean;

public class SaoMaBean {
    String qrcodeId;
    String type;

    public String getQrcodeId() {
        return qrcodeId;
    }

    public void setQrcodeId(String qrcodeId) {
        this.qrcodeId = qrcodeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
