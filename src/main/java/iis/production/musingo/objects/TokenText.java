/*
 * A TextView that uses the Pacifico.ttf asset font and draws its text twice for an outlined look.
 * The first pass draws a thick white stroke and the second draws a dark fill on top. Every
 * constructor loads the font unless the view is in edit mode.
 */
package iis.production.musingo.objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class TokenText extends TextView {

    Typeface face;

    public TokenText(Context context) {
        super(context);
        // Edit mode is true in the layout preview, which skips the asset lookup there and draws
        // with the default typeface.
        if (!isInEditMode()) {
            face = Typeface.createFromAsset(context.getAssets(), "Pacifico.ttf");
            setTypeface(face);
        }
    }

    public TokenText(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            face = Typeface.createFromAsset(context.getAssets(), "Pacifico.ttf");
            setTypeface(face);
        }
    }

    public TokenText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            face = Typeface.createFromAsset(context.getAssets(), "Pacifico.ttf");
            setTypeface(face);
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Both passes share this paint, so its style must be switched back to FILL before the
        // second pass.
        TextPaint textPaint = getPaint();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeMiter(10);
        this.setTextColor(Color.parseColor("#ffffff"));
        // The 7-pixel stroke is centred on each glyph edge, so roughly half of it extends outside
        // the letters and stays visible after the fill pass.
        textPaint.setStrokeWidth(7);
        super.onDraw(canvas);

        textPaint.setStyle(Paint.Style.FILL);
        // The fill pass covers the inner part of the stroke, leaving a white outline around the
        // dark text.
        this.setTextColor(Color.parseColor("#2c2c2c"));
        super.onDraw(canvas);
    }

}
