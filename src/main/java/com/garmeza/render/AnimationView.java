package com.garmeza.render;

import android.view.View;
import android.view.Window;

import com.garmeza.parser.CssElement;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;

import java.util.ArrayList;
import java.util.List;

/**
 * In order to extract specific definitions or events from the animation configuration,
 * we do some post-processing to build the animation events or transformations. In essence,
 * any given View can be linked to one or more animations.
 *
 * The list of animations is iterated through and interpreted one-by-one.
 *
 * When the view object is created, we also keep a reference to the associated Android
 * View or ViewGroup (used for linking the animations to specific events) as well as the
 * implicit CSS elements (used for tying animation to initial CSS parameters and modification
 * of animation CSS parameters based on the animation).
 *
 * Additionally, each animation in the list is associated with an index which specifies
 * the current step within the given animation.
 *
 */
public class AnimationView {
	private static String TAG = AnimationView.class.getName();
	
	public List<AnimationViewSet> animationViewSetList = new ArrayList<AnimationViewSet>();
	public View view = null;
	public Window window = null;
	public CssElement cssElement = null;

	/**
	 * Returns the lowest animationIndex across all sets, or -1 when the list is empty.
	 */
	public int findCurrentMinAnimationIndex() {
		
		int minAnimIndex = -1;
		
		for(int animationSet = 0; animationSet < animationViewSetList.size(); animationSet++ ) {
			AnimationViewSet animViewSet = animationViewSetList.get(animationSet);
			List<AnimationSetting> keyframes = animViewSet.keyframes;
			int animIndex = animViewSet.animationIndex;
			if(minAnimIndex == -1) {
				minAnimIndex = animIndex;
			} else {
				minAnimIndex = Math.min(minAnimIndex, animIndex);
			}
			
			// %d needs an Integer tag. Any other tag type makes String.format throw when animation
			// debugging is on.
			DebugLog("AnimationView[%d][%d] keyframes: %d", view != null ? view.getTag() : -1, animIndex, keyframes.size());
		}
		
		return minAnimIndex;
		
	}
	
	/**
	 * Rewinds every set to its first keyframe. iterationIndex is left unchanged.
	 */
	public void resetAnimationIndex() {
		
		for(int animationSet = 0; animationSet < animationViewSetList.size(); animationSet++ ) 
		{
			AnimationViewSet animViewSet = animationViewSetList.get(animationSet);
			animViewSet.animationIndex = 0;
		}
	}

	/**
	 * Returns the smallest keyframe count across the sets, or -1 when the list is empty. For
	 * example, sets with 3 and 5 keyframes give 3.
	 */
	public int findLastAnimationFrame() {
		
		int minAnimIndex = -1;
		
		for(int animationSet = 0; animationSet < animationViewSetList.size(); animationSet++ ) {
			AnimationViewSet animViewSet = animationViewSetList.get(animationSet);
			List<AnimationSetting> keyframes = animViewSet.keyframes;
			
			if(minAnimIndex == -1) {
				minAnimIndex = keyframes.size();
			} else {
				minAnimIndex = Math.min(minAnimIndex, keyframes.size());
			}
		}
		
		return minAnimIndex;
		
	}
	
	/**
	 * Returns the smallest iterationCount across the sets, or -1 when the list is empty.
	 */
	public int findMinIterationCount() {
		
		int minIterationCount = -1;
		
		for(int animationSet = 0; animationSet < animationViewSetList.size(); animationSet++ ) {
			AnimationViewSet animViewSet = animationViewSetList.get(animationSet);
			
			if(minIterationCount == -1) {
				minIterationCount = animViewSet.iterationCount;
			} else {
				minIterationCount = Math.min(minIterationCount, animViewSet.iterationCount);
			}
		}
		
		return minIterationCount;
		
	}

	/**
	 * True as soon as any single set has animIndex equal to its keyframe count. False for an empty
	 * list.
	 */
	public boolean reachedLastAnimationFrame(int animIndex) {
		
		for(int animationSet = 0; animationSet < animationViewSetList.size(); animationSet++ ) {
			AnimationViewSet animViewSet = animationViewSetList.get(animationSet);
			List<AnimationSetting> keyframes = animViewSet.keyframes;

			if(animIndex == keyframes.size()) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the shortest current segment across all sets. It starts from the first set's
	 * duration, so the result never exceeds it, and it is 0 for an empty list. For example, a 2s
	 * set at 0%→50% (1s) and a 4s set at 0%→50% (2s) give 1s.
	 */
	public float calculateAnimationDuration() {
		
		float animDurationSpan = 0.0f;
	
		if(animationViewSetList.size() > 0 ) {
			AnimationViewSet animViewSet = animationViewSetList.get(0);
			animDurationSpan = animViewSet.duration;
		}
		
		for(int animationSet = 0; animationSet < animationViewSetList.size(); animationSet++ ) {
			AnimationViewSet animViewSet = animationViewSetList.get(animationSet);
			animDurationSpan = Math.min(animDurationSpan, animViewSet.calculateAnimationDuration());
		}
		
		return animDurationSpan;
	}

	/**
	 * Returns the longest duration * iterationCount + delay across the sets, or 0 when empty. For
	 * example, duration 2, iterationCount 3 and delay 0.5 give 6.5.
	 */
	public float calculateAnimationDurationTotal() {
		
		float animDuration = 0.0f;
		
		if(animationViewSetList.size() > 0 ) {
			AnimationViewSet animViewSet = animationViewSetList.get(0);
			animDuration = animViewSet.duration;
		}
		
		for(int animationSet = 0; animationSet < animationViewSetList.size(); animationSet++ ) {
			AnimationViewSet animViewSet = animationViewSetList.get(animationSet);
			animDuration = Math.max(animDuration, animViewSet.duration * animViewSet.iterationCount + animViewSet.delay);
		}
		
		return animDuration;
	}

	private void DebugLog(String msg, Object...args) {
		if (GarmezaGlobals.debugAnimationLevel > 0) {
			String s = String.format(msg, args);
			Logs.v(TAG, s);
		}
	}
}
