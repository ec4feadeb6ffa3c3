/*
 * Builds the Android views for a banner from the parsed CSS elements held by a NativeRender,
 * placing them inside a given RelativeLayout container. A call to start creates the
 * floating-position helper sized to the window, paints the body element's background onto the
 * container, and then adds one LinearLayout per element, positioned by margins plus its top/left
 * or float position. Each element's layout gets its background colour, optional rounded border,
 * image views and text views, and images are queued as ImageRender objects on the NativeRender.
 * Views carry integer tags: 0 for the container, 100, 200 and so on for element layouts, and
 * layout tag plus 10 for child views. Animation views are stored in the shared dictionary under
 * those tags.
 */
package com.garmeza.render.custom;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmeza.device.Device;
import com.garmeza.parser.CssBackground;
import com.garmeza.parser.CssColor;
import com.garmeza.parser.CssElement;
import com.garmeza.parser.CssFont;
import com.garmeza.parser.CssText;
import com.garmeza.render.AnimationView;
import com.garmeza.render.ImageRender;
import com.garmeza.render.NativeFloating;
import com.garmeza.render.NativeRender;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;

import java.util.List;
import java.util.Map;

public class BannerHookRender {
	private static final String TAG = "BannerHookRender";
	
	/**
	 * Compared with the element's float value ignoring case, so "Left" or "RIGHT" also match.
	 */
	private static final String FLOAT_LEFT = "left";
	private static final String FLOAT_RIGHT = "right";

	private NativeRender nativeRender;
	private List<CssElement> cssElementList;
	private CssElement bodyElement;
	/**
	 * Keyed by view tag: 0 maps to the body animation and each element layout's tag maps to that
	 * element's animation.
	 */
	private Map<Integer, AnimationView> animationDictionary;
	private RelativeLayout container;
	private AnimationView bodyAnimView;
	/**
	 * Stays null until start runs, and createLinearLayoutFromCSSElement dereferences it for
	 * floated elements, so start must come first.
	 */
	private NativeFloating floatingRender;
	
	/**
	 * Reads the body animation view, element list, animation map and body element from the
	 * NativeRender once here; later calls use these captured values.
	 */
	public BannerHookRender(NativeRender nativeRender, RelativeLayout container){
		this.nativeRender = nativeRender;
		this.container = container;
		this.bodyAnimView = nativeRender.getBodyAnimView();
		this.cssElementList = nativeRender.getCssElementList();
		this.animationDictionary = nativeRender.getAnimationDictionary();
		this.bodyElement = nativeRender.getBodyElement();
	}
	
	private void mainWindowLayout(int viewTagIndex) {
		
		// A body without a background adds nothing to the container, and its parent layout is left
		// unset.
		if(bodyElement.getBackground() != null){
			bodyElement.setParentLayout(container);
			
			CssElement css = bodyElement;
			
			DebugLog("========================================");
			DebugLog("\t Mainwindow (%s) width: %d height: %d LinearLayout: Tag[%d]",css.getName(), css.getWidth(), css.getHeight(), viewTagIndex);
			DebugLog("========================================");

			// The container is the target, so any background image view for the body gets the
			// incoming tag, which start passes as 0.
			renderBackground(css, viewTagIndex, css.getParentLayout());
		}
	}
	
	private void innerWindowLayout(Window window, int viewTagIndex){

		for (CssElement css : cssElementList) {
			// The increment comes before use, so with a start of 0 the first element gets tag 100,
			// the second 200, and their children 110 and 210.
			viewTagIndex += 100;
			DebugLog("========================================");
			DebugLog("\t LayoutWindowSections (%s) width: %d height: %d LinearLayout: Tag[%d]",css.getName(), css.getWidth(), css.getHeight(), viewTagIndex);
			DebugLog("========================================");
			LinearLayout layout = createLinearLayoutFromCSSElement(css, viewTagIndex);

			AnimationView animationView = css.getAnimationView();
			if (animationView != null) {
				animationView.view = layout;
				animationView.cssElement = css;
				// Uses the layout's own tag as the key, so each element animation is found by the
				// same integer that identifies its view.
				animationDictionary.put((Integer) layout.getTag(), animationView);
			}
			container.addView(layout);
		}

		DebugLog("Container width and height %d %d", nativeRender.windowParams.getWidth(), nativeRender.windowParams.getHeight());
		// Tagging the container 0 makes the body animation's key 0, distinct from every element
		// tag, since those are multiples of 100 from 100 up.
		container.setTag(0);
		
		// When the NativeRender supplied no body animation, a fresh one is made so the container
		// is always registered.
		if (bodyAnimView == null){
			bodyAnimView = new AnimationView();
		}
		bodyAnimView.view = container;
		bodyAnimView.window = window;
		bodyAnimView.cssElement = bodyElement;
		animationDictionary.put((Integer) container.getTag(), bodyAnimView);
	}

	private LinearLayout createLinearLayoutFromCSSElement(CssElement css, int viewTagIndex) {
		

		// Example: width 300 with margins 10 and 10 gives an outer width of 280; with padding 5
		// and 5 and border 2, the inner width is 280 - 10 - 4 = 266.
		int widthOuter = updatedCssWidth(css);
		int heightOuter = updatedCssHeight(css);
		int widthInner = widthOuter;
		int heightInner = heightOuter;
			
		widthOuter -= css.getMarginLeft() + css.getMarginRight();
		heightOuter -= css.getMarginTop() + css.getMarginBottom();

		if(css.getBorderWidth() > 0){
			widthInner = widthOuter - css.getPaddingLeft() - css.getPaddingRight() - (css.getBorderWidth() * 2);
			heightInner = heightOuter - css.getPaddingTop() - css.getPaddingBottom() - (css.getBorderWidth() * 2);
		}
		
		int top = css.getTop();
		int left = css.getLeft();
		
		// Floated elements take their position from the floating helper, which has to see the
		// elements in list order. A right float is shifted left by twice the border width.
		if(css.getCssFloat().equalsIgnoreCase(FLOAT_LEFT)){
			floatingRender.handleLeftFloating(css);
			top = floatingRender.getUpdatedTop();
			left = floatingRender.getUpdatedLeft();		
		}else if(css.getCssFloat().equalsIgnoreCase(FLOAT_RIGHT)){
			floatingRender.handleRightFloating(css);
			top = floatingRender.getUpdatedTop();
			left = floatingRender.getUpdatedRight() - (css.getBorderWidth() * 2);
		}
		
		LinearLayout layoutOuter = new LinearLayout(nativeRender.activityContext);
		layoutOuter.setOrientation(LinearLayout.VERTICAL);
		layoutOuter.setTag(viewTagIndex);

		// An inner layout is only needed to draw a border around the content
		LinearLayout layoutInner = null;
		if(css.getBorderWidth() > 0){
			layoutInner = new LinearLayout(nativeRender.activityContext);
			layoutInner.setOrientation(LinearLayout.VERTICAL);
			layoutInner.setTag(viewTagIndex);
		}
	
		css.setParentLayout(layoutOuter);
	
		RelativeLayout.LayoutParams lpOuter = new RelativeLayout.LayoutParams(widthOuter, heightOuter);

		// Sets all four margins and then overwrites top and left so they also carry the element's
		// offset; right and bottom keep the plain margins.
		lpOuter.setMargins(css.getMarginLeft(), css.getMarginTop(), css.getMarginRight(), css.getMarginBottom());
		lpOuter.topMargin = css.getMarginTop() + top;
		lpOuter.leftMargin = css.getMarginLeft() + left;
		layoutOuter.setLayoutParams(lpOuter);
		layoutOuter.setPadding(css.getPaddingLeft(), css.getPaddingTop(), css.getPaddingRight(), css.getPaddingBottom());
		
		RelativeLayout.LayoutParams lpInner = null;
		if(css.getBorderWidth() > 0){
			// Centering lets the bordered inner layout sit in the middle of the outer one, leaving
			// the outer background visible as a frame.
			layoutOuter.setGravity(android.view.Gravity.CENTER);

			lpInner = new RelativeLayout.LayoutParams(widthInner, heightInner);
			lpInner.topMargin = css.getBorderWidth() +css.getPaddingTop();
			lpInner.leftMargin = css.getBorderWidth() + css.getPaddingLeft();
			layoutInner.setLayoutParams(lpInner);
			layoutInner.setPadding(css.getPaddingLeft(), css.getPaddingTop(), css.getPaddingRight(), css.getPaddingBottom());
		}
		
		int viewTagSubIndex = viewTagIndex + 10;
		if (css.getBackground() != null) {
			
			// With a border, the outer layout gets the rounded border-coloured drawable and the
			// inner layout gets the real background. Without a border, the background goes
			// straight onto the outer layout.
			if(css.getBorderWidth() > 0){
				renderBackgroundOuter(css, viewTagSubIndex, layoutOuter);
				renderBackground(css, viewTagSubIndex, layoutInner);
			}else{
				renderBackground(css, viewTagSubIndex, layoutOuter);
			}
		}

		if (css.getTextElementList().size() > 0) {
			DebugLog(TAG+": Text element exist for %s",css.getName());
			viewTagSubIndex = viewTagIndex + 10;
			
			// Text is placed inside the inner layout when there is a border so it is drawn within
			// the frame.
			if(css.getBorderWidth() > 0){
				renderText(css, viewTagSubIndex, layoutInner);
			}else{
				renderText(css, viewTagSubIndex, layoutOuter);
			}
		}
		
		DebugLog(TAG+": createLinearLayoutFromCSSElement[%s]: LayoutParamsOuter width:%d height:%d leftMargin:%d topMargin:%d", css.getName(), lpOuter.width, lpOuter.height, lpOuter.leftMargin, lpOuter.topMargin);
		
		if(css.getBorderWidth() > 0){
			DebugLog(TAG+": createLinearLayoutFromCSSElement[%s]: LayoutParamsInner width:%d height:%d leftMargin:%d topMargin:%d", css.getName(), lpInner.width, lpInner.height, lpInner.leftMargin, lpInner.topMargin);
			// The inner layout is attached only after its background and text children have been
			// added.
			layoutOuter.addView(layoutInner);
		}
		
		return layoutOuter;
	}

	/**
	 * Calculate the width for the css. If it is not defined get from parent
	 * css, else complete window width.
	 * 
	 * @param css
	 *            CssElement
	 * @return width
	 */
	private int updatedCssWidth(CssElement css) {
		// A width of 0 means unset. Example: own width 0 and parent width 0 with a window width of
		// 480 yields 480.
		int w = css.getWidth();
		if (w == 0 && css.getParentCSS() != null)
			w = css.getParentCSS().getWidth();
		if (w == 0)
			w = nativeRender.windowParams.getWidth();

		return w;
	}

	/**
	 * Calculate the height for the css. If it is not defined get from parent
	 * css, else complete window height.
	 * 
	 * @param css
	 *            CssElement
	 * @return height
	 */
	private int updatedCssHeight(CssElement css) {
		// Same fallback order as the width: own value, then parent's, then the window's, with 0
		// treated as unset at each step.
		int h = css.getHeight();
		if (h == 0 && css.getParentCSS() != null)
			h = css.getParentCSS().getHeight();
		if (h == 0)
			h = nativeRender.windowParams.getHeight();

		return h;
	}
		
	/**
	 * Each CssText becomes one wrap-content TextView, all sharing the given tag. They are
	 * registered on the element and appended to the layout in list order.
	 */
	@SuppressLint("NewApi") private void renderText(CssElement css, int viewTagIndex, LinearLayout layout) {
		if (layout == null) {
			Logs.e(TAG, "Layout is still not created..");
			return;
		}

		List<CssText> txtElementList = css.getTextElementList();

		for (int i = 0; i < txtElementList.size(); i++) {
			CssText txtElement = txtElementList.get(i);
			CssFont font = txtElement.getFont();

			TextView tv = new TextView(nativeRender.activityContext);

			ViewGroup.LayoutParams tvLayoutParams =new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			tv.setLayoutParams(tvLayoutParams);

			tv.setTag(viewTagIndex);

			// On API 17 and above, text alignment is told to follow gravity; gravity is then set
			// from the CSS align value on every API level.
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
				DebugLog(TAG +": renderText: calling text allignment ");
				tv.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
				tv.setGravity(txtElement.getAlign());
			} else {
				tv.setGravity(txtElement.getAlign());
			}
			
			if (font != null) {
				tv.setTypeface(font.getFontFamily(), font.getFontStyle());
				Device device = nativeRender.getGarmeza().getDevice();
			
				DebugLog("ScreenDpi :"+ device.getScreenDpi());
				DebugLog("deviceDensity :"+ device.getDeviceDensity());
				DebugLog("Font size :"+ font.getFontsize());
				// The font size is applied as raw pixels, so no density scaling happens here.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, font.getFontsize());
			}

			tv.setText(txtElement.getText());

			CssColor txtColor = txtElement.getColor();
			if (txtColor != null)
				tv.setTextColor(txtColor.getArgb());


			// Logged before any layout pass, so both sizes normally read 0 at this point.
			DebugLog(TAG +": renderText: Textview %dx%d", tv.getWidth(), tv.getHeight());


			css.addTextView(tv);
			layout.addView(tv);
		}

	}
	
	@SuppressLint("NewApi")
	void renderBackgroundOuter(CssElement css, int viewTagIndex, ViewGroup layout){

		if (layout == null) {
			Logs.e(TAG,	TAG + ": renderBackground[" + css.getName() + "]: Layout is still not created..");
			return;
		}
		
		CssColor bc = css.getBorderColor();
		// With no border colour the outer layout keeps its default background, and with a colour
		// that does not exist it is made transparent instead.
		if(bc == null) return;  // no border if color does not exist
		
		if(!bc.isColorExist()) {
			// Transparent background for the layout if color does not exist
			if (layout instanceof LinearLayout) {
				setTransparentBackground((LinearLayout) layout);
			}
			return;
		}
		
        // The eight values are x and y radii for the four corners, so filling them all with one
        // radius rounds every corner equally.
        float[] roundedCorner = {0,0,0,0,0,0,0,0};

        for (int i=0;i<8;i++)
        	roundedCorner[i] = css.getBorderRadius();

        // Null inset arguments make the shape a solid filled rounded rectangle.
        RoundRectShape rs = new RoundRectShape(roundedCorner,null,null);
        ShapeDrawable sd = new ShapeDrawable(rs);
		// SRC mode replaces the drawable's paint colour with the border colour.
		sd.setColorFilter(new PorterDuffColorFilter(bc.getRgb(), PorterDuff.Mode.SRC));
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
        	layout.setBackground(sd);
        }else{
        	layout.setBackgroundDrawable(sd);
        }
        DebugLog(TAG + ": renderBackground[" + css.getName() + "]: set background color of " + bc.toString());
	}
	
	@SuppressLint("NewApi")
	void renderBackground(CssElement css, int viewTagIndex, ViewGroup layout) {

		if (layout == null) {
			Logs.e(TAG,	TAG + ": renderBackground[" + css.getName() + "]: Layout is still not created..");
			return;
		}
				
		CssBackground bg = css.getBackground();
		
		// Callers only reach here after checking getBackground is non-null, which this line relies
		// on.
		CssColor bc = bg.getColor();
		if (bc != null) {
			if(!bc.isColorExist()) {
				// Transparent background for the layout if color does not exist
				if (layout instanceof LinearLayout) {
					setTransparentBackground((LinearLayout) layout);
				}
			} else {					
				layout.setBackgroundColor(bc.getArgb());
				DebugLog(TAG + ": renderBackground[" + css.getName() + "]: set background color of " + bc.toString());
			}
		}
		
		// The ImageView is always created and attached to the element, but it is added to the
		// layout only when an image or mask URL exists.
		ImageView view = new ImageView(nativeRender.activityContext);
		css.setImageView(view);

		// Each of the three URL cases does the same work: tag the view, add it, and queue an image
		// render.
		if (bg.getImageUrl() != null && bg.getMaskUrl() != null) {
			
			DebugLog(TAG+": renderBackground["+ css.getName()+ "]: bg url & maskUrl exist, so download and render");
			
			view.setTag(viewTagIndex);
			layout.addView(view);
			css.setImageView(view);
			
			renderImage(css);
			
		} else if (bg.getImageUrl() != null) {
			
			DebugLog(TAG+": renderBackground["+ css.getName()+ "]: Only bg url exist so download and render");
			
			view.setTag(viewTagIndex);
			layout.addView(view);
			css.setImageView(view);
			
			renderImage(css);
		} else if (bg.getMaskUrl() != null) {
			
			DebugLog(TAG+": renderBackground["+ css.getName()+ "]: Only mask url exist so download and render");
			
			view.setTag(viewTagIndex);
			layout.addView(view);
			css.setImageView(view);
			
			renderImage(css);
		} else {
			DebugLog(TAG+": renderBackground["+ css.getName()+ "]: no bg url or mask url exist");
		}
	}
	
	private void renderImage(CssElement css) {

		// The ImageRender is constructed with the element, whose image view was just set, and is
		// appended to the NativeRender's list.
		ImageRender imgRender = new ImageRender(css, nativeRender);
		nativeRender.getImgRenderList().add(imgRender);
	}
	

	/** Set a view's background color to transparent.
	 * @param ll layout to make transparent
	 */
	@SuppressLint("NewApi")
	public void setTransparentBackground(LinearLayout ll) {

	    // Only applied on API 11 and higher.
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

	        try {
	            // Software layering is requested before clearing; a missing method is swallowed so
	            // the clearing below still runs.
	            ll.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	        } catch (NoSuchMethodError e) {
	            // setLayerType not available; ignore
	        }

	        // API-independent ways to remove background
	        ll.setBackgroundColor(Color.TRANSPARENT);
	        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
	            ll.setBackgroundDrawable(null);
	        } else {
	            ll.setBackground(null);

	        }
	        // Resource 0 clears any resource background as well; below API 11 nothing in this
	        // method runs.
	        ll.setBackgroundResource(0);
	    }
	}

	private void DebugLog(String msg, Object... args)
	{
		// Formatting happens only when render debugging is on, so messages cost nothing otherwise.
		if (GarmezaGlobals.debugRenderLevel > 0)
			Logs.v(TAG, String.format(msg, args));
	}
	
	public void start(Window window){
		
		// The helper gets the window's width and height as the area that float positions are
		// computed in.
		floatingRender = new NativeFloating(nativeRender.windowParams.getWidth(), nativeRender.windowParams.getHeight());
		int viewTagIndex = 0;
		
		// The body background is painted before element layouts are added, and both start
		// numbering tags from 0.
		mainWindowLayout(viewTagIndex);
		
		innerWindowLayout(window, viewTagIndex);
	}

	private float getRightTextSize(String text, int width, int height){
		Paint paint = new Paint();
		
		float textWidth = paint.measureText(text);
		
		// Scales the default paint size by the ratio of target width to measured width. For
		// example, text measuring 60 px at size 12 for a width of 200 gives 40.
		float textSize = (int)((width/textWidth) * paint.getTextSize());
		
		paint.setTextSize(textSize);
		
		textWidth = paint.measureText(text);
		
		// A second pass at the new size corrects for text width not growing exactly in proportion
		// to size.
		textSize = (int)((width/textWidth) * paint.getTextSize());
		
		paint.setTextSize(textSize);
		
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		
		float textHeight = metrics.descent - metrics.ascent;
		// If the line height at that size exceeds the target height, the size is scaled down by
		// the height ratio. Each result is truncated to a whole number.
		if (textHeight > height) {
			textSize = (int) ((height / textHeight) * textSize);
			paint.setTextSize(textSize);
		}
		
		return textSize;
	}
}
