/*
 * Checks the rules the jobs depend on: how TXLiveUtils maps page codes to video SDK constants, how
 * push status events reach the page, and the test user signature and play URL. It also covers the
 * view swaps, rebalancing and fallbacks in the link, PK and beauty paths. The signature test
 * recomputes the HMAC itself and unpacks the signature with decode, so it checks the format rather
 * than comparing against a fixed string. The view tests build on the room that liveRoom sets up on
 * the fresh page from PageTestBase.
 */
package com.tormeria.uniplugin;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import com.tencent.trtc.TRTCCloudDef;
import com.tormeria.beauty.utils.MhDataManager;
import com.tormeria.uniplugin.utils.AddressUtils;
import com.tormeria.uniplugin.utils.ConfigUtils;
import com.tormeria.uniplugin.utils.GenerateTestUserSig;
import com.tormeria.uniplugin.utils.Singleton;
import com.tormeria.uniplugin.utils.TXLiveUtils;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.Inflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules, branches and error paths that the jobs rest on.
 */
public class RulesTest extends PageTestBase {

    @Test
    public void pageValuesMapToTheVideoSdk() {
        // Orientation 7 lies outside 0 to 3 and falls back to rotation 0.
        assertEquals(Arrays.asList(TRTCCloudDef.TRTC_VIDEO_ROTATION_0, TRTCCloudDef.TRTC_VIDEO_ROTATION_90, TRTCCloudDef.TRTC_VIDEO_ROTATION_180,
                TRTCCloudDef.TRTC_VIDEO_ROTATION_270, TRTCCloudDef.TRTC_VIDEO_ROTATION_0), Arrays.asList(TXLiveUtils.getRenderOrientation(0),
                TXLiveUtils.getRenderOrientation(1), TXLiveUtils.getRenderOrientation(2), TXLiveUtils.getRenderOrientation(3), TXLiveUtils.getRenderOrientation(7)));
        assertEquals(Arrays.asList(TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_AUTO, TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE, TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE),
                Arrays.asList(TXLiveUtils.getRenderMirror(0), TXLiveUtils.getRenderMirror(1), TXLiveUtils.getRenderMirror(2)));
        assertEquals(Arrays.asList(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_540,
                TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1920_1080), Arrays.asList(TXLiveUtils.getVideoResolution(0),
                TXLiveUtils.getVideoResolution(1), TXLiveUtils.getVideoResolution(2), TXLiveUtils.getVideoResolution(3)));
        assertEquals(Arrays.asList(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE),
                Arrays.asList(TXLiveUtils.getVideoResolutionMode(0), TXLiveUtils.getVideoResolutionMode(1)));
        // For both the encoder mirror and mute, 1 means on and 0 means off.
        assertEquals(Arrays.asList(false, true, false, true), Arrays.asList(TXLiveUtils.getEncoderMirror(0), TXLiveUtils.getEncoderMirror(1),
                TXLiveUtils.getMute(0), TXLiveUtils.getMute(1)));
    }

    @Test
    public void pushStatusEventCarriesTheBundleAndKeepsTheListener() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("code", 5);
        // success is overridden to assert that delete is false, which keeps the listener so later
        // events can still reach it.
        UZModuleContext page = new UZModuleContext(new JSONObject()) {
            @Override
            public void success(JSONObject result, boolean delete) {
                assertFalse(delete);
                super.success(result, delete);
            }
        };
        TXLiveUtils.firePushStatusEvent(page, "onWarning", 3, "slow", bundle);
        // A null context must be skipped without throwing, and it adds nothing to the page
        // results.
        TXLiveUtils.firePushStatusEvent(null, "onWarning", 3, "slow", bundle);
        JSONObject event = page.getResults().get(0);
        // The result carries the event name, the msg, the code as result, and the Bundle as param.
        assertEquals("onWarning slow 3 5", event.getString("event") + " " + event.getString("msg") + " " + event.getInt("result") + " "
                + event.getJSONObject("param").getInt("code"));
    }

    @Test
    public void testUserSigAndPlayUrlCarryAVerifiableSignature() throws Exception {
        // The config is set directly because both the signature and the play URL read ConfigUtils.
        ConfigUtils.SDK_APPID = 1400000001;
        ConfigUtils.SECRETKEY = "s3cret";
        ConfigUtils.EXPIRETIME = 600;
        ConfigUtils.PLAY_URL = "trtc://localhost/play/";
        JSONObject sig = decode(GenerateTestUserSig.genTestUserSig("u1"));
        assertEquals(Arrays.asList("2.0", "u1", 1400000001, 600), Arrays.asList(sig.get("TLS.ver"), sig.get("TLS.identifier"),
                sig.get("TLS.sdkappid"), sig.get("TLS.expire")));
        // Rebuilds the signed text with the same keys in the same order, taking the time from the
        // signature itself. TLS.sig must equal its HmacSHA256, Base64-encoded without line breaks.
        String signed = "TLS.identifier:u1\nTLS.sdkappid:1400000001\nTLS.time:" + sig.getLong("TLS.time") + "\nTLS.expire:600\n";
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("s3cret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        assertEquals(Base64.encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP), sig.getString("TLS.sig"));

        // generatePlayUrl joins PLAY_URL, the stream id and a query of sdkappid, userId and a user
        // signature made for that user.
        String url = AddressUtils.generatePlayUrl("s9", "u2", 7);
        String prefix = "trtc://localhost/play/s9?sdkappid=7&userId=u2&usersig=";
        assertTrue(url, url.startsWith(prefix));
        assertEquals("u2", decode(url.substring(prefix.length())).getString("TLS.identifier"));
    }

    private JSONObject decode(String userSig) throws Exception {
        // Reverses the signature's character substitution, mapping '*', '-' and '_' back to '+',
        // '/' and '=', then Base64-decodes and inflates the zlib data into JSON.
        byte[] deflated = Base64.decode(userSig.replace('*', '+').replace('-', '/').replace('_', '='), Base64.DEFAULT);
        Inflater inflater = new Inflater();
        inflater.setInput(deflated);
        ByteArrayOutputStream json = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        while (!inflater.finished()) {
            json.write(buffer, 0, inflater.inflate(buffer));
        }
        return new JSONObject(json.toString("UTF-8"));
    }

    @Test
    public void switchViewSwapsTwoRemoteUsersAndBringsTheLocalPreviewBack() throws Exception {
        liveRoom();
        // localViewBig 0 puts the first linked user big and moves the local preview into a cell.
        call("startLink", "{'linkUserId':'g1','linkStreamId':'g1_s','localVideoBig':0}");
        call("startLink", "{'linkUserId':'g2','linkStreamId':'g2_s'}");
        assertEquals("g1", big());
        assertEquals(Arrays.asList("local", "g2"), cells());
        // Clicking a remote cell swaps the two remote users.
        clickCell(1);
        assertEquals("g2", big());
        assertEquals(Arrays.asList("local", "g1"), cells());
        // Clicking the local cell brings the preview back big, puts the user who was big into the
        // clicked slot, and clears the current link user.
        clickCell(0);
        assertEquals("local", big());
        assertEquals(Arrays.asList("g2", "g1"), cells());
        assertEquals("", Singleton.getInstance().getCurLinkUserId());
    }

    @Test
    public void pkStopsTheLinkShowsTheLocalPreviewAndLeavesNoRemoteUserBig() throws Exception {
        liveRoom();
        call("startLink", "{'linkUserId':'g1','linkStreamId':'g1_s','localVideoBig':0}");
        call("startLink", "{'linkUserId':'g2','linkStreamId':'g2_s'}");
        // PK ends the links: the local preview returns big, and g1 and g2 each lose their remote
        // view and have their audio muted.
        call("startPKRTC", "{'config':{},'pkUserId':'rival','pkPlayUrl':'rival_s','appid':1,'result':0,'event':0}");
        assertEquals("local", big());
        for (String user : Arrays.asList("g1", "g2")) {
            assertNull(engine().getRemoteView(user));
            assertTrue(engine().isRemoteAudioMuted(user));
        }
        // The only cell is now the rival, and clicking it makes the rival big.
        clickCell(0);
        assertEquals("rival", big());
        call("stopPK", "{}");
        // After stopPK, a new link plus a click gives g3 big and local in the single cell, which
        // shows that no rival state lingers.
        call("startLink", "{'linkUserId':'g3','linkStreamId':'g3_s','localVideoBig':1}");
        clickCell(0);
        assertEquals("g3", big());
        assertEquals(Collections.singletonList("local"), cells());
    }

    @Test
    public void stopLinkRebalancesWhenTheBigUserOrACellLeaves() throws Exception {
        liveRoom();
        call("startLink", "{'linkUserId':'g1','linkStreamId':'g1_s','localVideoBig':0}");
        call("startLink", "{'linkUserId':'g2','linkStreamId':'g2_s'}");
        // Stopping g1, the big user, promotes g2 from its cell to big and mutes only g1's audio.
        call("stopLink", "{'arg':'g1'}");
        assertEquals("g2", big());
        assertEquals(Collections.singletonList("local"), cells());
        assertTrue(engine().isRemoteAudioMuted("g1"));
        assertFalse(engine().isRemoteAudioMuted("g2"));

        // Stopping the last link restores local big and hides the now empty list.
        call("stopLink", "{'arg':'g2'}");
        assertEquals("local", big());
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, list().getVisibility());
        call("startLink", "{'linkUserId':'g3','linkStreamId':'g3_s','localVideoBig':1}");
        call("startLink", "{'linkUserId':'g4','linkStreamId':'g4_s'}");
        call("startLink", "{'linkUserId':'g5','linkStreamId':'g5_s','playUrl':'trtc://localhost/play/g5_s'}");
        // Stopping a user who is in a cell removes only that cell, keeps the order of the rest,
        // and clears the user's remote view.
        call("stopLink", "{'arg':'g4'}");
        assertEquals("local", big());
        assertEquals(Arrays.asList("g3", "stream g5_s"), cells());
        assertNull(engine().getRemoteView("g4"));
        assertTrue(engine().isRemoteAudioMuted("g4"));
        // An empty id changes nothing.
        call("stopLink", "{'arg':''}");
        assertEquals(Arrays.asList("g3", "stream g5_s"), cells());
    }

    @Test
    public void withoutAndroidConfigALinkHasNoListPlaceAndNoMix() throws Exception {
        // Without androidConfig, a link still adds a cell, but the list stays invisible and no mix
        // config is set.
        call("initAttribute", "{'other':1}");
        call("addView", "{}");
        call("startPreview", PREVIEW);
        call("enterRoom", "{'roomId':'1001','userId':'anchor','streamId':'anchor_s','localViewBig':1}");
        call("startLinkRTC", "{'config':{},'linkUserId':'g3','linkStreamId':'g3_s','appid':1,'event':0}");
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, list().getVisibility());
        assertNull(engine().getMixTranscodingConfig());
    }

    @Test
    public void linkWithoutUserOrStreamIdChangesNothing() throws Exception {
        liveRoom();
        // An empty user id or stream id, or a PK with an empty pkPlayUrl and no pkStreamId, is
        // rejected: no cell is added, no link user is recorded, and local stays big.
        call("startLink", "{'linkUserId':'','linkStreamId':'g1_s'}");
        call("startLink", "{'linkUserId':'g1','linkStreamId':''}");
        call("startLinkRTC", "{'config':{},'linkUserId':'','linkStreamId':'g3_s'}");
        call("startPKRTC", "{'config':{},'pkUserId':'rival','pkPlayUrl':''}");
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, list().getVisibility());
        assertEquals("", Singleton.getInstance().getLinkUserId());
        assertEquals("local", big());
    }

    @Test
    public void watermarkIsClearedByEmptyOriginalOrNone() throws Exception {
        call("initData", "{}");
        for (String name : Arrays.asList("", "原图", "无")) {
            // A watermark is set before each clearing name, so the check proves the name clears it
            // rather than leaving it unset. Cleared means resource 0 and position 2000.
            call("setWaterMark", "{'arg':'蓝色'}");
            assertTrue(MhDataManager.getInstance().getWaterRes() != 0);
            call("setWaterMark", "{'arg':'" + name + "'}");
            assertEquals(Arrays.asList(0, 2000), Arrays.asList(MhDataManager.getInstance().getWaterRes(), MhDataManager.getInstance().getWaterPos()));
        }
    }

    @Test
    public void unknownNamesFallBackToNoEffect() throws Exception {
        call("initData", "{}");
        call("setFilter", "{'arg':'浪漫'}");
        // The effect and watermark are first set to names shown elsewhere to resolve, so the
        // unknown names that follow must replace them with the defaults asserted below and turn
        // the distortion flag off.
        call("setSpecially", "{'arg':'抖动'}");
        call("setFilter", "{'arg':'Romantic'}");
        call("setSpecially", "{'arg':'nothing'}");
        call("setDistortion", "{'name':'nothing','texiao':0}");
        call("setWaterMark", "{'arg':'蓝色'}");
        call("setWaterMark", "{'arg':'nothing'}");
        MhDataManager beauty = MhDataManager.getInstance();
        assertEquals(Arrays.asList(1000, 0, 0, 0, 2000), Arrays.asList(beauty.getFilter(), beauty.getTeXiao(), beauty.getHaHa(),
                beauty.getWaterRes(), beauty.getWaterPos()));
        assertFalse(beauty.isHaHaTeXiao());
    }
}
