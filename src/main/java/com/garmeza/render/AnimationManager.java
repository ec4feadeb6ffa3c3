package com.garmeza.render;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.github.jknack.css.CSSTransformParam;
import com.github.jknack.css.RuleCSSParameters;
import com.github.jknack.css.expression.NumberExpression;
import com.github.jknack.css.types.CSSTransformEnumType;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Drives CSS keyframe animations for a view tree. The root view (tag 0) runs on one thread that
 * steps keyframes on the UI thread. Every other tagged view in the dictionary runs on its own
 * thread. All of them meet at a shared start barrier and again at a finish barrier.
 */
public class AnimationManager
{
	private Map<Integer, AnimationView> animationDictionary = null;	//reference to animation dictionary... may eventually need to be a copy
	private Map<Integer, Boolean> animationThreadStatus = null; //holds a map of the animation thread synchronization status
	private Map<Integer, Thread> animationThreadMap = null;
	private Activity activityContext = null;
	private final String TAG = AnimationManager.class.getName();
	private ReentrantLock lock = new ReentrantLock();
	private Condition condition = lock.newCondition();
	private IAnimationManagerCallback callback = null;
	
	//Interface
	public void setAnimationDictionary(Map<Integer, AnimationView> inputAnimDict)
	{
		// Keeps the caller's map itself; views are later looked up in it by integer tag.
		animationDictionary = inputAnimDict;
		
		
		// Rebuilt with one false entry per dictionary key. Keys added to the dictionary after this
		// call take no part in the barrier.
		animationThreadStatus = new ConcurrentHashMap<Integer, Boolean>(); //setup the animation thread sync dictionary
		
		//setup animationThreadStatus
		for(Map.Entry<Integer, AnimationView> entry : animationDictionary.entrySet()){
			Integer key = entry.getKey();
			animationThreadStatus.put(key, false); //set animation thread status to false
		}
	}
	
	/**
	 * True only when every key has marked itself ready. An empty map yields true.
	 */
	private boolean allAnimationThreadsReady()
	{
		for(Map.Entry<Integer, Boolean> entry : animationThreadStatus.entrySet()){
			Integer key = entry.getKey();
			Boolean value = entry.getValue();
			if(value == false){
				DebugLog("allAnimationThreadsReady: thread for view:%d isn't ready.", key);
				return false; //exit early... not everyone is ready
			}
		}
		
		return true;
	}
	
	private void resetAnimationThreadStatus()
	{
		for(Map.Entry<Integer, Boolean> entry : animationThreadStatus.entrySet()){
			Integer key = entry.getKey();
			DebugLog("resetAnimationThreadStatus: reset for view:%d", key);
			entry.setValue(false);
		}
	}
	
	public void setActivityContext(Activity a)
	{
		activityContext = a;
	}

	public void resetAnimationState()
	{
		//loop through all animations for the given frame
		Iterator<Map.Entry<Integer, AnimationView>> it = animationDictionary.entrySet().iterator();
		while (it.hasNext()) {
		        Map.Entry<Integer, AnimationView> pairs = it.next();
		        AnimationView animView = pairs.getValue();
		        
		        DebugLog("resetAnimationState: " + pairs.getKey() + " = " + animView.cssElement.getName());
		        
		        //loop through all animationViewSets
		        for(int animationSet = 0; animationSet < animView.animationViewSetList.size(); animationSet++){
		        	AnimationViewSet animViewSet = animView.animationViewSetList.get(animationSet);
		        	
		        	// Rewinds every set so the next run starts at its first keyframe and first
		        	// iteration.
		        	animViewSet.animationIndex = 0; //reset index
		        	animViewSet.iterationIndex = 0; //reset iteration Index
		        }
		}
	}
	
	/**
	 * Requires setAnimationDictionary first. Starts the root thread, then one thread per tagged
	 * descendant. All of them block at the start barrier until every dictionary key has checked
	 * in.
	 */
	public void animateAll(final View view, IAnimationManagerCallback inputCallback)
	{
		callback = inputCallback;
		
		// A new map is made on each call. Only threads stored here can be stopped by
		// stopAllAnimations.
		animationThreadMap = new HashMap<Integer, Thread>();
		Runnable animated = new Runnable(){
			@Override
			public void run()
			{
				animateParentView(view);
			}
		};
		
		Thread parentThread = new Thread(animated);
		parentThread.start();
		// The root thread is stored under key 0, which assumes the root view's tag is 0. The
		// recursion skips tag 0, so the root is not given a second thread.
		animationThreadMap.put(0, parentThread);
		
		//each child view is animated in its own thread
		animateAllChildrenOfView(view, 0);
	}
	
	/**
	 * Interrupts each stored thread, which exits at its next sleep or barrier wait. Work already
	 * posted to the UI thread, including window interpolation steps, is not cancelled.
	 */
	public void stopAllAnimations()
	{
		DebugLog("AnimationManger: stopAllAnimations");
		if(animationThreadMap != null){
			for(Map.Entry<Integer, Thread> entry : animationThreadMap.entrySet()){
				Integer key = entry.getKey();
				Thread animationThread = entry.getValue();
				DebugLog("AnimationManger: stopAllAnimations: stopping thread for view:%d", key);
				animationThread.interrupt();
			}
		}
	}
	
	
	//Private Methods
	private boolean syncAnimationThreads(final View view)
	{
		// This is a barrier over animationThreadStatus. A thread marks itself ready before
		// calling. If any entry is still false it waits until its own entry is cleared, and the
		// thread that finds every entry true clears them all for the next barrier and wakes all
		// waiters; a thread whose entry was already cleared on arrival passes. The check and the
		// wait are made under the same lock, so that wakeup cannot fall between them. It returns false
		// only when the wait is interrupted, and the caller must then stop. Every dictionary key
		// has to reach this point, or the waiters block until interrupted.
		boolean success = true;
		
		//if all are not ready, block on condition
		lock.lock();
		if(allAnimationThreadsReady() == false){
			try{
				while(animationThreadStatus.get((int)view.getTag()))
					condition.await(); //wait for condition...
			}catch(InterruptedException e){
				DebugLog("syncAnimationThreads viewTag:%d thread interrupted", (int)view.getTag());
				success = false; //if we are interrupted... the calling thread has to exit
				// The finally block still runs on this return, so the lock is released.
				return success;
			}finally{
				lock.unlock();
			}
		}else{ //all thread are ready, signal all
			try{
				resetAnimationThreadStatus();
				condition.signalAll();
				
			}finally{
				lock.unlock();
			}
		}
		
		return success;
	}
	
	/**
	 * Depth-first walk in which each view found in the dictionary with a nonzero tag gets its own
	 * thread. A view missing from the dictionary ends the walk for its whole subtree. A view
	 * without a tag is logged and skipped.
	 */
	private void animateAllChildrenOfView(final View view,  int depth)
	{
		//helper to print tabs based on nested depth
		String prefix = "";
		if(depth > 0){
			for(int i = 0; i < depth; i++){
				prefix = prefix + "\t";
			}
		}
		
		if(view == null){
			Logs.e(TAG, "animateView: ERROR: view is invalid!");
		}else if(view.getTag() == null){
			Logs.e(TAG, "animateView: ERROR: view TAG is invalid!");
		}else{
			// Casting a tag that is not an Integer throws ClassCastException.
			int searchTag = (int)view.getTag();
			final AnimationView animView = animationDictionary.get(searchTag);
			if(animView == null){
				WarnLog("animateAllChildrenOfView: ERROR: animationDictionary doesn't contain key: %s", searchTag);
			}else{//have animview
				// Tag 0 is the root, which runs on the root thread instead; its children are still
				// walked.
				if(view != null && (int)view.getTag() != 0){//make sure we skip tag zero
					DebugLog("%s animateAllChildrenOfView: %s tag:%d", prefix, view.getClass().getName(), (int)view.getTag());
					
					Runnable animated = new Runnable(){
						@Override
						public void run()
						{
							animateView(view);
						}
					};
					
					Thread childViewThread = new Thread(animated);
					childViewThread.start();
					animationThreadMap.put((int)view.getTag(), childViewThread);
				}
				
				if(view instanceof ViewGroup){
					//have children
					final ViewGroup containerViewGroup = ((ViewGroup)view);
					for(int i = 0; i < containerViewGroup.getChildCount(); i++){
						final View containerView = containerViewGroup.getChildAt(i);
						animateAllChildrenOfView(containerView, depth + 1); //run depth first search to iterate through all children
					}//hasChildren view iteration
				}
			}
		}
	}
	
	/**
	 * Per-child thread body. It unrolls every set's keyframes onto one timeline, merges
	 * near-simultaneous ones, and waits at the start barrier. It then applies each time group at
	 * its offset from the start.
	 */
	private void animateView(final View view)
	{
		if(view == null){
			Logs.e(TAG, "animateView: ERROR: view is invalid!");
		}else if(view.getTag() == null){
			Logs.e(TAG, "animateView: ERROR: view TAG is invalid!");
		}else{
			int searchTag = (int)view.getTag();
			final AnimationView animView = animationDictionary.get(searchTag);
			if(animView == null){
				Logs.e(TAG, "animateView: ERROR: animationDictionary doesn't contain key: " + searchTag);
			}else{
				
				
				DebugLog1("animateView viewTag:%d animationViewSetList.size:%d", (int)view.getTag(), animView.animationViewSetList.size());
				
				
				//Create animation keyframe list for asynchronous animations... 
				//triple counter loop: keyframes, iterations, animations
				
				List<AnimationUnrolledKeyframe> unrolledAnimationList = new ArrayList<AnimationUnrolledKeyframe>();
				
				for(int animationSet = 0; animationSet < animView.animationViewSetList.size(); animationSet++){
					AnimationViewSet animViewSet = animView.animationViewSetList.get(animationSet);
					List<AnimationSetting> animationKeyframes = animViewSet.keyframes;
					
					DebugLog1("animateView viewTag:%d animationViewSet[%d] %s", (int)view.getTag(), animationSet, animViewSet.animationName);
					
					float animationTime = animViewSet.delay; //start at beginning of delay
					
					// Each iteration contributes keyframes 0 to size-2; the last keyframe is never
					// unrolled, and each step adds one duration. Example: delay 0.5 s, duration
					// 0.25 s, 3 keyframes and 2 iterations give times 0.5, 0.75, 1.0 and 1.25. A
					// zero or negative iteration count, or fewer than two keyframes, adds nothing.
					for(int iterationIndex = 0; iterationIndex < animViewSet.iterationCount; iterationIndex++){
						for(int animIndex = 0; animIndex < animationKeyframes.size()-1; animIndex++){
							DebugLog1("animateView ParseAnimation viewTag:%d set:%d keyframe:%d/%d iteration:%d/%d time:%.2fs",(int)view.getTag(), animationSet, animIndex, animationKeyframes.size(), iterationIndex, animViewSet.iterationCount, animationTime);
							
							
							//create keyframe object 
							AnimationUnrolledKeyframe unrolledKeyframe = new AnimationUnrolledKeyframe();
							
							unrolledKeyframe.animationTime = animationTime; //set time
							
							AnimationSetting animSetting = animViewSet.keyframes.get(animIndex);
							// The aggregation step writes into cssParam, so it works on this copy
							// and the shared keyframe settings stay untouched.
							unrolledKeyframe.cssParam = animSetting.cssParam.copy(); //deep copy
							
							animationTime += animViewSet.duration; //increment time for next keyframe
							
							unrolledAnimationList.add(unrolledKeyframe); //add to list
						}
					}
				}
				
				List<AnimationUnrolledKeyframe> sortedUnrolledAnimationList = sortAnimationUnrolledKeyframes(unrolledAnimationList);
				
				DebugLog("animateView viewTag:%d unrolledAnimationList keyframes:%d", (int)view.getTag(), unrolledAnimationList.size());
				DebugLog("animateView viewTag:%d sorted keyframes:%d", (int)view.getTag(), sortedUnrolledAnimationList.size());
				
				// With no keyframes both values stay 0, and the playback block below only logs.
				float minAnimationTimeSec = 0;
				float maxAnimationTimeSec = 0;
				if(sortedUnrolledAnimationList.size() > 0){
					minAnimationTimeSec = sortedUnrolledAnimationList.get(0).animationTime;
					maxAnimationTimeSec = sortedUnrolledAnimationList.get(sortedUnrolledAnimationList.size()-1).animationTime;
				}
				
				
				DebugLog1("animateView minAnimationTime:%.2f", minAnimationTimeSec);
				DebugLog1("animateView maxAnimationTime:%.2f", maxAnimationTimeSec);
				
				
				//aggregate common sort keyframes into list of changes... should unroll keyframe changes into list of common keyframes
				List<AnimationUnrolledKeyframe> aggregatedUnrolledAnimationList = aggregateSortedAnimationUnrolledKeyframes(sortedUnrolledAnimationList);
				
				
				
				//sequential animation by keyframe
				float animationTimeSec = minAnimationTimeSec; //start keyframe
				float nextAnimationTimeSec = maxAnimationTimeSec;//starting nextAnimationTime is at the max
				
				int unrolledAnimationsPerformed = 0;
				boolean completedFinalAnimation = false;
				
				//this is a thread specific counter...
				//have to syncAnimationThreads
				DebugLog("animateView: thread for view %d is ready", (int)view.getTag());
				animationThreadStatus.put((int)view.getTag(), true); //this thread is ready
				if(syncAnimationThreads(view) == true){
					//sync and animate
					
					DebugLog("animateView viewTag:%d START keyframes:%d", (int)view.getTag(), aggregatedUnrolledAnimationList.size());
					
					//here we make the assumption that we are animating after keyframe 0
					long startTimeMSec = System.currentTimeMillis();
					
					
					// unrolledAnimationsPerformed limits the loop to size+1 passes even if
					// completedFinalAnimation is never set.
					if(aggregatedUnrolledAnimationList.size() > 0){
						//while we still have animations to perform
						while( (unrolledAnimationsPerformed <= aggregatedUnrolledAnimationList.size()) && completedFinalAnimation == false){
							DebugLog1("animateView: animate waiting for next time index"); // and these are based on time
							
							//here is the wait function
							long elapsedTimeMSec = System.currentTimeMillis() - startTimeMSec;
							// Times are offsets from this thread's startTimeMSec, read just after
							// the barrier. The loop repeats in case sleep returns early.
							while(elapsedTimeMSec < (1000.0f * animationTimeSec) ){
								float sleepTimeMSec = (1000.0f * animationTimeSec) - (elapsedTimeMSec);
								try{
									Thread.sleep((long)(sleepTimeMSec));
								}catch(InterruptedException e){
									DebugLog("animateView viewTag:%d thread interrupted at %d", (int)view.getTag(), unrolledAnimationsPerformed);
									return; //bail out if we have threads interrupted
								}
								//update time
								elapsedTimeMSec = System.currentTimeMillis() - startTimeMSec;
							}
							
							//animate parentAnimation
							//this block is based on per keyframe group
							for(int i = 0; i < aggregatedUnrolledAnimationList.size(); i++){
								AnimationUnrolledKeyframe unrolledKeyframe = aggregatedUnrolledAnimationList.get(i);
								//any frames with this animation time will be animated
								//this should be a singular change which should include all common base keyframe parameters
								if(unrolledKeyframe.animationTime == animationTimeSec){
									String prefixStr = String.format("animateView[%d] animate unrolledKeyframe[%d] time:%.2fs ", (int)view.getTag(), i, unrolledKeyframe.animationTime);
									DebugLog(prefixStr);
									// Always passes the first animation set, so the animationIndex
									// check in animateKeyframeWithCSSParam reads that set's index.
									animateKeyframeWithCSSParam(unrolledKeyframe.cssParam, view, animView, animView.animationViewSetList.get(0), prefixStr);
								}
							}
							
							
							//look for next nextAnimationTime
							//this is based on searching for the next minimum time to animate
							for(int i = 0; i < aggregatedUnrolledAnimationList.size(); i++){
								AnimationUnrolledKeyframe unrolledKeyframe = aggregatedUnrolledAnimationList.get(i);
								
								
								// Finds the smallest time later than the current one.
								// nextAnimationTimeSec starts at the max, which caps the search.
								// Example: times 0.5, 0.75 and 1.0 at current 0.5 give 0.75.
								if(unrolledKeyframe.animationTime > animationTimeSec && unrolledKeyframe.animationTime <= nextAnimationTimeSec){
									//we have an animation time for the next keyframe
									nextAnimationTimeSec = unrolledKeyframe.animationTime;
								}
							}
							
							
							DebugLog1("animateView keyframe:%d nextAnimationTime:%.2f", unrolledAnimationsPerformed, nextAnimationTimeSec);
							
							
							
							//check for last iteration
							if(animationTimeSec == maxAnimationTimeSec){
								// Checked before advancing, so the keyframes at the max time are
								// applied before the loop ends.
								completedFinalAnimation = true; //we have completed the last animation we can finish
							}
							
							//increment index
							animationTimeSec = nextAnimationTimeSec;
							nextAnimationTimeSec = maxAnimationTimeSec; //reset nextAnimationTime
							unrolledAnimationsPerformed++;
						
						}//all animationsAreFinished
					}else{
						DebugLog("animateView[" + (int)view.getTag() + "] has no animations.");
					}
					
					DebugLog("animateView[" + (int)view.getTag() + "] FINISHED");
					
					// Finish barrier, matching the root thread's second sync. It is reached only
					// if the start wait was not interrupted.
					animationThreadStatus.put((int)view.getTag(), true); //this thread ready
					syncAnimationThreads(view);
				}
			}
		}
	}
	
	
	/**
	 * Merges neighbours less than 0.01 s apart, two at a time. The later keyframe's non-null
	 * background x, y and opacity overwrite the earlier one's, and the later keyframe is dropped
	 * along with its other cssParam fields. Example: three keyframes at 1.0 become two entries,
	 * with the first two merged.
	 */
	private List<AnimationUnrolledKeyframe> aggregateSortedAnimationUnrolledKeyframes(List<AnimationUnrolledKeyframe> sortedUnrolledAnimationList)
	{
		List<AnimationUnrolledKeyframe> unrolledAnimationList = new ArrayList<AnimationUnrolledKeyframe>();
		
		DebugLog1("animateView aggregate unrolledKeyframes:%d", sortedUnrolledAnimationList.size());
		//iterate through sorted list for aggregation
		for(int i = 0; i < sortedUnrolledAnimationList.size(); ){
			AnimationUnrolledKeyframe unrolledKeyframe = sortedUnrolledAnimationList.get(i);
			
			DebugLog1("animateView aggregate unrolledKeyframe[%d] time:%.2f x:%d y:%d", i, unrolledKeyframe.animationTime,
					unrolledKeyframe.cssParam.backgroundPositionX!=null?unrolledKeyframe.cssParam.backgroundPositionX.number().intValue():-1,
					unrolledKeyframe.cssParam.backgroundPositionY!=null?unrolledKeyframe.cssParam.backgroundPositionY.number().intValue():-1);
			
			
			//add content and ahead a member
			if(i < sortedUnrolledAnimationList.size() - 1){
				// Compares only with the next element. A merged keyframe is not compared again
				// with the one after its partner.
				AnimationUnrolledKeyframe unrolledKeyframe2 = sortedUnrolledAnimationList.get(i+1); //look ahead
				
				//keyframes closer than the epsilon are merged
				if(unrolledKeyframe2.animationTime - unrolledKeyframe.animationTime < 0.01f){ //possibly parameterize this
					//combine AnimationUnrolledKeyframe content
					
					if(unrolledKeyframe2.cssParam.backgroundPositionX != null){ //x component
						unrolledKeyframe.cssParam.backgroundPositionX = unrolledKeyframe2.cssParam.backgroundPositionX;
					}
					if(unrolledKeyframe2.cssParam.backgroundPositionY != null){ //y component
						unrolledKeyframe.cssParam.backgroundPositionY = unrolledKeyframe2.cssParam.backgroundPositionY;
					}
					
					if(unrolledKeyframe2.cssParam.opacity != null){ //opacity 
						unrolledKeyframe.cssParam.opacity = unrolledKeyframe2.cssParam.opacity;
					}
					
					DebugLog1("animateView aggregate unrolledKeyframe2[%d] duplicate time:%.2f x:%d y:%d opacity:%f", i+1, unrolledKeyframe2.animationTime,
							unrolledKeyframe2.cssParam.backgroundPositionX!=null?unrolledKeyframe2.cssParam.backgroundPositionX.number().intValue():-1,
							unrolledKeyframe2.cssParam.backgroundPositionY!=null?unrolledKeyframe2.cssParam.backgroundPositionY.number().intValue():-1,
							unrolledKeyframe2.cssParam.opacity!=null?unrolledKeyframe2.cssParam.opacity.number().floatValue():-1.0f
							);
					
					
					// The partner at i+1 is consumed, so the index jumps past it.
					unrolledAnimationList.add(unrolledKeyframe); //add unrolledKeyframe
					
					//increment on consumer
					i+= 2;
					
				}else{//just add unrolledKeyframe normally
					unrolledAnimationList.add(unrolledKeyframe); //add unrolledKeyframe
					
					i++;
				}
			}else{
				unrolledAnimationList.add(unrolledKeyframe); //last element is always added
				i++;
			}
		
		}//sorted keyframes
		
		return unrolledAnimationList;
	}
	
	
	/**
	 * Sorts the given list in place by time, then returns a copy. Collections.sort is stable, so
	 * equal times keep their unroll order (set order, then iteration). That order decides which
	 * keyframe wins a merge.
	 */
	private List<AnimationUnrolledKeyframe> sortAnimationUnrolledKeyframes(List<AnimationUnrolledKeyframe> unsortedAnimationUnrolledKeyframes)
	{
		List<AnimationUnrolledKeyframe>sortedAnimationUnrolledKeyframes = new ArrayList<AnimationUnrolledKeyframe>();
		
		Collections.sort(unsortedAnimationUnrolledKeyframes, new Comparator<AnimationUnrolledKeyframe>()
		{
			@Override
		    public int compare(AnimationUnrolledKeyframe kf0, AnimationUnrolledKeyframe kf1) {
		        int c = 0;
		        if(kf0.animationTime == kf1.animationTime)
		        	c = 0;
		        else if(kf0.animationTime < kf1.animationTime)
		        	c = -1;
		        else
		        	c = 1;
		       
		        return c;
			}
		});
		
		sortedAnimationUnrolledKeyframes.addAll(unsortedAnimationUnrolledKeyframes);
		
		return sortedAnimationUnrolledKeyframes;
	}
	
	/**
	 * Runs on the root thread. It steps all of the root's animation sets one keyframe at a time on
	 * the UI thread, sleeping for the combined duration between steps. The run is bracketed by the
	 * start and finish barriers and the callbacks.
	 */
	private void animateParentView(final View view)
	{
		if(view == null){
			Logs.e(TAG, "animateParentView: ERROR: view is invalid!");
		}else if(view.getTag() == null){
			Logs.e(TAG, "animateParentView: ERROR: view TAG is invalid!");
		}else{
			int searchTag = (int)view.getTag();
			AnimationView animView = animationDictionary.get(searchTag);
			if(animView == null){
				Logs.e(TAG, "animateParentView: ERROR: animationDictionary doesn't contain key: " + searchTag);
			}else{
				
				if(animView.animationViewSetList.size() > 0){//check for animations
					//Loop through animation series one at a time...
					//no need to worry about asynchronous animations
					int animIndex = animView.findCurrentMinAnimationIndex();
					int lastAnimIndex = animView.findLastAnimationFrame();
					
					// Only a run starting at index 0 joins the start barrier and fires
					// onAnimationStart. A run resumed mid-way skips both.
					if(animIndex == 0){
						DebugLog("animateParentView: thread for view %d is ready", view.getTag());
						
						animationThreadStatus.put((int)view.getTag(), true); //this thread ready
						if(syncAnimationThreads(view) == false){
							return; //bail if interrupted
						}
						
						//Notify activity
						if(callback != null){
							callback.onAnimationStart();
						}
						
						DebugLog("animateParentView[%d][%d:%d] START keyframes:xx", view.getTag(), animIndex, lastAnimIndex);
					}
					
					
					
					long startTimeMSec = System.currentTimeMillis();
					float masterTimeSec = 0.0f; //relative to startTimeMSec
					
					//get the minimum iteration count
					int minIterationCount = animView.findMinIterationCount();
					
					//webapp 3.0 compatibility mode
					if(GarmezaGlobals.webapp_3_0_compatible_notification_mode == true){
						// In this mode every negative count becomes one pass, so -1 no longer
						// loops forever.
						if(minIterationCount < 0){ //if iterations are negative then iterate one time at least
							minIterationCount = 1;
						}
					}
					
					DebugLog("animateParentView[%d][%d:%d] minIterationCount[%d]", view.getTag(), animIndex, lastAnimIndex, minIterationCount);
					
					// A count of -1 repeats until the thread is interrupted, so the finish barrier
					// and onAnimationFinish are never reached. With compatibility mode off, any
					// other negative count runs no pass.
					for(int iterationIndex = 0; (iterationIndex < minIterationCount) || (minIterationCount == -1) ; iterationIndex++){
						DebugLog("animateParentView[%d][%d:%d] Iteration[%d]", view.getTag(), animIndex, lastAnimIndex, iterationIndex);
					
						
						//One keyframe per loop iteration...
						while(animIndex < lastAnimIndex){
							
							//calculate animation duration
							//Asynchronous Animations are combined for this calculation
							//if more than one animation set is being used... simultaneous animations will be combined into one
							float animDurationSpanSec = animView.calculateAnimationDuration(); //compute the total animation duration... accounts of concurrent/asynchronous animation
							
							DebugLog("animateParentView[%d][%d:%d] time%.2f sec duration:%.2f sec", view.getTag(), animIndex, lastAnimIndex, masterTimeSec, animDurationSpanSec);
							
							//Main animation method call
							view.post(new Runnable(){
								@Override
								public void run()
								{
									// Runs on the UI thread and advances every animation set by
									// one keyframe. Depth 1 only indents the logs.
									animateViewKeyframe(view, 1);
								}
							});
							
							
							// Sleeps until the absolute time start + masterTimeSec + duration, not
							// for a fixed span, so time spent posting and logging does not pile
							// up. Example: masterTimeSec 1.0, duration 0.5 and 1.03 s already
							// elapsed give a 0.47 s sleep.
							float elapsedTimeSec = ( (float)(System.currentTimeMillis() - startTimeMSec) / 1000.0f);
							if(elapsedTimeSec < masterTimeSec+animDurationSpanSec){
								float sleepTimeSec = masterTimeSec+animDurationSpanSec-elapsedTimeSec;
								try{
									Thread.sleep( (long)(sleepTimeSec * 1000.0f) );
								}catch(InterruptedException e){
									DebugLog("animateParentView viewTag:%d thread interrupted at %d", (int)view.getTag(), animIndex);
									return; //bail out if we have threads interrupted
								}
							}
							masterTimeSec += animDurationSpanSec;
						
							animIndex = animView.findCurrentMinAnimationIndex();
						}//animations left
				
						// Indices are rewound only when another pass follows. After the last pass
						// animIndex stays at or past lastAnimIndex, so the finish block below
						// runs.
						if( ((iterationIndex + 1)<minIterationCount) || (minIterationCount == -1) ){ //iterationIndex + 1... need to check if next iteration is below
							animView.resetAnimationIndex();
							animIndex = 0;
						}
					}
				
				
					//if have animation: might not
					if(animIndex >= lastAnimIndex){
				
						
						DebugLog("animateParentView[" + view.getTag() + "][" + animIndex + "] FINISHED");
						
						// This is the finish barrier, paired with the second sync in every child
						// thread. Its result is ignored because the thread ends either way.
						animationThreadStatus.put((int)view.getTag(), true); //this thread ready
						syncAnimationThreads(view);//this should sync all the leftover threads
						
						//Notify activity
						if(callback != null){
							callback.onAnimationFinish();
						}
					}
				}else{//should have at least one
					Logs.e(TAG, "animateParentView: ERROR: animateParentView AnimationView for key: " + searchTag + " doesn't have animations!");
				}
			}
		}
	
	}
	
	/**
	 * Runs on the UI thread. It applies the current keyframe of every set and advances that set's
	 * index by one. A set at the end of its list is skipped while longer ones continue.
	 */
	private void animateViewKeyframe(final View view, int depth)
	{
		int searchTag = (int)view.getTag();
		AnimationView animView = animationDictionary.get(searchTag);
		if(animView == null){
			Logs.e(TAG, "animateViewKeyframe: ERROR: animationDictionary doesn't contain key: " + searchTag);
		}else{//have animViews
			String space = "";
			for(int i = 0; i < depth; i++){
				space += "\t";
			}
			
			if(animView.animationViewSetList.size() <= 0){
				Logs.e(TAG, space + "animateViewKeyframe[" + view.getTag() + "]: ERROR: animateViewKeyframe AnimationView for key: " + searchTag + " doesn't have animations!");
			}else{//have animations
				
				for(int animationSet = 0; animationSet < animView.animationViewSetList.size(); animationSet++){
					AnimationViewSet animViewSet = animView.animationViewSetList.get(animationSet);
					
					List<AnimationSetting> keyframes = animViewSet.keyframes;
					
					int animIndex = animViewSet.animationIndex;
					
					DebugLog(space + "animateViewKeyframe[" + view.getTag() + "][" + animIndex + "] keyframes:" + keyframes.size());
					// The index is advanced only after animateKeyframe, so during that call an
					// animationIndex of 0 still marks the first keyframe.
					if(animIndex == keyframes.size()){
						//no more keyframes
				
					}else{
						//iterate keyframes and iterations
						AnimationSetting anim = keyframes.get(animIndex);
						
						//animate keyframe
						animateKeyframe(anim, view, animView, animViewSet, depth + 1);
						
						//update keyframe
						animViewSet.animationIndex = animIndex + 1;
					}
				}
			}
		}
	}

	
	
	private void animateKeyframe(AnimationSetting anim, View currentView, AnimationView animView, AnimationViewSet animViewSet, int depth)
	{
		String space = "";
		for(int i = 0; i < depth; i++){
			space += "\t";
		}
		
		String prefix = String.format("%sanimateKeyframe[%d][%.1f] ", space, ((int)currentView.getTag()), anim.percentage);
		
		//call main animate function here
		animateKeyframeWithCSSParam(anim.cssParam, currentView, animView, animViewSet, prefix);
	}
	
	
	
	/**
	 * Folds each transform into targetLayoutParams and returns it. Translations apply only to the
	 * root window (tag 0). Scale always uses wmlp's size, so repeated scales do not compound.
	 * Translation offsets add up across transforms because tx and ty reset per transform.
	 */
	private android.view.WindowManager.LayoutParams animateKeyframeWithCSSParamTransforms(RuleCSSParameters cssParam, final View currentView, AnimationView animView,
			AnimationViewSet animViewSet, String prefix, boolean haveWindowParentTransforms,
			android.view.WindowManager.LayoutParams wmlp, android.view.WindowManager.LayoutParams targetLayoutParams)
	{
		for(int transIndex = 0; transIndex < cssParam.transforms.size(); transIndex++){
			CSSTransformParam cssTransParam = cssParam.transforms.get(transIndex);
			
			String typeStr = cssTransParam.toString("");

			DebugLog("%stransform[%d]: %s", prefix, transIndex, typeStr);
			
			
			
			int tx = 0;
			int ty = 0;
			float sx = 1.0f;
			float sy = 1.0f;
			
			
			if(cssTransParam.transformType == CSSTransformEnumType.ROTATE){
				float degrees = cssTransParam.rotate.number().floatValue();
				
				DebugLog("%srotate:%f", prefix, degrees);
			}
			
			if(cssTransParam.transformType == CSSTransformEnumType.SCALE || cssTransParam.transformType == CSSTransformEnumType.SCALE_X){
				sx = cssTransParam.scaleX.number().floatValue(); //TODO: honour unit
				
			}
			
			if(cssTransParam.transformType == CSSTransformEnumType.SCALE || cssTransParam.transformType == CSSTransformEnumType.SCALE_Y){
				sy = cssTransParam.scaleY.number().floatValue();
			}
			
			if(cssTransParam.transformType == CSSTransformEnumType.TRANSLATE || cssTransParam.transformType == CSSTransformEnumType.TRANSLATE_3D || cssTransParam.transformType == CSSTransformEnumType.TRANSLATE_X){
				if((int)currentView.getTag() == 0 && animView.window != null){
					//process translateX
					if(cssTransParam.translateX != null){
						if(cssTransParam.translateX.unit() == NumberExpression.Unit.PERCENTAGE){ // we have a percentage of width
							int frameWidth = wmlp.width;
							// Percentages are of the current window width. Example: width 400 and
							// translateX 25% give tx 100. Units other than percent and px leave tx
							// at 0.
							tx = (int)(frameWidth * (0.01f*cssTransParam.translateX.number().floatValue()));
							
							DebugLog("%stransform[%d] translateX %d", prefix, transIndex, tx);
						}else if(cssTransParam.translateX.unit() == NumberExpression.Unit.PX){
							tx = cssTransParam.translateX.number().intValue();
							
							DebugLog("%stransform[%d] translateX %d", prefix, transIndex, tx);
						}
					}
					
					//process translate3dX
					if(cssTransParam.translate3dX != null){
						// Runs after translateX, so a translate3dX that is present overrides it.
						if(cssTransParam.translate3dX.unit() == NumberExpression.Unit.PERCENTAGE){ // we have a percentage of width
							int frameWidth = wmlp.width;
							tx = (int)(frameWidth * (0.01f*cssTransParam.translate3dX.number().floatValue()));
							
							DebugLog("%stransform[%d] translate3dX %d", prefix, transIndex, tx);
						}else if(cssTransParam.translate3dX.unit() == NumberExpression.Unit.PX){
							tx = cssTransParam.translate3dX.number().intValue();
							
							DebugLog("%stransform[%d] translate3dX %d", prefix, transIndex, tx);
						}
					}
				}
			}
			
			
			if(cssTransParam.transformType == CSSTransformEnumType.TRANSLATE || cssTransParam.transformType == CSSTransformEnumType.TRANSLATE_3D || cssTransParam.transformType == CSSTransformEnumType.TRANSLATE_Y){
				if((int)currentView.getTag() == 0 && animView.window != null){
					//process translateY
					if(cssTransParam.translateY != null){
						if(cssTransParam.translateY.unit() == NumberExpression.Unit.PERCENTAGE){ // we have a percentage of height
							int frameHeight = wmlp.height;
							ty = (int)(frameHeight * (0.01f*cssTransParam.translateY.number().floatValue()));
							
							DebugLog("%stransform[%d] translateY %d", prefix, transIndex, ty);
						}else if(cssTransParam.translateY.unit() == NumberExpression.Unit.PX){
							ty = cssTransParam.translateY.number().intValue();
							DebugLog("%stransform[%d] translateY %d", prefix, transIndex, ty);
						}
					}
					
					//process translate3dY
					if(cssTransParam.translate3dY != null){
						if(cssTransParam.translate3dY.unit() == NumberExpression.Unit.PERCENTAGE){ // we have a percentage of height
							int frameHeight = wmlp.height;
							ty = (int)(frameHeight * (0.01f*cssTransParam.translate3dY.number().floatValue()));
							
							DebugLog("%stransform[%d] translate3dY %d", prefix, transIndex, ty);
						}else if(cssTransParam.translate3dY.unit() == NumberExpression.Unit.PX){
							ty = cssTransParam.translate3dY.number().intValue();
							DebugLog("%stransform[%d] translate3dY %d", prefix, transIndex, ty);
						}
					}	
				}
			}
			

			//TODO: handle the other CSS transform types (matrix, skew)
			
			
			
			//scale should be calculated with full rect
			if(sx != 1.0f || sy != 1.0f){
				//scale by 
				DebugLog("%stransform[%d] scale:%f x %f", prefix, transIndex, sx, sy);
				
				//layout params scale...
				if(sx != 1.0f){
					targetLayoutParams.width=(int)(wmlp.width * sx);//setup the target width
				}
				if(sy != 1.0f){
					targetLayoutParams.height = (int)(wmlp.height * sy);//set target height
				}
			}
			
			if(tx != 0 || ty != 0){
				DebugLog("%stransform[%d] translate:%d x %d frame:", prefix, transIndex, tx, ty);
				
				
				
				// CENTER_HORIZONTAL's bits are contained in both LEFT and RIGHT, so it must be
				// tested last or every left or right gravity would match it. RIGHT subtracts
				// because x is then measured from the right edge, so a positive tx still moves the
				// window right.
				if(tx != 0){
					//X translate
					if((wmlp.gravity & Gravity.LEFT) == Gravity.LEFT){
						targetLayoutParams.x = targetLayoutParams.x + tx; //offset from the left edge
					}else if((wmlp.gravity & Gravity.RIGHT) == Gravity.RIGHT){
						targetLayoutParams.x = targetLayoutParams.x - tx; //offset from the right edge
					}else if((wmlp.gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL){
						targetLayoutParams.x = targetLayoutParams.x + tx; //move using center
					}
				}
				
				// The same ordering applies to CENTER_VERTICAL inside TOP and BOTTOM. BOTTOM
				// subtracts, so a positive ty still moves the window down.
				if(ty != 0){
					//Y translate
					if((wmlp.gravity & Gravity.TOP) == Gravity.TOP){
						targetLayoutParams.y = targetLayoutParams.y + ty; //offset from the top edge
					}else if((wmlp.gravity & Gravity.BOTTOM) == Gravity.BOTTOM){
						targetLayoutParams.y = targetLayoutParams.y - ty; //offset from the bottom edge
					}else if((wmlp.gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL){
						targetLayoutParams.y = targetLayoutParams.y + ty; //move using center
					}
				}
			}
		}//transform loop
		
		return targetLayoutParams;
	}
	
	
	
	/**
	 * Applies one keyframe's CSS: window position and size for the root window, and background
	 * offset and opacity for any view.
	 */
	private void animateKeyframeWithCSSParam(RuleCSSParameters cssParam, final View currentView, final AnimationView animView, 
			AnimationViewSet animViewSet, String prefix)
	{
		//execute animation parameters...
		android.view.WindowManager.LayoutParams wmlp = null;
		android.view.WindowManager.LayoutParams targetLayoutParams = null;
		boolean haveWindowParentTransforms = false;
		// Only the root view with a window gets layout params; for other views both stay null and
		// the window steps are skipped. Edits go to a copy, so the window changes only through
		// setAttributes below.
		if((int)currentView.getTag() == 0 && animView.window != null){
			wmlp = animView.window.getAttributes();
			
			targetLayoutParams = new android.view.WindowManager.LayoutParams();
			targetLayoutParams.copyFrom(wmlp);
		}
		{// top and left
			if((cssParam.top != null || cssParam.left != null) && (int)currentView.getTag() == 0 && animView.window != null){
				//parent view
				
				if(cssParam.top != null){
					int topOffset = cssParam.top.number().intValue();
					
					// top adds to the current y while left replaces x. A zero top is ignored.
					if(topOffset != 0){ // we have a top offset
						targetLayoutParams.y = targetLayoutParams.y + topOffset;
						DebugLog("%s top:%d topOffset:%d", prefix, (targetLayoutParams.y), topOffset);
					
						haveWindowParentTransforms = true;
					}
				}
				if(cssParam.left != null){
					targetLayoutParams.x = cssParam.left.number().intValue(); //override x
					DebugLog("%sleft:%d", prefix, (targetLayoutParams.x));
				
					haveWindowParentTransforms = true;
				}
			}
		}//top and left
			
		{//main transform
			if(cssParam.transforms.size() > 0){
					
				targetLayoutParams = animateKeyframeWithCSSParamTransforms(cssParam, currentView, 
						animView, animViewSet, prefix, haveWindowParentTransforms,
						wmlp, targetLayoutParams);
				
				// This is a reference comparison. It is true for the root window whenever
				// transforms exist, since targetLayoutParams is a separate copy there, and false
				// when both are null.
				if(targetLayoutParams != wmlp){//should we have another layout params reference
					haveWindowParentTransforms = true;
				}
				
			}
		}//end transform block
		
		if(targetLayoutParams != null){
			DebugLog("%stargetLayoutParams: x:%d y:%d width:%d height:%d", prefix, targetLayoutParams.x, targetLayoutParams.y, targetLayoutParams.width, targetLayoutParams.height);
		}
		
		//have parent transforms: these are for window movement
		if(haveWindowParentTransforms == true){
			// The first keyframe sets the window directly. Later ones interpolate over the
			// combined duration in 62.5 ms steps, 16 per second.
			if(animViewSet.animationIndex == 0){
				//first animation... hard set variables for correct positioning
				animView.window.setAttributes(targetLayoutParams);
			}else{
				float animationDurationSec = animView.calculateAnimationDuration();
				
				//start linear interpolation...
				android.view.WindowManager.LayoutParams originLayoutParams = new android.view.WindowManager.LayoutParams();
				
				// The origin is frozen as a copy because each interpolation step mutates the
				// window's own attributes object.
				originLayoutParams.copyFrom(wmlp);
				
				animateWindowLinearInterpolation(animView.window, originLayoutParams, targetLayoutParams, animationDurationSec * 1000.0f, 0.0f, 62.5f);//62.5 ms interpolation steps
			}
			
			
		}
		
		if(cssParam.backgroundPositionX != null && cssParam.backgroundPositionY != null){
			int offsetX = cssParam.backgroundPositionX.number().intValue()*-1;
			int offsetY = cssParam.backgroundPositionY.number().intValue()*-1; //convert from normal space to openGL texture space
			
			animView.cssElement.getBackground().getImageRender().updateBackgroundOffset(offsetX, offsetY);
			DebugLog("%sbackgroundPositionXY: %d %d", prefix, offsetX, offsetY);
		}else if(cssParam.backgroundPositionX != null){
			int offsetX = cssParam.backgroundPositionX.number().intValue()*-1;

			animView.cssElement.getBackground().getImageRender().updateBackgroundOffsetX(offsetX);
			DebugLog("%sbackgroundPositionX: %d", prefix, offsetX);
		}else if(cssParam.backgroundPositionY != null){
			int offsetY = cssParam.backgroundPositionY.number().intValue()*-1;

			animView.cssElement.getBackground().getImageRender().updateBackgroundOffsetY(offsetY);
			DebugLog("%sbackgroundPositionY: %d", prefix, offsetY);
		}
		
		//if opacity is passed in then use it
		if(cssParam.opacity != null){
			final float opacity = cssParam.opacity.number().floatValue();
			
			// Posted because the keyframe may be applied from a child worker thread, while the
			// render must happen on the UI thread.
			DebugLog("%sopacity: %f", prefix, opacity);
			
			//render on the UI thread
			currentView.post(new Runnable(){
				@Override
				public void run()
				{
					animView.cssElement.renderWithOpacity(opacity);
				}
			});
		}
		
	}
	
	/**
	 * new Handler() binds to the calling thread's Looper. Only the root window reaches this, from
	 * a runnable posted to the UI thread. The first step runs one step after the start.
	 */
	private void animateWindowLinearInterpolation(final Window window, final android.view.WindowManager.LayoutParams originLayoutParams, 
			final android.view.WindowManager.LayoutParams targetLayoutParams, final float durationMSec, final float currentDurationMSec,
			final float stepDurationMSec)
	{
		final long startTime = System.currentTimeMillis();
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){
			@Override
			public void run()
			{
				animateWindowLinearInterpolationHandler(window, originLayoutParams, targetLayoutParams, 
						durationMSec, stepDurationMSec, startTime);
			}
		}, (int)stepDurationMSec);
	}
	
	/**
	 * Performs one interpolation step and reposts itself every stepDurationMSec until the allotted
	 * time has passed, then snaps to the target.
	 */
	private void animateWindowLinearInterpolationHandler(final Window window, final android.view.WindowManager.LayoutParams originLayoutParams, 
			final android.view.WindowManager.LayoutParams targetLayoutParams, 
			final float allottedTimeMSec, final float stepDurationMSec, final long startTime)
	{
		android.view.WindowManager.LayoutParams wmlp = window.getAttributes();
		
		long timeNow = System.currentTimeMillis();
		float elapsedTimeMSec = (float)(timeNow - startTime);
		elapsedTimeMSec = Math.min(elapsedTimeMSec, allottedTimeMSec);
		
		// Kept within 0 to 1 by the min above. Example: allotted 1000 ms, 250 ms elapsed and y
		// moving from 100 to 180 give y 120. A zero allotted time gives 0/0 = NaN, which fails the
		// test below and snaps straight to the target.
		float percentChange = elapsedTimeMSec / allottedTimeMSec; //range from 0 to 1
		
		DebugLog1("animateWindowLinearInterpolation: elapsedTimeMs:%.1f x:%d y:%d", elapsedTimeMSec, wmlp.x, wmlp.y);
		
		if(percentChange < 1.0){
			
			//handle starting y
			int yDiff = targetLayoutParams.y - originLayoutParams.y;
			if(yDiff != 0){
				int yStep = (int)((float)yDiff * percentChange);
				wmlp.y = originLayoutParams.y + yStep;
				
				DebugLog1("animateWindowLinearInterpolation: percChange:%.2f yO:%d yC:%d yT:%d", percentChange, originLayoutParams.y, wmlp.y, targetLayoutParams.y);
			}
			
			//handle starting x
			int xDiff = targetLayoutParams.x - originLayoutParams.x;
			if(xDiff != 0){
				int xStep = (int)((float)xDiff * percentChange);
				wmlp.x = originLayoutParams.x + xStep;
				
				DebugLog1("animateWindowLinearInterpolation: percChange:%.2f xDiff:%d xStep:%d", percentChange, xDiff, wmlp.x);
			}
			
			//handle width
			int wDiff = targetLayoutParams.width - originLayoutParams.width;
			if(wDiff != 0){
				int wStep = (int)((float)wDiff * percentChange);
				wmlp.width = originLayoutParams.width + wStep;
				
				DebugLog1("animateWindowLinearInterpolation: percChange:%.2f wDiff:%d wStep:%d", percentChange, wDiff, wmlp.width);
			}
			
			//handle height
			int hDiff = targetLayoutParams.height - originLayoutParams.height;
			if(hDiff != 0){
				int hStep = (int)((float)hDiff * percentChange);
				wmlp.height = originLayoutParams.height + hStep;
				
				DebugLog1("animateWindowLinearInterpolation: percChange:%.2f hDiff:%d hStep:%d", percentChange, hDiff, wmlp.height);
			}
			
			//apply layout params to window
			if(xDiff != 0 || yDiff != 0 || wDiff != 0 || hDiff != 0){
				window.setAttributes(wmlp);
			}
			
			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){
				@Override
				public void run()
				{
					animateWindowLinearInterpolationHandler(window, originLayoutParams, targetLayoutParams, 
							allottedTimeMSec, stepDurationMSec, startTime);
				}
			}, (long)stepDurationMSec);
		}else{
			percentChange = 1.0f; //finalize to 1
			
			//handle starting y
			int yDiff = targetLayoutParams.y - originLayoutParams.y;
			if(yDiff != 0){
				wmlp.y = originLayoutParams.y + yDiff;
				
				DebugLog1("animateWindowLinearInterpolation: percChange:%.2f yO:%d yC:%d yT:%d", percentChange, originLayoutParams.y, wmlp.y, targetLayoutParams.y);
			}
			
			//handle starting x
			int xDiff = targetLayoutParams.x - wmlp.x;
			if(xDiff != 0){
				wmlp.x = targetLayoutParams.x;
				
				DebugLog1("animateWindowLinearInterpolation: percChange:%.2f xDiff:%d xStep:%d", percentChange, xDiff, wmlp.x);
			}
			
			//handle width
			int wDiff = targetLayoutParams.width - wmlp.width;
			if(wDiff != 0){
				wmlp.width = targetLayoutParams.width;
				
				DebugLog1("animateWindowLinearInterpolation: percChange:%.2f wDiff:%d wStep:%d", percentChange, wDiff, wmlp.width);
			}
			
			//handle height
			int hDiff = targetLayoutParams.height - wmlp.height;
			if(hDiff != 0){
				wmlp.height = targetLayoutParams.height;
				
				DebugLog1("animateWindowLinearInterpolation: percChange:%.2f hDiff:%d hStep:%d", percentChange, hDiff, wmlp.height);
			}
			
			//apply layout params to window
			if(xDiff != 0 || yDiff != 0 || wDiff != 0 || hDiff != 0){
				window.setAttributes(wmlp);
			}
			
			DebugLog1("animateWindowLinearInterpolation: finished animation at timediff:%d", timeNow - startTime);
		}
	}
	
	
	//Helper Methods
	private void DebugLog(String msg, Object ...args)
	{
		// A level above 0 enables verbose and warning output, and a level above 1 also enables
		// DebugLog1's per-step detail. The message is formatted only when enabled.
		if(GarmezaGlobals.debugAnimationLevel > 0){
			Logs.v(TAG, String.format(msg, args));
		}
	}
	
	private void DebugLog1(String msg, Object ...args)
	{
		if(GarmezaGlobals.debugAnimationLevel > 1){
			Logs.v(TAG, String.format(msg, args));
		}
	}
	
	private void WarnLog(String msg, Object ...args)
	{
		if(GarmezaGlobals.debugAnimationLevel > 0){
			Logs.w(TAG, String.format(msg, args));
		}
	}
	
	/**
	 * Both methods are called from the root animation thread, not the UI thread.
	 */
	public interface IAnimationManagerCallback
	{
		public void onAnimationStart();
		public void onAnimationFinish();
	}
}
