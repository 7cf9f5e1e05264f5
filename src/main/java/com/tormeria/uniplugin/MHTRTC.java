/*
 * Runs one anchor's live video session on Android through a single shared TRTCCloud. It sets up
 * encoding, rendering and beauty processing, enters a room, and lays out three layers: a
 * full-screen play view, a full-screen push view above it, and a list of small cells held by
 * PlayAdapter. Link and PK calls move users between the big views and the cells, and send
 * mixed-stream layouts built from the JSON config. mCurLinkUserId holds the remote user in the big
 * view and is empty when the local camera is big; Singleton mirrors it along with the link user
 * and the float window. initTrtc must run before the SDK calls, initView before any layout method,
 * and initAttribute before link or PK layout and mixing.
 */
package com.tormeria.uniplugin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.apicloud.sdk.moduledemo.R;
import com.fenggit.floatwindow.FloatWindow;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.tormeria.beauty.utils.MhDataManager;
import com.tormeria.uniplugin.common.adapter.PlayAdapter;
import com.tormeria.uniplugin.common.bean.TXCloudVideoBean;
import com.tormeria.uniplugin.common.interfaces.OnItemClick;
import com.tormeria.uniplugin.log.L;
import com.tormeria.uniplugin.utils.AddressUtils;
import com.tormeria.uniplugin.utils.ConfigUtils;
import com.tormeria.uniplugin.utils.GenerateTestUserSig;
import com.tormeria.uniplugin.utils.Singleton;
import com.tormeria.uniplugin.utils.TXLiveUtils;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MHTRTC {
    private final Context uzContext;
    /**
     * Identity of the local anchor, stored by enterRoom. mUserId tells the local cell apart from
     * remote cells in switchView, stopLink and both mix layouts.
     */
    private String mRoomId;
    private String mUserId;
    private String mStreamId;
    private String mPushUrl;
    private String mUserSig;
    /**
     * Link and PK settings filled by initAttribute from androidConfig. A sub-object stays null
     * when its key is absent, and the mix builders return null only when their mixConfig is
     * missing.
     */
    private JSONObject mLinkConfig;
    private JSONObject mPKConfig;
    private JSONObject mLinkMainView;
    private JSONObject mLinkSubView;
    private JSONObject mLinkMixConfig;
    private JSONObject mLinkMainStream;
    private JSONObject mLinkSubStream;
    private JSONObject mPKMainView;
    private JSONObject mPKSubView;
    private JSONObject mPKMixConfig;
    private JSONObject mPKMainStream;
    private JSONObject mPKSubStream;
    /**
     * Compared with "top" in setLinkListPlace, where an exact match anchors the cell list
     * top-right and any other value anchors it bottom-right.
     */
    private String mLinkViewPosition;
    /**
     * Height and margin from the link subView, given to every cell created afterwards.
     */
    private int mLinkCellHeight;
    /**
     * Chosen only while the cell list is empty (startLink, enterRoom), so the first link decides
     * it for the whole session. True keeps the local camera in the big push view and puts every
     * peer in a cell.
     */
    private boolean mIsLocalViewBig = false;
    /**
     * Full-screen remote view kept at child index 0, under the push view and the list. Each
     * startPlayBig replaces it with a new instance.
     */
    private TXCloudVideoView mPlayRenderView;
    /**
     * Full-screen local preview stacked above the play view. setPKView moves and resizes it, and
     * setPushView restores it.
     */
    private TXCloudVideoView mPushRenderView;
    private FrameLayout mainFram;
    /**
     * Parent the layout is taken out of when it floats; the go-back button adds the layout back to
     * it.
     */
    ViewGroup mainViewGroup;
    private TRTCCloud mTRTCCloud;
    private TRTCCloudDef.TRTCVideoEncParam mEncParam;
    private TRTCCloudDef.TRTCRenderParams mRenderParam;
    private RecyclerView mRecyclerView;
    /**
     * Root layout built once by initView and returned by every later call. All views of this class
     * are its children.
     */
    private FrameLayout mFrameLayout;
    private PlayAdapter mPlayAdapter;
    private int mItemMargin;
    private TXDeviceManager mTXDeviceManager;
    private boolean mIsFrontCamera;
    /**
     * Remote user shown in the big play view, or empty when the local preview is big. switchView
     * and stopLink branch on this value.
     */
    private String mCurLinkUserId;
    private boolean mLinkFlag;
    private boolean mLinkSubViewCanClose;
    private boolean mPkSubViewCanClose;
    /**
     * First link user of the session. stopLink falls back to it and then clears it.
     */
    private String mLinkUserId;
    private boolean mPKFlag;
    /**
     * Only stored and returned by its accessors; initTrtc registers its own anonymous frame
     * listener with the SDK.
     */
    private TRTCCloudListener.TRTCVideoFrameListener trtcVideoFrameListener;
    private Context mContext;
    private final String TAG = MHTRTC.class.getName();
    private UZModuleContext mStartPreviewContext;
    /**
     * When set, float-window button clicks are reported here instead of to mEventListenerContext.
     */
    private UZModuleContext mFloatViewClickContext;
    private UZModuleContext mExitRoomContext;
    /**
     * Receives SDK callbacks and enterRoom failures, and float clicks when no float context is
     * set.
     */
    private UZModuleContext mEventListenerContext;
    /**
     * Config read by startPreview and handed to initTrtc.
     */
    private JSONObject mPushConfig;

    public TRTCCloudListener.TRTCVideoFrameListener getTrtcVideoFrameListener() {
        return trtcVideoFrameListener;
    }

    public void setTrtcVideoFrameListener(TRTCCloudListener.TRTCVideoFrameListener trtcVideoFrameListener) {
        this.trtcVideoFrameListener = trtcVideoFrameListener;
    }


    /**
     * Views and the SDK are built with the application context, while the caller's context is kept
     * in uzContext.
     */
    public MHTRTC(Context context) {
        uzContext = context;
        mContext = context.getApplicationContext();
    }

    public void setmEventListenerContext(UZModuleContext mEventListenerContext) {
        this.mEventListenerContext = mEventListenerContext;
    }

    /**
     * Runs once: after mTRTCCloud exists, later calls return at once and ignore their config. A
     * null config leaves mTRTCCloud null, so startInitPush then skips the preview.
     */
    public void initTrtc(JSONObject pushConfig) {
        if (null != mTRTCCloud) {
            return;
        }
        if (pushConfig != null) {
            // fastjson getIntValue yields 0 for a missing key, so absent entries reach TXLiveUtils
            // and the encoder as 0.
            int orientation = pushConfig.getIntValue("orientation");
            int resolution = pushConfig.getIntValue("resolution");
            int renderMirror = pushConfig.getIntValue("renderMirror");
            int encoderMirror = pushConfig.getIntValue("encoderMirror");
            int resolutionMode = pushConfig.getIntValue("resolutionMode");
            int videoFps = pushConfig.getIntValue("videoFps");
            int videoBitrate = pushConfig.getIntValue("videoBitrate");
            mTRTCCloud = TRTCCloud.sharedInstance(mContext);//统一使用一个TRTCCloud
            // The shared instance also goes into Singleton, so closeAll can reach it from the
            // float window's buttons.
            Singleton.getInstance().setTRTCCloud(mTRTCCloud);
            //关闭自动接收远端音频和视频
            mTRTCCloud.setDefaultStreamRecvMode(false, false);
            //设置包括实时美颜在内的视频前后处理回调
            //使用自渲染时一定要设置
            mTRTCCloud.setLocalVideoProcessListener(TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D, TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE, new TRTCCloudListener.TRTCVideoFrameListener() {
                @Override
                public void onGLContextCreated() {
                    // The beauty manager is created on the SDK's GL thread once its context
                    // exists, and released in onGLContextDestory, so its GL resources live inside
                    // that context.
                    MhDataManager.getInstance().create(mContext);
                    L.e(TAG, "initMHBeautyManager: ");
                }

                @Override
                public int onProcessVideoFrame(TRTCCloudDef.TRTCVideoFrame trtcVideoFrame, TRTCCloudDef.TRTCVideoFrame trtcVideoFrame1) {
                    // The input texture id and frame size go to the beauty renderer, and the
                    // texture id it returns becomes the output frame sent on by the SDK.
                    trtcVideoFrame1.texture.textureId = MhDataManager.getInstance().render(trtcVideoFrame.texture.textureId, trtcVideoFrame.width, trtcVideoFrame.height);
                    return 0;
                }

                @Override
                public void onGLContextDestory() {
                    MhDataManager.getInstance().release();
                    L.e(TAG, "unInitMHBeautyManager: ");
                }
            });


            // Forwards five SDK callbacks to the script layer. mEventListenerContext is read at
            // callback time, so it can be set after initTrtc.
            mTRTCCloud.setListener(new TRTCCloudListener() {
                @Override
                public void onError(int errCode, String errMsg, Bundle extraInfo) {
                    super.onError(errCode, errMsg, extraInfo);
                    firePushStatusEvent(mEventListenerContext, "onError", errCode, errMsg, extraInfo);
                }


                @Override
                public void onUserVideoAvailable(String userId, boolean available) {
                    super.onUserVideoAvailable(userId, available);
                    // Availability becomes result 1 or 0, with the user id as the message.
                    firePushStatusEvent(mEventListenerContext, "onUserVideoAvailable", available ? 1 : 0, userId, null);
                }

                @Override
                public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
                    super.onFirstVideoFrame(userId, streamType, width, height);
                    firePushStatusEvent(mEventListenerContext, "onFirstVideoFrame", 0, userId, null);
                }

                @Override
                public void onEnterRoom(long elapsed) {
                    super.onEnterRoom(elapsed);
                    // The elapsed time, and below the exit reason, travel as the message string
                    // with result 0.
                    firePushStatusEvent(mEventListenerContext, "onEnterRoom", 0, String.valueOf(elapsed), null);
                }

                @Override
                public void onExitRoom(int reason) {
                    super.onExitRoom(reason);
                    firePushStatusEvent(mEventListenerContext, "onExitRoom", 0, String.valueOf(reason), null);
                }
            });

            // Used by switchCamera and setAudioRoute; both do nothing while it is null.
            mTXDeviceManager = mTRTCCloud.getDeviceManager();
            // 配置本地预览镜像
            mRenderParam = new TRTCCloudDef.TRTCRenderParams();
            // mRenderParam is kept in a field so setMirror can change only the mirror type and
            // send the same object again.
            mRenderParam.rotation = TXLiveUtils.getRenderOrientation(orientation);
            mRenderParam.mirrorType = TXLiveUtils.getRenderMirror(renderMirror);
            mTRTCCloud.setLocalRenderParams(mRenderParam);
            // 配置视频编码参数
            mEncParam = new TRTCCloudDef.TRTCVideoEncParam();
            mEncParam.videoResolution = TXLiveUtils.getVideoResolution(resolution);// 视频分辨率
            mEncParam.videoFps = videoFps;// 视频帧率
            mEncParam.videoBitrate = videoBitrate;// 视频码率
            mEncParam.videoResolutionMode = TXLiveUtils.getVideoResolutionMode(resolutionMode); //视频方向
            mTRTCCloud.setVideoEncoderParam(mEncParam);
            // 配置编解码镜像
            mTRTCCloud.setVideoEncoderMirror(TXLiveUtils.getEncoderMirror(encoderMirror));
        }
    }

    /**
     * The first call builds a stack of play view, push view and cell list, and later calls return
     * that same layout after removing the float buttons.
     */
    public FrameLayout initView() {
        try {
            // Any float window is torn down on every call, even when the layout already exists.
            // Opening the page again therefore brings the video back from floating mode, and the
            // window's go-back and close buttons are taken out of the layout below.
            Singleton.getInstance().removeFloatWindow();
            Singleton.getInstance().setFloatWindow(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != mFrameLayout) {
            // Tags 2001 and 2002 are the go-back text and close image added by showFloatView.
            mFrameLayout.removeView(mFrameLayout.findViewWithTag(2001));
            mFrameLayout.removeView(mFrameLayout.findViewWithTag(2002));
            return mFrameLayout;
        }
        Context context = mContext;
        mFrameLayout = new FrameLayout(context);
        mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Order of addView sets the stacking: play view at the bottom, push view above it, and the
        // list added last on top.
        mPlayRenderView = new TXCloudVideoView(context);
        mPlayRenderView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mFrameLayout.addView(mPlayRenderView);
        mPushRenderView = new TXCloudVideoView(context);
        mPushRenderView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mFrameLayout.addView(mPushRenderView);

        mRecyclerView = new RecyclerView(mContext);
        // reverseLayout true stacks cells from the bottom, so the first bean sits lowest in the
        // list.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, true) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 局部刷新即可实现切换，去除刷新动画
        mRecyclerView.getItemAnimator().setAddDuration(0);
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.getItemAnimator().setMoveDuration(0);
        mRecyclerView.getItemAnimator().setRemoveDuration(0);
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setItemAnimator(null);

        mPlayAdapter = new PlayAdapter();
        mPlayAdapter.setMHTRTC(this);
        mPlayAdapter.setType(1);
        mPlayAdapter.setRecyclerView(mRecyclerView);
        mPlayAdapter.setOnItemClick(new OnItemClick<TXCloudVideoBean>() {
            @Override
            public void onItemClick(TXCloudVideoBean data) {
                // Clicks are ignored while the layout floats, so cells cannot be swapped inside
                // the small window.
                if (Singleton.getInstance().getFloatWindow() != null) {
                    return;
                }
                switchView(data);
            }
        });
        mRecyclerView.setAdapter(mPlayAdapter);
        mFrameLayout.addView(mRecyclerView);

        // Starts in the push-only layout: local preview full screen, with the list and play view
        // hidden.
        setPushView();
        L.e(TAG, "initComponentHostView: ");
        return mFrameLayout;
    }

    /**
     * Puts the push view back at (0,0) at full size, undoing setPKView, and hides the list and
     * play view. Used after exit, after PK and when the last link ends.
     */
    public void setPushView() {
        mRecyclerView.setVisibility(View.INVISIBLE);
        mPlayRenderView.setVisibility(View.INVISIBLE);
        mPushRenderView.setX(0);
        mPushRenderView.setY(0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mPushRenderView.setLayoutParams(layoutParams);
        mPushRenderView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns quietly when the call has no androidConfig. Otherwise linkConfig and pkConfig must
     * both be present, and link subView must exist because its position is read at the end.
     */
    public void initAttribute(UZModuleContext context) {
        String attribute = context.asJSONObject().toString();
        if (TextUtils.isEmpty(attribute)) {
            return;
        }
        JSONObject object = JSON.parseObject(attribute);
        if (!object.containsKey("androidConfig")) {
            return;
        }
        JSONObject androidConfig = object.getJSONObject("androidConfig");
        JSONObject linkConfig = androidConfig.getJSONObject("linkConfig");
        JSONObject pkConfig = androidConfig.getJSONObject("pkConfig");

        // Sub-objects are overwritten only when their key is present, so on a second call any key
        // left out keeps its earlier value.
        mLinkConfig = linkConfig;
        mPKConfig = pkConfig;

        if (linkConfig.containsKey("mainView")) {
            mLinkMainView = linkConfig.getJSONObject("mainView");
        }
        if (linkConfig.containsKey("subView")) {
            mLinkSubView = linkConfig.getJSONObject("subView");
            // Cell height and margin come from the link subView and apply to each cell created
            // later.
            mLinkCellHeight = mLinkSubView.getIntValue("cellHeight");
            mItemMargin = mLinkSubView.getIntValue("itemMargin");
        }
        if (linkConfig.containsKey("mixConfig")) {
            mLinkMixConfig = linkConfig.getJSONObject("mixConfig");
        }
        if (linkConfig.containsKey("mainStream")) {
            mLinkMainStream = linkConfig.getJSONObject("mainStream");
        }
        if (linkConfig.containsKey("subStream")) {
            mLinkSubStream = linkConfig.getJSONObject("subStream");
        }

        if (pkConfig.containsKey("mainView")) {
            mPKMainView = pkConfig.getJSONObject("mainView");
        }
        if (pkConfig.containsKey("subView")) {
            mPKSubView = pkConfig.getJSONObject("subView");
        }
        if (pkConfig.containsKey("mixConfig")) {
            mPKMixConfig = pkConfig.getJSONObject("mixConfig");
        }
        if (pkConfig.containsKey("mainStream")) {
            mPKMainStream = pkConfig.getJSONObject("mainStream");
        }
        if (pkConfig.containsKey("subStream")) {
            mPKSubStream = pkConfig.getJSONObject("subStream");
        }

        mLinkViewPosition = mLinkSubView.getString("position");

    }

    /**
     * switchView calls this when the local cell is clicked while a remote user is big. Example:
     * with B big and local A in a cell, clicking A shows A full screen and makes A's cell play B;
     * mCurLinkUserId becomes empty.
     */
    public void fromPushToPlay(String clickedUserId, String bigUserId) {
        mPlayRenderView.setVisibility(View.INVISIBLE);
        mPushRenderView.setVisibility(View.VISIBLE);
        TXCloudVideoBean tXCloudVideoBean;
        if (!TextUtils.isEmpty(mCurLinkUserId)) {
            mTRTCCloud.stopRemoteView(mCurLinkUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        }
        tXCloudVideoBean = mPlayAdapter.getVideoBean(clickedUserId);
        TXCloudVideoView videoView = new TXCloudVideoView(mContext);
        // The clicked bean is rewritten in place to describe the former big user, so it keeps its
        // list position; remote cells carry an empty room id.
        tXCloudVideoBean.setPlayView(videoView);
        tXCloudVideoBean.setViewHeight(mLinkCellHeight);
        tXCloudVideoBean.setItemMargin(mItemMargin);
        tXCloudVideoBean.setTrtcCloud(mTRTCCloud);
        tXCloudVideoBean.setRoomId("");
        tXCloudVideoBean.setUserId(bigUserId);
        tXCloudVideoBean.setStreamId(bigUserId);
        tXCloudVideoBean.setIsPlay(true);
        // The holder's view is emptied before the adapter adds the new video view, so no old
        // renderer stays in the cell.
        ViewGroup parent = (ViewGroup) tXCloudVideoBean.getHolder().itemView;
        parent.removeAllViews();
        mPlayAdapter.addView(parent, tXCloudVideoBean, videoView);
        // The preview moves to the full-screen push view before the former big user starts
        // rendering into the cell.
        mTRTCCloud.startLocalPreview(mIsFrontCamera, mPushRenderView);
        mTRTCCloud.startRemoteView(bigUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, videoView);
        mCurLinkUserId = "";
        Singleton.getInstance().setCurLinkUserId(mCurLinkUserId);

    }

    /**
     * Used when the local preview is big and a remote cell is clicked. Example: with A big and B
     * in a cell, B moves into a new play view and B's cell takes A's local preview.
     */
    public void fromPlayToPush(String clickedUserId, String bigUserId) {
        mPlayRenderView.setVisibility(View.VISIBLE);
        mPushRenderView.setVisibility(View.INVISIBLE);
        TXCloudVideoBean tXCloudVideoBean;
        if (!TextUtils.isEmpty(mCurLinkUserId)) {
            mTRTCCloud.stopRemoteView(mCurLinkUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        }
        tXCloudVideoBean = mPlayAdapter.getVideoBean(clickedUserId);
        if (tXCloudVideoBean != null) {
            // The clicked user's small render is stopped before startPlayBig restarts that user in
            // the big view.
            mTRTCCloud.stopRemoteView(clickedUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);

        }
        TXCloudVideoView videoView = new TXCloudVideoView(mContext);
        tXCloudVideoBean.setPushView(videoView);
        tXCloudVideoBean.setViewHeight(mLinkCellHeight);
        tXCloudVideoBean.setItemMargin(mItemMargin);
        tXCloudVideoBean.setTrtcCloud(mTRTCCloud);
        tXCloudVideoBean.setRoomId(mRoomId);
        tXCloudVideoBean.setUserId(mUserId);
        tXCloudVideoBean.setStreamId(mStreamId);
        tXCloudVideoBean.setIsPlay(false);
        ViewGroup parent = (ViewGroup) tXCloudVideoBean.getHolder().itemView;
        parent.removeAllViews();
        mPlayAdapter.addView(parent, tXCloudVideoBean, videoView);
        // startPlayBig creates the new play view and makes the clicked user current; the preview
        // then moves into the cell's new view.
        startPlayBig(new JSONObject(), clickedUserId, clickedUserId, null, false, true);
        mTRTCCloud.startLocalPreview(mIsFrontCamera, videoView);
        mCurLinkUserId = clickedUserId;
        Singleton.getInstance().setCurLinkUserId(mCurLinkUserId);

    }

    /**
     * Used when a remote user is big and another remote cell is clicked. Example: with C big and B
     * clicked, B goes big and B's cell starts playing C.
     */
    public void fromPlayToPlay(String clickedUserId, String bigUserId) {
        mPushRenderView.setVisibility(View.INVISIBLE);
        TXCloudVideoBean tXCloudVideoBean;
        tXCloudVideoBean = mPlayAdapter.getVideoBean(clickedUserId);
        if (tXCloudVideoBean != null) {
            mTRTCCloud.stopRemoteView(clickedUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);

        }
        TXCloudVideoView videoView = new TXCloudVideoView(mContext);
        tXCloudVideoBean.setPlayView(videoView);
        tXCloudVideoBean.setViewHeight(mLinkCellHeight);
        tXCloudVideoBean.setItemMargin(mItemMargin);
        tXCloudVideoBean.setTrtcCloud(mTRTCCloud);
        tXCloudVideoBean.setRoomId("");
        tXCloudVideoBean.setUserId(bigUserId);
        tXCloudVideoBean.setStreamId(bigUserId);
        tXCloudVideoBean.setIsPlay(true);
        ViewGroup parent = (ViewGroup) tXCloudVideoBean.getHolder().itemView;
        parent.removeAllViews();
        mPlayAdapter.addView(parent, tXCloudVideoBean, videoView);
        // Order matters: the clicked user is stopped, the cell is rebound to the former big user,
        // the clicked user starts big, and only then the former big user renders into the cell.
        startPlayBig(new JSONObject(), clickedUserId, clickedUserId, null, false, true);//将选中的播放视图播放到大屏
        mTRTCCloud.startRemoteView(bigUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, videoView);
        mCurLinkUserId = clickedUserId;
        Singleton.getInstance().setCurLinkUserId(mCurLinkUserId);
    }

    /**
     * stopLink uses this to promote a remaining remote user to the big view. The user's small
     * render is stopped first, then a new play view is shown for them.
     */
    public void startPlayBig(String linkUserId) {
        mPushRenderView.setVisibility(View.INVISIBLE);
        TXCloudVideoBean tXCloudVideoBean;
        tXCloudVideoBean = mPlayAdapter.getVideoBean(linkUserId);
        if (tXCloudVideoBean != null) {
            mTRTCCloud.stopRemoteView(linkUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        }
        startPlayBig(new JSONObject(), linkUserId, linkUserId, null, false, true);//将选中的播放视图播放到大屏
        mCurLinkUserId = linkUserId;
        Singleton.getInstance().setCurLinkUserId(mCurLinkUserId);
    }

    /**
     * Shows the local camera full screen with speech-quality audio and clears the big remote user.
     */
    public void startPushBig() {
        mPlayRenderView.setVisibility(View.INVISIBLE);
        mPushRenderView.setVisibility(View.VISIBLE);
        mTRTCCloud.startLocalPreview(mIsFrontCamera, mPushRenderView);
        mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH);
        mCurLinkUserId = "";
        Singleton.getInstance().setCurLinkUserId(mCurLinkUserId);
    }

    /**
     * Puts the local preview into a cell. The bean is created on first use; an existing local cell
     * is switched to show its push view and hide its play view.
     */
    public void startPushSmall(String linkUserId, String roomId, boolean isFull) {
        mPushRenderView.setVisibility(View.INVISIBLE);
        TXCloudVideoBean tXCloudVideoBean = null;
        TXCloudVideoView videoView = null;
        // Cells are keyed by user id, so this check stops a second local cell from being added.
        if (!isContainsView(mUserId)) {
            videoView = new TXCloudVideoView(mContext);
            tXCloudVideoBean = new TXCloudVideoBean();
            tXCloudVideoBean.setPushView(videoView);
            tXCloudVideoBean.setViewHeight(mLinkCellHeight);
            tXCloudVideoBean.setItemMargin(mItemMargin);
            tXCloudVideoBean.setTrtcCloud(mTRTCCloud);
            tXCloudVideoBean.setRoomId(mRoomId);
            tXCloudVideoBean.setUserId(mUserId);
            tXCloudVideoBean.setStreamId(mStreamId);
            tXCloudVideoBean.setIsFull(isFull);
            tXCloudVideoBean.setIsPlay(false);
            mPlayAdapter.addVideoBean(tXCloudVideoBean);
        } else {
            if (null != mPlayAdapter && null != mPlayAdapter.getVideoViewBeans()) {
                tXCloudVideoBean = mPlayAdapter.getVideoBean(mUserId);
            }
        }
        if (tXCloudVideoBean != null) {
            videoView = tXCloudVideoBean.getPushView();
            TXCloudVideoView playView = tXCloudVideoBean.getPlayView();
            if (playView != null) {
                playView.setVisibility(View.INVISIBLE);
            }
            if (videoView != null) {
                videoView.setVisibility(View.VISIBLE);
            }

        }
        mTRTCCloud.startLocalPreview(mIsFrontCamera, videoView);
    }

    /**
     * Each call removes the old play view and adds a new one at index 0, under the push view and
     * list, so an earlier renderer never stays attached. Only linkUserId and renderViewVisibility
     * change what happens.
     */
    public void startPlayBig(JSONObject config, String linkUserId, String roomId, String linkStreamId, boolean isFull, boolean renderViewVisibility) {
        if (mPlayRenderView != null && mPlayRenderView.getParent() != null) {
            ViewGroup parent = (ViewGroup) mPlayRenderView.getParent();
            if (parent != null) {
                parent.removeView(mPlayRenderView);
            }
        }
        mPlayRenderView = new TXCloudVideoView(mContext);
        mPlayRenderView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mFrameLayout.addView(mPlayRenderView, 0);

        if (!renderViewVisibility) {
            mPlayRenderView.setVisibility(View.INVISIBLE);
        } else {
            mPlayRenderView.setVisibility(View.VISIBLE);
        }
        mTRTCCloud.startRemoteView(linkUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, mPlayRenderView);

        // Turns this user's audio on; it stays muted otherwise because auto-receive is off.
        mTRTCCloud.muteRemoteAudio(linkUserId, false);//打开声音
        mCurLinkUserId = linkUserId;
        Singleton.getInstance().setCurLinkUserId(mCurLinkUserId);
    }

    /**
     * With an empty play URL the remote user is rendered in the room through TRTC; otherwise a
     * V2TXLivePlayer pulls the URL into a cell. Both paths look the cell up by user id, so
     * repeating the call reuses the cell and restarts playback.
     */
    public void startPlaySmall(JSONObject config, String linkUserId, String linkStreamId, String linkPlayUrl, boolean isFull, boolean renderViewVisibility) {
        boolean isContainsView = isContainsView(linkUserId);
        if (TextUtils.isEmpty(linkPlayUrl)) {
            // TRTC 方式
            TXCloudVideoBean tXCloudVideoBean = null;
            TXCloudVideoView videoView = null;
            if (!isContainsView) {
                videoView = new TXCloudVideoView(mContext);
                tXCloudVideoBean = new TXCloudVideoBean();
                tXCloudVideoBean.setPlayView(videoView);
                tXCloudVideoBean.setViewHeight(mLinkCellHeight);
                tXCloudVideoBean.setItemMargin(mItemMargin);
                tXCloudVideoBean.setTrtcCloud(mTRTCCloud);
                tXCloudVideoBean.setRoomId("");
                tXCloudVideoBean.setUserId(linkUserId);
                tXCloudVideoBean.setStreamId(linkStreamId);
                tXCloudVideoBean.setIsFull(isFull);
                tXCloudVideoBean.setIsPlay(true);//播放流
                mPlayAdapter.addVideoBean(tXCloudVideoBean);
            } else {
                if (null != mPlayAdapter && null != mPlayAdapter.getVideoViewBeans()) {
                    tXCloudVideoBean = mPlayAdapter.getVideoBean(linkUserId);
                }
            }
            // A reused bean may be showing the local push view after swaps, so its play view is
            // shown and its push view hidden.
            if (tXCloudVideoBean != null) {
                TXCloudVideoView push = tXCloudVideoBean.getPushView();
                videoView = tXCloudVideoBean.getPlayView();
                if (videoView != null) {
                    videoView.setVisibility(View.VISIBLE);
                }
                if (push != null) {
                    push.setVisibility(View.INVISIBLE);
                }
            }
            mTRTCCloud.startRemoteView(linkUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, videoView);
            mTRTCCloud.muteRemoteAudio(linkUserId, false);//打开声音
        } else {
            // CDN 方式
            V2TXLivePlayer player = null;
            if (!isContainsView) {
                // Each CDN cell gets its own player, stored with its bean by the adapter, so
                // stopLink can find and stop it later.
                player = new V2TXLivePlayerImpl(mContext);
                TXCloudVideoView view = new TXCloudVideoView(mContext);
                // isFull marks a PK cell, so it takes the PK close flag. Link cells take the link
                // close flag.
                boolean canClose = !isFull ? mLinkSubViewCanClose : mPkSubViewCanClose;
                mPlayAdapter.addVideoBean(player, linkPlayUrl, null, mPushUrl, view, mLinkCellHeight, linkStreamId, linkUserId, isFull, canClose, renderViewVisibility);
                player.setRenderView(view);
                // Each override only calls super, so player events go no further than this
                // observer.
                player.setObserver(new V2TXLivePlayerObserver() {
                    @Override
                    public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                        super.onError(player, code, msg, extraInfo);
                    }

                    @Override
                    public void onWarning(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                        super.onWarning(player, code, msg, extraInfo);
                    }

                    @Override
                    public void onVideoPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) {
                        super.onVideoPlaying(player, firstPlay, extraInfo);
                    }

                    @Override
                    public void onConnected(V2TXLivePlayer player, Bundle extraInfo) {
                        super.onConnected(player, extraInfo);
                    }

                    @Override
                    public void onVideoLoading(V2TXLivePlayer player, Bundle extraInfo) {
                        super.onVideoLoading(player, extraInfo);
                    }

                    @Override
                    public void onRenderVideoFrame(V2TXLivePlayer player, V2TXLiveDef.V2TXLiveVideoFrame frame) {
                        super.onRenderVideoFrame(player, frame);
                    }

                    @Override
                    public void onSnapshotComplete(V2TXLivePlayer player, Bitmap image) {
                        super.onSnapshotComplete(player, image);
                    }
                });
            } else {
                TXCloudVideoBean tXCloudVideoBean = null;
                if (null != mPlayAdapter && null != mPlayAdapter.getVideoViewBeans()) {
                    tXCloudVideoBean = mPlayAdapter.getVideoBean(linkUserId);
                }
                if (tXCloudVideoBean != null) {
                    player = tXCloudVideoBean.getPlayer();

                }
            }
            // Stays -1001 when no player exists to start; the logged value is otherwise what
            // startLivePlay returns.
            int result = -1001;
            if (null != player) {
                result = player.startLivePlay(linkPlayUrl);
            }
            L.d(TAG, "startPlaySmall : " + result);

        }

    }

    /**
     * Builds a play URL through AddressUtils from the stream id, appid and a viewer id made of
     * linkUserId plus a random number from 0 to 9999 (for example "u1" and 42 give "u142"). A
     * non-empty URL sends the peer down the CDN path of startPlaySmall.
     */
    public void startPlayRTC(JSONObject config, String linkUserId, String linkStreamId, int appid, boolean isFull, int event) {
        String userId = linkUserId + new Random().nextInt(10000);
        String playUrl = AddressUtils.generatePlayUrl(linkStreamId, userId, appid);
        startPlaySmall(config, linkUserId, linkStreamId, playUrl, isFull, true);
    }


    /**
     * Linear scan over the cells; false when the adapter or its list is null. Each bean needs a
     * non-null user id, since equals is called on it.
     */
    public boolean isContainsView(String userId) {
        boolean isContainsView = false;
        if (null != mPlayAdapter && null != mPlayAdapter.getVideoViewBeans()) {
            for (TXCloudVideoBean bean : mPlayAdapter.getVideoViewBeans()) {
                if (bean.getUserId().equals(userId)) {
                    isContainsView = true;
                }
            }
        }
        return isContainsView;
    }

    /**
     * Returns null when no link mixConfig was given, and mixTranscodingConfig then sends nothing.
     * mainStream and subStream must be present whenever mixConfig is. The local user fills the
     * main rectangle at zOrder 0, and every cell is stacked upward from the bottom-right corner at
     * zOrder 1.
     */
    public TRTCCloudDef.TRTCTranscodingConfig createLinkConfig() {
        if (null == mLinkMixConfig) {
            return null;
        }
        int videoWidth = mLinkMixConfig.getIntValue("videoWidth");
        int videoHeight = mLinkMixConfig.getIntValue("videoHeight");
        int videoBitrate = mLinkMixConfig.getIntValue("videoBitrate");

        TRTCCloudDef.TRTCTranscodingConfig config = new TRTCCloudDef.TRTCTranscodingConfig();
        // 整个画布的宽高(单位：px)
        config.videoWidth = videoWidth;                 // 视频分辨率的宽度，整个画面的宽度
        config.videoHeight = videoHeight;               // 视频分辨率的高度，整个画面的高度
        config.videoBitrate = videoBitrate;             // 视频分辨率的码率
        config.videoFramerate = 15;                     // 视频分辨率的帧率
        config.videoGOP = 2;                            // 视频分辨率的GOP
        config.backgroundColor = 0;                     // 视频分辨率的背景颜色rgb, 默认是黑色:0x000000
        config.backgroundImage = null;                  // 视频分辨率的背景图
        config.audioSampleRate = 48000;                 // 混音的音频采样率参数
        config.audioBitrate = 64;                       // 混音的音频码率参数
        config.audioChannels = 1;                       // 混音的音频频道数参数
        config.mixUsers = new ArrayList<TRTCCloudDef.TRTCMixUser>();
        // 配置主路
        int mainX = mLinkMainStream.getIntValue("x");
        int mainY = mLinkMainStream.getIntValue("y");
        int mainWidth = mLinkMainStream.getIntValue("width");
        int mainHeight = mLinkMainStream.getIntValue("height");

        // 配置主路
        TRTCCloudDef.TRTCMixUser mainUser = new TRTCCloudDef.TRTCMixUser();
        mainUser.roomId = mRoomId;                //放入混流的画面配置
        mainUser.userId = mUserId;
        mainUser.x = mainX;
        mainUser.y = mainY;
        mainUser.width = mainWidth;
        mainUser.height = mainHeight;
        mainUser.zOrder = 0;
        mainUser.inputType = TRTCCloudDef.TRTC_MIX_INPUT_TYPE_AUDIO_VIDEO;
        config.mixUsers.add(mainUser);

        // 配置副路
        int subWidth = mLinkSubStream.getIntValue("width");
        int subHeight = mLinkSubStream.getIntValue("height");
        int rightMargin = mLinkSubStream.getIntValue("rightMargin");
        int bottomMargin = mLinkSubStream.getIntValue("bottomMargin");

        int count = 0;
        if (null != mPlayAdapter && null != mPlayAdapter.getVideoViewBeans()) {
            for (TXCloudVideoBean bean : mPlayAdapter.getVideoViewBeans()) {
                // 配置混流配置
                TRTCCloudDef.TRTCMixUser subUser = new TRTCCloudDef.TRTCMixUser();
                // Room id is taken from the bean: the local cell carries mRoomId, and TRTC remote
                // cells carry an empty string.
                subUser.roomId = bean.getRoomId();    //这里在混流时是订阅别的房间的画面，因此设置识别码为其他画面的识别码
                subUser.userId = bean.getUserId();
                int height;
                // Only video cells advance count; a non-video cell gets height 0 at the y of the
                // last video cell. Example: canvas 720x1280, sub 180x320, margins 20 and 100 give
                // x=520, and y=860 for the first video cell, 540 for the second.
                if (bean.isVideo()) {
                    ++count;
                    height = subHeight;
                } else {
                    height = 0;
                }
                // 因为是从右下角开始叠加混流，因此修改子流的 x y 坐标
                subUser.x = videoWidth - subWidth - rightMargin;
                subUser.y = videoHeight - subHeight * count - bottomMargin;
                // 设置混流画面宽高
                subUser.width = subWidth;
                subUser.height = height;
                subUser.zOrder = 1;
                subUser.inputType = TRTCCloudDef.TRTC_MIX_INPUT_TYPE_AUDIO_VIDEO;
                config.mixUsers.add(subUser);
            }
        }
        return config;
    }

    /**
     * Empty mCurLinkUserId means the local camera is big, so any click goes to fromPlayToPush.
     * Otherwise a click on the local cell goes to fromPushToPlay, and a click on another remote
     * cell to fromPlayToPlay.
     */
    public void switchView(TXCloudVideoBean data) {
        if (TextUtils.isEmpty(mCurLinkUserId)) {
            fromPlayToPush(data.getUserId(), mUserId);
        } else {
            if (data.getUserId().equals(mUserId)) {
                fromPushToPlay(mUserId, mCurLinkUserId);
            } else {
                fromPlayToPlay(data.getUserId(), mCurLinkUserId);
            }
        }
    }


    /**
     * Both ids must be non-empty. The list is placed before the peer's cell is added, and the mix
     * is sent afterwards so createLinkConfig includes the new cell.
     */
    public void startLinkRTC(JSONObject config, String linkUserId, String linkStreamId, int appid, int event) {
        if (TextUtils.isEmpty(linkUserId)) {
            L.e(TAG, "startLink: linkUserid");
            return;
        }
        if (TextUtils.isEmpty(linkStreamId)) {
            L.e(TAG, "startLink: linkStreamId");
            return;
        }
        setLinkView();
        startPlayRTC(config, linkUserId, linkStreamId, appid, false, event);
        mixTranscodingConfig();
        mLinkFlag = true;
    }

    /**
     * Rebuilds the link mix from the current cell list, so call it again after cells change.
     */
    public void mixTranscodingConfig() {
        mixTranscodingConfig(createLinkConfig());
    }

    private void mixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
        if (config != null && mTRTCCloud != null) {
            mTRTCCloud.setMixTranscodingConfig(config);
        }
    }

    /**
     * Without a link subView the list keeps its earlier placement and visibility.
     */
    public void setLinkView() {
        if (null == mLinkSubView) {
            return;
        }
        setLinkListPlace(mLinkSubView);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置连麦时候 列表位置和大小. The list keeps the given width and wraps its height to the
     * cells. It is anchored to the right edge, at the top or the bottom according to position,
     * with no offset left from a PK layout.
     */
    private void setLinkListPlace(JSONObject linkView) {
        int width = linkView.getIntValue("width");
        int topMargin = linkView.getIntValue("topMargin");
        int rightMargin = linkView.getIntValue("rightMargin");
        int bottomMargin = linkView.getIntValue("bottomMargin");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        params.rightMargin = rightMargin;
        params.bottomMargin = bottomMargin;
        if (mLinkViewPosition.equals("top")) {
            params.gravity = Gravity.RIGHT | Gravity.TOP;
        } else {
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        }
        mRecyclerView.setLayoutParams(params);
        // Translations are reset because setPKView positions the list with them.
        mRecyclerView.setTranslationX(0);
        mRecyclerView.setTranslationY(0);
    }

    /**
     * Needs pkConfig to contain mainView and subView. Views are placed by position and offset, not
     * margins, so the list and push view get absolute PK positions.
     */
    public void setPKView() {
        //设置PK时候主播端主屏幕位置
        int x = mPKMainView.getIntValue("x");
        int y = mPKMainView.getIntValue("y");
        int width = mPKMainView.getIntValue("width");
        int height = mPKMainView.getIntValue("height");
        mPushRenderView.setX(x);
        mPushRenderView.setY(y);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        mPushRenderView.setLayoutParams(layoutParams);
        // The local preview shows there even when a remote user was big before PK.
        mPlayRenderView.setVisibility(View.INVISIBLE);
        mPushRenderView.setVisibility(View.VISIBLE);
        // The preview restarts in the resized push view, which setPKView has just made visible
        // over the play view.
        mTRTCCloud.startLocalPreview(mIsFrontCamera, mPushRenderView);

        //设置PK时候主播端副屏幕位置
        x = mPKSubView.getIntValue("x");
        y = mPKSubView.getIntValue("y");
        width = mPKSubView.getIntValue("width");
        height = mPKSubView.getIntValue("height");
        // The size params carry no gravity, so the list starts at the top-left corner and the
        // translation moves it to (x,y).
        mRecyclerView.setTranslationX(x);
        mRecyclerView.setTranslationY(y);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(width, height);
        mRecyclerView.setLayoutParams(layoutParams2);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * 开始连麦
     */
    public void startLink(String linkUserId, String linkStreamId, String playUrl, int localVideoBig) {
        // Only the first link user is remembered. stopLink stops that user when it is given no id.
        if (TextUtils.isEmpty(mLinkUserId)) {
            mLinkUserId = linkUserId;
        }
        /**
         * 1：修改videoView
         * 2：调用拉流、或者推流
         */
        JSONObject config = new JSONObject();
        if (TextUtils.isEmpty(linkUserId)) {
            L.e(TAG, "startLink: linkUserid");
            return;
        }
        if (TextUtils.isEmpty(linkStreamId)) {
            L.e(TAG, "startLink: linkStreamId");
            return;
        }
        // The layout choice is made only while no cells exist, which is on the first link; later
        // links keep that choice.
        if (mPlayAdapter != null && mPlayAdapter.getVideoViewBeans() != null && mPlayAdapter.getVideoViewBeans().size() == 0) {
            mIsLocalViewBig = localVideoBig == 1;
        }

        setLinkView();
        // Local big: each peer becomes a cell. Local small: the first peer goes big and the local
        // preview goes into a cell, and later peers become cells. Example: localVideoBig 0 with no
        // cells shows B big and A in a cell; C then joins as a cell.
        if (mIsLocalViewBig) {
            startPlaySmall(config, linkUserId, linkStreamId, playUrl, false, true);
        } else {
            if (mPlayAdapter != null && mPlayAdapter.getVideoViewBeans() != null && mPlayAdapter.getVideoViewBeans().size() == 0) {
                startPlayBig(config, linkUserId, linkStreamId, playUrl, false, true);
                startPushSmall(linkUserId, linkStreamId, false);
            } else {
                startPlaySmall(config, linkUserId, linkStreamId, playUrl, false, true);
            }
        }
        mLinkFlag = true;
        // Singleton keeps the latest link user for restoreView.
        Singleton.getInstance().setLinkUserId(linkUserId);
    }

    public void jsmethod_startLink(UZModuleContext context) {
        // Passes the script's parameters straight to startLink.
        startLink(context.optString("linkUserId"), context.optString("linkStreamId"), context.optString("playUrl"), context.optInt("localVideoBig"));
    }

    /**
     * Ends one peer's link and rearranges what remains. When the user has a cell, the local cell
     * leads to exitRoom; a remote cell has its CDN player and TRTC render stopped, and the cell is
     * removed. A user without a cell is taken as the big remote user.
     */
    public void stopLink(String linkUserId) {
        // The stored link user stands in only when no user is named.
        if (TextUtils.isEmpty(linkUserId) && !TextUtils.isEmpty(mLinkUserId)) {
            linkUserId = mLinkUserId;
        }
        TXCloudVideoBean tXCloudVideoBean = null;
        if (null != mPlayAdapter && mPlayAdapter.getVideoViewBeans() != null) {
            tXCloudVideoBean = mPlayAdapter.getVideoBean(linkUserId);
        }
        if (tXCloudVideoBean != null) {
            String userId = tXCloudVideoBean.getUserId();
            if (userId.equals(mUserId)) {
                exitRoom();
            } else {
                V2TXLivePlayer player = tXCloudVideoBean.getPlayer();
                // The player is stopped only when isPlaying reports 1.
                if (player != null && player.isPlaying() == 1) {
                    player.stopPlay();
                }
                TRTCCloud trtcCloud = tXCloudVideoBean.getTrtcCloud();
                if (trtcCloud != null) {
                    trtcCloud.stopRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                    trtcCloud.muteRemoteAudio(userId, true);
                }
            }
            if (null != mPlayAdapter) {
                mPlayAdapter.removeVideoBean(linkUserId);
            }
        } else {
            if (linkUserId.equals(mUserId)) {
                exitRoom();
            } else {
                mTRTCCloud.stopRemoteView(linkUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                mTRTCCloud.muteRemoteAudio(linkUserId, true);
                // The big remote user has left, so the big view no longer has an owner, and the
                // branches below may promote someone.
                if (linkUserId.equals(mCurLinkUserId)) {
                    mCurLinkUserId = "";
                }
            }
        }
        if (null != mPlayAdapter) {
            // With no cells left, the layout returns to the full-screen local preview.
            if (mPlayAdapter.getVideoViewBeans().size() == 0) {
                setPushViewAndPreview();
            } else {
                // Local-small layout with an empty big view: the first remote cell is promoted to
                // big. Example: A local in a cell, B big, C in a cell; stopLink(B) moves C out of
                // the list into the big view, while A stays in its cell.
                if (!mIsLocalViewBig) {
                    if (TextUtils.isEmpty(mCurLinkUserId)) {
                        TXCloudVideoBean oldBigBean = null;
                        TXCloudVideoBean newBigBean = null;
                        for (TXCloudVideoBean bean : mPlayAdapter.getVideoViewBeans()) {
                            if (!bean.getUserId().equals(mUserId)) {
                                oldBigBean = bean;
                                break;
                            }
                        }
                        for (TXCloudVideoBean bean : mPlayAdapter.getVideoViewBeans()) {
                            if (bean.getUserId().equals(mUserId)) {
                                newBigBean = bean;
                                break;
                            }
                        }
                        if (newBigBean != null) {
                            if (oldBigBean != null) {
                                mTRTCCloud.stopRemoteView(oldBigBean.getUserId(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                                mTRTCCloud.muteRemoteAudio(oldBigBean.getUserId(), true);
                                mPlayAdapter.removeVideoBean(oldBigBean.getUserId());
                                startPlayBig(oldBigBean.getUserId());
                            } else {
                                // No remote cell is left, only the local one, so the local cell is
                                // removed and the preview restarts full screen.
                                if (mPlayAdapter != null) {
                                    mPlayAdapter.removeVideoBean(mUserId);//本地流有数据从队列中删除  跳出切换到播放视图的处理
                                }
                                stopPreview();
                                setPushViewAndPreview();
                            }
                        }
                    }
                } else {
                    // Local-big layout: when the local preview sits in a cell after swaps, that
                    // cell is removed, and the preview goes back to the full-screen push view.
                    if (TextUtils.isEmpty(mCurLinkUserId)) {
                        TXCloudVideoBean newBigBean = null;
                        for (TXCloudVideoBean bean : mPlayAdapter.getVideoViewBeans()) {
                            if (bean.getUserId().equals(mUserId)) {
                                newBigBean = bean;
                                break;
                            }
                        }
                        if (newBigBean != null) {
                            if (mPlayAdapter != null) {
                                mPlayAdapter.removeVideoBean(mUserId);//本地流有数据从队列中删除  跳出切换到播放视图的处理
                            }
                            if (mPlayAdapter.getVideoViewBeans() == null || mPlayAdapter.getVideoViewBeans().size() == 0) {
                                stopPreview();
                                setPushViewAndPreview();
                            } else {
                                startPushBig();
                            }
                        }
                    }


                }
            }

        }

        // The link user is cleared in Singleton as well, so a later restoreView finds nothing to
        // rebuild.
        Singleton.getInstance().setCurLinkUserId(mCurLinkUserId);
        Singleton.getInstance().setLinkUserId("");
        mLinkUserId = "";
    }

    /**
     * pkPlayUrl is passed on as the stream id used to build the CDN URL. Existing cells and the
     * big remote user are stopped and cleared first, so the PK peer is the only cell.
     */
    public void startPKRTC(JSONObject config, String pkUserId, String pkPlayUrl, int appid, int result, int event) {
        if (TextUtils.isEmpty(pkUserId)) {
            L.e(TAG, "startPK: pkUserid");
            return;
        }
        if (TextUtils.isEmpty(pkPlayUrl)) {
            L.e(TAG, "startPK: pkStreamId");
            return;
        }
        // The PK layout is applied first; stopAllLink then clears every cell and the big remote
        // user, so the peer added with isFull true is the only cell.
        setPKView();
        if (null != mPlayAdapter) {
            stopAllLink();
        }
        startPlayRTC(config, pkUserId, pkPlayUrl, appid, true, event);
        // The PK mix names pkUserId as the sub user, placed by the subStream rectangle.
        mixTranscodingConfig(createPKConfig(pkPlayUrl, pkUserId));
        L.e(TAG, "startPK: result" + 0);
        mPKFlag = true;

    }

    /**
     * Like startPKRTC, but the play URL is given directly; an empty URL renders the peer in the
     * room through TRTC.
     */
    public void startPK(JSONObject config, String pkUserId, String pkStreamId, String pkPlayUrl) {
        if (TextUtils.isEmpty(pkUserId)) {
            L.e(TAG, "startPK: pkUserid");
            return;
        }
        if (TextUtils.isEmpty(pkStreamId)) {
            L.e(TAG, "startPK: pkStreamId");
            return;
        }
        setPKView();
        if (null != mPlayAdapter) {
            stopAllLink();
        }
        startPlaySmall(config, pkUserId, pkStreamId, pkPlayUrl, true, true);
        mixTranscodingConfig(createPKConfig(pkStreamId, pkUserId));
        L.e(TAG, "startPK: result" + 0);
        mPKFlag = true;
    }


    /**
     * Removes the PK cell, restores the full-screen push layout and restarts the preview with the
     * current camera side.
     */
    public void stopPK() {
        stopAllLink();
        setPushView();
        startPreviewDirect(mIsFrontCamera ? 1 : 0);
        mPKFlag = false;
    }

    /**
     * Walks the list from its end, so removing each cell by user id does not shift the indexes
     * still to visit. Cells that hold a TRTCCloud have their render stopped and audio muted first.
     */
    public void stopAllLink() {
        TXCloudVideoBean bean = null;
        if (null != mPlayAdapter && null != mPlayAdapter.getVideoViewBeans()) {
            for (int i = mPlayAdapter.getVideoViewBeans().size() - 1; i >= 0; i--) {
                bean = mPlayAdapter.getVideoViewBeans().get(i);
                TRTCCloud trtcCloud = bean.getTrtcCloud();
                if (trtcCloud != null) {
                    String userId = bean.getUserId();
                    trtcCloud.stopRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                    trtcCloud.muteRemoteAudio(userId, true);
                }
                mPlayAdapter.removeVideoBean(bean.getUserId());
            }
        }
        // The big remote user has no cell, so it is stopped separately and is no longer the
        // current one. Singleton keeps it for restoreView.
        if (!TextUtils.isEmpty(mCurLinkUserId)) {
            mTRTCCloud.stopRemoteView(mCurLinkUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            mTRTCCloud.muteRemoteAudio(mCurLinkUserId, true);
            mCurLinkUserId = "";
        }
    }

    /**
     * Stops all video and audio but stays in the room and keeps the current layout, unlike
     * exitRoom.
     */
    public void stopAll() {
        stopAllLink();
        if (null != mTRTCCloud) {
            mTRTCCloud.stopAllRemoteView();
            mTRTCCloud.muteAllRemoteAudio(true);
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.stopLocalPreview();
        }
    }

    /***
     * 退出房间
     */
    public void exitRoom() {
        // Stops all links, streams and preview, then leaves the room; onExitRoom reports the
        // result through the listener. The layout is reset to push-only even when the SDK is
        // missing.
        stopAllLink();
        if (null != mTRTCCloud) {
            mTRTCCloud.stopAllRemoteView();
            mTRTCCloud.muteAllRemoteAudio(true);
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.stopLocalPreview();
            mTRTCCloud.exitRoom();
        }
        setPushView();
    }

    public void jsmethod_exitRoom(UZModuleContext context) {
        // The context is stored only; the exit result reaches the script through the SDK listener.
        mExitRoomContext = context;
        exitRoom();

    }


    /**
     * Needs initTrtc first, because mTRTCCloud is used without a null check.
     */
    public void startCamera() {
        mTRTCCloud.startLocalPreview(mIsFrontCamera, mPushRenderView);
        mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH);
        log("jsmethod_startCamera");

    }

    /**
     * Writes a JPEG at quality 100 named after the current time in milliseconds. Returns its
     * absolute path, or null when any IO step fails.
     */
    public String saveBitmap(Context context, Bitmap bitmap) {
        String pngPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "snapshot" + File.separator;
        File file;
        FileOutputStream out = null;
        try {
            file = new File(pngPath + System.currentTimeMillis() + ".jpg");
            // Parent folders and the file are created only when the file does not already exist.
            if (!file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.getParentFile().mkdirs();
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    public void requestPermissions() {
        // Starts the local preview and audio through startCamera.
        startCamera();
        log("jsmethod_requestPermissions");

    }

    /**
     * Returns null without a PK mixConfig; otherwise mainStream and subStream must be present.
     * Canvas defaults match the link mix: the local user fills the main rectangle at zOrder 0, and
     * the peer fills the sub rectangle at zOrder 1 with an empty room id.
     */
    private TRTCCloudDef.TRTCTranscodingConfig createPKConfig(String streamId, String userId) {
        if (null == mPKMixConfig) {
            return null;
        }
        int videoWidth = mPKMixConfig.getIntValue("videoWidth");
        int videoHeight = mPKMixConfig.getIntValue("videoHeight");
        int videoBitrate = mPKMixConfig.getIntValue("videoBitrate");

        TRTCCloudDef.TRTCTranscodingConfig config = new TRTCCloudDef.TRTCTranscodingConfig();
        // 整个画布的宽高(单位：px)
        config.videoWidth = videoWidth;                 // 视频分辨率的宽度，整个画面的宽度
        config.videoHeight = videoHeight;               // 视频分辨率的高度，整个画面的高度
        config.videoBitrate = videoBitrate;             // 视频分辨率的码率
        config.videoFramerate = 15;                     // 视频分辨率的帧率
        config.videoGOP = 2;                            // 视频分辨率的GOP
        config.backgroundColor = 0;                     // 视频分辨率的背景颜色rgb, 默认是黑色:0x000000
        config.backgroundImage = null;                  // 视频分辨率的背景图
        config.audioSampleRate = 48000;                 // 混音的音频采样率参数
        config.audioBitrate = 64;                       // 混音的音频码率参数
        config.audioChannels = 1;                       // 混音的音频频道数参数
        config.mixUsers = new ArrayList<TRTCCloudDef.TRTCMixUser>();
        // 配置主路
        int mainX = mPKMainStream.getIntValue("x");
        int mainY = mPKMainStream.getIntValue("y");
        int mainWidth = mPKMainStream.getIntValue("width");
        int mainHeight = mPKMainStream.getIntValue("height");

        // 配置主路
        TRTCCloudDef.TRTCMixUser mainUser = new TRTCCloudDef.TRTCMixUser();
        mainUser.roomId = mRoomId;                //放入混流的画面配置
        mainUser.userId = mUserId;
        mainUser.x = mainX;
        mainUser.y = mainY;
        mainUser.width = mainWidth;
        mainUser.height = mainHeight;
        mainUser.zOrder = 0;
        mainUser.inputType = TRTCCloudDef.TRTC_MIX_INPUT_TYPE_AUDIO_VIDEO;
        config.mixUsers.add(mainUser);

        // 配置副路
        int subX = mPKSubStream.getIntValue("x");
        int subY = mPKSubStream.getIntValue("y");
        int subWidth = mPKSubStream.getIntValue("width");
        int subHeight = mPKSubStream.getIntValue("height");

        // 配置混流配置
        TRTCCloudDef.TRTCMixUser subUser = new TRTCCloudDef.TRTCMixUser();
        subUser.roomId = "";
        subUser.userId = userId;
        subUser.x = subX;
        subUser.y = subY;
        subUser.width = subWidth;
        subUser.height = subHeight;
        subUser.zOrder = 1;
        subUser.inputType = TRTCCloudDef.TRTC_MIX_INPUT_TYPE_AUDIO_VIDEO;
        config.mixUsers.add(subUser);
        return config;
    }

    public void destroy() {
        // Cells are released before the SDK is torn down.
        stopAllLink();
        exitAndDestroy();
    }

    /**
     * 退出并释放 TRTCCloud
     */
    public void exitAndDestroy() {
        if (null != mTRTCCloud) {
            mTRTCCloud.stopAllRemoteView();
            mTRTCCloud.muteAllRemoteAudio(true);
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.stopLocalPreview();
            mTRTCCloud.exitRoom();
            mTRTCCloud.setListener(null);
        }
        mTRTCCloud = null;
        TRTCCloud.destroySharedInstance();
    }


    public void setPushViewAndPreview() {
        // Clears the link state and returns to the full-screen preview with the current camera
        // side.
        mLinkFlag = false;
        setPushView();
        startPreviewDirect(mIsFrontCamera ? 1 : 0);
    }

    /**
     * 悬浮窗关闭当前界面
     */
    public void closeAll() {
        // Uses the instance held in Singleton, so it works from the float window after this
        // object's views have moved. It leaves the room but neither destroys the SDK nor removes
        // the window.
        try {
            TRTCCloud trtcCloud = Singleton.getInstance().getTRTCCloud();
            if (null == trtcCloud) {
                return;
            }
            trtcCloud.stopAllRemoteView();
            trtcCloud.muteAllRemoteAudio(true);
            trtcCloud.stopLocalPreview();
            trtcCloud.stopLocalAudio();
            trtcCloud.exitRoom();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Acts only when the overlay permission is fully granted; a partial grant does nothing. It
     * resizes the cells, takes the layout out of its page, adds the go-back and close buttons, and
     * shows the layout in a FloatWindow stored in Singleton.
     */
    public void showFloatView(Context context, JSONObject floatWindow, JSONObject linkView) {
        XXPermissions.with(context)
                .permission(Manifest.permission.SYSTEM_ALERT_WINDOW)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            return;
                        }
                        setVideoViewsSize(linkView);

                        if (null != mFrameLayout) {
                            // The parent is saved so the go-back button can put the layout back.
                            mainViewGroup = (ViewGroup) mFrameLayout.getParent();
                            if (null != mainViewGroup) {
                                mainViewGroup.removeView(mFrameLayout);
                            }
                        }

                        int width = floatWindow.getIntValue("width");
                        int height = floatWindow.getIntValue("height");
                        int startX = floatWindow.getIntValue("startX");
                        int startY = floatWindow.getIntValue("startY");
                        boolean showForward = floatWindow.getBooleanValue("showForward");
                        boolean showClose = floatWindow.getBooleanValue("showClose");
                        boolean moveEnable = floatWindow.getBooleanValue("moveAble");

                        TextView goBack = new TextView(mContext);
                        if (!showForward) {
                            goBack.setVisibility(View.GONE);
                        }
                        // Go-back is 120x60 px, placed 5 px from the window's top-right; for a
                        // width of 400 its x is 275.
                        goBack.setX(width - 120 - 5);
                        goBack.setY(5);
                        goBack.setLayoutParams(new ViewGroup.LayoutParams(120, 60));
                        goBack.setTag(2001);
                        goBack.setText("返回");
                        goBack.setTextColor(Color.parseColor("#FFFFFF"));
                        goBack.setBackground(mContext.getDrawable(R.drawable.textview_border));
                        goBack.setGravity(Gravity.CENTER);
                        goBack.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        goBack.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent launchIntent = mContext.getPackageManager().
                                            getLaunchIntentForPackage(mContext.getPackageName());
                                    // Brings the app's launch activity forward and removes the
                                    // window. It then reattaches the layout and removes both
                                    // buttons before notifying the script.
                                    mContext.startActivity(launchIntent);
                                    Singleton.getInstance().removeFloatWindow();
                                    mainViewGroup.addView(mFrameLayout);
                                    mFrameLayout.removeView(goBack);
                                    mFrameLayout.removeView(mFrameLayout.findViewWithTag(2002));
                                    // 回调js 层处理
                                    clickGoBack();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        mFrameLayout.addView(goBack);
                        ImageView close = new ImageView(mContext);
                        if (!showClose) {
                            close.setVisibility(View.GONE);
                        }
                        // The close image is 40x40 px at (10,10) in the window's top-left corner.
                        close.setX(10);
                        close.setY(10);
                        close.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
                        close.setTag(2002);
                        close.setImageResource(R.mipmap.ic_close);
                        close.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickClose();
                            }
                        });
                        mFrameLayout.addView(close);
                        // The window lives inside the app rather than on the desktop and is
                        // non-modal; whether it can be dragged comes from moveAble.
                        FloatWindow floatWindowC = new FloatWindow.With(mContext, mFrameLayout)
                                .setWidth(width)
                                .setHeight(height)
                                .setStartLocation(startX, startY)
                                .setDeskTopWindow(false)
                                .setMoveAble(moveEnable)        //移动
                                .setModality(false)
                                .create();
                        floatWindowC.show();
                        // Stored so initView and cell clicks can tell the layout is floating.
                        Singleton.getInstance().setFloatWindow(floatWindowC);
                    }
                });

    }

    /**
     * Sizes the link cells to cellHeight and places their list by width and margins.
     */
    public void setVideoViewsSize(JSONObject linkView) {
        int cellHeight = linkView.getIntValue("cellHeight");
        // Cells are resized to cellHeight, and the adapter is notified so the rows
        // are laid out again.
        if (null != mPlayAdapter && null != mPlayAdapter.getVideoViewBeans()) {
            for (TXCloudVideoBean bean : mPlayAdapter.getVideoViewBeans()) {
                bean.setViewHeight(cellHeight);
            }
            mPlayAdapter.notifyDataSetChanged();
        }
        setLinkListPlace(linkView);
    }

    /**
     * Sends later float-window clicks to this context rather than the general event context.
     */
    public void addFloatViewClick(UZModuleContext context) {
        mFloatViewClickContext = context;
    }

    /**
     * Result 0 with an empty message; the float context wins when it is set.
     */
    private void clickGoBack() {
        if (null != mFloatViewClickContext) {
            firePushStatusEvent(mFloatViewClickContext, "clickGoBack", 0, "", null);
        } else {
            firePushStatusEvent(mEventListenerContext, "clickGoBack", 0, "", null);
        }
    }

    private void clickClose() {
        if (null != mFloatViewClickContext) {
            firePushStatusEvent(mFloatViewClickContext, "clickClose", 0, "", null);
        } else {
            firePushStatusEvent(mEventListenerContext, "clickClose", 0, "", null);
        }
    }

    /**
     * Rebuilds the link from Singleton after the view is recreated, passing the link user as the
     * stream id too. With no link user nothing happens. An empty big user asks for the local-big
     * layout; otherwise the remote user goes big.
     */
    public void restoreView() {
        Singleton.getInstance().getLocalViewBig();
        String linkUserId = Singleton.getInstance().getLinkUserId();
        String curLinkUserId = Singleton.getInstance().getCurLinkUserId();
        if (TextUtils.isEmpty(linkUserId)) {
            return;
        }
        if (TextUtils.isEmpty(curLinkUserId)) {
            //需要大屏
            startLink(linkUserId, linkUserId, "", 1);
        } else {
            startLink(linkUserId, linkUserId, "", 0);
        }
    }

    /**
     * Initializes the SDK and starts the preview on the chosen camera side; entering a room is
     * left to enterRoom.
     */
    public void startInitPush(JSONObject config, String roomId, String linkUserId, String linkStreamId, String linkPlayUrl, int frontCamera, int event) {
        initTrtc(config);
        if (null != mTRTCCloud) {
            mIsFrontCamera = frontCamera == 1;
            startPreviewDirect(frontCamera);
        }
    }

    public void startInitPush(JSONObject config, String roomId, String linkUserId, String linkStreamId, int frontCamera, int event) {
        // Builds a test user signature from linkUserId and passes it on to the other overload.
        String userSig = GenerateTestUserSig.genTestUserSig(linkUserId);
        startInitPush(config, roomId, linkUserId, linkStreamId, userSig, frontCamera, event);
    }

    public void setMirror(int mirror) {
        // The mTRTCCloud check also covers mRenderParam, because initTrtc sets both together.
        if (mTRTCCloud != null) {
            mRenderParam.mirrorType = TXLiveUtils.getRenderMirror(mirror);
            mTRTCCloud.setLocalRenderParams(mRenderParam);
        }
    }

    /**
     * Identity is stored even without the SDK, but the room is entered only once mTRTCCloud
     * exists. It enters as anchor in the video-call scene; an exception is reported as an
     * "enterRoom" event, and success arrives through onEnterRoom.
     */
    public void enterRoom(String roomId, String userId, String streamId, String userSig, int localViewBig) {
        mRoomId = roomId;
        mUserId = userId;
        mStreamId = streamId;
        mUserSig = userSig;
        // Same latch as in startLink: the big-view choice changes only while no cells exist.
        if (mPlayAdapter != null && mPlayAdapter.getVideoViewBeans() != null && mPlayAdapter.getVideoViewBeans().size() == 0) {
            mIsLocalViewBig = localViewBig == 1;
        }
        if (mTRTCCloud != null) {
            TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
            trtcParams.sdkAppId = ConfigUtils.SDK_APPID;    // 应用id
            trtcParams.strRoomId = mRoomId;                 // 房间号
            trtcParams.userId = mUserId;                    // 用户id
            trtcParams.streamId = mStreamId;                // 流id
            trtcParams.userSig = mUserSig;                  // 计算出的sig
            trtcParams.role = TRTCCloudDef.TRTCRoleAnchor;         // 角色
            try {
                mTRTCCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
            } catch (Exception e) {
                firePushStatusEvent(mEventListenerContext, "enterRoom", 0, e.getMessage(), null);
            }
        }
        log("jsmethod_enterRoom end");


    }

    public void setAudioRoute(UZModuleContext context) {
        if (mTXDeviceManager != null) {
            int arg = context.optInt("arg");
            // 0 routes audio to the speaker; any other value routes it to the earpiece.
            TXDeviceManager.TXAudioRoute route = arg == 0 ? TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone : TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece;
            mTXDeviceManager.setAudioRoute(route);
        }
    }

    public void setMute(int mute) {
        if (mTRTCCloud != null) {
            // TXLiveUtils turns the script's int into the boolean the SDK takes.
            mTRTCCloud.muteLocalAudio(TXLiveUtils.getMute(mute));
        }

    }

    /**
     * Stops sending the local video and audio; the user stays in the room.
     */
    public void pausePush() {
        if (mTRTCCloud != null) {
            mTRTCCloud.muteLocalVideo(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, true);
            mTRTCCloud.muteLocalAudio(true);
        }
    }

    public void resumePush() {
        // Undoes pausePush and sends local video and audio again.
        if (mTRTCCloud != null) {
            mTRTCCloud.muteLocalVideo(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, false);
            mTRTCCloud.muteLocalAudio(false);
        }
    }

    /**
     * Takes the local video's picture, saves it with saveBitmap and sends its path, or the
     * failure, back through the call's context.
     */
    public void snapshot(UZModuleContext context) {
        if (mTRTCCloud == null) {
            firePushStatusEvent(context, "snapshot", -1, "no preview", null);
            return;
        }
        // A null user id selects the local stream for the snapshot.
        mTRTCCloud.snapshotVideo(null, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, new TRTCCloudListener.TRTCSnapshotListener() {
            @Override
            public void onSnapshotComplete(Bitmap bmp) {
                String path = bmp == null ? null : saveBitmap(mContext, bmp);
                // A null bitmap or a failed save gives result -1 with "snapshot failed"; success
                // gives 0 with the file path.
                firePushStatusEvent(context, "snapshot", path == null ? -1 : 0, path == null ? "snapshot failed" : path, null);
            }
        });
    }

    public void switchCamera() {
        if (mTXDeviceManager != null) {
            // The flag is flipped before switching, so later preview restarts use the new side.
            mIsFrontCamera = !mIsFrontCamera;
            mTXDeviceManager.switchCamera(mIsFrontCamera);
        }
    }


    /**
     * 停止预览
     */
    public void stopPreview() {
        // Stops the local preview and audio but stays in the room.
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalPreview();
            mTRTCCloud.stopLocalAudio();
        }
    }

    /**
     * Parses the call's parameters, builds the SDK from its config, sets the camera side and
     * starts the preview. A missing frontCamera reads as 0, which selects the back camera.
     */
    public void startPreview(UZModuleContext context) {
        mStartPreviewContext = context;
        JSONObject params = JSONObject.parseObject(context.asJSONObject().toString());
        int frontCamera = params.getIntValue("frontCamera");
        mPushConfig = params.getJSONObject("config");
        initTrtc(mPushConfig);
        setFrontCamera(frontCamera);
        requestPermissions();
        log("jsmethod_startPreview");

    }

    public void startPreviewDirect(int frontCamera) {
        // Same as startPreview without a script call, for internal restarts.
        setFrontCamera(frontCamera);
        requestPermissions();
    }

    /**
     * The meaning of result and msg depends on the event, as set by each caller.
     */
    public void firePushStatusEvent(UZModuleContext context, String event, int result, String msg, Bundle param) {
        TXLiveUtils.firePushStatusEvent(context, event, result, msg, param);
    }

    public void setFrontCamera(int frontCamera) {
        // Only 1 selects the front camera; any other value selects the back camera.
        mIsFrontCamera = frontCamera == 1;
    }

    private void log(String msg) {
        // Writes to standard output, not through L.
        System.out.println(msg);
    }

}
