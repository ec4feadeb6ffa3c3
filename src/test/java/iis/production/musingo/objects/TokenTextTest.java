/*
 * Draws a TokenText reading "50" onto a 200x100 bitmap filled with blue under native graphics. It
 * then scans every pixel for exact white and exact #2c2c2c, which proves both the outline and the
 * fill were painted.
 */
package iis.production.musingo.objects;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TokenTextTest {

    @Test
    public void drawsDarkTextWithAWhiteOutline() {
        TokenText text = new TokenText(RuntimeEnvironment.getApplication());
        text.setText("50");
        text.setTextSize(48);
        text.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 200, 100);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // A blue background means neither target colour can come from the background. Only exact
        // matches count, so anti-aliased edge pixels are ignored.
        bitmap.eraseColor(Color.BLUE);
        text.draw(new Canvas(bitmap));

        boolean white = false;
        boolean dark = false;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                white |= bitmap.getPixel(x, y) == Color.WHITE;
                dark |= bitmap.getPixel(x, y) == Color.parseColor("#2c2c2c");
            }
        }
        assertTrue("white outline", white);
        assertTrue("dark fill", dark);
    }
}
