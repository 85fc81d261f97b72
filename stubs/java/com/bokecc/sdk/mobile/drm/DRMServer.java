// Stand-in for the bokecc video DRM server: holds a loopback port for the player; there is no
// encrypted video here to serve through it.
package com.bokecc.sdk.mobile.drm;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class DRMServer {

    private ServerSocket mSocket;
    private int mRetryCount;

    public void setRequestRetryCount(int count) {
        mRetryCount = count;
    }

    /** Binds a free loopback port; a second start keeps the port it has. */
    public void start() throws IOException {
        if (mSocket == null || mSocket.isClosed())
            mSocket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return mSocket == null ? 0 : mSocket.getLocalPort();
    }

    public void stop() {
        try {
            if (mSocket != null)
                mSocket.close();
        } catch (IOException ignored) {
        }
    }
}
