/*
 * Holds only the text of one personal message.
 */
package com.garrenex.mrobot2.bean;

/**
 * One personal message (personCommentMessage.do).
 */
public class MessageKetangBean {

    private String content;

    public String getContent() {
        return content;
    }
}
