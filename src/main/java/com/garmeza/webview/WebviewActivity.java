/*
 * Full-screen activity that shows the single shared web view held by GarmezaManager. onCreate
 * wraps the view in a vertical LinearLayout and registers itself with the manager, and onResume
 * and onPause forward to the WebviewManager. Depending on a global flag, onDestroy either destroys
 * the view or only detaches it so a later activity can reuse it. Back presses walk the page
 * history before closing, and a few keys are remapped to directional-pad events.
 */
package com.garmeza.webview;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.garmeza.GarmezaManager;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;

public class WebviewActivity extends Activity {

	private static final String TAG = "WebviewActivity";
	LinearLayout layout;
    GarmezaWebView webview;
    
    /**
     * Both are read when the activity instance is constructed, so wm is the WebviewManager current
     * at that moment.
     */
    GarmezaManager lm = GarmezaManager.getInstance();
    WebviewManager wm = lm.getGarmeza().getWebviewManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
    	DebugLog("WebviewActivity: onCreate");
        super.onCreate(savedInstanceState);
        
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(llParams);
        // requestFeature has to come before setContentView, which is called further down.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        webview = null;

        DebugLog("WebviewActivity created with webview ");
        
        // finish only schedules closing; onCreate keeps running and still tries to fetch and show
        // the view.
        if (!GarmezaManager.isRunning()) {
        	Logs.e(TAG, "Garmeza is not running. No way it can happen, display for user to restart the app and return");
        	if (!isFinishing()) {
        		finish();
        	}
        }
        
        // Among other failures, this catches addView throwing IllegalStateException when the view
        // still has a parent.
        try{
        webview = lm.getWebview();
        if (webview != null) {
        	// Webview is present now
            layout.addView( webview );
        } else {
        	// Webview instance is not present
        	Logs.e(TAG, "WebviewActivity: webview is uninitialized!");
        	finish();
        }

        setContentView(layout);
        } catch (Exception e) {
        	Logs.e(TAG, "Webview NULL Exception");
        	e.printStackTrace();
        }

        // Registers this activity even when the view was missing and finish was requested.
        lm.saveWebviewActivity(this);
    }
    
    /**
     * Called only when the activity is declared to handle the changed configuration itself; the
     * view is then re-rendered instead of the activity being recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        lm.getGarmeza().renderWebviewWith(this);
  }

    /**
     * Retries fetching the view if onCreate got none, then asks the engine to render it into this
     * activity.
     */
    private void display() {
        if (webview == null) {
        	Logs.e(TAG, "Webview NULL");
            try{
            webview = lm.getWebview();
            } catch (Exception e) {
            	Logs.e(TAG, "Webview NULL Exception");
            	e.printStackTrace();
            }
        }
        
        lm.getGarmeza().renderWebviewWith(this);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        
    	DebugLog("WebviewActivity: onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }
    
	public void onRetoreInstanceState(Bundle inState) {
        
    	DebugLog("WebviewActivity: onRetoreInstanceState");
        super.onRestoreInstanceState(inState);
    }


    @Override
    public void onPause() {
        super.onPause();
        wm.onPause();
        
        DebugLog("WebviewActivity: onPause");
    }
    
    /**
     * The view is resumed through the manager before display renders it again.
     */
    @Override
    public void onResume() {
        
    	DebugLog("WebviewActivity: onResume");
    	super.onResume();
        wm.onResume();

        display();
    }
    
    @Override
    public void onDestroy() {
        
        DebugLog("WebviewActivity: onDestroy");
        DebugLog("WebviewActivity: onDestroy: layout children: %d", layout.getChildCount());
        
        // In detach mode the view outlives the activity: the manager unparents it and the layout
        // is emptied so another parent can take it; otherwise it is destroyed with the activity.
        if ( !GarmezaGlobals.webview_activity_detach_mode ) {	        
	        lm.destroyWebview();
        } else {
	        lm.detachWebview();
	        layout.removeAllViews();
        }
        
        super.onDestroy();
        
        DebugLog("WebviewActivity: onDestroy: layout children: %d", layout.getChildCount());
        DebugLog("WebviewActivity: onDestroy completed");
    }
    
    @Override  
    public void onBackPressed() {
    	
        DebugLog("WebviewActivity: onBackPressed");
        // Back moves through the page history first; only with no history is the engine told the
        // activity is closing.
        if ((webview != null) && webview.canGoBack() ) {
        	webview.goBack();
        } else {
            //finish the activity
        	lm.getGarmeza().closeWebviewActivity();
            super.onBackPressed();
            finish();
        }       
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
    	DebugLog("Web KEY: %d", keyCode);
        
        // Map alternative keys onto the directional pad
        int valKey = 0;
        
        // Example: KEYCODE_MINUS yields valKey DPAD_RIGHT, and a new ACTION_DOWN event with that
        // code is passed up; unmapped keys leave valKey at zero and keep the original event.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MINUS: valKey = KeyEvent.KEYCODE_DPAD_RIGHT; break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_NOTIFICATION: valKey = KeyEvent.KEYCODE_DPAD_DOWN; break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_V: valKey = KeyEvent.KEYCODE_DPAD_UP; break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_PLUS: valKey = KeyEvent.KEYCODE_DPAD_LEFT; break;
        }
        
        if (valKey != 0) {

        	KeyEvent ce = new KeyEvent(KeyEvent.ACTION_DOWN, valKey);
        	DebugLog("action key %d", ce.getKeyCode());
            return super.onKeyDown(KeyEvent.KEYCODE_J, ce);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
	@Override
    protected void onStop() {
        super.onStop();
    }
    
    
    // ******* Debug Helpers ******* ////

    private void DebugLog(String msg, Object...args) {
	    if (GarmezaGlobals.debugLevel > 0) Logs.v(TAG, String.format( msg, args ) ); 
    }

}
