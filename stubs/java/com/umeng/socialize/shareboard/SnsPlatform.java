// Stand-in for the Umeng share service: the board entry that was tapped.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
