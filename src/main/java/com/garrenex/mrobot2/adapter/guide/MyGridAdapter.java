/*
 * Declares an empty class with no fields or methods.
 */
package com.garrenex.mrobot2.adapter.guide;

public class MyGridAdapter  {
}
