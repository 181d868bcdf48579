/*
 * Starts the backend, opens the manifest's launcher activity or one named by a system property,
 * and clicks any views named in app.click in the given order. It then draws the activity's window
 * into a PNG and prints the activity's state and the image size. The fixed qualifiers and native
 * graphics mode fix the window size and let the draw produce real pixels.
 */
package devtools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * "Starts" the app under Robolectric: starts the backend stand-in (the company's server), then
 * launches the manifest's LAUNCHER activity (or -Dapp.activity=FQCN),
 * optionally clicks views named by -Dapp.click=id1,id2 (resource entry names), and writes the window to
 * -Dapp.screen (default target/app-start.png).  Not matched by surefire's default includes, so it runs only
 * when asked:  mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        backend.Backend.start();
        Context context = RuntimeEnvironment.getApplication();
        String wanted = System.getProperty("app.activity", "");
        // A name starting with "." gets the app package prepended. For example ".MainActivity"
        // becomes "<package>.MainActivity".
        Intent intent = wanted.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, wanted.startsWith(".") ? context.getPackageName() + wanted : wanted);
        if (intent == null) {
            throw new AssertionError("no MAIN/LAUNCHER activity in the manifest; pass -Dapp.activity=...");
        }
        // The class is loaded from the intent's component, so the launcher path and the property
        // path both reach buildActivity the same way.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // With no app.click property the split gives one empty string, which the next line skips.
        for (String name : System.getProperty("app.click", "").split(",")) {
            if (name.isEmpty()) continue;
            // getIdentifier returns 0 for an unknown entry name, and that case is reported as a
            // missing view instead of being passed to findViewById.
            int id = activity.getResources().getIdentifier(name, "id", context.getPackageName());
            View v = id == 0 ? null : activity.findViewById(id);
            if (v == null) throw new AssertionError("no view with id/" + name);
            v.performClick();
            // Idling after each click lets what it posted run before the next click.
            ShadowLooper.idleMainLooper();
        }
        // A last idle so posted layout and drawing work runs before the window is drawn.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // With w360dp-h640dp-xhdpi (2 px per dp), a full-screen decor view is 720 pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("app.screen", "target/app-start.png")).getAbsoluteFile();
        // Creates target or the chosen folder when it does not exist yet. The absolute path always
        // has a parent.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality argument 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("AppStart: " + cls.getName() + " is " + (activity.isFinishing() ? "finishing" : "running")
                + ", screen " + bitmap.getWidth() + "x" + bitmap.getHeight() + " -> " + png);
    }
}
