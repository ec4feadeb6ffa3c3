/*
 * Holds the background state of one parsed element: fill color, image URL and its bitmap, mask URL
 * and its bitmap, optional position offsets, the containing element's size, image and text
 * opacity, and an ImageRender reference. Every member is a plain getter or setter except the
 * position getters, which report 0 for an axis that was never set.
 */
package com.garmeza.parser;

import android.graphics.Bitmap;

import com.garmeza.render.ImageRender;
import com.garmeza.utils.Logs;

public class CssBackground {
	public static final String TAG = CssBackground.class.getName();
	/**
	 * width of the element containing the background
	 */
	private int parentWidth = 0;
	/**
	 * height of the element containing the background
	 */
	private int parentHeight = 0;
	/**
	 * Only stored and returned here; nothing in this class calls it.
	 */
	private ImageRender imageRender = null;
	private String imageUrl = null;
	private Bitmap image = null;
	private CssColor color = null;
	private Bitmap maskImage = null;
	private String maskUrl = null;
	/**
	 * Boxed Integers so that null can mean "never set" rather than 0.
	 */
	private Integer backgroundPositionX = null;
	private Integer backgroundPositionY = null;
	/**
	 * image opacity
	 */
	private float imageOpacity = 1.0f;
	/**
	 * Unlike imageOpacity, this starts at Java's float default of 0.0f until setTextOpacity is
	 * called.
	 */
	private float textOpacity;
	 
	
	/**
	 * Package-private, so only classes in com.garmeza.parser can create instances.
	 */
	CssBackground() {
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public CssColor getColor() {
		return color;
	}

	public void setColor(CssColor color) {
		this.color = color;
	}

	public Bitmap getImage() {

		return image;
	}
	/**
	 * Writes the same field as setImage but is package-private and logs at error level; whichever
	 * of the two runs last decides the stored bitmap.
	 */
	void setDrawable(Bitmap bitmap){
		Logs.e(TAG, "Setting image ");
		this.image = bitmap;
	}

	public void setImage(Bitmap bitmap) {
		this.image = bitmap;
	}

	public String getMaskUrl() {
		return maskUrl;
	}

	public void setMaskUrl(String maskUrl) {
		this.maskUrl = maskUrl;
	}

	public Bitmap getMaskImage() {
		return maskImage;
	}

	public void setMaskImage(Bitmap maskImage) {
		this.maskImage = maskImage;
	}

	public void setBackgroundPositionX(int x) {
		backgroundPositionX = x;
	}

	/**
	 * An unset axis reads as 0, so this getter alone cannot tell "unset" from an explicit 0.
	 */
	public int getBackgroundPositionX() {
		return (backgroundPositionX != null) ? backgroundPositionX : 0;
	}

	public void setBackgroundPositionY(int y) {
		this.backgroundPositionY = y;
	}

	public int getBackgroundPositionY() {
		return backgroundPositionY != null ? backgroundPositionY : 0;
	}

	/**
	 * True if either axis was ever set, even to 0; for example setBackgroundPositionX(0) makes
	 * this true while both getters still return 0.
	 */
	public boolean hasBackgroundPositionOffset() {
		return (backgroundPositionX != null || backgroundPositionY != null);
	}

	public void setParentWidth(int width) {
		this.parentWidth = width;
	}

	public void setParentHeight(int height) {
		this.parentHeight = height;
	}

	public int getParentWidth() {
		return parentWidth;
	}

	public int getParentHeight() {
		return parentHeight;
	}

	public void setImageRender(ImageRender inputImageRender) {
		this.imageRender = inputImageRender;
	}
	public ImageRender getImageRender() {
		return imageRender;
	}

	public float getImageOpacity() {
		return imageOpacity;
	}

	public void setImageOpacity(float opacity) {
		this.imageOpacity = opacity;
	}

	public void setTextOpacity(float opacity) {
		this.textOpacity = opacity;
		
	}
	public float getTextOpacity(){
		return textOpacity;
	}

}
