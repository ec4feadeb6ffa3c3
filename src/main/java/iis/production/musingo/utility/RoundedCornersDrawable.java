/*
 * BitmapDrawable that paints its bitmap through a BitmapShader. Whenever the bounds change, the
 * shader's matrix is set so the bitmap stretches over them. draw then fills a rounded rectangle
 * with that shader, so the bitmap shows only inside the rounded shape.
 */
package iis.production.musingo.utility;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

/**
 * Draws a bitmap scaled to its bounds with rounded corners.
 */
public class RoundedCornersDrawable extends BitmapDrawable {

    static final float CORNER_RADIUS = 12f;

    private final BitmapShader shader;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public RoundedCornersDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        rect.set(bounds);
        Matrix matrix = new Matrix();
        // FILL scales each axis on its own, so the aspect ratio is not kept; e.g. a 100x50 bitmap
        // in 200x200 bounds is scaled by 2 across and 4 down.
        matrix.setRectToRect(new RectF(0, 0, getBitmap().getWidth(), getBitmap().getHeight()), rect,
                Matrix.ScaleToFit.FILL);
        shader.setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        // The corner radius is a fixed 12 units, whatever the size of the bounds.
        canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, paint);
    }
}
