/*
 * Robolectric test that boots the app as the launcher would and renders its first screen to a PNG.
 * It waits for the local server port, then saves a profile into G's preferences so the app treats
 * the user as registered. It resolves whichever activity the manifest marks as launcher, drives it
 * through its lifecycle, drains the main looper, and draws its decor view into a bitmap. NATIVE
 * graphics mode is what makes that draw produce real pixels.
 */
package com.brineno.app.charge;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would (README: mvn -B -ntp test -Dtest=AppStartTest): the stand-in up,
 * G made from the manifest, a saved profile, then the launcher activity; writes what the screen
 * shows to target/dashboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startsTheLauncherAndPicturesIt() throws Exception {
        StandInClient.waitUp();
        // commit, unlike apply, writes synchronously, so the profile is on disk before the
        // activity reads it.
        G.userInfoPrefs.edit().putString("phone", "09121234567").putString("email", "a@b.cd").commit();
        G.setUserInfoSaved(true);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(G.appContext.getPackageName());
        // The lookup is restricted to the app's own package, so the assertion fails if its
        // manifest declares no launcher entry.
        ResolveInfo launcher = G.appContext.getPackageManager().resolveActivity(main, 0);
        assertNotNull("no launcher activity", launcher);
        // The intent names the same component the activity is then built from.
        main.setClassName(G.appContext, launcher.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        // setup drives the activity from create through resume and attaches its window, which
        // gives the decor view a measured size.
        Activity activity = Robolectric.buildActivity(cls, main).setup().visible().get();
        // Runs work that startup posted to the main looper, such as layout passes and handlers.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // A zero-size decor means layout never ran, and drawing it would give an empty picture.
        assertTrue("zero-size layout", decor.getWidth() > 0 && decor.getHeight() > 0);
        // The bitmap is sized to the display metrics rather than to the decor view, and ARGB_8888
        // keeps full colour and alpha.
        Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/dashboard.png").getAbsoluteFile();
        // PNG is lossless, so the quality value has no effect; try-with-resources closes the file
        // even if the assertion fails.
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("The dashboard as shown: " + png);
    }
}
