/*
 * Base class for the page tests, run under Robolectric. Before each test it resets the static
 * instances of MHPushView, Singleton and MhDataManager and the shared TRTCCloud, so no state
 * carries over between tests. It then builds an Activity, creates an MHPushView on a UZWebView in
 * that Activity, and registers an event listener. Subclasses drive the module through call, which
 * invokes a jsmethod_ by reflection and then drains the main looper. They read the outcome with
 * helpers that walk the layout the module added to the Activity content.
 */
package com.tormeria.uniplugin;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tormeria.beauty.utils.MhDataManager;
import com.tormeria.uniplugin.camera.MHPushView;
import com.tormeria.uniplugin.utils.Singleton;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * A page as the engine runs it: a fresh process's shared state, an Activity, MHPushView, and the
 * page's calls by name with their JSON.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PageTestBase {

    /**
     * Link and PK layout for initAttribute. The link list is 100 wide and 10 from the right edge,
     * with cells 120 high and a 6 margin, on a 720x1280 link mix. PK places two 160x240 views side
     * by side on a 720x640 mix.
     */
    protected static final String LINK = "{'androidConfig':{'linkConfig':{'subView':{'width':100,'rightMargin':10,'bottomMargin':60,"
            + "'cellHeight':120,'itemMargin':6,'position':'bottom'},'mixConfig':{'videoWidth':720,'videoHeight':1280,'videoBitrate':1500},"
            + "'mainStream':{'x':0,'y':0,'width':720,'height':1280},'subStream':{'width':180,'height':320,'rightMargin':10,'bottomMargin':100}},"
            + "'pkConfig':{'mainView':{'x':0,'y':80,'width':160,'height':240},'subView':{'x':160,'y':80,'width':160,'height':240},"
            + "'mixConfig':{'videoWidth':720,'videoHeight':640},'mainStream':{'x':0,'y':0,'width':360,'height':640},"
            + "'subStream':{'x':360,'y':0,'width':360,'height':640}}}}";
    /**
     * Front camera with resolution 2, which maps to 1280x720.
     */
    protected static final String PREVIEW = "{'frontCamera':1,'config':{'resolution':2}}";

    protected Activity activity;
    protected MHPushView module;
    protected UZModuleContext listener;

    @Before
    public void openPage() throws Exception {
        // Clears the static mhService on MHPushView and sInstance on Singleton and MhDataManager,
        // since static fields would otherwise keep state from earlier tests in the same process.
        for (Class<?> type : new Class<?>[]{MHPushView.class, Singleton.class, MhDataManager.class}) {
            java.lang.reflect.Field field = type.getDeclaredField(type == MHPushView.class ? "mhService" : "sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        TRTCCloud.destroySharedInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new MHPushView(new UZWebView(activity));
        // The listener is registered last in setup so that every event a test causes reaches it;
        // events() reads it back.
        listener = call("setEventListener", "{}");
    }

    /** Calls jsmethod_name as the engine does, then lets the main looper run. */
    protected UZModuleContext call(String method, String json) throws Exception {
        UZModuleContext context = new UZModuleContext(new JSONObject(json));
        // Fails with a reflection error if there is no public jsmethod_ with that name. An
        // exception thrown by the job arrives wrapped in an InvocationTargetException.
        MHPushView.class.getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, context);
        // Runs whatever the job posted to the main looper, so the assertions see its effects.
        idle();
        return context;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page with the live layout, the link config and a started preview. */
    protected void livePage() throws Exception {
        call("initAttribute", LINK);
        call("addView", "{}");
        call("startPreview", PREVIEW);
    }

    protected void liveRoom() throws Exception {
        livePage();
        // Enters room 1001 as anchor with the local preview big.
        call("enterRoom", "{'roomId':'1001','userId':'anchor','streamId':'anchor_s','userSig':'sig','localViewBig':1}");
    }

    protected TRTCCloud engine() {
        return Singleton.getInstance().getTRTCCloud();
    }

    protected ViewGroup root() {
        // Returns the first child of the Activity content, which is the layout addView inserted,
        // or null if nothing was added.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(0);
    }

    protected RecyclerView list() {
        // Returns null when the layout has no RecyclerView, so callers that dereference the result
        // need addView first.
        for (int i = 0; i < root().getChildCount(); i++) {
            if (root().getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) root().getChildAt(i);
            }
        }
        return null;
    }

    /** What the visible full-screen video view shows. */
    protected String big() {
        // Returns the source of the first visible TXCloudVideoView among the layout's direct
        // children. Null means no video is shown big.
        for (int i = 0; i < root().getChildCount(); i++) {
            View child = root().getChildAt(i);
            if (child instanceof TXCloudVideoView && child.getVisibility() == View.VISIBLE) {
                return ((TXCloudVideoView) child).getSource();
            }
        }
        return null;
    }

    /** What each cell of the list shows, in list order. */
    protected List<String> cells() {
        List<String> sources = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns null for a position that is not laid out,
            // so this expects every cell to be bound.
            ViewGroup cell = (ViewGroup) list().findViewHolderForAdapterPosition(i).itemView;
            sources.add(((TXCloudVideoView) cell.getChildAt(0)).getSource());
        }
        return sources;
    }

    protected void clickCell(int position) {
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
        // Drains the looper after the click, since the swap may be posted.
        idle();
    }

    /** The events the listener has received, by name. */
    protected List<String> events() {
        List<String> names = new ArrayList<>();
        for (JSONObject result : listener.getResults()) {
            // Each entry is the event name and msg joined by a colon, with an empty string for any
            // missing key.
            names.add(result.optString("event") + ":" + result.optString("msg"));
        }
        return names;
    }
}
