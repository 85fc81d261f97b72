/*
 * App-wide key names and values; TIME_KEY names the preferences file and TIME_KEY_NAME the entry
 * holding the online-time start, where 0 means none is pending.
 */
package com.garrenex.mrobot2.common;

public class Constant {
    public static String HTTP_SUCCESS = "8001";

    public static String USERID = "userID";
    public static int delayMillis = 1000;
    public static String USERNAME = "username";
    public static String USERPOSITION = "userposition";
    public static String USERICON = "usericon";
    public static String USERPW = "userpw";
    public static String TIME_KEY = "timeKey";//统计用户在线时长 所存的KEY
    public static String TIME_KEY_NAME = "timeName";//统计用户在线时长 所存的value 的key
    public static String MY_EYE_TIME="myeyetime";//我的护眼时间
}
