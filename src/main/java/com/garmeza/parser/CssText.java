package com.garmeza.parser;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * @class CssText
 *        <p>
 *        A utility class representing a text element. It has a text string and
 *        is of type default text.It has all the text
 *        specific parameter(align, font, color, opacity) along with their
 *        setters/getters.
 *        </p>
 * 
 */

public class CssText {

	final private static String TAG = CssText.class.getName();
	/**
	 * Alignment names are compared ignoring case.
	 */
	private final static String ALIGN_CENTER = "center";
	private final static String ALIGN_LEFT = "left";
	private final static String ALIGN_RIGHT = "right";
	private final static String ALIGN_JUSTIFY = "justify";

	private String txt = "";
	/**
	 * Holds a Gravity constant after setAlign but a View text alignment after setNewAlign. The two sets
	 * of values differ, so readers must know which setter ran last.
	 */
	private int align;
	private CssColor color = null;
	private CssFont font = null;
	private float opacity;
	private LinearLayout layout = null;

	CssText() {
		// constructor to initialize local variables
		this.align = Gravity.CENTER;
		// -1 marks opacity as not set.
		this.opacity = -1;
		this.color = null;
		this.font = null;
		this.layout = null;
	}

	public String getText() {
		return txt;
	}

	public void setText(String content) {
		txt = content;
	}

	public int getAlign() {
		return align;
	}

	/**
	 * Align String to Android enum
	 * 
	 * @param malign
	 */
	public void setAlign(String malign) {
		// malign must be non-null. Unrecognised names fall back to CENTER.
		if (malign.equalsIgnoreCase(ALIGN_CENTER)) {
			align = Gravity.CENTER;
		} else if (malign.equalsIgnoreCase(ALIGN_LEFT)) {
			align = Gravity.LEFT;
		} else if (malign.equalsIgnoreCase(ALIGN_RIGHT)) {
			align = Gravity.RIGHT;
		} else if (malign.equalsIgnoreCase(ALIGN_JUSTIFY)) {
			align = Gravity.RIGHT;
		} else
			align = Gravity.CENTER;
	}

	/**
	 * Align String to a View text alignment value
	 * 
	 * @param malign
	 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void setNewAlign(String malign) {
		// @TargetApi only silences the lint API check and adds no runtime version guard.
		// Unrecognised names fall back to center.
		if (malign.equalsIgnoreCase(ALIGN_CENTER)) {
			align = View.TEXT_ALIGNMENT_CENTER;
		} else if (malign.equalsIgnoreCase(ALIGN_LEFT)) {
			align = View.TEXT_ALIGNMENT_TEXT_START;
		} else if (malign.equalsIgnoreCase(ALIGN_RIGHT)) {
			align = View.TEXT_ALIGNMENT_TEXT_END;
		} else if (malign.equalsIgnoreCase(ALIGN_JUSTIFY)) {
			align = View.TEXT_ALIGNMENT_VIEW_END;
		} else
			align = View.TEXT_ALIGNMENT_CENTER;
	}

	public CssColor getColor() {
		return color;
	}

	/**
	 * @param color
	 *            the color to set
	 */
	public void setColor(CssColor color) {
		this.color = color;
	}

	/**
	 * @return the font
	 */
	public CssFont getFont() {
		return font;
	}

	/**
	 * @param font
	 *            the font to set
	 */
	public void setFont(CssFont font) {
		this.font = font;
	}

	/**
	 * @return the opacity
	 */
	public float getOpacity() {
		return opacity;
	}

	/**
	 * @param opacity
	 *            the opacity to set
	 */
	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	/**
	 * @return the layout
	 */
	public LinearLayout getLayout() {
		return layout;
	}

	/**
	 * @param layout
	 *            the layout to set
	 */
	public void setLayout(LinearLayout layout) {
		this.layout = layout;
	}

}
