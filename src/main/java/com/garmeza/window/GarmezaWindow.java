/*
 * Shows a borderless, transparent dialog whose size, padding, margins and position come from the
 * parsed body element of HTML and CSS handed to the shared render manager at construction.
 * onCreate builds a RelativeLayout container, posts the loading of the banner or badge sections
 * into it, and registers the window with the window manager. A click either runs the configured
 * script or opens the web view. startAnimation waits in a background task for images to load, then
 * animates the container, and the window kills itself when the animation finishes, on timeout, on
 * stop or on back. killme stops animations, dismisses, destroys the render manager and marks the
 * window dead through goDead.
 */
package com.garmeza.window;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.garmeza.Garmeza;
import com.garmeza.GarmezaManager;
import com.garmeza.parser.CssElement;
import com.garmeza.parser.GarmezaWindowParams;
import com.garmeza.parser.NativeRenderManager;
import com.garmeza.render.AnimationManager;
import com.garmeza.render.NativeRender;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;

public class GarmezaWindow extends Dialog implements View.OnClickListener{
	private final static String TAG = "DialogWindow";
	/**
	 * Renderer fetched from the render manager after parsing; it stays null when Garmeza is not
	 * running or the manager is missing, and then createMainWindowContainer returns false.
	 */
	private NativeRender render ;
	
	AnimationManager animationManager = null;
	/**
	 * Bound to the looper of the constructing thread, which is the UI thread when the window
	 * manager builds the window.
	 */
	Handler handler=new Handler();
	
	Runnable loadWindow = new Runnable() {
		public void run(){
			loadWindowSections();
		}
	};

	
	private Window window; 
	/**
	 * Main Relative layout. All components are animated for this layout
	 */
	private RelativeLayout mainWindowContainer;
	public Activity activityContext;
	NativeRenderManager renderManager;
	private GarmezaWindowParams lwParams;
	
	
	/**
	 * Set by killme, including when the three-argument constructor fails; onCreate checks it to
	 * abort, and isWindowDead exposes it.
	 */
	boolean goDead = false;
	
	
	/**
	 * On null or empty input or a missing render manager this returns with render still null, so
	 * onCreate later fails in createMainWindowContainer and kills the window.
	 */
	public GarmezaWindow(Activity context,String inputHtmlReference)
	{
		super(context);
		activityContext = context;
		animationStarted = false;
		
		if(inputHtmlReference == null || inputHtmlReference.isEmpty() )
		{
			Logs.e(TAG,"Input Html is NULL");
			return;
		}
		
		if(GarmezaManager.isRunning())
		{
			DebugLog("GarmezaWindow: Garmeza running get the parse manager");

			renderManager = GarmezaManager.getInstance().getNativeRenderManager();
			if(renderManager == null)
			{
				Logs.e(TAG,"GarmezaWindow: Garmeza running get the parse manager");
				return;
			}
			
			renderManager.startParsing(inputHtmlReference);
			render = renderManager.getNativeRender();
			lwParams = renderManager.getGarmezaWindowParameters();
			animationManager = new AnimationManager();
		}
		else
			Logs.e(TAG,"Garmeza not running");
		DebugLog("Garmeza window");
		return;
	}
	
	/**
	 * CSS and HTML are loaded as String literals.
	 * So both have to be passed to this GarmezaWindow constructor
	 * 
	 * @param inputHtml	HTML as String
	 * @param inputCss CSS as String
	 */
	public GarmezaWindow(Activity context,String inputHtml,String inputCss)
	{
		super(context);
		activityContext = context;
		goDead = false;
		mainWindowContainer =null;
		animationStarted = false;
		
		
		if(GarmezaManager.isRunning())
		{
			DebugLog("GarmezaWindow: Garmeza running get the parse manager");
			renderManager = GarmezaManager.getInstance().getNativeRenderManager();
			if(renderManager == null)
			{
				Logs.e(TAG,"Render Manager is not initiated properly, commiting suicide");
				// killme sets goDead here, so if show is still called, onCreate dismisses the
				// dialog at once.
				killme();
				return ;
			}
			
			if(inputCss == null || inputHtml == null )
			{
				Logs.e(TAG,"CSS and HTML are invalids, Cant go on like this ,So commiting suicide");
				killme();
				return ;
			}
			// The strings are set before startParsing is called with null, and the window params
			// and renderer are fetched only after parsing.
			renderManager.setHtml(inputHtml);
			renderManager.setCSS(inputCss);

			renderManager.startParsing(null);
			
			lwParams = renderManager.getGarmezaWindowParameters();
			
			render = renderManager.getNativeRender();
			animationManager = new AnimationManager();
		}
		else
		{
			Logs.e(TAG,"Garmeza not running");
			killme();
		}
		
		DebugLog("Garmeza window");
		return;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DebugLog("GarmezaWindow: onCreate");
		if( goDead ) {
			Logs.e(TAG, "GarmezaWindow: onCreate: goDead is true. So dont continue, kill GarmezaWindow");
			killme();
			dismiss();
			return;
		}
		boolean created =  createMainWindowContainer();
		if( !created ) {
			Logs.e(TAG, "GarmezaWindow: onCreate: can't create main window container. So dont continue, kill GarmezaWindow");
			killme();
			dismiss();
			return;
		}
		
		
		
		DebugLog("Main container window is ready for display");
		
		if(null == mainWindowContainer)
		{
			Logs.e(TAG,"WTF Main Layout is Null. So dont continue. This shouldnt happen. Some thing is wrong!!");
			killme();
			dismiss();
			return;
		}

		
		// Posting defers section rendering to a later message, after onCreate has set the content
		// view and returned.
		handler.post(loadWindow);
		
		mainWindowContainer.setOnClickListener(this);
		// Registration replaces whatever window the manager holds, so the manager's startAnimation
		// and closeWindow act on this instance.
		GarmezaManager.getInstance().getGarmeza().getLwm().registerWindow(this);
		
		DebugLog(" oncreate end "+ render.getCssElementList().size() );
	}
	
	/**
	 * Fills the container with either the banner or the badge layout, depending on the global
	 * banner-hook flag. Both need the container and window that createMainWindowContainer sets up,
	 * so this must run only after onCreate succeeded.
	 */
	protected void loadWindowSections()
	{
		if(GarmezaGlobals.getBannerHook())
		{
			render.bannerHook(mainWindowContainer,window);
		}
		else
		{
		render.garmezaBadgeHook(mainWindowContainer,window);
		}
		
		DebugLog("All Lootise Hook layouts are rendered");
		
	}
	
	private boolean animationStarted;

	
	/**
	 * Posts a runnable that gives a reset AnimationManager the renderer's animation dictionary and
	 * the activity, then starts WaitForImageLoadTask, which animates once images are loaded.
	 */
	public void startAnimation()
	{
		
		
		DebugLog(" starting Animation");
		// animationStarted is set by the first call and cleared by killme, so each image that
		// loads after the first one does not start the animation again.
		if(animationStarted)
		{
			Logs.e(TAG," startAnimation is in progress");
			return;
		}
		animationStarted = true;
		
		Handler handler = new Handler();
		Runnable animation = new Runnable() {
			
			public void run() {
				DebugLog("animation thread");
				
				// killme nulls animationManager, so a start that was queued before teardown stops
				// here.
				if( animationManager == null){
					Logs.e(TAG, " Animation manager is NULL");
					return;
				}	
				animationManager.setAnimationDictionary(render.getAnimationDictionary());
				animationManager.resetAnimationState();
				animationManager.setActivityContext(activityContext);
				new WaitForImageLoadTask().execute("");	
			}
		};

		handler.post(animation);
		

		
	}

	/**
	 * Kills the IAN after the given number of seconds
	 * @param lifetime time in seconds
	 */
	private void hideBannerAfterTime(float lifetime) {

		DebugLog("GarmezaWindow: hideBannerAfterTime: " + lifetime);
		Handler handler = new Handler();

		// Example: a lifetime of 2.5 posts killme after 2500 ms; the cast drops any fraction of a
		// millisecond.
		handler.postDelayed(
			new Runnable() {

				public void run() {
					//hide the IAN after a certain period of time
					killme();
				}
			},
					(long) (1000 * lifetime)
					);

	}
	
	/**
	 * Sizes and flags the dialog window from the body element and installs an empty RelativeLayout
	 * as its content. It returns false when there is no renderer or body element, which makes
	 * onCreate kill the window.
	 */
	private boolean createMainWindowContainer()
	{
		int height,width;
		DebugLog("GarmezaWindow: createMainWindow");
		if( render ==null)
		{
			Logs.e(TAG, "Render Manager is null , dont run");
			return false;
		}

		CssElement bodyElement = render.getWindowParams().getBodyElement();

		if( bodyElement ==null)
		{
			Logs.e(TAG,"Body Element is Null. This shouldnt happen.  Blame the parser!");
			return false;
		}	

		height = bodyElement.getHeight();
		width = bodyElement.getWidth();
		
		// A zero dimension falls back to 400 high or 600 wide.
		if(height==0)
		{
			height=400;
		}
		
		if(width==0)
		{
			width=600;
		}
		
		window = getWindow();

		// requestWindowFeature must come before the content view is set, which happens at the end
		// of this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Not touch-modal lets touches outside the dialog reach the windows behind it. The dim
		// flag is set, but a dim amount of 0 makes it invisible, and the transparent background
		// leaves only the container content visible.
		window.addFlags(
				  WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_DIM_BEHIND
				);

		window.setDimAmount(0.0f);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		Rect displayRectangle = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

		DebugLog("Body Width :%d BodyHeight : %d",width,height);
		
		window.setLayout(width,height);
		positionThisWindow(bodyElement);
		
		mainWindowContainer = new RelativeLayout(activityContext);
		mainWindowContainer.setPadding(bodyElement.getPaddingLeft(),bodyElement.getPaddingTop() , bodyElement.getPaddingRight(), bodyElement.getPaddingBottom());
		
		// Inner size subtracts padding and margins on both sides: width 600 with padding 10+10 and
		// margin 5+5 gives 570.
		width = width - bodyElement.getPaddingLeft() - bodyElement.getPaddingRight() - bodyElement.getMarginLeft() - bodyElement.getMarginRight();
		height = height - bodyElement.getPaddingTop() - bodyElement.getPaddingBottom() - bodyElement.getMarginTop() - bodyElement.getMarginBottom();

		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(width, height);
		containerParams.setMargins(bodyElement.getMarginLeft(), bodyElement.getMarginTop(), bodyElement.getMarginRight(), bodyElement.getMarginBottom());

		mainWindowContainer.setLayoutParams(containerParams);
		mainWindowContainer.setBackgroundColor(Color.TRANSPARENT);
		
		window.setContentView(mainWindowContainer, containerParams);

		return true;
	}
	
	/**
	 * Positions the window according to the body element's top/bottom/left/right attributes
	 */
	void positionThisWindow(CssElement windowElement) {

		// Vertical gravity comes from whether the body sets top or bottom (neither means
		// centered), and horizontal gravity from left or right (neither means centered). y is
		// taken from the element's top or bottom, and x from the window params' left or right.
		int gravity = 0;
		
		int top = lwParams.getTop();
		int bottom = lwParams.getBottom();
		int left = lwParams.getLeft();
		int right = lwParams.getRight();

		DebugLog("GarmezaWindow: positionThisWindow: Left  " +left	+" Top  "+top+" Right  " +right+" Bottom  "+bottom);
		
		// x keeps the params' left when the window is horizontally centered, and y is replaced in
		// every branch.
		int x = left, y = top;
		if( windowElement.topElementExist() ) {
			gravity |= Gravity.TOP;
			y=windowElement.getTop();
			
			if(windowElement.leftElementExist()){
				gravity |= Gravity.LEFT;
				x=left;
				DebugLog("GarmezaWindow: positionThisWindow: top, left x:" + x + " y:" + y);
			}
			else if( windowElement.rightElementExist()){
				gravity |= Gravity.RIGHT;
				x=right;
				DebugLog("GarmezaWindow: positionThisWindow: top, right x:" + x + " y:" + y);
			}
			else {
				gravity |= Gravity.CENTER_HORIZONTAL;
				DebugLog("GarmezaWindow: positionThisWindow: top, center x:" + x + " y:" + y);
			}
		}
		else if( windowElement.bottomElementExist() ) {
			gravity |= Gravity.BOTTOM;
			y=windowElement.getBottom();
			
			if(windowElement.leftElementExist()){
				gravity |= Gravity.LEFT;
				x=left;
				DebugLog("GarmezaWindow: positionThisWindow: bottom, left x:" + x + " y:" + y);
			}
			else if( windowElement.rightElementExist()){
				gravity |= Gravity.RIGHT;
				x=right;
				DebugLog("GarmezaWindow: positionThisWindow: bottom, right x:" + x + " y:" + y);
			}
			else {
				gravity |= Gravity.CENTER_HORIZONTAL;
				DebugLog("GarmezaWindow: positionThisWindow: bottom, center x:" + x + " y:" + y);
			}			
		}
		else {
			//center
			gravity |= Gravity.CENTER_VERTICAL;
			y=windowElement.getTop();
			
			if(windowElement.leftElementExist()){
				gravity |= Gravity.LEFT;
				x=left;
				DebugLog("GarmezaWindow: positionThisWindow: center, left x:" + x + " y:" + y);
			}
			else if( windowElement.rightElementExist()){
				gravity |= Gravity.RIGHT;
				x=right;
				DebugLog("GarmezaWindow: positionThisWindow: center, right x:" + x + " y:" + y);
			}
			else {
				gravity |= Gravity.CENTER_HORIZONTAL;
            DebugLog("GarmezaWindow: positionThisWindow: center, center x:" + x + " y:" + y);
			}	
		}

		// Padding shifts the offset: bottom 20 with padding-top 8 gives y 28, measured from the
		// bottom edge under BOTTOM gravity.
		x += windowElement.getPaddingLeft();
		y += windowElement.getPaddingTop();

		// The params object is changed in place without setAttributes. This runs from onCreate,
		// before show adds the window with these attributes.
		WindowManager.LayoutParams wmlp = window.getAttributes();
		wmlp.gravity = gravity;
		wmlp.x = x;
		wmlp.y = y;
	}
	
	/**
	 * 
	 * Click registers for any layouts
	 */
	public void onClick(View v) {
		
		// The expand callback fires even when Garmeza is no longer running.
		if(renderManager.getAchievementReachedCBHandler() != null)
		{
			renderManager.getAchievementReachedCBHandler().onexpand();
		}
		
		if(!GarmezaManager.isRunning())
		{
			Logs.e(TAG,"Garmeza not running");
			return;
		}
		
		// A non-empty onclick script is handed to callJS; otherwise the web view is opened for the
		// activity.
		if(lwParams.getOnClickFunction() != null && lwParams.getOnClickFunction().length() > 0 )
		{
			String commands = lwParams.getOnClickFunction();
			DebugLog("GarmezaWindow: onClick: %s", commands);
			if(GarmezaGlobals.getSequenceLogging())
			{
				GarmezaGlobals.printSequence(TAG,"initrewards ----->");
			}
			GarmezaManager.getInstance().getGarmeza().callJS(commands);	
		}
		else
		{
			DebugLog("GarmezaWindow: onClick: directly calling ");
			Garmeza.showWebView(activityContext);
		}
	}
	
	public void dismiss(){
		super.dismiss();
	}
	
	/**
	 * Stopping the dialog tears it down through killme.
	 */
	protected void onStop(){
		super.onStop();
		killme();
	}
	
	public void onBackPressed(){
		// Teardown runs before the default back handling, which would otherwise only cancel the
		// dialog.
		killme();
		super.onBackPressed();
	}
	

	public boolean isWindowDead() {
		return goDead;
	}
	
	/**
	 * Can run more than once: animationManager and isShowing are checked before use, and
	 * afterwards goDead is true and animationManager null, so onCreate and any posted animation
	 * start stop early.
	 */
	void killme() {
		
		if(animationManager!=null){
			animationManager.stopAllAnimations();
		}
		
		if(isShowing())
			dismiss();	
		
		if(renderManager != null)
			renderManager.destroy();
		
		goDead = true;
		
		animationManager=null;
		// Clearing the flag lets a later startAnimation pass its guard, but the null
		// animationManager then stops it in the posted runnable.
		animationStarted = false;
	}
	
	/**
	 * Formats and logs only when the render debug level is above zero.
	 */
	private static void DebugLog(String msg, Object... args) {
		if( GarmezaGlobals.debugRenderLevel > 0 )
			Logs.v(TAG, String.format(msg, args) );
	}

	
	/**
	 * Polls the renderer off the UI thread in one-second sleeps until no images are left or the
	 * tries run out. Then, on the UI thread, it either animates the container or kills the window.
	 */
	class WaitForImageLoadTask extends AsyncTask<String, Void, String>
	{
		int totalTries = 0;
		int timeOutTries = 10;
		@Override
		protected String doInBackground(String... params) {		
			int imagesLeftToLoad = render.queryImagesLeftToLoad();
			// Example: with images pending throughout, the loop sleeps 10 times, about 10 seconds,
			// before giving up; nothing pending at the start skips the sleep entirely.
			while (totalTries < timeOutTries && imagesLeftToLoad > 0) {
				DebugLog("GarmezaWindow: WaitForImageLoadTask: waiting for %d images[%d/%d]...", imagesLeftToLoad, totalTries, timeOutTries);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				totalTries++;
				imagesLeftToLoad = render.queryImagesLeftToLoad();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// onAnimationStart sets animationStarted again, and onAnimationFinish closes the
			// window, so a completed animation ends the notification.
			class AnimationManagerCallback implements AnimationManager.IAnimationManagerCallback{
				
				public void onAnimationStart() {
					animationStarted = true;
				}
				
				public void onAnimationFinish() {
					DebugLog("finished animating !!");
					killme();
				}
			};
			
			AnimationManagerCallback callback = new AnimationManagerCallback();
			// The final check uses queryAllImagesLoaded rather than the count, so a timeout or any
			// still-unloaded image kills the window instead of animating.
			if( !render.queryAllImagesLoaded() ) {
					Logs.e(TAG, "GarmezaWindow: WaitForImageLoadTask timeout ERROR!");
					killme();
			}
			else {
				try {
					// Any exception from starting the animation tears the window down instead of
					// leaving it half-animated.
					animationManager.animateAll(mainWindowContainer,callback);
				}catch(Exception e) {
					e.printStackTrace();
					killme();//fail safe
				}
			}
		}
	}
	
}
