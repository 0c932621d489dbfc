package com.melsano.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.melsano.app.ui.main.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (not part of the test suite): Robolectric is the host. It launches MainActivity as the system
 * would, from the launcher or from the intent in -Dstart.intent ("melsano://channel/3" is a VIEW intent,
 * "search:VTV3" the SEARCH action with that query), sends the keys in -Dstart.keys to the window as a remote
 * would (KeyEvent names without KEYCODE_, comma separated: DPAD_LEFT,3,ENTER,MENU,BACK), runs the main
 * looper -Dstart.seconds (default 3) after them, then writes the screen to -Dstart.png (default
 * target/start.png) and prints the texts of the visible views. Host forms among the keys: network:off and
 * network:on take the TV's network away and give it back; tap:btn_play_pause taps the view with that id name.
 * Keys go to the focused window (a dialog when one shows) as a TV's input sends them, out of touch mode;
 * ENTER:long holds the key for a long press; text:words commits the words into the focused field as the
 * on-screen keyboard does; wait:6 lets six seconds pass. The screenshot and the texts take in every window
 * (dialogs too), then the last toast and the activities the app started (an installer...). The stand-in
 * internet of stubs/ serves the outside hosts; the user has allowed the app to install packages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String given = System.getProperty("start.intent", "");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (given.startsWith("search:")) {
            // substring(7) drops the "search:" prefix.
            intent = new Intent(Intent.ACTION_SEARCH).putExtra("query", given.substring(7));
        } else if (!given.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(given));
        }
        // The host's part: a TV on a working network (Robolectric's default network is not validated).
        Host.network(true);
        // The TV's decoders for its streams (H.264, AAC).
        Host.decoders();
        // The user has let the app install packages ("install unknown apps"); the outside servers are the stand-ins.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        StandIn.start();
        // A TV has no touch screen, so its windows are not in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        View decor = activity.getWindow().getDecorView();
        // Robolectric's Activity.getCurrentFocus() answers only what the host sets: the window's focus, as on Android.
        decor.getViewTreeObserver().addOnGlobalFocusChangeListener((was, now) -> shadowOf(activity).setCurrentFocus(now));
        shadowOf(activity).setCurrentFocus(decor.findFocus());
        // The window gives the player's SurfaceView its surface.
        Host.surfaces(decor);
        // Lets the launch's posted work run before the first key.
        Host.idle(500);
        // An empty start.keys gives one empty key, which only idles the 300 ms.
        for (String key : System.getProperty("start.keys", "").split(",")) {
            key = key.trim();
            // Recomputed for each key, since a key may open or close a dialog.
            View window = focusedWindow();
            if (key.startsWith("wait:")) {
                // Fractions are allowed: wait:1.5 idles 1500 ms.
                Host.idle((long) (Double.parseDouble(key.substring(5)) * 1000));
            } else if (key.startsWith("text:")) {
                // The on-screen keyboard commits the words into the focused field.
                View field = window.findFocus();
                // Only a field that is a text editor takes the words; anything else ignores them.
                if (field != null && field.onCheckIsTextEditor()) {
                    field.onCreateInputConnection(new EditorInfo()).commitText(key.substring(5), 1);
                }
            } else if (key.startsWith("network:")) {
                // The host's network goes (network:off) or comes back (network:on).
                Host.network(key.endsWith(":on"));
            } else if (key.startsWith("tap:")) {
                // A finger taps the view with that id (the touch controls).
                window.findViewById(activity.getResources().getIdentifier(key.substring(4), "id", activity.getPackageName())).performClick();
            } else if (!key.isEmpty()) {
                boolean longPress = key.endsWith(":long");
                // Upper-casing lets "dpad_left" name DPAD_LEFT; a digit like "3" names KEYCODE_3.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.replace(":long", "").toUpperCase());
                // Down, repeat and up share this down time, so they read as a single press.
                long down = SystemClock.uptimeMillis();
                send(window, down, KeyEvent.ACTION_DOWN, code, 0, 0);
                if (longPress) {
                    // As the system does: the first repeat comes after the long-press timeout, flagged.
                    Host.idle(ViewConfiguration.getLongPressTimeout());
                    send(window, down, KeyEvent.ACTION_DOWN, code, 1, KeyEvent.FLAG_LONG_PRESS);
                }
                send(window, down, KeyEvent.ACTION_UP, code, 0, 0);
            }
            // 300 ms after every key.
            Host.idle(300);
        }
        Host.idle((long) (Double.parseDouble(System.getProperty("start.seconds", "3")) * 1000));
        // A finished activity is destroyed, so its windows leave the window list before the
        // screenshot.
        if (activity.isFinishing()) {
            // As the system does with a finished activity: it goes, and its windows with it.
            controller.pause().stop().destroy();
            System.out.println("finished: " + activity.getLocalClassName());
        } else {
            // Brings window focus up to date before the screenshot.
            focusedWindow();
        }
        // Every window on screen, the activity's first and the dialogs above it, each at its place.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (View window : windows) {
            if (!window.isShown()) {
                continue;
            }
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            // A dimming window darkens what is already drawn: dimAmount 0.6 gives alpha 153.
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            // Places each window on the screen by its gravity and x/y offsets, as the window
            // manager would, so a centred dialog lands in the middle.
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, bitmap.getWidth(),
                    bitmap.getHeight()), params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            // As on a device, where the drawables' state animations (a radio's check) ran out long ago; the host
            // here leaves those on the render thread at their first frame.
            window.jumpDrawablesToCurrentState();
            window.draw(canvas);
            canvas.restore();
        }
        File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        // Creates the parent folder, so the default target/start.png works.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
        for (View window : windows) {
            printTexts(window);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // What the app handed to the system (an installer, a settings screen...), as the host recorded it.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("started activity: " + started + " " + started.getDataString());
        }
    }

    /** As the window manager does: the topmost focusable window on screen has the focus, the others lose it. */
    private static View focusedWindow() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The first window is the fallback when no window is shown and focusable.
        View top = windows.get(0);
        for (View window : windows) {
            int flags = ((WindowManager.LayoutParams) window.getLayoutParams()).flags;
            // Later windows lie above earlier ones, so the last match is the topmost.
            if (window.isShown() && (flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                top = window;
            }
        }
        for (View window : windows) {
            // Only windows whose focus actually changes are told, so no needless focus events are
            // sent.
            if (window.hasWindowFocus() != (window == top)) {
                window.getViewRootImpl().windowFocusChanged(window == top);
            }
        }
        // Runs the work posted by the focus change.
        Host.idle(0);
        return top;
    }

    /** A key from the remote, through the window's input stages (leaving touch mode, focus moves). */
    private static void send(View window, long down, int action, int code, int repeat, int flags) {
        // Sent through the view root's input stages, from a keyboard and D-pad source, so touch
        // mode is left and focus moves as with a remote.
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(down, SystemClock.uptimeMillis(), action, code, repeat,
                0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, flags, InputDevice.SOURCE_KEYBOARD | InputDevice.SOURCE_DPAD));
        Host.idle(0);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = "";
            try {
                // A view with NO_ID is printed without a prefix.
                id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            } catch (RuntimeException noName) {
                // a view made in code has no id name
            }
            System.out.println(id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
