/*
 * Declares an activity that inherits all its behavior unchanged from XBaseActivity.
 */
package com.garrenex.mrobot2.ui.cls;

import com.garrenex.mrobot2.ui.base.XBaseActivity;

public class InvitedStudentActivity extends XBaseActivity {
}
