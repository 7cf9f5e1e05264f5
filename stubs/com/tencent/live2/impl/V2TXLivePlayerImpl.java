/*
 * Stand-in for the real-time video SDK's stream player (not its real code). It decodes nothing:
 * it accepts a URL of a scheme the real player plays, labels its render view with the stream,
 * and reports the connection and the first video to its observer on the main looper.
 */
package com.tencent.live2.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Arrays;
import java.util.List;

public class V2TXLivePlayerImpl implements V2TXLivePlayer {

    public static final int ERR_INVALID_PARAMETER = -2;
    private static final List<String> SCHEMES = Arrays.asList("trtc", "rtmp", "http", "https", "webrtc");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TXCloudVideoView view;
    private V2TXLivePlayerObserver observer;
    private boolean playing;

    public V2TXLivePlayerImpl(Context context) {
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        this.view = view;
        return 0;
    }

    @Override
    public void setObserver(V2TXLivePlayerObserver observer) {
        this.observer = observer;
    }

    @Override
    public int startLivePlay(String url) {
        Uri uri = Uri.parse(url == null ? "" : url);
        if (!SCHEMES.contains(uri.getScheme())) {
            post(() -> observer.onError(this, ERR_INVALID_PARAMETER, "unsupported url: " + url, null));
            return ERR_INVALID_PARAMETER;
        }
        playing = true;
        if (view != null) {
            // Only labels the view with the URL's last path segment; the SDK player renders the
            // decoded video into it.
            view.setSource("stream " + uri.getLastPathSegment());
        }
        // Reported at once, whereas the SDK player reports these only after it reaches the stream.
        post(() -> observer.onConnected(this, null));
        post(() -> observer.onVideoPlaying(this, true, null));
        return 0;
    }

    @Override
    public int isPlaying() {
        return playing ? 1 : 0;
    }

    @Override
    public int stopPlay() {
        playing = false;
        if (view != null) {
            view.setSource(null);
        }
        return 0;
    }

    private void post(Runnable callback) {
        mainHandler.post(() -> {
            if (observer != null) {
                callback.run();
            }
        });
    }
}
