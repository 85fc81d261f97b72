/*
 * An empty class with no fields, so only its type can carry meaning.
 */
package com.garrenex.mrobot2.bean;

public class PointBean {
}
