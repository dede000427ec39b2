/*
 * Everything happens in one test method. The server is started before the activity is built and
 * stopped in finally, so the port is released even when building, drawing or saving fails. Native
 * graphics mode lets the screen be drawn into a real bitmap.
 */
package com.alrevel.swstats;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.DealerServer;

/**
 * The app's start (README): starts the stand-in dealer server, launches the manifest's launcher
 * activity in Robolectric and saves a picture of the screen it shows. Its name keeps a plain
 * "mvn test" from running it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 8790 matches the host and port in the URLs the login tests expect, so the app
        // reaches this server.
        DealerServer server = new DealerServer(8790);
        server.start();
        try {
            android.content.Context context = RuntimeEnvironment.getApplication();
            // The intent is null when the manifest declares no launcher activity, which
            // assertNotNull turns into a clear failure.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            assertNotNull(launch);
            // asSubclass throws ClassCastException if the named class is not an Activity; setup()
            // takes the activity through create, start and resume.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            // Runs the messages posted to the main looper, so work queued during startup finishes
            // before the screen is drawn.
            ShadowLooper.idleMainLooper();
            View screen = activity.getWindow().getDecorView();
            // The decor view's size after layout sets the bitmap's size; a zero width or height
            // would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory; FileOutputStream throws if the target
            // folder does not exist.
            File picture = new File(System.getProperty("user.dir"), "target/screen.png");
            try (OutputStream out = new FileOutputStream(picture)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + launch.getComponent().getShortClassName() + " saved to " + picture);
        } finally {
            server.stop();
        }
    }
}
