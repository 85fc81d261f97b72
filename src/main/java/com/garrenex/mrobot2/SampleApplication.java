/*
 * Application class that Tinker loads with every patch type enabled, passing lifecycle to the
 * AppDroid delegate through TinkerLoader.
 */
package com.garrenex.mrobot2;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class SampleApplication extends TinkerApplication {

    public SampleApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.garrenex.mrobot2.AppDroid",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }

}
