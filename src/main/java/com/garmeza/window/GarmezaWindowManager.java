/*
 * Keeps one notification window for the current activity and creates, replaces and closes it.
 * Portrait and landscape HTML/CSS pairs are stored ahead of time. prepareShowInAppNotification
 * picks a pair by device orientation, and showInAppNotification closes any existing window before
 * building and showing a new one on the UI thread. The window registers itself back through
 * registerWindow from its onCreate. Configuration changes rebuild it only while it is showing in
 * the same activity, and a test path shows a single HTML reference while setting the global test
 * flag so later orientation changes reuse it.
 */
package com.garmeza.window;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.garmeza.GarmezaManager;
import com.garmeza.device.Device;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;
import com.garmeza.utils.Utilities;

/**
 * This class manages the garmeza hooks (Just the main hooks. Webview is not part of this class)
 * 
 *
 */
public class GarmezaWindowManager {

	private final String TAG="GarmezaWindowManager";
	/**
	 * Checked only by prepareShowInAppNotification; showInAppNotification and showTestingHooks
	 * ignore it.
	 */
	private boolean enabled=true;
	private Activity activityContext=null;
	/**
	 * Current window: replaced by the show methods and registerWindow, and nulled by closeWindow.
	 */
	private GarmezaWindow garmezaWindow=null;
	private String htmlPortraitStr=null;
	private String cssPortraitStr=null;
	private String htmlLandscapeStr=null;
	private String cssLandscapeStr=null;
	/**
	 * Last HTML given to showTestingHooks, reused when the test banner is redrawn after a
	 * configuration change.
	 */
	private String htmlCssStr=null;
	
	/**
	 * Default ctor
	 */
	public GarmezaWindowManager(){
			
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Disables LWM.
	 */
	public void disableLWM(){
		enabled=false;
	}
	
	/**
	 * Enables LWM.
	 */
	public void enableLWM(){
		enabled=true;		
	}
	
	public void onConfigurationChanged(Activity context) {
		if(context!=activityContext) { //Garmeza hooks are not displayed for this screen
			Logs.e(TAG, "Garmeza IAN is not running under this banner ");
			return;
		}
		
		DebugLog("Lootise window will be delivered according to the orientation changes");
		// A window that was closed (null) or is no longer showing is not shown again.
		if( garmezaWindow == null || !garmezaWindow.isShowing() ){
			//that means garmeza window is not showing now
			Logs.e(TAG, "Garmeza IAN is not running,so ignore configuration changes ");
			return;
		}
		
		// Rebuilding closes the current window and shows a new one for the new orientation, from
		// either the test HTML or the stored pairs.
		if(GarmezaGlobals.getTestBanner()) {
			Logs.e(TAG, "TEST IAN on configuration changes ");
			showTestingHooks(context, htmlCssStr);
		}
		else
			prepareShowInAppNotification();
		
	}
	
	public void prepareShowInAppNotification(){
		if(!isEnabled()) {
			Logs.e(TAG, "GarmezaWindowManager: prepareShowInAppNotification LWM is disabled! So dont show IAN");
			return;
		}
		
				// Any orientation other than portrait or reverse portrait, including sensor or
				// unspecified values, uses the landscape pair.
				final Device device = GarmezaManager.getInstance().getGarmeza().getDevice();
				int orientation = device.getOrientation();
				// 1 = portrait, 9 = reverse portrait
				if( orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT ){
					DebugLog("HTML Portrait HTML\n %s", htmlPortraitStr);
					DebugLog("HTML Portrait CSS \n %s", cssPortraitStr);
					showInAppNotification(htmlPortraitStr, cssPortraitStr);
				}
				else {				
					DebugLog("HTML Landscape HTML\n %s", htmlLandscapeStr);
					DebugLog("HTML Landscape CSS \n %s", cssLandscapeStr);
					showInAppNotification(htmlLandscapeStr, cssLandscapeStr);
				}
	}

	public void setActivityContext(Activity context){
		activityContext = context;
		GarmezaManager.getInstance().getWebviewManager().setWebviewActivity(context);
	}
	
	/**
	 * Reads the webview manager's activity rather than the field, so it can differ after
	 * showTestingHooks sets the field directly.
	 */
	public Activity getActivityContext(){
		return GarmezaManager.getInstance().getWebviewManager().getWebviewActivity();
	}
	
	public void showTestingHooks(final Activity context,final String htmlStr) {
		activityContext = context;
		htmlCssStr = htmlStr;
		closeWindow();		
		
		DebugLog("Testing Garmeza hook is gonna start");
		// This flag makes onConfigurationChanged redraw this test HTML instead of the stored
		// pairs.
		GarmezaGlobals.setTestBanner(true);
		
		// A Dialog must be created and shown on the UI thread. From other threads garmezaWindow is
		// assigned only once the posted runnable runs.
		if( Looper.getMainLooper().equals(Looper.myLooper()) ) {//UI thread
			garmezaWindow = new GarmezaWindow(activityContext, htmlStr);
			garmezaWindow.show();
		}
		else {
			DebugLog("GarmezaWindowManager: showWindow called from non ui thread: %s", Utilities.getThreadSignature() );
			activityContext.runOnUiThread(new Runnable() {
				public void run() {
					Logs.e(TAG, "GarmezaWindowManager: showWindow called from thread: "+Utilities.getThreadSignature() );
					// Closed again inside the runnable because another window may have been
					// created between posting and running.
					closeWindow();
					garmezaWindow = new GarmezaWindow(activityContext, htmlStr);
					garmezaWindow.show();
				}
			});
		}
	}
	
	public void registerWindow(GarmezaWindow inGarmezaWindow) {
		DebugLog("GarmezaWindowManager: registerWindow");
		garmezaWindow = inGarmezaWindow;
	}
	
	public void storePortraitParameters(String html,String css) {
		htmlPortraitStr=html;
		cssPortraitStr=css;
	}
	
	public void storeLandscapeParameters(String html, String css) {
		htmlLandscapeStr=html;
		cssLandscapeStr=css;
	}
	
	/**
	 * Show in-app hooks.
	 * Any window already showing is closed first.
	 */
	public void showInAppNotification(final String html, final String css) {
		// Only null stops here; empty strings still go on to the window.
		if(html == null || css == null){
			Logs.e(TAG, "Html or css is empty so in app hook wont be displayed");
			return;
		}
		
		closeWindow();		
		
		DebugLog("Garmeza hook is gonna start");
		if( Looper.getMainLooper().equals(Looper.myLooper()) ) {//UI thread
			garmezaWindow = new GarmezaWindow(activityContext, html, css);
			garmezaWindow.show();
		}
		else {
			DebugLog("GarmezaWindowManager: showWindow called from non ui thread: %s", Utilities.getThreadSignature() );
			activityContext.runOnUiThread(new Runnable() {
				public void run() {
					DebugLog("GarmezaWindowManager: showWindow called from thread: %s", Utilities.getThreadSignature() );			
					// Closed again inside the runnable because another window may have been
					// created between posting and running.
					closeWindow();
					garmezaWindow = new GarmezaWindow(activityContext, html, css);
					garmezaWindow.show();
				}
			});
		}
	}
	
	public void startAnimation(){
		if( garmezaWindow == null){
			Logs.e(TAG, "Garmeza hook is not running, So no point in running animation!");
			return;
		}
		
		garmezaWindow.startAnimation();
	}
	
	public void closeWindow(){
		//have existing window killed
		if( garmezaWindow != null ) {
			if( garmezaWindow.isShowing() )
				garmezaWindow.dismiss();
			// killme runs even when the window is not showing, so a window that was built but
			// never shown still has its render manager destroyed.
			garmezaWindow.killme();
			
			DebugLog("killed garmeza window");
		}
		garmezaWindow = null;
	}
	
	/**
	 * Uses the general debug level and logs only above 1, unlike the window's render debug level.
	 */
	private void DebugLog(String msg, Object... args) {
		if( GarmezaGlobals.debugLevel > 1 )
			Logs.v(TAG,String.format(msg, args));
	}
}
