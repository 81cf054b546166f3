/*
 * Drives the app the way a launcher would and saves screenshots as PNG files. It turns on the
 * location permission and the GPS provider in the shadows, starts the launcher intent's activity
 * and saves it, then taps Start, builds the activity that the tap asked for, and saves that too.
 * The main looper is idled between steps so that posted and delayed work has run before each
 * screen is drawn.
 */
package engineers.london.bahativozac;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import engineers.london.bahativozac.ui.StartActivity;

/**
 * The README's start command: runs the app from its manifest in Robolectric as a phone would,
 * with location granted and GPS on, presses Start and saves a PNG of each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Granted before any activity is built, so a screen that checks the permission when it is
        // created already sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        // Two seconds of virtual time let delayed posts and animations finish before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        save(start, "start");

        start.findViewById(R.id.ivStart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not start the next activity by itself, so the intent the click produced
        // is read back and built by hand from its component's class name.
        Intent next = shadowOf(start).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        save(main, "main");
    }

    private static void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; under NATIVE graphics mode, draw paints
        // real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // target/screens is created if it is absent; the path is relative to the working
        // directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
