/*
 * Renders the launched activity's window off-screen into a bitmap and writes it out as a PNG;
 * NATIVE graphics mode makes the drawing produce real pixels.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (`mvn -B test -Dtest=StartApp`): starts the app as the launcher does
 * (MyApplication.onCreate, then AppActivity), lets it settle and saves the screen as
 * target/app-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, launcher).setup().get();
        // Advances the main-looper clock by two seconds, which runs start-up tasks posted with a
        // delay so the screen settles before it is captured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View decor = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // The decor view is measured and laid out by hand, at exactly the display size, so that
        // draw has fixed bounds to render into.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        // ARGB_8888 at display size; the quality value 100 is ignored for PNG, which is lossless.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));

        // The path is made absolute so the printed line shows exactly where the file landed.
        File out = new File("target/app-screen.png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("App screen saved to " + out);
    }
}
