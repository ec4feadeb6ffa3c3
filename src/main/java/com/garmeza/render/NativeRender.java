/*
 * Turns the parsed CssElement list into Android views inside a RelativeLayout container.
 * garmezaBadgeHook builds one positioned LinearLayout per element and adds a background ImageView
 * and a TextView where the element needs them. Left and right floats take their positions from a
 * NativeFloating sized to the window dimensions recorded earlier. Sections and the container are
 * registered in animationDictionary under their integer view tags. Each background image goes to
 * an ImageRender kept in imgRenderList, so callers can poll load progress and compute the longest
 * animation. bannerHook hands the container to BannerHookRender instead.
 */
package com.garmeza.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jknack.css.RuleCSSParameters;
import com.garmeza.GarmezaEngine;
import com.garmeza.parser.CssBackground;
import com.garmeza.parser.CssColor;
import com.garmeza.parser.CssElement;
import com.garmeza.parser.CssFont;
import com.garmeza.parser.CssText;
import com.garmeza.parser.GarmezaWindowParams;
import com.garmeza.parser.NativeRenderManager;
import com.garmeza.render.custom.BannerHookRender;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeRender {

    private static final String TAG = "Native Render";


    private NativeRenderManager nativeRenderManager;
    private CssElement bodyElement = null;
    @SuppressLint("UseSparseArrays")
    Map<Integer, AnimationView> animationDictionary = new HashMap<Integer, AnimationView>();
    /**
     * Holds one ImageRender per background that has an image or mask URL; queryAllImagesLoaded and
     * queryImagesLeftToLoad poll it.
     */
    private List<ImageRender> imgRenderList = new ArrayList<ImageRender>();
    public Context activityContext;
    public GarmezaWindowParams windowParams;
    /**
     * Replaced on each garmezaBadgeHook call, so float placement restarts from an empty frame
     * every time.
     */
    NativeFloating floatingRender;
    RuleCSSParameters bodyCssParameters = null;
    List<RuleCSSParameters> cssParametersList = new ArrayList<RuleCSSParameters>();
    List<CssElement> cssElementList;
    private AnimationView bodyAnimView = null;
    BannerHookRender bannerRender;
    /**
     * Takes the context from the manager and reads the element list from windowParams once, here.
     */
    public NativeRender(NativeRenderManager nativeRenderManager, GarmezaWindowParams windowParams) {
        this.nativeRenderManager = nativeRenderManager;
        this.activityContext = nativeRenderManager.getContext();
        this.windowParams = windowParams;
        cssElementList = windowParams.getCssElementList();
        DebugLog("NAtive Render started successfully");
    }

    /**
     * Must run before garmezaBadgeHook, which reads bodyElement without a null check.
     */
    public void createWindowParamsFromCssElement(CssElement bodyCssElement, RuleCSSParameters inputbodyCSSParameters) {
        // windowParams derives its width and height from the body element here; garmezaBadgeHook
        // later sizes the NativeFloating from them.
        bodyElement = bodyCssElement;
        windowParams.setWindowDimensions(bodyCssElement,inputbodyCSSParameters);
        setBodyCSSParameters(inputbodyCSSParameters);
    }

    public GarmezaWindowParams getWindowParams(){
    	return windowParams;
    }
    
    public List<CssElement> getCssElementList(){
    	return this.cssElementList;
    }
    
    
    public void setBodyCSSParameters(RuleCSSParameters inputbodyCSSParameters) {
        bodyCssParameters = inputbodyCSSParameters;
    }

    public void setBodyAnimationView(AnimationView animView) {
        bodyAnimView = animView;
    }

    public Map<Integer, AnimationView> getAnimationDictionary() {
        return animationDictionary;
    }

    /**
     * Alternative to garmezaBadgeHook that hands all view building to a BannerHookRender given
     * this renderer and the container.
     */
    public void bannerHook(RelativeLayout container, Window window){
    	if (container == null) {
            Logs.e(TAG, "This should not happen. Container cannot be empty!!");
            return;
        }
    	bannerRender = new BannerHookRender(this, container);
    	bannerRender.start(window);
    	
    }
    
    public void garmezaBadgeHook(final RelativeLayout container, final Window window)
    {
    	if (container == null) {
            Logs.e(TAG, "This should not happen. Container cannot be empty!!");
            return;
        }
    	
    	floatingRender = new NativeFloating(windowParams.getWidth(), windowParams.getHeight());
    	int viewTag = 0;
        // The body background is drawn straight into the container, so the container is set as its
        // parent layout first. Without a background the body gets no views.
        if(bodyElement.getBackground()!=null){
        	bodyElement.setParentLayout(container);
        	
        	DebugLog("========================================");
        	DebugLog("	 Mainwindow (%s) width: %d height: %d LinearLayout: Tag[%d]", bodyElement.getName(), bodyElement.getWidth(), bodyElement.getHeight(), viewTag);
        	DebugLog("========================================");
        renderBackground(bodyElement, viewTag);
        }
        for (CssElement css : cssElementList) {
        	// Incremented before use, so the first section is tagged 100 and the second 200. Its
        	// image and text children get the tag plus 10.
        	viewTag+=100;
        	DebugLog("========================================");
        	DebugLog("	 LayoutWindowSections (%s) width: %d height: %d LinearLayout: Tag[%d]", css.getName(), css.getWidth(), css.getHeight(), viewTag);
        	DebugLog("========================================");
        	LinearLayout bannerSection = createLinearLayoutFromCSSElement(css, viewTag);
        	AnimationView animView = css.getAnimationView();
        	// Links the element's animation to the built section and registers it under the
        	// section tag, where calculateAnimationDuration reads it.
        	if (animView != null) {
        		animView.view = bannerSection;
            	animView.cssElement = css;
        		animationDictionary.put( (Integer) bannerSection.getTag(), animView);
        	}
        	// Sections are added in list order, and later children of a ViewGroup draw above
        	// earlier ones.
        	container.addView(bannerSection);
        }
        // "Body" animation
        
        DebugLog("Container width and height %d %d",windowParams.getWidth(),windowParams.getHeight());
        
        // Tag 0 keys the body animation and cannot clash with section tags, which start at 100.
        container.setTag(Integer.valueOf(0));
        
        // Uses the view set through setBodyAnimationView or setBodyAnimView if there is one, else
        // a fresh one.
        if (bodyAnimView == null) {
        	bodyAnimView = new AnimationView();
        }
        
        bodyAnimView.view = container;
        bodyAnimView.window = window;
        bodyAnimView.cssElement =bodyElement;
        animationDictionary.put((Integer) container.getTag(), bodyAnimView);
        
        if (GarmezaGlobals.debugRenderLevel > 0)
        	printContainerContents(container, 0);
        
    }
    
    /**
     * Logs the view tree depth-first, one tab per level. The root line is printed only at level 0,
     * and only LinearLayout children are descended into.
     */
    public void printContainerContents(View container, int level)
    {
    	String tabs = "";
    	if (level > 0)
    		for (int i = 0; i < level; i++)
    			tabs += "\t";
    	
    	if (level == 0) {
    		if (container instanceof RelativeLayout) {
        		DebugLog("%sRelativeLayout: Tag[%d]", tabs, container.getTag());
        	} else if (container instanceof LinearLayout) {
        		DebugLog("%sLinearLayout: Tag[%d]", tabs, container.getTag());
        	} else {
        		DebugLog("%s(unknown view type): Tag[%d]", tabs, container.getTag());
        	}
    	}
    	
    	if (container instanceof ViewGroup) {
	    	ViewGroup group = (ViewGroup) container;
	    	for (int i = 0; i < group.getChildCount(); i++) {
	    		View child = group.getChildAt(i);
	    		if (child instanceof LinearLayout) {
	    			if (child.getTag() instanceof Integer)
	    				DebugLog("%s[%d]LinearLayout: Tag[%d]", tabs, i, child.getTag());
	    			else
	    				DebugLog("%s[%d]LinearLayout:", tabs, i);
	    			printContainerContents(child, level+1);
	    		} else if (child instanceof TextView) {
	    			TextView tv = (TextView) child;
	    			if (tv.getTag() instanceof Integer)
	    				DebugLog("%s[%d]TextView: Tag[%d] %s", tabs, i, tv.getTag(), tv.getText());
	    			else
	    				DebugLog("%s[%d]TextView: %s", tabs, i, tv.getText());
	    		} else if (child instanceof ImageView) {
	    			if (child.getTag() instanceof Integer)
	    				DebugLog("%s[%d]ImageView: Tag[%d]", tabs, i, child.getTag());
	    			else
	    				DebugLog("%s[%d]ImageView:", tabs, i);
	    		} else {
	    			DebugLog("%s[%d](unknown view type):", tabs, i);
	    		}
	    	}
    	}
    }

    private LinearLayout createLinearLayoutFromCSSElement(CssElement css, int viewTag){

    	// The inner size excludes padding and margins on both sides; e.g. width 300 with padding
    	// 10+10 and margin 5+5 gives w 270.
    	int w = css.getWidth() - css.getPaddingLeft() - css.getPaddingRight() - css.getMarginLeft() - css.getMarginRight();
    	int h = css.getHeight() - css.getPaddingTop() - css.getPaddingBottom() - css.getMarginTop() - css.getMarginBottom();

    	int top = css.getTop();
    	int left = css.getLeft();

    	// getCssFloat must not be null. Floating uses the NativeFloating made in garmezaBadgeHook.
    	if (css.getCssFloat().equalsIgnoreCase("left")) {
    	    // Only elements floated left or right take their position from floatingRender; any
    	    // other float value keeps the CSS top and left.
    	    floatingRender.handleLeftFloating(css);
    	    top = floatingRender.getUpdatedTop();
    		left = floatingRender.getUpdatedLeft();
    	} else if (css.getCssFloat().equalsIgnoreCase("right")) {
    		floatingRender.handleRightFloating(css);
    		top = floatingRender.getUpdatedTop();
    		// For a right float, the box's left x is the right front after subtracting its width.
    		left = floatingRender.getUpdatedRight();
    	}


    	LinearLayout layout = new LinearLayout(activityContext);
    	layout.setTag(Integer.valueOf(viewTag));
    	// Set before renderBackground and renderText, which both return early when the element has
    	// no parent layout.
    	css.setParentLayout(layout);

        // With the force-top flag, sections holding text are pushed down to start at least at 60%
        // of the window height.
        if (css.getTextElementList().size() > 0 && GarmezaGlobals.GARMEZA_FORCE_TOP_OFFSET){
            // Sections under 10 tall are given half the window height instead.
            if( css.getHeight() < 10){
                h = windowParams.getHeight() / 2;
            }

            // Integer division runs first: a 250-high window gives 2 * 60 = 120, not 150, and any
            // height under 100 gives 0.
            int bodyTop = (windowParams.getHeight() / 100) * 60;


            if( css.getTop() < bodyTop ){
                DebugLog(css.getName() +" Top margin starts at  " + top );
                top = bodyTop;
            }
            DebugLog(css.getName() +" New top " + top );
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);

	    // setMargins fills all four sides, then the next two lines replace top and left with
	    // padding plus position plus margin. For example, paddingLeft 10, left 20 and marginLeft 5
	    // give leftMargin 35.
	    lp.setMargins(css.getMarginLeft(), css.getMarginTop(), css.getMarginRight(), css.getMarginBottom());
	    lp.topMargin = css.getPaddingTop() + top + css.getMarginTop();
	    lp.leftMargin = css.getPaddingLeft() + left + css.getMarginLeft();
	    layout.setLayoutParams(lp);
    	layout.setPadding(css.getPaddingLeft(), css.getPaddingTop(), css.getPaddingRight(), css.getPaddingBottom());
    	


    	// The background ImageView and the TextView both receive the section tag plus 10, e.g. 310
    	// for section 300.
    	int newViewTag = viewTag + 10;
    	if (css.getBackground() != null)
    		renderBackground(css, newViewTag);
    	if (css.getTextElementList().size() > 0) {
    		DebugLog("text element exist for %s", css.getName());
    		newViewTag = viewTag + 10;
    		
    		renderText(css, newViewTag);
    	}
    	DebugLog("NativeRender: createLinearLayoutFromCSSElement[%s]: LayoutParams width:%d height:%d leftMargin:%d topMargin:%d", css.getName(), lp.width, lp.height, lp.leftMargin, lp.topMargin);
    	
    	return layout;
    }

    @SuppressLint("NewApi")
    private void renderText(CssElement css, int viewTag) {

    	// TODO: Look for more text attributes in LinearLayout, if they exist.
    	// For now assume a single CssText element.
    	LinearLayout layout = (LinearLayout) css.getParentLayout();
    	if (layout == null) {
    		Logs.e(TAG, "Layout is still not created..");
    		return;
    	}
    	
    	CssText txtElement = css.getTextElementList().get(0);
    	CssFont font = txtElement.getFont();
    	    	  
    	// create text view add it to the layout, set text align, text size,font type etc..
    	
    	TextView tv = new TextView(activityContext);
    	RelativeLayout.LayoutParams tvLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Applies the same 60% threshold as createLinearLayoutFromCSSElement, here as the
        // TextView's top margin when the section's CSS top lies above it.
        if (GarmezaGlobals.GARMEZA_FORCE_TOP_OFFSET) {
            int bodyTop = (windowParams.getHeight() / 100) * 60;

            if (css.getTop() < bodyTop) {
                DebugLog(css.getName() + " Top margin starts at  " + css.getTop());
                tvLayoutParams.topMargin = bodyTop;
                DebugLog(css.getName() + " New top " + tvLayoutParams.topMargin);
            }
        }

	    tv.setLayoutParams(tvLayoutParams);
	    css.addTextView(tv);
	    layout.addView(tv);
	    
	    tv.setTag(Integer.valueOf(viewTag));
	    
		// From API 17 the alignment is set to follow gravity, so the CssText align value governs;
		// older releases set gravity alone.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1)
		{DebugLog("NativeRender: calling text allignment ");
		tv.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
		tv.setGravity(txtElement.getAlign()); }
		else	tv.setGravity(txtElement.getAlign());
		 	    
	   // Without a font the TextView keeps its default typeface and size; font sizes are applied
	   // in dip.
	   if(font != null) {
		   tv.setTypeface(font.getFontFamily(), font.getFontStyle());
		  	tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, font.getFontsize());
	   }
	   tv.setText(txtElement.getText());
	   
	   CssColor txtColor = txtElement.getColor();
	   
	   // The default text color stays when the CssText has none.
	   if (txtColor != null) {
	   	tv.setTextColor(txtColor.getArgb());
	   }
	    
    }

    private void renderBackground(CssElement css, int viewTag) {

    	ViewGroup layout = css.getParentLayout();
    	
    	// Reached for the body with the container as parent, and for sections after their
    	// LinearLayout is set; otherwise it only logs and returns.
    	if (layout == null) {
    		DebugLog("NativeRender: renderBackground[" + css.getName() + "]: Layout is still not created..");
    		return;
    	}
    	
    	CssBackground bg = css.getBackground();
    	CssColor bc=bg.getColor();
    	
    	  // A color object whose color does not exist makes a LinearLayout transparent and leaves
    	  // other layouts, such as the body container, untouched. An existing color is applied as
    	  // ARGB.
    	  if(bc!=null)
    	{
    	    	if(!bc.isColorExist())
    	    	{
    	    	if(layout instanceof LinearLayout)
    		{LinearLayout llayout = (LinearLayout) layout; 
    			setTransparentBackground(llayout);
    	    	    	}}
    			else
    	    	    	layout.setBackgroundColor(bc.getArgb());} 
    	    
    	    	    	// An ImageView is created and stored on the element in every case, but it
    	    	    	// is added to the layout only when an image or mask URL exists.
    	    	    	ImageView view = new ImageView(activityContext);
    	    	    	css.setImageView(view);
    	    	    	
    	// The three URL branches do the same work: they tag and add the view and start an
    	// ImageRender. Only their log text differs.
    	if (bg.getImageUrl() != null && bg.getMaskUrl() != null) {
    		
    		
    		DebugLog("NativeRender: renderBackground[" + css.getName() + "]: bg url & maskUrl exist, so download and render");
    		view.setTag(Integer.valueOf(viewTag));
    		layout.addView(view);
    		css.setImageView(view); // for showing image. Temporary storage.			
    		renderImage(css);
    		
    	} else if (bg.getImageUrl() != null) {
    		DebugLog("NativeRender: renderBackground[" + css.getName() + "]: Only bg url exist so download and render");
    		view.setTag(Integer.valueOf(viewTag));
    		layout.addView(view);
    		css.setImageView(view); // for showing image. Temporary storage.			
    		renderImage(css);
    		
    	} else if (bg.getMaskUrl() != null) {
        	DebugLog("NativeRender: renderBackground[" + css.getName() + "]: Only mask url exist so download and render");
        	view.setTag(Integer.valueOf(viewTag));
        	layout.addView(view);
        	css.setImageView(view); // for showing image. Temporary storage.			
    		renderImage(css);
    		
        } else {
        	DebugLog("NativeRender: renderBackground[" + css.getName() + "]: no bg url or mask url exist");
        	
        }
    }

	private void renderImage(CssElement css) {
		// Kept in imgRenderList so load progress can be polled.
		ImageRender imgRender = new ImageRender(css,this);
		
		imgRenderList.add(imgRender);		
		
	}
    
	/**
	 * Returns true for an empty list; otherwise it returns false at the first ImageRender not yet
	 * loaded.
	 */
	public boolean queryAllImagesLoaded() {
		
		if (imgRenderList.size() != 0) {
			for (ImageRender imgRender : imgRenderList) {
				if (imgRender.queryImagesLoaded() == false)
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Counts the ImageRenders not yet loaded, and returns 0 when none exist.
	 */
	public int queryImagesLeftToLoad() {
		
		int imageCount = 0;
		if (imgRenderList.size() != 0) {
			for (ImageRender imgRender : imgRenderList) {
				if (imgRender.queryImagesLoaded() == false)
					imageCount++;
			}
			return imageCount;
		}
		return 0;
	}
	
	/**
	 * Returns the longest total over all registered animations, or 0 when none exist; e.g. totals
	 * 1.5, 3.0 and 2.0 give 3.0. After garmezaBadgeHook this includes the body entry under tag 0.
	 */
	public float calculateAnimationDuration() {
		
		float durationSec = 0;
		for (Map.Entry<Integer, AnimationView> entry : animationDictionary.entrySet()) {
			Integer key = entry.getKey();
			AnimationView animView = entry.getValue();
			
			float animViewDurationSec = animView.calculateAnimationDurationTotal();
			DebugLog1("NativeRender: calculateAnimationDuration: %d duration: %f", key, animViewDurationSec);
			durationSec = Math.max(durationSec, animViewDurationSec);
		}
		DebugLog1("NativeRender: calculateAnimationDuration: max duration: %f", durationSec);
		return durationSec;
	}

	public NativeRenderManager getNativeRenderManager() {
		return nativeRenderManager;
	}


	public void setNativeRenderManager(NativeRenderManager nativeRenderManager) {
		this.nativeRenderManager = nativeRenderManager;
	}
	
	@SuppressLint("NewApi")
	public void setTransparentBackground(LinearLayout ll ){
		
		
		// Does nothing below API 11. From API 11 it switches the layout to a software layer,
		// ignoring NoSuchMethodError, then clears the color, drawable and resource background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				
			try {
		          // Disable HW Acceleration.
		          ll.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		      } catch (NoSuchMethodError ex) {
		    
		      }
			
			ll.setBackgroundColor(Color.TRANSPARENT);
			// setBackground exists only from API 16, so older releases use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
           	 ll.setBackgroundDrawable(null);
            }
            else {

           	 ll.setBackground(null);
            }
			ll.setBackgroundResource(0);
		}
				
	 	
	}
	
	/**
	 * Logs only when debugRenderLevel is above 0; DebugLog1 needs a level above 1.
	 */
	private void DebugLog(String msg, Object... args) {
		if (GarmezaGlobals.debugRenderLevel > 0)
			Logs.v(TAG, String.format(msg, args));
	}
	
	private void DebugLog1(String msg, Object... args) {
		if (GarmezaGlobals.debugRenderLevel > 1)
			Logs.v(TAG, String.format(msg, args)); 
	}
	
	public AnimationView getBodyAnimView() {
		return bodyAnimView;
	}


	public void setBodyAnimView(AnimationView bodyAnimView) {
		this.bodyAnimView = bodyAnimView;
	}


	public CssElement getBodyElement() {
		return bodyElement;
	}


	public void setBodyElement(CssElement bodyElement) {
		this.bodyElement = bodyElement;
	}


	public List<ImageRender> getImgRenderList() {
		return imgRenderList;
	}


	public void setImgRenderList(List<ImageRender> imgRenderList) {
		this.imgRenderList = imgRenderList;
	}
	
	/**
	 * Reaches the engine through the render manager.
	 */
	public GarmezaEngine getGarmeza() {
        return getNativeRenderManager().getGarmeza();
    }
}
