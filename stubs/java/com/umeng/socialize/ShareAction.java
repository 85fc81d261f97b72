// Stand-in for the Umeng share service: there is no share target on this machine, so open() picks the
// first platform of the board and share() reports onStart then onResult, both on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

    private final Activity mActivity;
    private Object mMedia;
    private SHARE_MEDIA[] mDisplayList;
    private ShareBoardlistener mBoardListener;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mCallback;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        mMedia = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mMedia = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        mDisplayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        mCallback = callback;
        return this;
    }

    /** The board: the first platform on the display list is the one picked. */
    public void open() {
        if (mBoardListener == null || mDisplayList == null || mDisplayList.length == 0)
            return;
        final SHARE_MEDIA picked = mDisplayList[0];
        post(new Runnable() {
            @Override
            public void run() {
                mBoardListener.onclick(new SnsPlatform(), picked);
            }
        });
    }

    public void share() {
        if (mCallback == null)
            return;
        post(new Runnable() {
            @Override
            public void run() {
                mCallback.onStart(mPlatform);
                mCallback.onResult(mPlatform);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
