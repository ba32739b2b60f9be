/*
 * Starts the app the way a device launcher would, inside the Robolectric host, and writes the
 * laid-out screen to a PNG. `start` resolves the launcher activity, runs it to the resumed state
 * and drains the main looper. Only then does it call `save`, which needs a view that already has a
 * size.
 */
package com.briteren.android.maze;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The app's start on this machine: Robolectric is the Android host. Like Android's launcher, it
 * starts the activity that the manifest gives for MAIN/LAUNCHER, lets it lay out, and saves what
 * the screen shows as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Resolves the MAIN/LAUNCHER entry from the manifest. Without one this intent is null and
        // the next line throws.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name is only known at run time, so the cast is unchecked and its warning is
        // suppressed on the method.
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs tasks still queued on the main thread, so any layout or posting the activity did on
        // start is finished before the capture.
        ShadowLooper.idleMainLooper();
        save(activity.getWindow().getDecorView(), "target/screen.png");
    }

    static void save(View view, String path) throws Exception {
        // The bitmap takes the view's laid-out size. A view with zero width or height would make
        // `createBitmap` throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
