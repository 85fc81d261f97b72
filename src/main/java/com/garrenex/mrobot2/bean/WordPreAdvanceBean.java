/*
 * Declares an empty type with no state or behavior of its own.
 */
package com.garrenex.mrobot2.bean;

public class WordPreAdvanceBean {
}
