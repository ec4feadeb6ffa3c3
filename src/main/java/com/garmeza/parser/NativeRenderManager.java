package com.garmeza.parser;

import android.app.Activity;
import android.content.Context;

import com.garmeza.GarmezaEngine;
import com.garmeza.GarmezaManager;
import com.garmeza.callbacks.handlers.AchievementReachedHandler;
import com.garmeza.render.NativeRender;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;
import com.garmeza.window.GarmezaWindowManager;

/**
 * The NativeRenderManager coordinates the input HTML/CSS proccesings and the final
 * rendering of HTML/CSS UI.
 *
 */
public class NativeRenderManager {
    /**
     * Logs from this class go through DebugLog, which is silent unless
     * GarmezaGlobals.debugRenderLevel is above 0.
     */
    private static final String TAG = "Native Render Manager";
    private                NativeParser parser;
    private                NativeRender render;
    private GarmezaWindowParams windowParams;
    private GarmezaWindowManager lwm;
    private Activity activityContext ;

    private String     htmlStr = null;
    private String     cssStr  =null;
    private Context    ctx;

    public NativeRenderManager(Context c) {
        ctx       =c;
        lwm = new GarmezaWindowManager();
        DebugLog("Parsemanager inited");
    }

    public NativeParser getNativeParser() {
        return parser;
    }
    public NativeRender getNativeRender() { return render; }
    public GarmezaWindowManager getLootiseWindowManager () { return lwm; }
    public void setNativeParser(NativeParser n) {this.parser = n;}
    public void setCtx(Context c){ctx=c;}
    public Activity getActivityContext() {return this.activityContext; }
    public void setActivityContext(Activity activityContext) { this.activityContext = activityContext; }
    public void setHtml(String html) {htmlStr=html;}
    public void setCSS(String css) {cssStr = css;}

    public void startParsing(String inputHtmlStr) {
        DebugLog("NativeRenderManager: startRendering");
        if(parser!=null || render != null || windowParams !=null) {
            windowParams =null;
            parser = null;
            render = null;
        }
        // Each call builds a new params, render and parser. Nothing from a previous run is reused.
        // windowParams comes first because NativeRender is constructed with it.
        windowParams =new GarmezaWindowParams();
        render = new NativeRender(this, windowParams);
        parser =new NativeParser(this);
        // A non-null argument takes the parseReference path. With null, the htmlStr and cssStr
        // given earlier through setHtml and setCSS are parsed, and either may still be null.
        if (inputHtmlStr != null) {
            DebugLog("NativeRenderManager: startRendering: inputHtmlStr is from testing suite");
            parser.parseReference(inputHtmlStr);
        } else {
            DebugLog("NativeRenderManager: startRendering: inputHtmlStr is from the Webapp!");
            parser.parse(htmlStr, cssStr);
        }
    }

    /**
     * In order to free up the associated native parser objects, we simply dereference the parser
     * object.
     */
    public void killParsing() {
        if (parser != null) {
            parser = null;
        }
    }

    /**
     * In order to free up the associated native render objects, we simply dereference the render
     * object.
     */
    public void killRender() {
        if (render != null) {
            render = null;
        }
    }

    /**
     * Only the parse state is dropped. ctx, lwm and activityContext stay, so startParsing can be
     * called again afterwards.
     */
    public void destroy() {
        killParsing();
        killRender();

        windowParams = null;
    }

    /**
     * Returns null before the first startParsing and after destroy, so callers must check the
     * result.
     */
    public GarmezaWindowParams getGarmezaWindowParameters()
    {

        if(this.windowParams==null)
        {
            Logs.e(TAG, "Window parameters structure is null, At this moment No action is taken !!!");
            return null;
        }else
            return  windowParams;
    }

    /**
     * Returns null whenever GarmezaManager is not running.
     */
    public AchievementReachedHandler getAchievementReachedCBHandler() {
        AchievementReachedHandler cbHandler;
        if(!GarmezaManager.isRunning())
            cbHandler = null;
        else
            cbHandler =GarmezaManager.getInstance().getGarmeza().getGarmezaGlobalCallbackHandler().getAchievementReachedCBHandler();
            return cbHandler;
    }

    /**
     * Debug function (utility)
     *
     * @param msg format string
     * @param args format arguments
     */
    private static void DebugLog(String msg, Object ... args) {
        // msg is always run through String.format when logging is on, so a literal '%' in it must
        // be written as '%%'.
        if (GarmezaGlobals.debugRenderLevel > 0) {
            String s = String.format(msg, args);
            Logs.v(TAG, s);
        }
    }

    public GarmezaEngine getGarmeza() {
        return GarmezaManager.getInstance().getGarmeza();
    }

    /**
     *
     * @return
     * The context.
     */
    public Context getContext() {
        return ctx;
    }
}
