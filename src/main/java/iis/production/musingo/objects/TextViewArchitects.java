package iis.production.musingo.objects;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view that the game's layouts use for their labels.
 */
public class TextViewArchitects extends TextView {

    public TextViewArchitects(Context context) {
        super(context);
    }

    public TextViewArchitects(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewArchitects(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
