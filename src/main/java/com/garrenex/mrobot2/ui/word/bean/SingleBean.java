package com.garrenex.mrobot2.ui.word.bean;

import com.garrenex.mrobot2.common.net.ResponseXXW;

/**
 * A word-book answer read only for its outcome (returnNo "0000" on success, returnInfo).
 */
public class SingleBean extends ResponseXXW<Object> {
}
