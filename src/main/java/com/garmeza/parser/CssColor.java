/*
 * Stores one color as separate red, green and blue ints plus an alpha from 0 to 255. It can return
 * the color as an opaque or an alpha-carrying Android color int, and a flag records whether any
 * channel was assigned.
 */
package com.garmeza.parser;

import android.graphics.Color;

/**
 * Represents a color in the RGB form.
 */
public class CssColor {
	/**
	 * Set to true by each channel setter, but not by either setOpacity; setColorExist can change
	 * it directly.
	 */
	private boolean colorExist = false;
	private int red;
	private int green;
	private int blue;
	/**
	 * Defaults to 255, so getArgb gives an opaque color until an opacity is set.
	 */
	private int alpha = 255;
	
	CssColor() {
		
	}
	public int getRed() {
		return red;
	}

	public void setRed(int red) {
		this.colorExist = true;
		this.red = red;
	}

	public int getGreen() {
		return green;
	}

	public void setGreen(int green) {
		this.colorExist = true;
		this.green = green;
	}

	public int getBlue() {
		return blue;
	}

	public void setBlue(int blue) {
		colorExist = true;
		this.blue = blue;
	}

	/**
	 * 
	 * @return fully opaque color int, ignoring the stored opacity
	 */
	public int getRgb() {
		return Color.rgb(red, green, blue);
	}

	public int getAlpha() {
		return alpha;
	}

	public void setOpacity(int alpha) {
		this.alpha = alpha;
	}

	public float getOpacity() {
		// Maps alpha back to 0..1; for example, alpha 128 gives about 0.502.
		return alpha / 255.0f;
	}

	public void setOpacity(float opacity) {
		// Rounds to the nearest int; for example, opacity 0.5 gives 127.5, which rounds to 128.
		this.alpha = Math.round(255 * opacity);
	}

	/**
	 * 
	 * @return 32 bit argb with the stored opacity as alpha
	 */
	public int getArgb() {
		return Color.argb(alpha, red, green, blue);
	}

	public boolean isColorExist() {
		return colorExist;
	}

	public void setColorExist(boolean colorExist) {
		this.colorExist = colorExist;
	}

	@Override
	public String toString() {
		// Alpha is left out, so two colors that differ only in opacity print the same.
		return "rgb(" + red + "," + green + "," + blue + ")";
	}
}
