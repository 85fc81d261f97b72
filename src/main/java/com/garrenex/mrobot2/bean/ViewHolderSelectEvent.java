/*
 * Declares an empty type with no fields or methods of its own.
 */
package com.garrenex.mrobot2.bean;

public class ViewHolderSelectEvent {
}
