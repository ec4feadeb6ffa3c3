package com.garmeza.parser;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmeza.render.ImageRender;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;

import java.util.List;

/**
 * When an event occurs, such as onMouseOver, we may receive a specfic opacity value. When
 * handling this onMouseOver, we may wish to apply the opacity value in order to modify the
 * underlying element. In order to accomplish this, we may need to update the Background element,
 * the Text element, or the actual bitmap mask within the ImageRender object.
 *
 * In order to handle opacity changes, we update and re-render the appropriate elements within the
 * hierarchy of the current div or elements that have been bound to an event.
 *
 */
public class OpacityRendering {

	private static final String TAG = OpacityRendering.class.getName();
	CssElement css;
    ImageRender imageRender = null;

    /**
     * The ImageRender is captured once here. A background or ImageRender attached to the element
     * later is not seen by this object.
     */
    OpacityRendering(CssElement css) {
    	this.css = css;
    	if(css.getBackground() != null) {
    		this.imageRender = css.getBackground().getImageRender();
    	}
    }
    
    /**
     * Opacity is applied to the layout first, then the text views, then the background image.
     */
    public void applyWith(float opacity){    	
    	renderLayoutOpacity(opacity);
    	renderTextOpacity(opacity);
    	renderImageOpacity(opacity);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void renderLayoutOpacity(float opacity) {
        ViewGroup layout = css.getParentLayout();
        CssBackground bg = css.getBackground();

        if( layout != null && bg != null) {
            layout.setBackgroundColor(Color.TRANSPARENT);
            // View.setBackground exists only from API 16, so older versions use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                layout.setBackgroundDrawable(null);
            } else {
                layout.setBackground(null);
            }
            layout.setBackgroundResource(0);
        } else {
            DebugLog("OpacityRendering: This Div Element doesnt have Background element");
        }
    }

    public void renderTextOpacity(float opacity) {
        List<TextView> textViewList = css.getTextViewList();
        
        if(textViewList.size() == 0) {
        	DebugLog("OpacityRendering: This Div Element doesnt have Text view");
        } else {
    		// The two lists are paired by position. textViewList must hold at least as many
    		// entries as txtElementList, or get(i) throws.
    		List<CssText> txtElementList = css.getTextElementList();
    		for(int i=0; i<txtElementList.size(); i++) {
    			TextView textView = textViewList.get(i);
    			CssText txtElement = txtElementList.get(i);
    			CssColor color = txtElement.getColor();
    			if(color == null) {
    				// Assign a default color.
    				color = new CssColor();
    			}
    			// When the element has a colour, that same CssColor object is changed, so the new
    			// opacity stays on the element.
    			color.setOpacity(opacity);
    			textView.setTextColor(color.getArgb());
    		}
        }
    }
    
    public void renderImageOpacity(float opacity) 
    {
    	// Skipped when the element had no background at construction.
    	if(this.imageRender != null) {
    		this.imageRender.updateBackgroundOpacity(opacity);
    	}
    }


    /**
     * Debug function (utility)
     *
     * @param msg format string
     * @param args format arguments
     */
    private void DebugLog(String msg, Object ... args) {
		if (GarmezaGlobals.debugLevel > 0) {
			String s = String.format(msg, args);
			Logs.v(TAG, s);
		}
	}
}
