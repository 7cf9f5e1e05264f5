/*
 * Drives each job a page can call on MHPushView through its jsmethod_ entry, using the reflective
 * call helper from PageTestBase. Each test then checks the visible effect in four places: the
 * Activity's view tree, the shared TRTCCloud engine held by Singleton, the MhDataManager beauty
 * state, and the results posted to UZModuleContext objects. Every test starts from the fresh
 * process state that PageTestBase restores, then builds only as much page as it needs from
 * initData, initAttribute, addView, startPreview and enterRoom. Call order matters: list and
 * layout checks need addView first, link and PK placement needs the LINK attributes, and name
 * lookups for filters, effects and watermarks need initData.
 */
package com.tormeria.uniplugin;

import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.apicloud.sdk.moduledemo.R;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tormeria.beauty.bean.MeiYanValueBean;
import com.tormeria.beauty.utils.MhDataManager;
import com.tormeria.uniplugin.utils.ConfigUtils;
import com.tormeria.uniplugin.utils.MeiYanUtils;
import com.tormeria.uniplugin.utils.Singleton;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * One test for each job a page calls, through MHPushView as the engine calls it.
 */
public class JobsTest extends PageTestBase {

    /**
     * initAttribute followed by addView must lock the Activity to portrait and put a three-child
     * layout into the content view. The first child starts hidden, the second is visible, and the
     * link list stays invisible until a link exists. The last check shows the layout takes its
     * parent's full width.
     */
    @Test
    public void pageSetupPutsThePushLayoutIntoThePage() throws Exception {
        call("initAttribute", LINK);
        call("addView", "{}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(3, root().getChildCount());
        assertEquals(View.INVISIBLE, root().getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, root().getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, list().getVisibility());
        assertEquals(root().getWidth(), ((View) root().getParent()).getWidth());
    }

    /**
     * The call body is empty, so the app id, the play URL and the effect and watermark tables
     * asserted here must all come from the data initData loads itself rather than from the JSON.
     */
    @Test
    public void initDataReadsTheSettingsAndTheBeautyData() throws Exception {
        call("initData", "{}");
        assertEquals(1400000000, ConfigUtils.SDK_APPID);
        assertEquals("trtc://localhost/play/", ConfigUtils.PLAY_URL);
        assertEquals(2, MeiYanUtils.getSpeciallyIndex("抖动"));
        assertEquals(R.drawable.watermark_green, MeiYanUtils.getWatermarks().get(1).getRes());
    }

    /**
     * The key is set after initData, and jsmethod_initSDK is called directly rather than through
     * call, so the main looper does not run yet. The licence result must reach whichever listener
     * is registered when the result fires. That is the second setEventListener context, so the
     * listener from openPage stays empty.
     */
    @Test
    public void initSdkReportsTheRefusedLicenceToTheListenerInForceWhenItFires() throws Exception {
        call("initData", "{}");
        ConfigUtils.MH_KEY = "any-key";
        module.jsmethod_initSDK(new UZModuleContext(new JSONObject()));
        UZModuleContext later = call("setEventListener", "{}");
        JSONObject event = later.getResults().get(0);
        assertEquals("initSDK", event.getString("event"));
        assertEquals("refused", new JSONObject(event.getString("config")).getString("licence"));
        assertTrue(listener.getResults().isEmpty());
    }

    @Test
    public void previewMapsTheConfigAndTheControlsReachTheEngine() throws Exception {
        call("addView", "{}");
        // Traced mapping: orientation 1 gives rotation 90, renderMirror 2 disables the render
        // mirror, resolution 3 gives 1920x1080, resolutionMode 1 gives landscape, and
        // encoderMirror 1 turns the encoder mirror on. The fps and bitrate values pass through
        // unchanged.
        call("startPreview", "{'frontCamera':1,'config':{'orientation':1,'resolution':3,'renderMirror':2,'encoderMirror':1,"
                + "'resolutionMode':1,'videoFps':20,'videoBitrate':1800}}");
        TRTCCloud engine = engine();
        assertEquals(TRTCCloudDef.TRTC_VIDEO_ROTATION_90, engine.getLocalRenderParams().rotation);
        assertEquals(TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE, engine.getLocalRenderParams().mirrorType);
        assertEquals(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1920_1080, engine.getVideoEncoderParam().videoResolution);
        assertEquals(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE, engine.getVideoEncoderParam().videoResolutionMode);
        assertEquals(20, engine.getVideoEncoderParam().videoFps);
        assertEquals(1800, engine.getVideoEncoderParam().videoBitrate);
        assertTrue(engine.isVideoEncoderMirror());
        assertEquals("local", big());
        // Starting the preview also creates the beauty pipeline, and exactly one frame is expected
        // to have been rendered by the time the looper goes idle.
        assertTrue(MhDataManager.getInstance().isCreated());
        assertEquals(1, MhDataManager.getInstance().getRenderedFrames());

        // Each control reads its value from arg: setMirror 1 enables the render mirror, setMute 1
        // mutes local audio, and setAudioRoute 1 selects the earpiece. switchCamera takes no
        // argument and flips away from the front camera chosen by frontCamera 1.
        call("setMirror", "{'arg':1}");
        call("setMute", "{'arg':1}");
        call("setAudioRoute", "{'arg':1}");
        call("switchCamera", "{}");
        assertEquals(TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE, engine.getLocalRenderParams().mirrorType);
        assertTrue(engine.isLocalAudioMuted());
        assertEquals(TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece, engine.getDeviceManager().getAudioRoute());
        assertFalse(engine.getDeviceManager().isFrontCamera());

        // stopPreview must undo the whole preview: no video view is left visible, local audio
        // stops, and the beauty pipeline is released.
        call("stopPreview", "{}");
        assertNull(big());
        assertFalse(engine.isLocalAudio());
        assertFalse(MhDataManager.getInstance().isCreated());
    }

    @Test
    public void roomEventsReachTheListener() throws Exception {
        livePage();
        // An empty roomId is rejected with an onError event before any join happens, which is why
        // the first recorded event comes from this call.
        call("enterRoom", "{'roomId':'','userId':'anchor'}");
        // localViewBig 1 keeps the local preview in the big view, and the room the engine records
        // must carry userId with the anchor role.
        call("enterRoom", "{'roomId':'1001','userId':'anchor','streamId':'anchor_s','userSig':'sig','localViewBig':1}");
        TRTCCloudDef.TRTCParams room = engine().getRoom();
        assertEquals("anchor", room.userId);
        assertEquals(TRTCCloudDef.TRTCRoleAnchor, room.role);
        // A link made after entering the room yields onUserVideoAvailable and then
        // onFirstVideoFrame for the linked user. exitRoom then adds onExitRoom 0, clears the room
        // and the preview, and hides the list again.
        call("startLink", "{'linkUserId':'g1','linkStreamId':'g1_s'}");
        call("exitRoom", "{}");
        assertNull(engine().getRoom());
        // events() formats each entry as the event name and msg joined by a colon.
        assertEquals(Arrays.asList("onError:enterRoom: empty room id", "onEnterRoom:0", "onUserVideoAvailable:g1",
                "onFirstVideoFrame:g1", "onExitRoom:0"), events());
        assertNull(engine().getPreviewView());
        assertEquals(View.INVISIBLE, list().getVisibility());
    }

    @Test
    public void linkedUsersTakeCellsAndAClickedCellSwapsWithTheBigView() throws Exception {
        liveRoom();
        call("startLink", "{'linkUserId':'g1','linkStreamId':'g1_s','localVideoBig':1}");
        // A link that brings a playUrl is shown as a stream cell labelled by its stream id, while
        // a link without one is shown by user id. With localVideoBig 1, both links go into cells
        // and the local preview stays big.
        call("startLink", "{'linkUserId':'g2','linkStreamId':'g2_s','playUrl':'rtmp://localhost/live/g2_s','localVideoBig':1}");
        assertEquals(Arrays.asList("g1", "stream g2_s"), cells());
        // The measured cell is cellHeight plus itemMargin from LINK: 120 + 6 = 126, so subtracting
        // 6 must give back 120.
        assertEquals(120, list().getChildAt(0).getHeight() - 6);

        // Clicking a cell swaps it with the big view: g1 becomes big, and the local preview takes
        // g1's place at the same list position.
        clickCell(0);
        assertEquals("g1", big());
        assertEquals(Arrays.asList("local", "stream g2_s"), cells());

        // Stopping the user currently shown big returns the local preview to the big view and
        // drops that cell, leaving only g2's stream.
        call("stopLink", "{'arg':'g1'}");
        assertEquals("local", big());
        assertEquals(Arrays.asList("stream g2_s"), cells());
    }

    @Test
    public void restoreViewRebuildsTheLinkAfterTheRoomWasLeft() throws Exception {
        liveRoom();
        call("startLink", "{'linkUserId':'g1','linkStreamId':'g1_s','localVideoBig':1}");
        // exitRoom empties the adapter but the link itself must survive somewhere, because
        // restoreView rebuilds g1's cell from it.
        call("exitRoom", "{}");
        assertEquals(0, list().getAdapter().getItemCount());
        call("restoreView", "{}");
        assertEquals(Arrays.asList("g1"), cells());
    }

    @Test
    public void startLinkRtcPlaysTheLinkedStreamAndSetsTheLinkMix() throws Exception {
        call("initData", "{}");
        liveRoom();
        call("startLink", "{'linkUserId':'g1','linkStreamId':'g1_s','localVideoBig':1}");
        // startLinkRTC adds g3 by stream id, so its cell shows the stream label. The mix then
        // lists the anchor first, followed by each linked user in join order.
        call("startLinkRTC", "{'config':{},'linkUserId':'g3','linkStreamId':'g3_s','appid':1400000000,'event':0}");
        assertEquals(Arrays.asList("g1", "stream g3_s"), cells());
        List<TRTCCloudDef.TRTCMixUser> mix = engine().getMixTranscodingConfig().mixUsers;
        assertEquals(3, mix.size());
        assertEquals("anchor", mix.get(0).userId);
        // The positions follow from LINK's subStream on the 720x1280 mix canvas: x = 720 - 180 -
        // 10 = 530 and y = 1280 - 320 - 100 = 860 for the first link. The next link sits one
        // subStream height higher, at 860 - 320 = 540.
        assertEquals(Arrays.asList("g1", 530, 860, 180, 320), Arrays.asList(mix.get(1).userId, mix.get(1).x, mix.get(1).y, mix.get(1).width, mix.get(1).height));
        assertEquals(Arrays.asList("g3", 530, 540), Arrays.asList(mix.get(2).userId, mix.get(2).x, mix.get(2).y));
    }

    @Test
    public void pkPlacesBothViewsSetsThePkMixAndStops() throws Exception {
        call("initData", "{}");
        liveRoom();
        call("startLink", "{'linkUserId':'g1','linkStreamId':'g1_s','localVideoBig':1}");
        // startPKRTC replaces the existing link with the rival, who is shown as a stream cell
        // taken from pkPlayUrl.
        call("startPKRTC", "{'config':{},'pkUserId':'rival','pkPlayUrl':'rival_s','appid':1,'result':0,'event':0}");
        assertEquals(Arrays.asList("stream rival_s"), cells());
        View push = root().getChildAt(1);
        // In PK mode the push view and the list move to the frames given by pkConfig mainView and
        // subView: 0,80 at 160x240, and 160,80. The cell video height becomes the subView height
        // of 240 instead of cellHeight.
        assertEquals(Arrays.asList(0f, 80f, 160, 240), Arrays.asList(push.getX(), push.getY(), push.getWidth(), push.getHeight()));
        assertEquals(Arrays.asList(160f, 80f), Arrays.asList(list().getX(), list().getY()));
        assertEquals(240, ((ViewGroup) list().getChildAt(0)).getChildAt(0).getHeight());
        // The rival's mix slot is copied straight from pkConfig subStream.
        TRTCCloudDef.TRTCMixUser rival = engine().getMixTranscodingConfig().mixUsers.get(1);
        assertEquals(Arrays.asList("rival", 360, 0, 360, 640), Arrays.asList(rival.userId, rival.x, rival.y, rival.width, rival.height));

        // stopPK empties the list and gives the push view its full width back.
        call("stopPK", "{}");
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(root().getWidth(), push.getWidth());
        // startPK with an empty pkPlayUrl shows the rival by user id instead of as a stream label,
        // and the rival's cell still takes the PK height of 240.
        call("startPK", "{'config':{},'pkUserId':'rival2','pkStreamId':'rival2_s','pkPlayUrl':''}");
        assertEquals(Arrays.asList("rival2"), cells());
        assertEquals(240, ((ViewGroup) list().getChildAt(0)).getChildAt(0).getHeight());
        assertEquals("rival2", engine().getMixTranscodingConfig().mixUsers.get(1).userId);
        call("stopPK", "{}");
        call("startLink", "{'linkUserId':'g2','linkStreamId':'g2_s','localVideoBig':1}");
        // Back in link mode the list returns to the link position: a width of 100 plus a right
        // margin of 10 puts x at root width - 110.
        assertEquals(root().getWidth() - 110, (int) list().getX());
        call("startPK", "{'config':{},'pkUserId':'rival3','pkStreamId':'rival3_s','pkPlayUrl':''}");
        // Even when startPK is followed by startLink, the list is expected at the link position,
        // root width - 110, and not at the PK subView x of 160.
        call("startLink", "{'linkUserId':'g3','linkStreamId':'g3_s'}");
        assertEquals(root().getWidth() - 110, (int) list().getX());
    }

    @Test
    public void floatWindowAfterTheOverlayPermissionGoesBackAndCloses() throws Exception {
        liveRoom();
        UZModuleContext clicks = call("addFloatViewClick", "{}");
        String show = "{'floatView':{'width':200,'height':300,'startX':20,'startY':40,'showForward':true,'showClose':true,'moveAble':true},"
                + "'linkView':{'width':60,'cellHeight':70}}";
        ViewGroup content = (ViewGroup) root().getParent();
        View layout = root();
        // Without overlay permission, showFloatView leaves the layout inside the Activity content.
        call("showFloatView", show);
        assertEquals(content, layout.getParent());

        // Once the permission is granted, the layout moves into a window whose parameters take the
        // floatView width, height, startX and startY.
        ShadowSettings.setCanDrawOverlays(true);
        call("showFloatView", show);
        View window = (View) layout.getParent();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(Arrays.asList(200, 300, 20, 40), Arrays.asList(params.width, params.height, params.x, params.y));
        assertEquals(200, layout.getWidth());
        // The listener results show that tag 2002 fires clickClose and tag 2001 fires clickGoBack.
        // Going back must return the layout to the content view and remove the buttons.
        layout.findViewWithTag(2002).performClick();
        layout.findViewWithTag(2001).performClick();
        // The clicks are made directly rather than through call, so the looper has to be drained
        // here before the checks.
        idle();
        assertEquals(content, layout.getParent());
        assertNull(layout.findViewWithTag(2001));
        assertEquals("clickClose", clicks.getResults().get(0).getString("event"));
        assertEquals("clickGoBack", clicks.getResults().get(1).getString("event"));

        call("showFloatView", show);
        // hideFloatView only sets the window view to GONE. removeFloatView detaches the layout,
        // and addView puts it back into content without either float button.
        call("hideFloatView", "{}");
        assertEquals(View.GONE, ((View) layout.getParent()).getVisibility());
        call("removeFloatView", "{}");
        assertFalse(layout.isAttachedToWindow());
        call("addView", "{}");
        assertEquals(content, layout.getParent());
        assertNull(layout.findViewWithTag(2001));
        assertNull(layout.findViewWithTag(2002));
        // closeAll must both leave the room and stop the preview.
        call("closeAll", "{}");
        assertNull(engine().getRoom());
        assertNull(engine().getPreviewView());
    }

    @Test
    public void beautyValuesAreSetAndReset() throws Exception {
        List<String> setters = Arrays.asList("BigEye", "EyeBrow", "EyeLength", "EyeCorner", "FaceLift", "MouseLift", "NoseLift",
                "ChinLift", "ForeheadLift", "LengthenNoseLift", "FaceShave", "EyeAlat");
        call("setSkinWhiting", "{'arg':60}");
        call("setSkinSmooth", "{'arg':70}");
        call("setSkinTenderness", "{'arg':30}");
        call("setBrightness", "{'arg':65}");
        // Each shape setter receives its list position plus one, 1 to 12, so the order in shape()
        // must match the setters list.
        for (int i = 0; i < setters.size(); i++) {
            call("set" + setters.get(i), "{'arg':" + (i + 1) + "}");
        }
        MeiYanValueBean v = MhDataManager.getInstance().getMeiYanValue();
        assertEquals(Arrays.asList(60, 70, 30, 65), Arrays.asList(v.getMeiBai(), v.getMoPi(), v.getHongRun(), MhDataManager.getInstance().getLiangDu()));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12), shape(v));

        // After both resets, the skin values drop to 0 and brightness to 50. The shape values go
        // to 50, except BigEye, FaceLift and FaceShave, which go to 0.
        call("setBeautyOrigin", "{}");
        call("setShapeOrigin", "{}");
        assertEquals(Arrays.asList(0, 0, 0, 50), Arrays.asList(v.getMeiBai(), v.getMoPi(), v.getHongRun(), MhDataManager.getInstance().getLiangDu()));
        assertEquals(Arrays.asList(0, 50, 50, 50, 0, 50, 50, 50, 50, 50, 0, 50), shape(v));
    }

    /**
     * Reads the twelve shape values in the same order as the setters list in the beauty test.
     */
    private List<Integer> shape(MeiYanValueBean v) {
        return Arrays.asList(v.getDaYan(), v.getMeiMao(), v.getYanJu(), v.getYanJiao(), v.getShouLian(), v.getZuiXing(), v.getShouBi(),
                v.getXiaBa(), v.getETou(), v.getChangBi(), v.getXueLian(), v.getKaiYanJiao());
    }

    @Test
    public void filtersAndEffectsAreLookedUpByName() throws Exception {
        call("initData", "{}");
        // The names are resolved through the tables initData loads. The filter and effect names
        // map to the ids asserted below, and the watermark name maps to a drawable and a position.
        // setDistortion takes its id from texiao and turns the distortion flag on.
        call("setFilter", "{'arg':'恋爱'}");
        call("setSpecially", "{'arg':'抖动'}");
        call("setWaterMark", "{'arg':'橙色'}");
        call("setDistortion", "{'name':'大鼻子','texiao':2}");
        MhDataManager beauty = MhDataManager.getInstance();
        assertEquals(1107, beauty.getFilter());
        assertEquals(2, beauty.getTeXiao());
        assertEquals(Arrays.asList(R.drawable.watermark_orange, 3), Arrays.asList(beauty.getWaterRes(), beauty.getWaterPos()));
        assertEquals(2, beauty.getHaHa());
        assertTrue(beauty.isHaHaTeXiao());
    }

    @Test
    public void stickerIsDownloadedOnceThenAppliedAtOnce() throws Exception {
        call("initSDK", "{}");
        File source = File.createTempFile("sticker", ".png");
        java.nio.file.Files.write(source.toPath(), new byte[]{1, 2, 3});
        // jsmethod_setSticker is called directly, so the download completes only at the later
        // idle, and no sticker name is set before that.
        module.jsmethod_setSticker(new UZModuleContext(new JSONObject("{'key':'k1','name':'heart','resource':'" + source.toURI() + "'}")));
        assertNull(MhDataManager.getInstance().getTieZhiName());
        idle();
        assertEquals("heart", MhDataManager.getInstance().getTieZhiName());

        // A name already downloaded is not fetched again, so the key is updated immediately even
        // though the resource does not exist.
        module.jsmethod_setSticker(new UZModuleContext(new JSONObject("{'key':'k2','name':'heart','resource':'file:/no/such/file'}")));
        assertEquals("k2", MhDataManager.getInstance().getTieZhiKey());

        // A new name whose file is missing fails to download: it shows a toast and keeps the
        // previous key, k2.
        call("setSticker", "{'key':'k3','name':'star','resource':'file:/no/such/file'}");
        assertEquals("贴纸下载失败", ShadowToast.getTextOfLatestToast());
        assertEquals("k2", MhDataManager.getInstance().getTieZhiKey());
        // setQuick only shows a toast.
        call("setQuick", "{}");
        assertEquals("功能开发中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushControlPausesResumesSnapshotsAndResizesCells() throws Exception {
        liveRoom();
        // pausePush must mute both local video and local audio, and resumePush must lift both
        // mutes.
        call("pausePush", "{}");
        assertTrue(engine().isLocalVideoMuted() && engine().isLocalAudioMuted());
        call("resumePush", "{}");
        assertFalse(engine().isLocalVideoMuted() || engine().isLocalAudioMuted());

        // snapshot reports result 0 with the file path in msg, and the saved bitmap has the
        // layout's width.
        JSONObject snapshot = call("snapshot", "{}").getResults().get(0);
        assertEquals(0, snapshot.getInt("result"));
        assertEquals(root().getWidth(), BitmapFactory.decodeFile(snapshot.getString("msg")).getWidth());

        call("startLink", "{'linkUserId':'g1','linkStreamId':'g1_s','localVideoBig':1}");
        // setVideoViewsSize applies its width to the list and its cellHeight to the cell video
        // directly.
        call("setVideoViewsSize", "{'width':90,'rightMargin':10,'bottomMargin':40,'cellHeight':100}");
        assertEquals(90, list().getWidth());
        assertEquals(100, ((ViewGroup) list().getChildAt(0)).getChildAt(0).getHeight());
    }

    @Test
    public void destroyReleasesTheEngineSoALaterPreviewBuildsAFreshOne() throws Exception {
        liveRoom();
        TRTCCloud old = engine();
        // destroy leaves the room, stops the preview and releases the beauty pipeline on the old
        // engine.
        call("destroy", "{}");
        assertNull(old.getRoom());
        assertNull(old.getPreviewView());
        assertFalse(MhDataManager.getInstance().isCreated());
        // After onClean, the next preview must build a new engine, show it big and register it in
        // Singleton.
        module.onClean();
        call("startPreview", PREVIEW);
        assertNotSame(old, engine());
        assertEquals("local", big());
        assertEquals(engine(), Singleton.getInstance().getTRTCCloud());
    }
}
