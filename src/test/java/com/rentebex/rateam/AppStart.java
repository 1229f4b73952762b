/*
 * The start command (README): does the host's part and no more. It starts the local server on the
 * port of the api_url setting, launches the manifest's launcher activity as Android would (the
 * Application first), follows the screens the app itself starts, prints the activity that shows
 * and its visible texts, and writes a picture of the screen to target/app-start.png.
 * Run with: mvn -B test -Dtest=AppStart
 */
package com.rentebex.rateam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
            (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        for (int hop = 0; hop < 5; hop++) {
            idleFor(1500);
            Intent next = nextStarted(activity);
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        }
        idleFor(1500);
        System.out.println("Showing: " + activity.getClass().getSimpleName());
        System.out.println("Texts: " + screenText(activity));
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/app-start.png");
    }
}
