/*
 * Shows a tappable voice clip that plays either a local file or a remote URL, caching remote audio
 * on disk before playing it. setVoiceUri must run first: it sets the path and registers the view
 * with a shared StatusObservable that keeps one MediaStatus per path. Clicks, download callbacks
 * and player callbacks do not change the widgets directly. Instead they write a new status for
 * mPath, and the observer callback update redraws the image, progress bar and error icon from that
 * status. Playback goes through the shared ELPlayer instance.
 */
package com.garrenex.mrobot2.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.ViewUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.FileRequest;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.HttpRunner;
import com.garrenex.mrobot2.utils.APKUtil;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

public class VoiceView extends LinearLayout implements Observer {

    public VoiceView(Context context) {
        this(context, null);
    }

    public VoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public VoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Defaults to layout_play_voice and can be replaced by the vLayoutId attribute. Any
     * replacement layout must still provide the voice_img, error_img and progress_bar views that
     * are injected below.
     */
    int layoutId;

    /**
     * Set only from the vImageSrc attribute when attributes are given, so it is null for the
     * one-argument constructor.
     */
    AnimationDrawable animationDrawable;

    /**
     * Idle image shown in every status except PLAYING. Like animationDrawable, it is loaded only
     * when attributes are present.
     */
    Drawable lastFrameDrawable;

    /**
     * Statuses are stored per path in the shared StatusObservable rather than in this view, so
     * every VoiceView bound to the same path reflects the same status. invalidateView has no case
     * for RESET, so that status leaves the widgets as they were.
     */
    public enum MediaStatus {
        INIT,
        DOWNLOADING,
        DOWNLOAD_SUCCESS,
        PLAYING,
        ERROR,
        RESET,
        PAUSE
    }


    public enum MediaFrom {
        LOCAL, REMOTE
    }

    /**
     * Chooses the click path: LOCAL plays mPath as a file, and REMOTE downloads it into the cache
     * first.
     */
    private MediaFrom mFrom;

    private void init(Context context, AttributeSet attrs) {
        layoutId = R.layout.layout_play_voice;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VoiceView);
            layoutId = typedArray.getResourceId(R.styleable.VoiceView_vLayoutId, R.layout.layout_play_voice);
            animationDrawable = (AnimationDrawable) typedArray.getDrawable(R.styleable.VoiceView_vImageSrc);
            lastFrameDrawable = getResources().getDrawable(R.drawable.btn_listen_bg);
            typedArray.recycle();
        }
        setClickable(true);
        // Inflating into this view must happen before injection, because voiceImage is used on the
        // very next lines.
        LayoutInflater.from(getContext()).inflate(layoutId, this);
        ViewUtils.inject(this, this);
        voiceImage.setImageDrawable(lastFrameDrawable);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                // Returns false, leaving the long press unconsumed, unless this path is PLAYING or
                // PAUSE. Only in those two statuses is there something to stop.
                if (mStatusObservable == null || !(mStatusObservable.getStatus(mPath) == MediaStatus.PLAYING || mStatusObservable.getStatus(mPath) == MediaStatus.PAUSE)) {
                    return  false;
                }
                Snackbar.make(v, "停止播放？", Snackbar.LENGTH_LONG).setAction("停止", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stopping is expected to come back through the player's onStop callback,
                        // which resets the status to INIT.
                        ELPlayer.getInstance().stop();
                    }
                }).show();
                return true;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // mPath is null until setVoiceUri runs, so clicks before then return here, before
                // the null mStatusObservable is touched.
                if (TextUtils.isEmpty(mPath)) return;
                // Clicking during a download sets the status back to INIT. The download keeps
                // running, but onSuccess then sees a status other than DOWNLOADING and does not
                // play.
                if (mStatusObservable.getStatus(mPath) == MediaStatus.DOWNLOADING) {
                    mStatusObservable.updateStatus(mPath, MediaStatus.INIT);
                    return;
                }

                if (mStatusObservable.getStatus(mPath) == MediaStatus.PLAYING) {
                    // 10 * 60 * 1000 = 600000 ms, so the pause hint is shown at most once every
                    // ten minutes. Because time starts at 0, the first pause always shows it.
                    if (System.currentTimeMillis() - time > 10 * 60 * 1000) {
                        time = System.currentTimeMillis();
                        Toast.makeText(view.getContext(), "已暂停播放，长按可以停止播放", Toast.LENGTH_SHORT).show();
                    }
                    ELPlayer.getInstance().pause();
                    return;
                }

                if (mStatusObservable.getStatus(mPath) == MediaStatus.PAUSE) {
                    ELPlayer.getInstance().start();
                    return;
                }

                // Reached for INIT, ERROR, RESET or a missing status, so any of these starts a
                // fresh playback.
                if (mFrom == MediaFrom.LOCAL) {
                    File voiceFile = new File(mPath);
                    if (!voiceFile.exists()) {
                        mStatusObservable.updateStatus(mPath, MediaStatus.ERROR);
                    } else {
                        play(mPath);
                    }
                } else {
                    // The cache file is named by the md5 of the encoded URL, so the same URL
                    // always maps to the same file and is downloaded only once while that file
                    // exists.
                    String target = APKUtil.md5(mPath);
                    File save = APKUtil.getDiskCacheDir(AppDroid.smContext, "download");
                    Log.e("dir", "dir" + save.toString());
                    final File voiceFile = new File(save, target);
                    if (!voiceFile.exists()) {
                        mStatusObservable.updateStatus(mPath, MediaStatus.DOWNLOADING);
                        HttpRunner.getLiteHttp().executeAsync(new FileRequest(mPath.trim())
                                .setFileSavePath(voiceFile.getAbsolutePath())
                                .setHttpListener(new HttpListener<File>() {
                                    @Override
                                    public void onSuccess(File data, Response<File> response) {
                                        super.onSuccess(data, response);
                                        if (data != null) {
                                            // Plays only if nobody cancelled in the meantime. A
                                            // click during the download sets INIT, and this branch
                                            // then just confirms INIT.
                                            if (mStatusObservable.getStatus(mPath) == MediaStatus.DOWNLOADING) {
                                                String str = data.getPath();
                                                play(str);
                                            } else {
                                                mStatusObservable.updateStatus(mPath, MediaStatus.INIT);
                                            }

                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException e, Response<File> response) {
                                        super.onFailure(e, response);
                                        // Any failed download marks the clip ERROR, which shows
                                        // the error icon. The next click then tries again.
                                        mStatusObservable.updateStatus(mPath, MediaStatus.ERROR);
                                    }

                                    @Override
                                    public void onLoading(AbstractRequest<File> request, long total, long len) {
                                        super.onLoading(request, total, len);
                                    }
                                }));
                    } else {
                        play(voiceFile.getAbsolutePath());
                    }
                }
            }
        });
    }

    /**
     * Time in ms when the pause hint toast was last shown. It starts at 0.
     */
    private long time;

    @Override
    public void update(Observable observable, Object data) {
        invalidateView();
    }

    private void invalidateView() {
        if (TextUtils.isEmpty(mPath)) return;
        try {
            switch (mStatusObservable.getStatus(mPath)) {
                case INIT:
                case PAUSE:
                    voiceImage.setImageDrawable(lastFrameDrawable);
                    animationDrawable.stop();
                    progressBar.setVisibility(View.INVISIBLE);
                    errorImage.setVisibility(GONE);
                    break;
                case DOWNLOADING:
                    voiceImage.setImageDrawable(lastFrameDrawable);
                    animationDrawable.stop();
                    progressBar.setVisibility(View.VISIBLE);
                    errorImage.setVisibility(GONE);
                    break;
                // PLAYING shows and starts animationDrawable when one is set.
                case PLAYING:
                    voiceImage.setImageDrawable(animationDrawable != null ? animationDrawable : lastFrameDrawable);
                    if (animationDrawable != null) {
                        animationDrawable.start();
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                    errorImage.setVisibility(GONE);
                    break;
                case ERROR:
                    voiceImage.setImageDrawable(lastFrameDrawable);
                    animationDrawable.stop();
                    progressBar.setVisibility(View.INVISIBLE);
                    errorImage.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The callbacks write status under mPath, not under url. When a cached file is played, the
     * status still belongs to the remote URL key that the view watches.
     */
    private void play(String url) {
        ELPlayer.getInstance().play(url, new ELPlayer.EPlayerListener() {
            @Override
            public void onError() {
                mStatusObservable.updateStatus(mPath, MediaStatus.ERROR);
            }

            @Override
            public void onPlaying() {
                mStatusObservable.updateStatus(mPath, MediaStatus.PLAYING);
            }


            @Override
            public void onCompleted() {
                mStatusObservable.updateStatus(mPath, MediaStatus.INIT);
            }

            @Override
            public void onStop() {
                mStatusObservable.updateStatus(mPath, MediaStatus.INIT);
            }

            @Override
            public void onPause() {
                mStatusObservable.updateStatus(mPath, MediaStatus.PAUSE);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a PLAYING clip is stopped. The status is then reset to INIT and the observer is
        // removed, so a recycled or removed view no longer receives updates.
        if (mStatusObservable != null && mStatusObservable.getStatus(mPath) == MediaStatus.PLAYING) {
            ELPlayer.getInstance().stop();
        }
        if (mStatusObservable != null) {
            mStatusObservable.updateStatus(mPath, MediaStatus.INIT);
            mStatusObservable.deleteObserver(this);
        }
    }

    private String mPath;


    public void setVoiceUri(MediaFrom type, String path, StatusObservable statusObservable) {
        this.mFrom = type;
        // Spaces are encoded as %20, and this encoded string is the key for every status lookup
        // and update. A null path becomes empty, which turns clicks and redraws into no-ops.
        this.mPath = path == null ? "" : path.replace(" ", "%20");
        this.mStatusObservable = statusObservable;
        // java.util.Observable ignores an observer that is already registered, so calling this
        // again with the same observable does not add duplicates.
        this.mStatusObservable.addObserver(this);
        // Keeps an existing status, for example a clip already playing for this path, and sets
        // INIT only for a path not seen before.
        if (mStatusObservable.getStatus(mPath) == null) {
            mStatusObservable.updateStatus(mPath, MediaStatus.INIT);
        }
        invalidateView();
    }


    StatusObservable mStatusObservable = null;

    @ViewInject(R.id.error_img)
    private ImageView errorImage;

    @ViewInject(R.id.progress_bar)
    private ProgressBar progressBar;

    /**
     * Replaces the injected progress bar and error icon with outside views. Null arguments keep
     * the current ones, and later status redraws use the replacements.
     */
    public void setStatusView(ProgressBar progressBar, ImageView ivError) {
        if (progressBar != null) {
            this.progressBar = progressBar;
        }
        if (ivError != null) {
            this.errorImage = ivError;
        }
    }

    @ViewInject(R.id.voice_img)
    private ImageView voiceImage;

}
