/*
 * Runs DemoGameActivity under Robolectric against a local server and prints what each stage shows.
 * It waits for the update dialog and the float icon, dismisses the update dialog, and clicks the
 * icon to open the popup and report the page it loaded. It then confirms the quit dialog and
 * checks that the activity is finishing. The float view is read from the manager's private field
 * by reflection, and the main looper is idled by hand so queued UI work runs between steps. The
 * server is stopped even when a step throws.
 */
package com.midevio.master.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.midevio.master.widget.JSFloatViewManager;
import com.midevio.master.widget.JSMasterUPdateDialog;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.AppStart;
import standin.Looping;
import standin.StandInServer;

/**
 * Runs the SDK example (DemoGameActivity with the DemoChannelSDK channel) against the stand-in
 * server and prints each callback's result. Run: mvn -q test -Pstart -Dstart=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            // setup() takes the activity through create, start and resume, which begins the update
            // check and login chain.
            DemoGameActivity game = Robolectric.buildActivity(DemoGameActivity.class).setup().get();

            // Waits until login has shown the float view and some alert dialog is up.
            Looping.until(() -> floatView() != null && ShadowAlertDialog.getLatestAlertDialog() != null);
            // Every shown dialog is scanned, because the latest one need not be the update dialog.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof JSMasterUPdateDialog) {
                    System.out.println("[example] update dialog shown:");
                    AppStart.print(d.getWindow().getDecorView(), "    ");
                    d.dismiss(); // the example goes on without installing
                }
            }
            View icon = floatView();
            System.out.println("[example] float icon shown: " + icon.getClass().getSimpleName()
                    + " visible=" + (icon.getVisibility() == View.VISIBLE));
            icon.performClick();
            // The popup is matched by simple class name, because waiting only for a non-null
            // dialog could match an earlier one.
            Looping.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getClass().getSimpleName().equals("JSPopupDialog"));
            Dialog popup = ShadowDialog.getLatestDialog();
            android.webkit.WebView page = findWebView(popup.getWindow().getDecorView());
            System.out.println("[example] float popup shown, page: " + shadowOf(page).getLastLoadedUrl());
            popup.dismiss();
            shadowOf(Looper.getMainLooper()).idle(); // the icon comes back before the game quits

            // By now the latest alert dialog is the quit prompt raised after the order; its
            // positive button takes the quit path.
            AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("[example] quit dialog: " + shadowOf(quit).getMessage());
            quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs the quit callback, which calls onDestroy and finish, before the state is
            // printed.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("[example] game finishing: " + game.isFinishing()
                    + ", platformId after onDestroy=\"" + game.sdk.getPlatformId(game) + "\"");
        } finally {
            server.stop();
        }
    }

    private static View floatView() {
        try {
            // A reflection failure, such as a renamed field, becomes an unchecked exception that
            // fails the test.
            Field f = JSFloatViewManager.class.getDeclaredField("mfloatview");
            f.setAccessible(true);
            return (View) f.get(JSFloatViewManager.getInstance());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static android.webkit.WebView findWebView(View v) {
        // Depth-first search that returns the first WebView in child order, or null when the tree
        // has none.
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.webkit.WebView w = findWebView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
