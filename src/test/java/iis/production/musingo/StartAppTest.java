/*
 * Starts FirstActivity, takes the intent it launches and uses it to open the level selection. It
 * then lays the window out at a fixed 480x800 size, checks the texts shown and renders the screen
 * to a PNG file. collectTexts walks the view tree depth first and gathers the text of each visible
 * TextView.
 */
package iis.production.musingo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import iis.production.musingo.main.FirstActivity;
import iis.production.musingo.main.LevelSelectionActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher, as the README's start command does: prints the level
 * selection's texts and writes its screen to target/level-selection.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherOpensLevelSelectionWithPackages() throws Exception {
        FirstActivity first = Robolectric.setupActivity(FirstActivity.class);
        // Robolectric records the started activity instead of running it, so the intent is read
        // here and handed to buildActivity, which starts the level selection with the same extras.
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(LevelSelectionActivity.class.getName(), next.getComponent().getClassName());

        Activity levels = Robolectric.buildActivity(LevelSelectionActivity.class, next).setup().visible().get();
        View screen = levels.getWindow().getDecorView();
        // The decor view is measured and laid out by hand so it has a real size before texts are
        // read and before it is drawn at the bitmap's 480x800 size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<String>();
        collectTexts(screen, texts);
        System.out.println("Level selection shows: " + texts);
        // The first package row must show as unlocked, and the second must show its price, 30,
        // with the text "TO UNLOCK".
        assertEquals(true, texts.contains("#1 Pop"));
        assertEquals(true, texts.contains("UNLOCKED"));
        assertEquals(true, texts.contains("#2 Rock"));
        assertEquals(true, texts.contains("30 TO UNLOCK"));

        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Under the NATIVE graphics mode, draw puts real pixels into the bitmap.
        screen.draw(new Canvas(bitmap));
        File png = new File("target/level-selection.png");
        // The target directory must already exist; otherwise FileOutputStream throws
        // FileNotFoundException. PNG is lossless, so the quality value of 100 has no effect.
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // Only the view's own visibility is checked, so a visible TextView inside a hidden parent
        // is still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
