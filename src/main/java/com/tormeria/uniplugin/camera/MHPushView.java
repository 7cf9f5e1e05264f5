/*
 * Bridges calls from a script-driven web view to native live-streaming and beauty features; each
 * public jsmethod_ method reads its arguments from the UZModuleContext and acts on them. Room,
 * preview, link, PK, snapshot and float-view calls are forwarded to one MHTRTC held in a static
 * field, so every instance of this class drives the same service. Beauty, shape, filter, effect,
 * watermark and sticker calls go to the MhDataManager singleton, and this class first turns names
 * into ids or indexes where needed. jsmethod_initSDK reports its UI config through the context
 * stored by jsmethod_setEventListener, so the listener must be registered first or the callback
 * gets a null context.
 */
package com.tormeria.uniplugin.camera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.tormeria.beauty.bean.MeiYanValueBean;
import com.tormeria.beauty.bean.WatermarkBean;
import com.tormeria.beauty.utils.MhDataManager;
import com.tormeria.beauty.utils.ToastUtil;
import com.tormeria.beautylibrary.MHSDK;
import com.tormeria.beautylibrary.interfaces.OnUIConfigListener;
import com.tormeria.uniplugin.MHTRTC;
import com.tormeria.uniplugin.common.adapter.PlayAdapter;
import com.tormeria.uniplugin.log.L;
import com.tormeria.uniplugin.utils.ConfigUtils;
import com.tormeria.uniplugin.utils.GenerateTestUserSig;
import com.tormeria.uniplugin.utils.MeiYanUtils;
import com.tormeria.uniplugin.utils.Singleton;
import com.tormeria.uniplugin.utils.TXLiveUtils;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class MHPushView extends UZModule {

    private final String TAG = MHPushView.class.getName();

    /**
     * Static, so it is shared by every instance; the only write shown is the reset to 0 in
     * jsmethod_stopPreview.
     */
    private static int status;

    private TRTCCloud mTRTCCloud;

    private RecyclerView mRecyclerView;

    private PlayAdapter mPlayAdapter;

    private UZWebView mWebView;

    private String mPushUrl;
    private JSONObject mPushConfig;

    private TXDeviceManager mTXDeviceManager;
    private boolean mIsFrontCamera;

    private UZModuleContext mEventListenerContext;
    private UZModuleContext mStartPreviewContext;

    private String mRoomId;
    private String mStreamId;
    private String mUserId;
    private String mUserSig;

    private boolean mLinkFlag = false;
    private boolean mPKFlag = false;

    private FrameLayout mFrameLayout;

    /**
     * Bound to the main looper in the constructor, so anything posted to it runs on the UI thread;
     * onClean clears whatever is still queued.
     */
    private final Handler mHandler;

    private final boolean mCanSwitchView = false;
    private boolean mIsLocalViewBig = false;//是否本地大屏
    private int mLinkCellHeight = 180;
    private int mItemMargin = 20;
    private String mCurLinkUserId = "";

    private TXCloudVideoView mPushRenderView;
    private TXCloudVideoView mPlayRenderView;

    private TRTCCloudDef.TRTCVideoEncParam mEncParam;
    private TRTCCloudDef.TRTCRenderParams mRenderParam;

    /**
     * Overwritten by each new instance, so jsmethod_showFloatView always passes the context of the
     * most recently constructed module.
     */
    private static Context uzContext;
    /**
     * Created once by the first constructor and never replaced, so the service keeps the context
     * it was first built with even after uzContext is overwritten.
     */
    private static MHTRTC mhService;
    /**
     * Static, so whichever instance calls jsmethod_addFloatViewClick last owns the stored click
     * callback.
     */
    private static UZModuleContext mFloatViewClickContext;
    AlertDialog.Builder mAlertDialog;

    /**
     * Locks the activity to portrait before anything else, then creates the service only if no
     * earlier instance has created it.
     */
    public MHPushView(UZWebView webView) {
        super(webView);
        mWebView = webView;
        //默认竖屏
        getContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mHandler = new Handler(getContext().getMainLooper());
        L.e(TAG, "MHPushView: ");
        uzContext = context();

        if (mhService == null) {
            mhService = new MHTRTC(uzContext);
        }

    }

    /**
     * The same context is kept here and handed to the service, so events from SDK init in this
     * class and events raised by the service reach one script callback.
     */
    public void jsmethod_setEventListener(final UZModuleContext moduleContext) {
        mEventListenerContext = moduleContext;
        mhService.setmEventListenerContext(moduleContext);
        log("jsmethod_setEventListener");
    }

    public void jsmethod_addFloatViewClick(final UZModuleContext moduleContext) {
        mFloatViewClickContext = moduleContext;
        mhService.addFloatViewClick(moduleContext);
        log("jsmethod_addFloatViewClick");
    }

    /**
     * Static helper that jsmethod_setSticker uses to choose between applying a sticker at once and
     * downloading it first.
     */
    public static boolean isTieZhiDownloaded(String name) {
        return MHSDK.isTieZhiDownloaded(name);
    }

    public void jsmethod_initAttribute(final UZModuleContext moduleContext) {
        mhService.initAttribute(moduleContext);
        log("jsmethod_initSDK");
    }

    /**
     * The service builds the view tree, postInvalidate schedules a redraw, and the tree is then
     * inserted into the current window under the tag "mhsdk".
     */
    public void jsmethod_addView(final UZModuleContext moduleContext) {
        ViewGroup rootView = mhService.initView();
        rootView.postInvalidate();
        // The beauty view fills the window.
        insertViewToCurWindow(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), "mhsdk");
        log("jsmethod_addView");
    }

    /**
     * Uses the application context, so the loaded config and beauty data are not tied to the
     * activity that hosts the web view.
     */
    public void jsmethod_initData(final UZModuleContext moduleContext) {
        Context ctx = getContext().getApplicationContext();
        //初始化配置文件
        ConfigUtils.setConfig(ctx);
        MeiYanUtils.initMeiYanData(ctx);//初始化美颜数据
        log("jsmethod_initData");
    }

    private void log(String msg) {
        System.out.println(msg);
    }

    /**
     * The app id and key are read from ConfigUtils at call time. The listener reads
     * mEventListenerContext only when the callback fires, so a listener registered after init but
     * before that callback is still used.
     */
    public void jsmethod_initSDK(final UZModuleContext moduleContext) {
        log("MH_APP_ID:" + ConfigUtils.MH_APP_ID);
        MHSDK.init(getContext(), ConfigUtils.MH_APP_ID, ConfigUtils.MH_KEY, new OnUIConfigListener() {
            @Override
            public void onUIConfig(String config) {
                TXLiveUtils.fireInitSDKEvent(mEventListenerContext, config);
            }
        });
        // 获取 licence 信息
        String licenceInfo = ConfigUtils.getLicenceInfo();
        L.e(TAG, "initSDK: " + licenceInfo);
        log("jsmethod_initSDK");
    }

    /**
     * The only entry point that checks mhService for null before forwarding the parameters to the
     * service.
     */
    public void initPusher(JSONObject params) {
        if (mhService != null) {
            mhService.initTrtc(params);
        }
    }

    /**
     * The context is stored and also handed to the service so that the service can answer this
     * call itself.
     */
    public void jsmethod_startPreview(final UZModuleContext moduleContext) {
        mStartPreviewContext = moduleContext;
        mhService.startPreview(mStartPreviewContext);
        log("jsmethod_startPreview");
    }

    public void jsmethod_stopPreview(final UZModuleContext moduleContext) {
        mhService.stopPreview();
        status = 0;
    }

    public void jsmethod_switchCamera(final UZModuleContext moduleContext) {
        mhService.switchCamera();
    }

    /**
     * The int under "arg" is passed through without a range check; the same holds for
     * jsmethod_setMute.
     */
    public void jsmethod_setMirror(final UZModuleContext moduleContext) {
        mhService.setMirror(moduleContext.optInt("arg"));
    }

    public void jsmethod_setMute(final UZModuleContext moduleContext) {
        mhService.setMute(moduleContext.optInt("arg"));
    }

    public void jsmethod_setAudioRoute(final UZModuleContext moduleContext) {
        mhService.setAudioRoute(moduleContext);
    }

    private UZModuleContext mEnterRoomContext;

    /**
     * Reads five arguments and forwards them in a fixed order: roomId, userId, streamId, userSig,
     * localViewBig.
     */
    public void jsmethod_enterRoom(final UZModuleContext moduleContext) {
        log("jsmethod_enterRoom start");
        mEnterRoomContext = moduleContext;
        String roomId = moduleContext.optString("roomId");
        String userId = moduleContext.optString("userId");
        String streamId = moduleContext.optString("streamId");
        String userSig = moduleContext.optString("userSig");
        int localViewBig = moduleContext.optInt("localViewBig");
        mhService.enterRoom(roomId, userId, streamId, userSig, localViewBig);
    }

    private void firePlayResultEvent(int code, String msg) {
    }

    /**
     * The user signature is computed from userId alone by GenerateTestUserSig and then passed to
     * startPush with the other arguments.
     */
    public void startPushRTC(String url, String userId, String streamId, int pos) {
        String userSig = GenerateTestUserSig.genTestUserSig(userId);
        startPush(url, userId, streamId, userSig, pos);
    }

    public void startPush(String serverUrl, String userId, String streamId, String userSig, int pos) {
    }

    public void jsmethod_startLinkRTC(final UZModuleContext moduleContext) {
        // The arguments are turned into text and parsed again so that fastjson can pull out the
        // nested "config" object; params is null when "config" is absent.
        JSONObject params = JSONObject.parseObject(moduleContext.asJSONObject().toString()).getJSONObject("config");
        String linkUserId = moduleContext.optString("linkUserId");
        String linkStreamId = moduleContext.optString("linkStreamId");
        int appid = moduleContext.optInt("appid");
        int event = moduleContext.optInt("event");
        // linkUserId is checked before linkStreamId, so only the first missing argument is logged.
        // mLinkFlag is set only when both are present and startLinkRTC returns without throwing.
        if (TextUtils.isEmpty(linkUserId)) {
            L.e(TAG, "startLink: linkUserid");
        } else if (TextUtils.isEmpty(linkStreamId)) {
            L.e(TAG, "startLink: linkStreamId");
        } else {
            mhService.startLinkRTC(params, linkUserId, linkStreamId, appid, event);
            mLinkFlag = true;
        }
    }

    public void jsmethod_restoreView(final UZModuleContext moduleContext) {
        mhService.restoreView();

    }

    /**
     * Pulls the "floatView" and "linkView" objects out of the arguments; either one can be null if
     * its key is missing.
     */
    public void jsmethod_showFloatView(final UZModuleContext moduleContext) {
        JSONObject js = JSONObject.parseObject(moduleContext.asJSONObject().toString());
        JSONObject floatView = js.getJSONObject("floatView");
        JSONObject linkView = js.getJSONObject("linkView");
        mhService.showFloatView(uzContext, floatView, linkView);
    }

    public void jsmethod_hideFloatView(final UZModuleContext moduleContext) {
        hideFloatView();
    }

    /**
     * Goes straight to the shared float window instead of through the service, and unlike
     * removeFloatView it does not catch exceptions.
     */
    public void hideFloatView() {
        Singleton.getInstance().getFloatWindow().hidden();
    }

    public void jsmethod_removeFloatView(final UZModuleContext moduleContext) {
        removeFloatView();
    }

    /**
     * Any exception thrown during removal is printed and swallowed, so the script call always
     * returns normally.
     */
    public void removeFloatView() {
        try {
            Singleton.getInstance().getFloatWindow().removeView();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void jsmethod_closeAll(final UZModuleContext moduleContext) {
        mhService.closeAll();
    }

    /**
     * Uses the keys "playUrl" and "localVideoBig", unlike jsmethod_startLinkRTC. No argument is
     * checked here and mLinkFlag is left unchanged.
     */
    public void jsmethod_startLink(final UZModuleContext moduleContext) {
        String linkUserId = moduleContext.optString("linkUserId");
        String linkStreamId = moduleContext.optString("linkStreamId");
        String url = moduleContext.optString("playUrl");
        int localVideoBig = moduleContext.optInt("localVideoBig");

        mhService.startLink(linkUserId, linkStreamId, url, localVideoBig);
    }

    /**
     * The string under "arg" is passed to the service as is.
     */
    public void jsmethod_stopLink(final UZModuleContext moduleContext) {
        L.e(TAG, "jsmethod_stopLink");
        String arg = moduleContext.optString("arg");
        mhService.stopLink(arg);
    }

    private JSONObject mLinkConfig;
    private JSONObject mLinkMixConfig;
    private JSONObject mLinkMainView;
    private JSONObject mLinkSubView;
    private JSONObject mLinkMainStream;
    private JSONObject mLinkSubStream;
    private String mLinkViewPosition;
    private boolean mLinkSubViewCanClose;

    private boolean mPkSubViewCanClose = false;

    private JSONObject mPKConfig;
    private JSONObject mPKMixConfig;
    private JSONObject mPKMainView;
    private JSONObject mPKSubView;
    private JSONObject mPKMainStream;
    private JSONObject mPKSubStream;

    public void jsmethod_startPKRTC(final UZModuleContext moduleContext) {
        // Same text round trip as in jsmethod_startLinkRTC, used to read the nested "config"
        // object.
        JSONObject params = JSONObject.parseObject(moduleContext.asJSONObject().toString()).getJSONObject("config");
        String pkUserId = moduleContext.optString("pkUserId");
        String pkPlayUrl = moduleContext.optString("pkPlayUrl");
        int appid = moduleContext.optInt("appid");
        int result = moduleContext.optInt("result");
        int event = moduleContext.optInt("event");
        // Same order as the link check: an empty pkUserId is reported before an empty pkPlayUrl.
        // mPKFlag changes only when both are present.
        if (TextUtils.isEmpty(pkUserId)) {
            L.e(TAG, "startPK: pkUserid");
        } else if (TextUtils.isEmpty(pkPlayUrl)) {
            L.e(TAG, "startPK: pkStreamId");
        } else {
            mhService.startPKRTC(params, pkUserId, pkPlayUrl, appid, result, event);
            mPKFlag = true;
        }
    }

    /**
     * Only pkUserId and pkStreamId are checked; pkPlayUrl may be empty and is forwarded unchanged.
     * mPKFlag is set only when both checked values are present.
     */
    public void jsmethod_startPK(final UZModuleContext moduleContext) {
        JSONObject config = JSONObject.parseObject(moduleContext.asJSONObject().toString()).getJSONObject("config");
        String pkUserId = moduleContext.optString("pkUserId");
        String pkStreamId = moduleContext.optString("pkStreamId");
        String pkPlayUrl = moduleContext.optString("pkPlayUrl");
        if (TextUtils.isEmpty(pkUserId)) {
            L.e(TAG, "startPK: pkUserid");
        } else if (TextUtils.isEmpty(pkStreamId)) {
            L.e(TAG, "startPK: pkStreamId");
        } else {
            mhService.startPK(config, pkUserId, pkStreamId, pkPlayUrl);
            mPKFlag = true;
        }
    }

    public void jsmethod_pausePush(final UZModuleContext moduleContext) {
        mhService.pausePush();
    }

    public void jsmethod_resumePush(final UZModuleContext moduleContext) {
        mhService.resumePush();
    }

    /**
     * The whole argument object is forwarded, not a nested key, so the service receives every
     * field the script sent.
     */
    public void jsmethod_setVideoViewsSize(final UZModuleContext moduleContext) {
        mhService.setVideoViewsSize(JSONObject.parseObject(moduleContext.asJSONObject().toString()));
    }

    /**
     * mPKFlag is cleared after the service call whatever state the PK was in.
     */
    public void jsmethod_stopPK(final UZModuleContext moduleContext) {
        mhService.stopPK();
        mPKFlag = false;
    }

    private UZModuleContext mExitRoomContext;

    public void jsmethod_exitRoom(final UZModuleContext moduleContext) {
        mExitRoomContext = moduleContext;
        mhService.exitRoom();
    }

    public void jsmethod_destroy(final UZModuleContext moduleContext) {
        mhService.destroy();
    }

    public void jsmethod_snapshot(final UZModuleContext moduleContext) {
        mhService.snapshot(moduleContext);
    }

    /**
     * There are three paths. An empty or null name is passed to setTieZhi to reset the sticker. A
     * sticker that is already downloaded is applied at once. Otherwise it is downloaded
     * asynchronously and applied only if the download succeeds; a failed download shows a toast
     * and changes nothing.
     */
    public void jsmethod_setSticker(final UZModuleContext moduleContext) {
        JSONObject js = JSONObject.parseObject(moduleContext.asJSONObject().toString());
        String key = js.getString("key");
        String name = js.getString("name");
        String resource = js.getString("resource");
        if (TextUtils.isEmpty(name)) {//重置
            MhDataManager.getInstance().setTieZhi(name, key);
            return;
        } else {
            //判断贴纸是否下载
            boolean isDownload = isTieZhiDownloaded(name);
            if (isDownload) {//贴纸已经下载则设置贴纸
                MhDataManager.getInstance().setTieZhi(name, key);
                return;
            }
            //否则下载贴纸,下载成功后设置贴纸
            MHSDK.downloadSticker(name, resource, new MHSDK.TieZhiDownloadCallback() {
                @Override
                public void tieZhiDownload(String result, boolean isSuccess) {
                    if (isSuccess) {//贴纸下载成功
                        L.e(TAG, "贴纸下载成功");
                        MhDataManager.getInstance().setTieZhi(name, key);
                        return;
                    } else {//贴纸下载失败
                        ToastUtil.show(getContext(), "贴纸下载失败");
                    }
                }
            });
        }
    }

    private void showToast() {
    }

    private void startPreview() {
    }


    private void setPlayView() {
    }

    /**
     * With no current value bean, the method returns before changing anything, brightness
     * included. Otherwise the three values are zeroed on the bean, one change notification is sent
     * for all three, and brightness is then set to 50 through its own setter.
     */
    public void jsmethod_setBeautyOrigin(UZModuleContext moduleContext) {
        MeiYanValueBean bean = MhDataManager.getInstance().getMeiYanValue();
        if (bean == null) {
            return;
        }
        bean.setMeiBai(0);
        bean.setMoPi(0);
        bean.setHongRun(0);
        MhDataManager.getInstance().useMeiYan().notifyMeiYanChanged();
        MhDataManager.getInstance().setLiangDu(50);
    }

    /**
     * The "arg" value is forwarded without a range check; the other single-value setters below
     * follow the same pattern.
     */
    public void jsmethod_setSkinWhiting(UZModuleContext moduleContext) {
        int value = moduleContext.optInt("arg");
        MhDataManager.getInstance().setMeiBai(value);
    }

    public void jsmethod_setSkinSmooth(UZModuleContext moduleContext) {
        int value = moduleContext.optInt("arg");
        MhDataManager.getInstance().setMoPi(value);
    }

    public void jsmethod_setSkinTenderness(UZModuleContext moduleContext) {
        int value = moduleContext.optInt("arg");
        MhDataManager.getInstance().setHongRun(value);
    }

    public void jsmethod_setBrightness(UZModuleContext moduleContext) {
        int value = moduleContext.optInt("arg");
        MhDataManager.getInstance().setLiangDu(value);
    }


    /**
     * Resets twelve shape values on the current bean: DaYan, ShouLian and XueLian to 0 and the
     * other nine to 50. It then sends one change notification. Each value matches one of the
     * single-value setters below.
     */
    public void jsmethod_setShapeOrigin(UZModuleContext moduleContext) {
        moduleContext.optInt("arg");
        MeiYanValueBean bean = MhDataManager.getInstance().getMeiYanValue();
        if (bean == null) {
            return;
        }
        bean.setDaYan(0);
        bean.setMeiMao(50);
        bean.setYanJu(50);
        bean.setYanJiao(50);
        bean.setShouLian(0);
        bean.setZuiXing(50);
        bean.setShouBi(50);
        bean.setXiaBa(50);
        bean.setETou(50);
        bean.setChangBi(50);
        bean.setXueLian(0);
        bean.setKaiYanJiao(50);
        MhDataManager.getInstance().useMeiYan().notifyMeiYanChanged();
    }

    public void jsmethod_setBigEye(UZModuleContext moduleContext) {
        int value = moduleContext.optInt("arg");
        MhDataManager.getInstance().setDaYan(value);
    }

    public void jsmethod_setEyeBrow(UZModuleContext moduleContext) {
        int value = moduleContext.optInt("arg");
        MhDataManager.getInstance().setMeiMao(value);
    }

    public void jsmethod_setEyeLength(UZModuleContext moduleContext) {
        int value = moduleContext.optInt("arg");
        MhDataManager.getInstance().setYanJu(value);
    }

    public void jsmethod_setEyeCorner(UZModuleContext moduleContext) {
        int value = moduleContext.optInt("arg");
        MhDataManager.getInstance().setYanJiao(value);
    }

    public void jsmethod_setFaceLift(UZModuleContext moduleContext) {
        int value = moduleContext.optInt("arg");
        MhDataManager.getInstance().setShouLian(value);
    }

    public void jsmethod_setMouseLift(UZModuleContext moduleContext) {
        int value = moduleContext.optInt("arg");
        MhDataManager.getInstance().setZuiXing(value);
    }

    public void jsmethod_setNoseLift(UZModuleContext moduleContext) {
        int value = moduleContext.optInt("arg");
        MhDataManager.getInstance().setShouBi(value);
    }

    public void jsmethod_setChinLift(UZModuleContext moduleContext) {
        int value = moduleContext.optInt("arg");
        MhDataManager.getInstance().setXiaBa(value);
    }

    public void jsmethod_setForeheadLift(UZModuleContext moduleContext) {
        int value = moduleContext.optInt("arg");
        MhDataManager.getInstance().setETou(value);
    }

    public void jsmethod_setLengthenNoseLift(UZModuleContext moduleContext) {
        int value = moduleContext.optInt("arg");
        MhDataManager.getInstance().setChangBi(value);
    }

    public void jsmethod_setFaceShave(UZModuleContext moduleContext) {
        int value = moduleContext.optInt("arg");
        MhDataManager.getInstance().setXueLian(value);
    }

    public void jsmethod_setEyeAlat(UZModuleContext moduleContext) {
        int value = moduleContext.optInt("arg");
        MhDataManager.getInstance().setKaiYanJiao(value);
    }

    /**
     * Only shows a toast; no beauty state is changed.
     */
    public void jsmethod_setQuick(UZModuleContext moduleContext) {
        ToastUtil.show(getContext(), "功能开发中");
    }

    /**
     * Starts at 1000, which is kept for "无" and for any name not listed. Twenty-one names map to
     * 1001 through 1021 and seven map to 1101 through 1107; for example "清新" gives 1002, "黑猫"
     * gives 1101 and "abc" gives 1000. The name must not be null, because a switch on a null
     * String throws NullPointerException.
     */
    private int getFilterId(String name) {
        int result = 1000;
        switch (name) {
            case "浪漫":
                result = 1001;
                break;
            case "清新":
                result = 1002;
                break;
            case "唯美":
                result = 1003;
                break;
            case "粉嫩":
                result = 1004;
                break;
            case "怀旧":
                result = 1005;
                break;
            case "清凉":
                result = 1006;
                break;
            case "蓝调":
                result = 1007;
                break;
            case "日系":
                result = 1008;
                break;
            case "城市":
                result = 1009;
                break;
            case "初恋":
                result = 1010;
                break;
            case "初心":
                result = 1011;
                break;
            case "单色":
                result = 1012;
                break;
            case "反差色":
                result = 1013;
                break;
            case "琥珀":
                result = 1014;
                break;
            case "美味":
                result = 1015;
                break;
            case "蜜桃粉":
                result = 1016;
                break;
            case "奶茶":
                result = 1017;
                break;
            case "拍立得":
                result = 1018;
                break;
            case "乌托邦":
                result = 1019;
                break;
            case "西柚":
                result = 1020;
                break;
            case "日杂":
                result = 1021;
                break;
            case "黑猫":
                result = 1101;
                break;
            case "黑白":
                result = 1102;
                break;
            case "布鲁克林":
                result = 1103;
                break;
            case "平静":
                result = 1104;
                break;
            case "冷酷":
                result = 1105;
                break;
            case "凯文":
                result = 1106;
                break;
            case "恋爱":
                result = 1107;
                break;
            case "无":
            default:
                break;
        }
        return result;
    }

    public void jsmethod_setFilter(UZModuleContext moduleContext) {
        String name = moduleContext.optString("arg");
        int filterId = getFilterId(name);
        MhDataManager.getInstance().setFilter(filterId);
    }


    /**
     * The name is turned into an index by MeiYanUtils and then passed to setTeXiao.
     */
    public void jsmethod_setSpecially(UZModuleContext moduleContext) {
        String name = moduleContext.optString("arg");
        int texiaoIndex = MeiYanUtils.getSpeciallyIndex(name);
        MhDataManager.getInstance().setTeXiao(texiaoIndex);
    }

    /**
     * Empty, "原图" and "无" all clear the watermark with the pair (0, 2000). Any other name is
     * looked up by exact, case-sensitive match, and the first match supplies the resource and
     * position that are passed on.
     */
    public void jsmethod_setWaterMark(UZModuleContext moduleContext) {
        String name = moduleContext.optString("arg");
        if (TextUtils.isEmpty(name) || name.equals("原图") || name.equals("无")) {
            MhDataManager.getInstance().setWater(0, 2000);
            return;
        } else {
            WatermarkBean currentWatermark = null;
            for (WatermarkBean bean : MeiYanUtils.getWatermarks()) {
                if (bean.getName().equals(name)) {
                    currentWatermark = bean;
                    break;
                }
            }
            // A name that matches no watermark clears it, as an unknown filter or effect does.
            if (currentWatermark == null) {
                MhDataManager.getInstance().setWater(0, 2000);
                return;
            }
            int waterRes = currentWatermark.getRes();
            int waterPos = currentWatermark.getPos();
            MhDataManager.getInstance().setWater(waterRes, waterPos);
        }
    }


    /**
     * Reads "name" and "texiao" instead of "arg". Any nonzero texiao counts as true, so 2 gives
     * true and 0 gives false. The name is turned into an index by MeiYanUtils.
     */
    public void jsmethod_setDistortion(UZModuleContext moduleContext) {
        String name = moduleContext.optString("name");
        int state = moduleContext.optInt("texiao");
        boolean isTeXiao = state != 0;
        int value = MeiYanUtils.getDistortionIndex(name);
        MhDataManager.getInstance().setHaHa(value, isTeXiao);
    }

    /**
     * Passing null removes every pending callback and message on mHandler, so nothing queued runs
     * after the module is cleaned.
     */
    @Override
    public void onClean() {
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        L.e(TAG, "onActivityDestroy: ");
    }
}
