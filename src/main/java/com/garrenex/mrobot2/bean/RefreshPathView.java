/*
 * Declares no fields or methods, so instances differ only by type.
 */
package com.garrenex.mrobot2.bean;

public class RefreshPathView {
}
