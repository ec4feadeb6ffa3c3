/*
 * Places floated boxes in rows across a frame of fixed width. Left floats pack rightward from x 0
 * and right floats pack leftward from the frame's right edge. A box that no longer fits between
 * the two fronts starts a new row, whose top is nextTop, the bottom of the tallest box so far.
 * Callers pass one box to handleLeftFloating or handleRightFloating, then read getUpdatedTop with
 * getUpdatedLeft or getUpdatedRight for that box's position.
 */
package com.garmeza.render;

import com.garmeza.parser.CssElement;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;

public class NativeFloating {
	private final static String TAG = "NativeFloating";
	int windowFrameWidth, windowFrameHeight;
	/**
	 * currentLeft, currentRight and currentTop give the last placed box's position. nextLeft and
	 * nextRight are the fronts left by the left and right floats.
	 */
	private int currentLeft = 0,nextLeft=0,nextTop=0,currentTop=0;
	private int currentRight,nextRight;
	
	public NativeFloating(int width, int height) {
		windowFrameWidth = width;
		windowFrameHeight = height;
		currentRight=width;
		currentTop=0;
		currentLeft=0;
		nextLeft=0;
		nextRight=width;
		nextTop=0;
	}
	
	public void handleLeftFloating(CssElement css) {
		
		currentLeft=nextLeft;
		// A left float fits only if it ends at or before the edge already taken by right floats
		// (the frame's right edge while there are none).
		if(currentLeft + css.getWidth() <= nextRight && (currentLeft != nextRight)) {
			DebugLog("NativeFloating: left Space available for " + css.getName() +
				" nextTop: "+nextTop+" currentTop: "+currentTop+" leftoffset: "+currentLeft+" nextLeft: "+nextLeft + " currentRight :"+currentRight +" nxtRight "+nextRight);
			if (currentTop + css.getHeight() > nextTop)
					nextTop = currentTop + css.getHeight();
			
		} else {
			handleFloatingOverflow(css);
		}
		// On a 300-wide frame, a 100x50 box lands at x 0 and moves nextLeft to 100. A later
		// 250-wide box fails 100+250<=300 and overflows, landing at x 0 and top 50.
		nextLeft=currentLeft + css.getWidth();
	}


	public void handleRightFloating(CssElement css) {

		currentRight=nextRight;
		// Mirror of the left test: the box's left edge, currentRight minus its width, must not
		// cross nextLeft.
		if((currentRight - css.getWidth() >= nextLeft) && (currentRight != nextLeft)) {
			if (currentTop + css.getHeight() > nextTop)
				nextTop = currentTop + css.getHeight();
			DebugLog("NativeFloating: right Space available for " + css.getName() +
					" nextTop: "+nextTop+" currentTop: "+currentTop+" leftoffset: "+currentLeft+" nextLeft: "+nextLeft + " currentRight :"+currentRight +" nxtRight "+nextRight);
				
		} else {
			handleFloatingOverflow(css);
		} 
		// currentRight becomes the box's left x, which the caller uses as its position; e.g. a
		// 120-wide box on an empty 300 frame yields 180.
		currentRight = currentRight - css.getWidth();
		nextRight=currentRight;
		
	}

	/**
	 * Starts a new row at the previous row bottom and resets both fronts to the frame edges. The
	 * new bottom is set from the overflowing box's height alone.
	 */
	private void handleFloatingOverflow(CssElement css) {

		currentTop=nextTop;
		nextTop += css.getHeight();
		currentRight = windowFrameWidth;
		nextRight=windowFrameWidth;
		currentLeft=0;
		nextLeft = 0;
		DebugLog("NativeFloating: Overflow detected for " + css.getName() +
		" updated nextTop: "+nextTop+" currentTop: "+currentTop+" leftoffset: "+currentLeft+" nextLeft: "+nextLeft + " currentRight :"+currentRight +" nxtRight "+nextRight);
			
	}

	public int getUpdatedTop()
	{
			return currentTop;
	}
	
	public int getUpdatedLeft(){
			return currentLeft;
	}

	public int getUpdatedRight(){
			return currentRight;
	}
	
	
	/**
	 * Logs only when debugRenderLevel is above 0.
	 */
	private void DebugLog(String msg, Object... args)
	{
		if (GarmezaGlobals.debugRenderLevel > 0)
			Logs.v(TAG, String.format(msg, args));
	}
	
}
