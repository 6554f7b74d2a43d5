/*
 * Stand-in for the Android host: Robolectric plays the device. This glue starts the manifest's
 * launcher activity with the stand-in server up, lets the looper run through splash, privacy
 * dialog (agreed) and main screen, prints what the screen shows and writes target/app-start.png.
 * Run: mvn -q test -Pstart
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
            Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
            Activity splash = Robolectric.buildActivity(cls, main).setup().get();
            System.out.println("== " + cls.getSimpleName() + " ==");
            print(splash.getWindow().getDecorView(), "  ");

            Looping.until(() -> ShadowDialog.getLatestDialog() != null, 15000);
            Dialog privacy = ShadowDialog.getLatestDialog();
            System.out.println("== dialog: " + privacy.getClass().getSimpleName() + " ==");
            print(privacy.getWindow().getDecorView(), "  ");
            View agree = privacy.findViewById(splash.getResources().getIdentifier("btn_login_login", "id", splash.getPackageName()));
            System.out.println("-> tap \"" + ((TextView) agree).getText() + "\"");
            agree.performClick();

            Looping.until(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000);
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("== " + home.getClass().getSimpleName() + " ==");
            View web = home.findViewById(home.getResources().getIdentifier("webview", "id", home.getPackageName()));
            android.webkit.WebView inner = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) web).getView();
            Looping.until(() -> shadowOf(inner).getLastLoadedUrl() != null, 15000);
            print(home.getWindow().getDecorView(), "  ");
            System.out.println("web view URL: " + shadowOf(inner).getLastLoadedUrl());

            View decor = home.getWindow().getDecorView();
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to target/app-start.png");
        } finally {
            server.stop();
        }
    }

    public static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        } else if (v.getId() != View.NO_ID && !(v instanceof ViewGroup)) {
            System.out.println(indent + v.getClass().getSimpleName() + " #" + v.getResources().getResourceEntryName(v.getId()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        }
    }
}
