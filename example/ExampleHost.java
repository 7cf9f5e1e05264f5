/*
 * Drives one MHPushView page under Robolectric from start to end: one Activity and one module
 * instance serve every line of the calls file, so state left by one call is seen by the next. For
 * each line, the host either invokes a jsmethod_ entry by reflection or simulates a user act. It
 * then drains the main looper, so work the call posted has run before anything is printed. The
 * module's root view is captured once, and every later dump follows that same view, whether it
 * sits in the page, in a float window or is detached. The last printed texts and the toast count
 * are kept between lines, so only what changed is reported.
 */
import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tormeria.beauty.bean.MeiYanValueBean;
import com.tormeria.beauty.utils.MhDataManager;
import com.tormeria.uniplugin.camera.MHPushView;
import com.tormeria.uniplugin.utils.Singleton;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example host: plays the app engine's part for one page. It opens an Activity, creates the
 * page and MHPushView, and runs the page's calls from the file named by -Dcalls, one JSON object a
 * line: {"method": name, "args": {...}} calls jsmethod_name; {"act": ...} is a person's act
 * (grantOverlay, click a view by "tag", clickCell by "position"). After each line it prints the
 * results sent back, the live layout, and the engine's and the beauty's state when they changed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /**
     * The Activity's content frame; the page view the module adds is taken as its last child.
     */
    private ViewGroup content;
    /**
     * Null until the first line after which the content frame has a child, and never reassigned
     * after that; click and clickCell read it, so they must come after a call that adds the view.
     */
    private ViewGroup root;
    /**
     * These start empty, which no printed text equals (each starts with its own label), so the
     * first state is always printed.
     */
    private String lastEngine = "";
    private String lastBeauty = "";
    private String lastLayout = "";
    /**
     * How many toasts have been reported; if several toasts appear after one line, only the latest
     * one's text is printed.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        // setup() takes the Activity through create, start and resume, so it has a window and a
        // content frame before the module is built.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        MHPushView module = new MHPushView(new UZWebView(activity));
        // The path comes from the calls system property, defaulting to example/calls.jsonl
        // relative to the working directory; every line is read before any call runs.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.jsonl")))) {
            // Only blank lines are skipped; any other line must parse as a JSON object, or the
            // JSONException ends the run.
            if (line.isBlank()) {
                continue;
            }
            JSONObject call = new JSONObject(line);
            // A line with an "act" key is treated as an act even if it also has "method".
            if (call.has("act")) {
                System.out.println("\n>> act " + call);
                act(call);
            } else {
                String method = call.getString("method");
                System.out.println("\n>> " + method + " " + call.optJSONObject("args"));
                // A missing or non-object "args" becomes an empty object, so the method always
                // receives a context.
                invoke(module, method, call.optJSONObject("args") == null ? new JSONObject() : call.getJSONObject("args"));
            }
            // Runs everything queued on the main looper, such as Handler posts and layout passes,
            // so the printed layout and state include the call's deferred work.
            shadowOf(Looper.getMainLooper()).idle();
            // Captured only once; if later views are added to content, this still points at the
            // first one seen.
            if (root == null && content.getChildCount() > 0) {
                root = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
            }
            printState();
        }
        // Runs after the last line; printState is not called again, so what onClean changes is not
        // dumped.
        module.onClean();
        System.out.println("\n>> onClean: the engine's end of the page");
    }

    /**
     * getMethod finds only public methods, inherited ones included. A name with no jsmethod_ entry
     * prints an error and the run goes on. An exception thrown inside the method is unwrapped and
     * printed; it does not stop the run.
     */
    private void invoke(MHPushView module, String method, JSONObject args) throws IllegalAccessException {
        Method entry;
        try {
            entry = MHPushView.class.getMethod("jsmethod_" + method, UZModuleContext.class);
        } catch (NoSuchMethodException e) {
            System.out.println("error: the module has no method " + method);
            return;
        }
        try {
            // Each call gets its own context wrapping its args. The override passes the result to
            // super first, then prints it under the method's name. A callback sent with delete
            // false and fired later, during another line's looper drain, is therefore still
            // labelled with the method that registered it.
            entry.invoke(module, new UZModuleContext(args) {
                @Override
                public void success(JSONObject result, boolean delete) {
                    super.success(result, delete);
                    System.out.println("  <- " + method + " callback: " + result);
                }
            });
        } catch (InvocationTargetException e) {
            System.out.println("error: " + method + " threw " + e.getCause());
        }
    }

    private void act(JSONObject act) throws Exception {
        switch (act.getString("act")) {
            case "grantOverlay":
                // From here on, calls that check overlay permission see it as granted.
                ShadowSettings.setCanDrawOverlays(true);
                break;
            case "click":
                // findViewWithTag compares with equals against an Integer and also checks root
                // itself, so a view tagged with the String "3" does not match tag 3.
                View view = root.findViewWithTag(act.getInt("tag"));
                // performClick prints true only when a click listener was called.
                System.out.println(view == null ? "error: no view tagged " + act.get("tag") : "  clicked: " + view.performClick());
                break;
            case "clickCell":
                // findList returns null when no list is a direct child of root, so this act needs
                // the list placed directly under root.
                RecyclerView list = findList(root);
                // Null when no laid-out cell holds that adapter position, for example one scrolled
                // off screen or past the end.
                RecyclerView.ViewHolder cell = list.findViewHolderForAdapterPosition(act.getInt("position"));
                System.out.println(cell == null ? "error: no cell " + act.get("position") : "  clicked: " + cell.itemView.performClick());
                break;
            default:
                System.out.println("error: unknown act " + act);
        }
    }

    /**
     * Looks only at direct children and returns the first RecyclerView found.
     */
    private RecyclerView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) group.getChildAt(i);
            }
        }
        return null;
    }

    private void printState() {
        if (root != null) {
            StringBuilder layout = new StringBuilder();
            dump(root, "  ", layout);
            // A root whose parent is neither the content frame nor absent is taken to be a float
            // window's view, and that parent's window layout params are read.
            String where = !root.isAttachedToWindow() ? "detached" : root.getParent() == content ? "in the page" : floatWindow((View) root.getParent());
            String text = "  layout (" + where + "):\n" + layout;
            // lastLayout is updated every time, so "unchanged" always compares against the text of
            // the line just before.
            System.out.print(text.equals(lastLayout) ? "  layout unchanged\n" : text);
            lastLayout = text;
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Without an engine the method returns here, so beauty state is not printed either until
        // the module has set an engine.
        TRTCCloud engine = Singleton.getInstance().getTRTCCloud();
        if (engine == null) {
            return;
        }
        StringBuilder state = new StringBuilder("  engine:");
        TRTCCloudDef.TRTCParams room = engine.getRoom();
        state.append(" room=").append(room == null ? "none" : room.strRoomId + " as " + room.userId + " (sdkAppId " + room.sdkAppId + ")");
        state.append(", camera=").append(engine.getDeviceManager().isFrontCamera() ? "front" : "back");
        state.append(", audio route=").append(engine.getDeviceManager().getAudioRoute());
        state.append(", local audio=").append(engine.isLocalAudio() ? "on" : "off");
        // " muted" attaches directly to the local audio value, giving for example "local audio=on
        // muted".
        state.append(engine.isLocalAudioMuted() ? " muted" : "").append(engine.isLocalVideoMuted() ? ", local video muted" : "");
        if (engine.getLocalRenderParams() != null) {
            state.append(", render rotation=").append(engine.getLocalRenderParams().rotation).append(" mirror=").append(engine.getLocalRenderParams().mirrorType);
        }
        TRTCCloudDef.TRTCVideoEncParam enc = engine.getVideoEncoderParam();
        if (enc != null) {
            state.append(", encoder resolution=").append(enc.videoResolution).append(" mode=").append(enc.videoResolutionMode)
                    .append(' ').append(enc.videoFps).append("fps ").append(enc.videoBitrate).append("kbps mirror=").append(engine.isVideoEncoderMirror());
        }
        TRTCCloudDef.TRTCTranscodingConfig mix = engine.getMixTranscodingConfig();
        if (mix != null) {
            // The mix goes on its own line. For example, a 720x1280 mix with two users prints "mix
            // 720x1280: a@(0,0) 720x1280; b@(480,40) 200x300;".
            state.append("\n  mix ").append(mix.videoWidth).append('x').append(mix.videoHeight).append(':');
            for (TRTCCloudDef.TRTCMixUser user : mix.mixUsers) {
                state.append(' ').append(user.userId).append("@(").append(user.x).append(',').append(user.y).append(") ")
                        .append(user.width).append('x').append(user.height).append(';');
            }
        }
        if (!state.toString().equals(lastEngine)) {
            System.out.println(state);
        }
        // Stored every time, so only changes since the previous line are printed.
        lastEngine = state.toString();
        MhDataManager beauty = MhDataManager.getInstance();
        MeiYanValueBean v = beauty.getMeiYanValue();
        // The skin and shape values are slash-separated in exactly the getter order written here,
        // which is the key to reading the output.
        String values = "  beauty: skin " + v.getMeiBai() + "/" + v.getMoPi() + "/" + v.getHongRun() + " brightness " + beauty.getLiangDu()
                + ", shape " + v.getDaYan() + "/" + v.getMeiMao() + "/" + v.getYanJu() + "/" + v.getYanJiao() + "/" + v.getShouLian() + "/"
                + v.getZuiXing() + "/" + v.getShouBi() + "/" + v.getXiaBa() + "/" + v.getETou() + "/" + v.getChangBi() + "/" + v.getXueLian()
                + "/" + v.getKaiYanJiao() + ", filter " + beauty.getFilter() + ", effect " + beauty.getTeXiao() + ", watermark res "
                + beauty.getWaterRes() + " pos " + beauty.getWaterPos() + ", distortion " + beauty.getHaHa() + (beauty.isHaHaTeXiao() ? " (effect)" : "")
                + ", sticker " + beauty.getTieZhiName() + ", renderer " + (beauty.isCreated() ? "created" : "released") + " frames " + beauty.getRenderedFrames();
        if (!values.equals(lastBeauty)) {
            System.out.println(values);
        }
        lastBeauty = values;
    }

    private String floatWindow(View window) {
        // The cast holds for a view added through WindowManager.addView, whose layout params are
        // WindowManager.LayoutParams.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        return "in a float window " + params.width + "x" + params.height + " at (" + params.x + "," + params.y + ")"
                + (window.getVisibility() == View.VISIBLE ? "" : ", hidden");
    }

    private void dump(View view, String indent, StringBuilder out) {
        // getX and getY include translation and are truncated to whole pixels.
        out.append(indent).append(view.getClass().getSimpleName()).append(' ').append(view.getWidth()).append('x').append(view.getHeight())
                .append(" @(").append((int) view.getX()).append(',').append((int) view.getY()).append(')');
        out.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " gone" : " invisible");
        if (view.getTag() != null) {
            out.append(" tag ").append(view.getTag());
        }
        // A TXCloudVideoView is printed as a leaf showing its source; its children are not dumped.
        if (view instanceof TXCloudVideoView) {
            out.append(" shows ").append(((TXCloudVideoView) view).getSource()).append('\n');
            return;
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
