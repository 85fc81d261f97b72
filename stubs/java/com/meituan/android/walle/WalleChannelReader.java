// Stand-in for Walle's channel reader (not served by the registry): this build writes no channel
// into the APK, so there is none to read.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    /** The APK's channel, or null when it has none. */
    public static String getChannel(Context context) {
        return null;
    }
}
