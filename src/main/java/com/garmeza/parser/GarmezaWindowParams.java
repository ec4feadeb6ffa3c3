package com.garmeza.parser;

import com.github.jknack.css.RuleCSSParameters;
import com.github.jknack.css.expression.NumberExpression;
import com.garmeza.GarmezaManager;
import com.garmeza.device.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * @class GarmezaWindowParams This class store the garmeza window params. It has
 *        setter/getter for all window level param like height,width etc.
 * 
 *        It stores the CSS elements and the device dimensions like height,
 *        width etc.
 * 
 */
public class GarmezaWindowParams {

	final static String TAG = GarmezaWindowParams.class.getSimpleName();
	final static String BODY_ELEMENT = "body";

	private int deviceHeight;
	private int deviceWidth;
	private float deviceDensity;
	/**
	 * Both stay 0 until setWindowDimensions runs. The edges below use -1 for not set.
	 */
	private int windowWidth = 0;
	private int windowHeight = 0;
	private int top;
	private int bottom;
	private int left;
	private int right;
	private List<CssElement> cssElements;
	private CssElement body;
	private String onClickFunction;

	/**
	 * Sets the initial value of top/left/bottom/right to -1 (not set) and
	 * reads the device dimensions.
	 */
	public GarmezaWindowParams() {
		// constructor to initialize local variables
		cssElements = new ArrayList<CssElement>(); // empty list so callers need no null check
		// Device dimensions are read only once, in this constructor, so the manager's device must
		// be available before construction.
		body = null;
		windowWidth = 0;
		windowHeight = 0;
		top = -1;
		left = -1;
		bottom = -1;
		right = -1;

		onClickFunction = null;

		// get the device height, width and density
		setDeviceDimensions();
	}

	public int getWidth() {
		return windowWidth;
	}

	public void setWidth(int windowWidth) {
		this.windowWidth = windowWidth;
	}

	public int getHeight() {
		return windowHeight;
	}

	public void setHeight(int windowHeight) {
		this.windowHeight = windowHeight;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getRight() {
		return right;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public int getBottom() {
		return bottom;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	/**
	 * Returns the live list, so changes made by callers show up here.
	 */
	public List<CssElement> getCssElementList() {
		return cssElements;
	}

	public void setCssElements(List<CssElement> cssElements) {
		this.cssElements = cssElements;
	}

	public CssElement getBodyElement() {
		return body;
	}

	public void setOnClickFunction(String onClickStr) {
		this.onClickFunction = onClickStr;
	}

	public String getOnClickFunction() {
		return this.onClickFunction;
	}

	/**
	 * the body element contains the window dimensions. store the same in
	 * GarmezaWindowParams class object.
	 * 
	 * @param bodyElement
	 * @param cssParameters
	 */
	public void setWindowDimensions(CssElement bodyElement,
			RuleCSSParameters cssParameters) {
		// Extract the Body - CSS element and set the params.
		body = bodyElement;
		// bodyElement and cssParameters must be non-null. A percentage is detected by comparing
		// the unit's text with the enum's name. The number is truncated to int, then multiplied
		// before dividing so that small values survive: 33.5% of 1000 gives 33 * 1000 / 100 = 330.
		// Math.abs turns a negative percentage positive.
		if ((cssParameters.height != null)
				&& (cssParameters.height.unit().toString()
						.equalsIgnoreCase(String
								.valueOf(NumberExpression.Unit.PERCENTAGE)))) {
			// percentage height is relative to the device height
			windowHeight = Math.abs(cssParameters.height.number().intValue()
					* deviceHeight / 100);
			// Needed because the window size is read back from the element below.
			bodyElement.setHeight(windowHeight);
		}
		if ((cssParameters.width != null)
				&& (cssParameters.width.unit().toString()
						.equalsIgnoreCase(String
								.valueOf(NumberExpression.Unit.PERCENTAGE)))) {
			windowWidth = Math.abs(cssParameters.width.number().intValue()
					* deviceWidth / 100);
			bodyElement.setWidth(windowWidth);
		}

		// Sizes not given as a percentage come straight from the element.
		this.windowHeight = bodyElement.getHeight();
		this.windowWidth = bodyElement.getWidth();
		
		// set some default sized if not available
		if (this.windowHeight == 0) {
			// Only exactly 0 triggers the default; a negative size passes through.
			this.windowHeight = 400;
		}
		if (this.windowWidth == 0) {
			this.windowWidth = 600;
		}
		
		// Overwrites the -1 defaults with the body's edges.
		top = bodyElement.getTop();
		left = bodyElement.getLeft();
		right = bodyElement.getRight();
		bottom = bodyElement.getBottom();

	}

	/**
	 * get the device height, width and density which are required to calculate
	 * other elements attributes which are written as percentage
	 */
	private void setDeviceDimensions() {
		Device device = GarmezaManager.getInstance().getGarmeza().getDevice();
		deviceHeight = device.getScreenHeight();
		deviceWidth = device.getScreenWidth();
		deviceDensity = device.getDeviceDensity();
	}

	public int getDeviceHeight() {
		return deviceHeight;

	}

	public int getDeviceWidth() {
		return deviceWidth;

	}

	public float getDeviceDensity() {
		return deviceDensity;
	}

}
