/*
 * Renders the start screen once. StubServer is started before MainActivity is set up. The decor
 * view is then measured and laid out at a fixed 480×800, its visible texts are printed depth
 * first, and the same tree is drawn into a bitmap that is saved as a PNG.
 */
package com.elnoren.mobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.main.ui.MainActivity;
import com.elnoren.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app: launches the start activity, prints the texts on screen and writes
 * target/start.png. Not part of `mvn test`; run it with `mvn -B test -Dtest=StartHarness`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHarness {

    @Test
    public void start() throws Exception {
        StubServer.start();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View root = activity.getWindow().getDecorView();
        // EXACTLY forces the tree to 480×800 regardless of the default display size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("Screen " + activity.getClass().getSimpleName() + ":");
        print(root);
        // The bitmap matches the laid-out size, and ARGB_8888 keeps full colour and alpha.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // try-with-resources closes the file even if compress throws; the target directory must
        // already exist or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/start.png");
    }

    private static void print(View view) {
        // A hidden view's whole subtree is skipped, including any children marked visible.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out so the output lists only words that appear on screen.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
