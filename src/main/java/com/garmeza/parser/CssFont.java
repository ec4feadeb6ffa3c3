package com.garmeza.parser;

import android.graphics.Typeface;

import com.github.jknack.css.types.CSSFontStyleEnumType;
import com.github.jknack.css.types.CSSFontWeightEnumType;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;

import java.util.HashMap;
import java.util.Map;

/**
 * @class CssFont
 * 
 *        <p>
 *        A utility class representing a font element. have core parameter to represent
 *        font specific parameters.It has method to get/set core parameter
 *        </p>
 * 
 */

public class CssFont {

	final private static String TAG = CssFont.class.getName();

	/**
	 * Keys are matched exactly, case included, by setFontFamily(String, String). A name missing
	 * here falls through to the generic family.
	 */
	private Map<String, Typeface> androidfontFamily;
	/**
	 * Holds Typeface style bits. setFontStyle overwrites it and setFontWeight ORs BOLD into it, so
	 * the style must be set before the weight or the bold bit is lost.
	 */
	int fontStyle;
	private Typeface fontFamily;
	private String fontVariant;
	float fontsize;
	int opacity;

	CssFont() {
		// constructor to initialize local variables
		initializeMapping();
		this.fontStyle =0;
		this.fontFamily = null;
		this.fontVariant = null;
		this.fontsize = 0;
		this.opacity = -1; // -1 means not set
	}

	private void initializeMapping() {
		// maps CSS font family names to the Android typefaces
		androidfontFamily = new HashMap<String, Typeface>();
		androidfontFamily.put("palatino", Typeface.SERIF);
		androidfontFamily.put("times", Typeface.SERIF);
		androidfontFamily.put("serif", Typeface.SERIF);
		androidfontFamily.put("timesnewroman", Typeface.SERIF);
		androidfontFamily.put("bookman", Typeface.SERIF);
		androidfontFamily.put("new century schoolbook", Typeface.SERIF);

		androidfontFamily.put("helvetica", Typeface.SANS_SERIF);
		androidfontFamily.put("lucida", Typeface.SANS_SERIF);
		androidfontFamily.put("trebuchet", Typeface.SANS_SERIF);
		androidfontFamily.put("trebuchetms", Typeface.SANS_SERIF);

		// These keys start with a capital, so only input with the same capitalisation matches
		// them.
		androidfontFamily.put("Courier", Typeface.MONOSPACE);
		androidfontFamily.put("Lucidatypewriter", Typeface.MONOSPACE);

	}

	/**
	 * @return the fontStyle
	 */
	public int getFontStyle() {
		return fontStyle;
	}

	/**
	 * @param fontStyle
	 *            the fontStyle to set
	 */
	public void setFontStyle(String fontStyle) {
		// Italic and oblique both give ITALIC. Any other value, null included, resets to NORMAL,
		// which also clears a bold bit set earlier.
		if ( (fontStyle!=null) && (fontStyle!="") ){
			if ( (fontStyle.equalsIgnoreCase(CSSFontStyleEnumType.ITALIC.name())) || (fontStyle.equalsIgnoreCase(CSSFontStyleEnumType.OBLIQUE.name())) ){
				this.fontStyle = Typeface.ITALIC;
				
			}else{ // any other style uses the default
				this.fontStyle = Typeface.NORMAL;
			}
			DebugLog("CssFont: fontstyle set to  " + this.fontStyle);
		} else { 
			this.fontStyle = Typeface.NORMAL;
			DebugLog("CssFont: fontstyle set to  " + this.fontStyle);
		}
	}

	/**
	 * @return the fontFamily
	 */
	public Typeface getFontFamily() {
		return fontFamily;
	}

	/*
	 * set font family from string. if the font is not in the mapping, the
	 * generic family is used, and if that doesn't match either, default to
	 * sans-serif
	 */
	public void setFontFamily(String fontFamily, String genericFontFamily) {
		// genericFontFamily must be non-null whenever fontFamily is not a key, or
		// equalsIgnoreCase throws. A null fontFamily is never a key of the HashMap, so it goes
		// straight to the generic family.
		this.fontFamily = null;
		if (androidfontFamily.containsKey(fontFamily)) {
			this.fontFamily = androidfontFamily.get(fontFamily);
		} else if (genericFontFamily.equalsIgnoreCase("serif")) {
			this.fontFamily = Typeface.SERIF;
		} else if (genericFontFamily.equalsIgnoreCase("monospace")) {
			this.fontFamily = Typeface.MONOSPACE;
		} else if (genericFontFamily.equalsIgnoreCase("sans-serif")) {
			this.fontFamily = Typeface.SANS_SERIF;
		} else {

			DebugLog("CssFont: setFontFamily: %s %s not found, defaulting to sans-serif",
					fontFamily, genericFontFamily);
			this.fontFamily = Typeface.SANS_SERIF; // default to sans-serif if no match
			
		} 
		DebugLog("CssFont: setFontFamily: %s,%s -> %s", fontFamily, genericFontFamily, this.fontFamily.toString());

	}

	/**
	 * @return the fontVariant
	 */
	public String getFontVariant() {
		return fontVariant;
	}

	/**
	 * @param fontVariant
	 *            the fontVariant to set
	 */
	public void setFontVariant(String fontVariant) {
		this.fontVariant = fontVariant;
	}

	/**
	 * @return the fontSize
	 */
	public float getFontsize() {
		return fontsize;
	}

	/**
	 * @param fontsize
	 *            the fontSize to set
	 */
	public void setFontsize(float fontsize) {

		this.fontsize = fontsize;
		DebugLog("CssFont: Font size " + this.fontsize);
	}

	/**
	 * @return the fontWeight, which is kept together with the style
	 */
	public int getFontWeight() {
		// Returns the combined style bits, so italic plus bold gives Typeface.BOLD_ITALIC (3).
		return this.fontStyle;
	}

	/**
	 * @param fontWeight
	 *            the fontWeight to set
	 */
	public void setFontWeight(String fontWeight) {
		if ( (fontWeight!=null) && (fontWeight!="") ){
			if ( (fontWeight.equalsIgnoreCase(CSSFontWeightEnumType.BOLD.name())) || (fontWeight.equalsIgnoreCase(CSSFontWeightEnumType.BOLDER.name())) ){
				// OR keeps an italic bit already set by setFontStyle.
				this.fontStyle |= Typeface.BOLD;
			}else{ // any other weight uses the default
				// NORMAL is 0, so this leaves the value as it was.
				this.fontStyle |= Typeface.NORMAL;
			}
			DebugLog("CssFont: final fontstyle set to  " + this.fontStyle);
		} else { 
			this.fontStyle |= Typeface.NORMAL;
			DebugLog("CssFont: fontweight NULL.final fontstyle set to  " + this.fontStyle);
		}
	}

	/**
	 * @param fontFamily
	 *            the fontFamily to set
	 */
	public void setFontFamily(Typeface fontFamily) {
		this.fontFamily = fontFamily;
	}

	/**
	 * @return the androidfontFamily
	 */
	public Map<String, Typeface> getAndroidfontFamily() {
		return androidfontFamily;
	}

	/**
	 * @param androidfontFamily
	 *            the androidfontFamily to set
	 */
	public void setAndroidfontFamily(Map<String, Typeface> androidfontFamily) {
		this.androidfontFamily = androidfontFamily;
	}

	/**
	 * @return the opacity as an integer alpha value between 0 and 255, or -1
	 *         if not set
	 */
	public int getOpacity() {
		return opacity;
	}

	/**
	 * Converts a float opacity into an integer alpha value between 0 and 255,
	 * rounded to the nearest integer.
	 *
	 * @param opacity
	 *            the opacity to set
	 */
	public void setOpacity(float opacity) {
		// Input is not clamped: 0.5 gives round(127.5) = 128, 1.0 gives 255 and 1.5 gives 383.
		this.opacity = Math.round(255 * opacity);
	}

	private void DebugLog(String format, Object... args) {
		// Formatting happens only when parser debugging is on. DebugLog1 below needs level 2 or
		// more.
		if (GarmezaGlobals.debugParserLevel > 0) {
			Logs.v(TAG, String.format(format, args));
		}
	}

	private void DebugLog1(String format, Object... args) {
		if (GarmezaGlobals.debugParserLevel > 1) {
			Logs.v(TAG, String.format(format, args));
		}
	}

}
