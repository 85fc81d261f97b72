/*
 * Subclasses the circleimageview library's round ImageView without adding behaviour; its three
 * constructors pass straight to the parent, so it can be inflated from XML with or without a
 * style.
 */
package com.cce.lib.view;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * An ImageView drawn as a circle (the circleimageview library's view).
 */
public class CircleImageView3 extends CircleImageView {

    public CircleImageView3(Context context) {
        super(context);
    }

    public CircleImageView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
