/*
 * Stand-in for the real-time video SDK's engine (not its real code). The served SDK's core is
 * native Android code that talks to its vendor's cloud, and neither runs here. This engine keeps
 * the room, the local preview and audio, each remote user's view and audio, and the mix layout
 * that the module set, labels each render view with what it shows, and fires the listener's
 * callbacks on the main looper.
 */
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TRTCCloud {

    public static final int ERR_INVALID_ROOM_ID = -3318;
    public static final int ERR_INVALID_USER_ID = -3319;
    public static final String LOCAL = "local";

    private static TRTCCloud sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Map<String, Boolean> remoteAudioMuted = new HashMap<>();
    private final Set<String> videoAvailable = new HashSet<>();
    private TRTCCloudListener listener;
    private TRTCCloudListener.TRTCVideoFrameListener frameListener;
    private boolean glContext;
    private TRTCCloudDef.TRTCRenderParams renderParams;
    private TRTCCloudDef.TRTCVideoEncParam encParam;
    private boolean encoderMirror;
    private TRTCCloudDef.TRTCParams room;
    private TRTCCloudDef.TRTCTranscodingConfig mixConfig;
    private TXCloudVideoView previewView;
    private boolean localAudio;
    private boolean localAudioMuted;
    private boolean localVideoMuted;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        sInstance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public int setLocalVideoProcessListener(int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoFrameListener listener) {
        frameListener = listener;
        return 0;
    }

    /**
     * Both flags are ignored here, whereas the SDK uses them to decide whether remote audio and
     * video are received automatically.
     */
    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
        renderParams = params;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        encParam = param;
    }

    public void setVideoEncoderMirror(boolean mirror) {
        encoderMirror = mirror;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        if (TextUtils.isEmpty(params.strRoomId)) {
            post(() -> listener.onError(ERR_INVALID_ROOM_ID, "enterRoom: empty room id", null));
            return;
        }
        if (TextUtils.isEmpty(params.userId)) {
            post(() -> listener.onError(ERR_INVALID_USER_ID, "enterRoom: empty user id", null));
            return;
        }
        room = params;
        long start = SystemClock.elapsedRealtime();
        // Entry is reported at once with no server involved, whereas the SDK calls onEnterRoom
        // only after reaching its cloud and passes a negative result on failure.
        post(() -> listener.onEnterRoom(SystemClock.elapsedRealtime() - start));
    }

    public void exitRoom() {
        if (room == null) {
            return;
        }
        room = null;
        videoAvailable.clear();
        post(() -> listener.onExitRoom(0));
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        deviceManager.switchCamera(frontCamera);
        show(previewView, LOCAL, null);
        previewView = view;
        show(view, null, LOCAL);
        if (frameListener != null) {
            if (!glContext) {
                frameListener.onGLContextCreated();
                glContext = true;
            }
            TRTCCloudDef.TRTCVideoFrame src = new TRTCCloudDef.TRTCVideoFrame();
            TRTCCloudDef.TRTCVideoFrame dst = new TRTCCloudDef.TRTCVideoFrame();
            src.texture.textureId = 1;
            src.width = view == null ? 0 : view.getWidth();
            src.height = view == null ? 0 : view.getHeight();
            // The listener gets one frame per preview start here, whereas the SDK calls
            // onProcessVideoFrame for every captured frame.
            frameListener.onProcessVideoFrame(src, dst);
        }
    }

    public void stopLocalPreview() {
        show(previewView, LOCAL, null);
        previewView = null;
        if (frameListener != null && glContext) {
            frameListener.onGLContextDestory();
            glContext = false;
        }
    }

    public void startLocalAudio(int quality) {
        // Only sets a flag; the SDK starts capturing from the microphone.
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void muteLocalVideo(int streamType, boolean mute) {
        localVideoMuted = mute;
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        TXCloudVideoView old = remoteViews.put(userId, view);
        if (old != view) {
            show(old, userId, null);
        }
        show(view, null, userId);
        int width = view == null ? 0 : view.getWidth();
        int height = view == null ? 0 : view.getHeight();
        // The SDK fires onUserVideoAvailable when a remote user starts or stops sending video, not
        // when a view is attached; here starting a view fires it, and onFirstVideoFrame follows on
        // every call.
        if (videoAvailable.add(userId)) {
            post(() -> listener.onUserVideoAvailable(userId, true));
        }
        post(() -> listener.onFirstVideoFrame(userId, streamType, width, height));
    }

    public void stopRemoteView(String userId, int streamType) {
        show(remoteViews.remove(userId), userId, null);
    }

    public void stopAllRemoteView() {
        for (String userId : new HashSet<>(remoteViews.keySet())) {
            stopRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        }
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        remoteAudioMuted.put(userId, mute);
    }

    public void muteAllRemoteAudio(boolean mute) {
        for (String userId : remoteAudioMuted.keySet()) {
            remoteAudioMuted.put(userId, mute);
        }
    }

    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
        // Only stored for getMixTranscodingConfig; the SDK sends the layout to its cloud, which
        // mixes the streams.
        mixConfig = config;
    }

    /** Draws the local (userId null) or a remote user's view into a bitmap; null when none is shown. */
    public void snapshotVideo(String userId, int streamType, TRTCCloudListener.TRTCSnapshotListener snapshotListener) {
        TXCloudVideoView view = userId == null ? previewView : remoteViews.get(userId);
        post(() -> {
            Bitmap bitmap = null;
            if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
            }
            snapshotListener.onSnapshotComplete(bitmap);
        });
    }

    private void post(Runnable callback) {
        mainHandler.post(() -> {
            if (listener != null) {
                callback.run();
            }
        });
    }

    /** Relabels a render view that showed {@code from} (any, when null) to show {@code to}. */
    private static void show(TXCloudVideoView view, String from, String to) {
        if (view != null && (from == null || from.equals(view.getSource()))) {
            view.setSource(to);
        }
    }

    public TRTCCloudDef.TRTCParams getRoom() {
        return room;
    }

    public TRTCCloudDef.TRTCRenderParams getLocalRenderParams() {
        return renderParams;
    }

    public TRTCCloudDef.TRTCVideoEncParam getVideoEncoderParam() {
        return encParam;
    }

    public boolean isVideoEncoderMirror() {
        return encoderMirror;
    }

    public TXCloudVideoView getPreviewView() {
        return previewView;
    }

    public boolean isLocalAudio() {
        return localAudio;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public TXCloudVideoView getRemoteView(String userId) {
        return remoteViews.get(userId);
    }

    public boolean isRemoteAudioMuted(String userId) {
        return Boolean.TRUE.equals(remoteAudioMuted.get(userId));
    }

    public TRTCCloudDef.TRTCTranscodingConfig getMixTranscodingConfig() {
        return mixConfig;
    }
}
