/*
 * Easing directions that ElasticInterpolator switches on.
 */
package com.garrenex.mrobot2.ui.view;

public class EasingType {
    public static enum Type {
        IN, OUT, INOUT
    }
}
