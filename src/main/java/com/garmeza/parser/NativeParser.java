/*
 * Parses an HTML document and the CSS text of its <style> elements, then maps the body and div
 * rules onto the native render. parse and parseReference reset the merged styleSheet, fill it from
 * every style text node, and call ParseHtmlCSSPost. ParseHtmlCSSPost applies the body rule to the
 * render's window parameters and turns id-matched divs into CssElement objects, descending into
 * nested divs and paragraphs. Animation names are looked up in the keyframe blocks to build
 * AnimationView objects, and steps() timing gets evenly spaced interpolated keyframes.
 * getParsedParamsJson reuses the parsed doc and styleSheet to report image, mask and text values
 * as JSON, so doc must already be set by a parse call.
 */
package com.garmeza.parser;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import com.github.jknack.css.CSS;
import com.github.jknack.css.CSSAnimationParam;
import com.github.jknack.css.Expression;
import com.github.jknack.css.Keyframe;
import com.github.jknack.css.KeyframeBlock;
import com.github.jknack.css.Rule;
import com.github.jknack.css.RuleCSSParameters;
import com.github.jknack.css.StyleSheet;
import com.github.jknack.css.expression.NumberExpression;
import com.github.jknack.css.types.CSSAnimationTimingFunctionEnumType;
import com.garmeza.GarmezaManager;
import com.garmeza.render.AnimationSetting;
import com.garmeza.render.AnimationView;
import com.garmeza.render.AnimationViewSet;
import com.garmeza.render.NativeRender;
import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

public class NativeParser {

	
	
	/**
	 * Held only to be returned by the getter; the parse methods take the render from
	 * GarmezaManager instead.
	 */
	private NativeRenderManager nativeRenderManager;
	
	/**
	 * Used both as the Jsoup selector and as the name given to the body CssElement.
	 */
	final static String BODY_ELEMENT = "body";
	private static final String DIV_ELEMENT = "div";
	/**
	 * The HTML tree that body and div elements are selected from. It is replaced on every parse
	 * call and read again by getParsedParamsJson.
	 */
	private Document doc = null;
	/**
	 * Used only by parse, to find <style> elements in the separate CSS string.
	 */
	private Document cssDoc = null;
	/**
	 * Rules and keyframe blocks merged from all style text nodes of the latest parse; null until
	 * one block parses.
	 */
	private StyleSheet styleSheet = null;
	final static String TAG = "Native Parser";
	private NativeRender render;
	/**
	 * While null, createCssElementFrom adds to the render's list. Once getParsedParamsJson sets
	 * it, the field stays set, so later createCssElementFrom calls keep adding to this list.
	 */
	private List<CssElement> cssElementList = null;
	/**
	 * Number of div elements, nested ones included, in the last selected doc. createCssElementFrom
	 * compares it with the render's list size.
	 */
	private int totalDivs;
	
	public NativeParser(NativeRenderManager nrm) {
		nativeRenderManager = nrm;
		totalDivs =0;
	}
	
	public NativeRenderManager getNativeRenderManager()
	{
		return nativeRenderManager;
	}
	
	

	/**
	 Parse the html string and the CSS inside its <style> tags.
	 
	 @param htmlStr: Input html string.
	 */
	
	public void parseReference(String htmlStr)
	{
		DebugLog("NativeParser: parseReference: ") ;
		
		// render must be set before parseHtmlContainingCSS runs, because ParseHtmlCSSPost returns
		// early while it is null.
		render = GarmezaManager.getInstance().getNativeRenderManager().getNativeRender();
		parseHtmlContainingCSS(htmlStr);
				
	}

	/**
	 * Logs, at debug level above 1, every keyframe of every block whose name matches one of the
	 * rule's animations, ignoring case, with each property list.
	 */
	public void printAnimInfo(Rule rule, StyleSheet styleSheet)
	{
		for (int animIndex = 0; animIndex < rule.cssParameters.animations.size(); animIndex++)
		{
			CSSAnimationParam animation = rule.cssParameters.animations.get(animIndex);
			Deque<KeyframeBlock> keyframeblocks = styleSheet.getKeyframeBlocks();
			Iterator it = keyframeblocks.iterator();
			 while (it.hasNext()) {
		    	 KeyframeBlock kfblock = (KeyframeBlock)(it.next());
		    	 if(kfblock.name.equalsIgnoreCase(animation.animationName.toString()))
		    			 {
			    		 DebugLog1("\t keyframeblock: %s", kfblock.name);
			    		 ArrayList<Keyframe> keyframes = kfblock.keyframes;
						Iterator keyframesIterator = keyframes.iterator();
						while (keyframesIterator.hasNext()) {
							Keyframe kf = (Keyframe) keyframesIterator.next();
							DebugLog1("\t\t %d%%", kf.percentage);
							Map props = kf.properties;
							Iterator propsIterator = props.entrySet()
									.iterator();
							while (propsIterator.hasNext()) {
								Map.Entry pairs = (Map.Entry) propsIterator
										.next();
								String key = (String) pairs.getKey();
								List<Expression> value = (List<Expression>) pairs
										.getValue();
								DebugLog1("\t\t %s : %s", key, value.toString());
							}
						}
		    		 }
			}
		}

	}

	
	/**
	 * Replaces the keyframes with stepsNum + 1 frames: the first keyframe, stepsNum - 1
	 * interpolated ones and the last keyframe. The first and last keyframes are taken by list
	 * position, so the input order decides the endpoints. With steps 4 the loop runs 0..4 and the
	 * middle frames are 25, 50 and 75 percent. With steps 0 only the first keyframe is returned.
	 */
	private ArrayList<Keyframe> addInterpolatedKeyframes(ArrayList<Keyframe> sortedAnimationKeyframes, CSSAnimationParam animation) {
		
		ArrayList<Keyframe> unsortedAnimationKeyframes = new ArrayList<Keyframe>();
		
		int endIndex = animation.animationStepsNum.number().intValue();
		
		Keyframe keyframeBegin = sortedAnimationKeyframes.get(0);
		Keyframe keyframeEnd = sortedAnimationKeyframes.get(sortedAnimationKeyframes.size()-1);
		
		DebugLog1("addInterpolatedKeyframes: adding keyframes between %d and %d", keyframeBegin.percentage, keyframeEnd.percentage);
		
	 // The bound is inclusive, so the end keyframe is added at animIndex == endIndex.
	 for (int animIndex = 0; animIndex <= endIndex; animIndex++)
	 {
		 if(animIndex == 0)
		 {
			 DebugLog1("addInterpolatedKeyframes: adding keyframe: %d (keyframeBegin)", keyframeBegin.percentage);
			 unsortedAnimationKeyframes.add(keyframeBegin);
		 }
		 else if(animIndex == endIndex)
		 {
			 DebugLog1("addInterpolatedKeyframes: adding keyframe: %d (keyframeEnd)", keyframeEnd.percentage);
			 if(keyframeEnd.cssParameters.opacity != null)
				 DebugLog1("addInterpolatedKeyframes: keyframe: %d opacity: %.2f", keyframeEnd.percentage, keyframeEnd.cssParameters.opacity.number().floatValue());
			 
			 unsortedAnimationKeyframes.add(keyframeEnd);
		 }
		 else
		 {
			 
			 Keyframe keyframe = new Keyframe();
			 
			 // The step fraction times the index gives the progress. The int cast truncates: with
			 // steps 3, index 1 gives 0.333 and percentage 33.
			 float percentagePerKeyframe = 1.0f/animation.animationStepsNum.number().floatValue();
			 float currentKeyframePercentage = animIndex * percentagePerKeyframe;
			 keyframe.percentage = (int) (100.0f * (currentKeyframePercentage));
			 
			 DebugLog1("addInterpolatedKeyframes: adding keyframe: %d", keyframe.percentage);


			 
			 // Each property is interpolated only when the begin keyframe has it, and the end
			 // keyframe is then read without a null check, so it must also define that property.
			 if(keyframeBegin.cssParameters.backgroundPositionX != null)
			 {
					 {
						 if(keyframeBegin.cssParameters.backgroundPositionX != null)
						 {
						 		// The difference is taken on whole pixel values, so fractional
						 		// pixel positions are truncated before interpolating.
						 		int positionIncrement= keyframeEnd.cssParameters.backgroundPositionX.number().intValue() - keyframeBegin.cssParameters.backgroundPositionX.number().intValue() ;

									// The offset starts from the begin position, as in the Y
									// example below. With begin 10px, end 30px and 0.5, this
									// gives 20px.
									int currentPosition = (int) (keyframeBegin.cssParameters.backgroundPositionX.number().intValue() + 
															(positionIncrement* (currentKeyframePercentage)));
									
									// A fresh parameter object replaces what the new Keyframe
									// held, and the Y and opacity steps below write into it.
									keyframe.cssParameters = new RuleCSSParameters();
									// The value is rebuilt as a "px" string so it reads like a
									// parsed CSS length.
									NumberExpression numExpPosition = new NumberExpression (String.valueOf(currentPosition)+"px");
									keyframe.cssParameters.backgroundPositionX = numExpPosition;
									 
								 	DebugLog1("addInterpolatedKeyframes: keyframe: %d backgroundPositionX: %d", keyframe.percentage, keyframe.cssParameters.backgroundPositionX.number().intValue());
							 }
					 }			
			 }
			 
			 if(keyframeBegin.cssParameters.backgroundPositionY != null)
			 {
					 if(keyframeBegin.cssParameters.backgroundPositionY != null)
					 {

					 		int positionIncrement= keyframeEnd.cssParameters.backgroundPositionY.number().intValue() 
					 									- keyframeBegin.cssParameters.backgroundPositionY.number().intValue() ;
							

							
							 // if start = -12px and end = -20px and currentKeyframe = 0.25 then currentPosition = -12 + ((-20-(-12)) * 0.25) = -12 + -2 = -14px

								int currentPosition = (int) 
										(keyframeBegin.cssParameters.backgroundPositionY.number().intValue() + 
										(positionIncrement * (currentKeyframePercentage)));
								
								NumberExpression numExpPosition = new NumberExpression (String.valueOf(currentPosition)+"px");
								
								keyframe.cssParameters.backgroundPositionY = numExpPosition;
								DebugLog1("addInterpolatedKeyframes: keyframe: %d backgroundPositionY: %d", keyframe.percentage, keyframe.cssParameters.backgroundPositionY.number().intValue());
					 }
			 }

			 if(keyframeBegin.cssParameters.opacity != null)
				 {
					 if(keyframeBegin.cssParameters.opacity != null)
						 {
						 	
							 float opacityIncrement = keyframeEnd.cssParameters.opacity.number().floatValue() 
							 		- keyframeBegin.cssParameters.opacity.number().floatValue();

								 // Linear blend, for example begin 0, end 1 and progress 0.25 give
								 // opacity 0.25.
								 float currentOpacity = keyframeBegin.cssParameters.opacity.number().floatValue()
											 +(currentKeyframePercentage * opacityIncrement);
									
									
									// Unlike the positions, opacity is stored without a unit and
									// keeps its fraction.
									NumberExpression numExpOpacity = new NumberExpression (String.valueOf(currentOpacity));
									keyframe.cssParameters.opacity = numExpOpacity;
									DebugLog1("addInterpolatedKeyframes: keyframe: %d opacity: %.2f", keyframe.percentage, keyframe.cssParameters.opacity.number().floatValue());
							 
						 }
				 }
			 

			 
			 unsortedAnimationKeyframes.add(keyframe);
			 
		 }
	 }
	 
	 DebugLog1("addInterpolatedKeyframes: total keyframes: %d", unsortedAnimationKeyframes.size());
	 
	 return unsortedAnimationKeyframes;	
	}
	
	
	/**
	 * Builds one AnimationViewSet for each keyframe block whose name matches one of the rule's
	 * animations, ignoring case. If several blocks share a name, each yields its own set.
	 * Duration, delay and iteration count are copied only when present, so otherwise the
	 * AnimationViewSet defaults stay. Each keyframe becomes an AnimationSetting that holds the
	 * keyframe's own cssParameters object.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private AnimationView parseAnimationsFromCSSParamToAnimView(Rule rule, StyleSheet styleSheet) {
		
		AnimationView animView = new AnimationView();
		
		for (int animIndex = 0; animIndex < rule.cssParameters.animations.size(); animIndex++)
		{
			CSSAnimationParam animation = rule.cssParameters.animations.get(animIndex);
			Deque<KeyframeBlock> keyframeblocks = styleSheet.getKeyframeBlocks();
			Iterator it = keyframeblocks.iterator();
			 while (it.hasNext()) {
		    	 KeyframeBlock kfblock = (KeyframeBlock)(it.next());
		    	 if(kfblock.name.equalsIgnoreCase(animation.animationName.toString()))
		    			 {
			    		 DebugLog1("\t keyframeblock: %s", kfblock.name);
			    		 
			    		 AnimationViewSet animViewSet = new AnimationViewSet();
			    		 animViewSet.animationName = kfblock.name;
			    		 if(animation.animationDurationNum != null)
			    			 animViewSet.duration = animation.animationDurationNum.number().floatValue();
			    		 if(animation.animationDelay != null)
			    			 animViewSet.delay = animation.animationDelay.number().floatValue();
			    		 if(animation.animationIterationCount != null)
			    			 animViewSet.iterationCount = animation.animationIterationCount.number().intValue();	 

			    		 
			    		 DebugLog("\t keyframeblock: %s duration: %f delay: %f iterationCount: %d", kfblock.name, animViewSet.duration,
			    				 animViewSet.delay, animViewSet.iterationCount);
			    		 
						 ArrayList<Keyframe> unsortedAnimationKeyframes = kfblock.keyframes;
						 
							// The empty check keeps addInterpolatedKeyframes from reading index 0
							// of an empty list.
							if (unsortedAnimationKeyframes.size() > 0) {
								if (animation.animationTimingFunction == CSSAnimationTimingFunctionEnumType.STEPS) {
									unsortedAnimationKeyframes = addInterpolatedKeyframes(
											unsortedAnimationKeyframes,
											animation);
								}
							}
						 
						 
						// Without steps timing, the block's keyframes are used in their stored
						// order with no interpolation.
						ArrayList<Keyframe> keyframes = unsortedAnimationKeyframes;
						Iterator keyframesIterator = keyframes.iterator();
						while (keyframesIterator.hasNext()) {
							Keyframe kf = (Keyframe) keyframesIterator.next();
							DebugLog1("\t\t %d%%", kf.percentage);
							DebugLog1("%s",kf.cssParameters.toString("\t\t"));
							
							AnimationSetting animSetting = new AnimationSetting();
							animSetting.percentage = kf.percentage;
							animSetting.cssParam = kf.cssParameters;
							// Settings are added in list order, so the percentage order of the
							// view set follows the keyframe list.
							animViewSet.keyframes.add(animSetting);
						}
						
						animView.animationViewSetList.add(animViewSet);
		    		 }
			}
		}
		
		return animView;

	}

	/**
	Parse the HTML string and the CSS inside the <style> tags of the CSS string, and update the params
	of the native render.
	
	@param htmlStr: Input html string.
	@param cssStr: Input css string.
	*/
	public void parse(String htmlStr, String cssStr)
	{
		
		// A null argument only logs; doc, styleSheet and render keep their previous values.
		if(htmlStr==null){
			Logs.e(TAG, "NativeParser: parse: Error htmlStr is invalid!");
		}
		else if(cssStr == null)
		{
			Logs.e(TAG, "NativeParser: parse: Error cssStr is invalid!");
		}
		else 
		{
			
			DebugLog("NativeParser: parse: parsing html started ;htmlStrLength :%d cssStrLength:%d",htmlStr.length(), cssStr.length());
			render = GarmezaManager.getInstance().getNativeRenderManager().getNativeRender();
			// Cleared so addStyleSheet starts a new merge and no rules carry over from a previous
			// call.
			styleSheet = null;

			try {
				doc = Jsoup.parse(htmlStr);
				// The CSS string is parsed as its own document only to find its <style> elements;
				// body and div elements still come from htmlStr.
				cssDoc = Jsoup.parse(cssStr, "www.google.com");
				Elements styles = cssDoc.select("style");// to get the style elements
				print("styles: (%d)", styles.size());

				for (Element s : styles) {
					for (Node child : s.childNodes()) {
						print("\t child: nodes: %d", child.childNodes().size());
						// The text of the style node is what the CSS parser reads.
						String cssContent = child.toString();

						DebugLog("=======================================================================");
						DebugLog("If CSS parser debugging output is on, it will appear here.");
						// The flag is static, so setting it here affects every CSS instance.
						CSS.debug = false;

						// Get the parsed style sheet
						CSS css = new CSS();
						// The rules and keyframes of each text node of each <style> are added to
						// styleSheet, so ParseHtmlCSSPost uses them all.
						addStyleSheet(css.parse(cssContent));
						DebugLog("=======================================================================");

					}
				}
			
			} catch (Exception e) {
				// A failed parse still falls through to ParseHtmlCSSPost. That call then works
				// with what this call parsed before the failure; styleSheet is null when no
				// <style> was parsed, and nothing is applied.
				Logs.e(TAG, "NativeParser: parse: Error "+e.getMessage());
				e.printStackTrace();
			}
			
			
			// Runs even when a parse step threw, and its own null checks stop it when nothing
			// usable was parsed.
			ParseHtmlCSSPost();

		}
	}
	
	/**
	 * Same flow as parse, except the <style> elements come from the HTML document itself. It does
	 * not set render, so parseReference sets it first.
	 */
	private void parseHtmlContainingCSS(String html)
	{
		
		if(html==null){
			Logs.e(TAG, "NativeParser: parseHtmlContainingCSS html string is null!");
		}
		else 
		{
			
			DebugLog("NativeParser: parseHtmlContainingCSS: parsing html started htmlStrLength:%d",html.length());
			styleSheet = null;
			try {
				doc = Jsoup.parse(html);
				

				Elements styles = doc.select("style");// to get the style elements
				print("styles: (%d)", styles.size());

				for (Element s : styles) {
					for (Node child : s.childNodes()) {
						print("\t child: nodes: %d", child.childNodes().size());
						String cssContent = child.toString();

						DebugLog("=======================================================================");
						DebugLog("If CSS parser debugging output is on, it will appear here.");
						CSS.debug = false;

						// Get the parsed style sheet, keeping the rules and keyframes of every <style>
						CSS css = new CSS();
						addStyleSheet(css.parse(cssContent));
						DebugLog("=======================================================================");

					}
				}
			
			} catch (Exception e) {
				Logs.e(TAG, "NativeParser: parseHtmlContainingCSS: Error "+e.getMessage());
				e.printStackTrace();
			}
			
			
			ParseHtmlCSSPost();
			
		}
	}
	
	/**
	 * The first parsed sheet becomes the merged sheet and later blocks append their rules and
	 * keyframe blocks to it. Rules therefore stay in document order, and the later loops visit
	 * matches in that order.
	 */
	private void addStyleSheet(StyleSheet blockStyleSheet) {
		if (styleSheet == null)
			styleSheet = blockStyleSheet;
		else {
			styleSheet.getRules().addAll(blockStyleSheet.getRules());
			styleSheet.getKeyframeBlocks().addAll(blockStyleSheet.getKeyframeBlocks());
		}
	}

	/**
	 * Applies the merged styleSheet to the render. Body rules run before divs because each div's
	 * CssElement is sized from the render's window parameters, which the body step passes its
	 * element to.
	 */
	private void ParseHtmlCSSPost()
	{
		if(styleSheet == null)
		{
			Logs.e(TAG, "NativeParser: ParseHtmlCSSPost: Error stylesheet is uninitialized!");
			return;
		}
		
		if(render == null)
		{
			Logs.e(TAG, "NativeParser: ParseHtmlCSSPost: Error render is uninitialized!");
			return;
		}
		
		try {
			
			DebugLog("=========================Parsing==============================");
			Elements bodies = doc.select(BODY_ELEMENT);

			updateMainwindowWith(bodies);
			
			Elements divtags = doc.select(DIV_ELEMENT);
			// Set before conversion so the guard in createCssElementFrom can tell when every div
			// has been converted.
			totalDivs = divtags.size();
			DebugLog("Total Div tags %d",totalDivs);

			// to getting every div tags inside body
			updateCssDivSections(divtags);
			
		} catch (Exception e) {
			Logs.e(TAG, "NativeParser: ParseHtmlCSSPost: Error "+e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Returns a JSON array of single-key objects built from the last parsed doc and styleSheet, or
	 * null if JSON building fails.
	 */
	public String getParsedParamsJson() {

		// Entries are collected here; while this list is set createCssElementFrom adds to it
		// rather than to the render's list.
		cssElementList = new ArrayList<CssElement>();

		
		Elements bodies = doc.select(BODY_ELEMENT);	
		for (Element body : bodies)
		{
			{
				// The body CssElement built here has zero sizes and is only logged; it is not
				// stored or added to the result.
				if (styleSheet != null) {
					Deque<Rule> rules = styleSheet.getRules();
					Iterator itR = rules.iterator();
					while (itR.hasNext()) {
						Rule rule = (Rule) itR.next();
						if (rule.first().name()
								.equalsIgnoreCase(body.tagName())) {
							CssElement bodyElement = new CssElement(
									rule.first().name(), rule.cssParameters, 0, 0);
							if(bodyElement.getBackground() != null)
							{
								DebugLog("NativeParser: getstuff: imageurl: %s", bodyElement.getBackground().getImageUrl());
								DebugLog("NativeParser: getstuff: maskurl: %s", bodyElement.getBackground().getMaskUrl());; 
							}

						}
					}
				}
			}
		}
		
		// Because cssElementList is now non-null, the divs are added to it rather than to the
		// render, and the render-list guard in createCssElementFrom does not apply.
		Elements divtags = doc.select(DIV_ELEMENT);
		totalDivs = divtags.size();
		DebugLog("Total Div tags %d",totalDivs);

		// to getting every div tags inside body
		updateCssDivSections(divtags);
		
		// Keys are "<element name> imageurl", "<element name> maskurl" and "<element name>
		// textelement<index>". When two elements share a name, the first value for a key is kept,
		// for example two "#logo" elements yield one "#logo imageurl".
		Map<String, String> parsedParamMap = new HashMap<String, String>();
		for (CssElement cssDiv : cssElementList) {
			
			if(cssDiv.getBackground() != null)
			{
				if(cssDiv.getBackground().getImageUrl() != null)
				{
					DebugLog1("NativeParser: getstuff: %s imageurl: %s", cssDiv.getName(), cssDiv.getBackground().getImageUrl());
					String key = cssDiv.getName() +" "+"imageurl"; 

					if(!parsedParamMap.containsKey(key))
					{
						parsedParamMap.put(key, cssDiv.getBackground().getImageUrl());
					}
				}
				
				if(cssDiv.getBackground().getMaskUrl() != null)
				{
					DebugLog1("NativeParser: getstuff: %s maskurl: %s", cssDiv.getName(), cssDiv.getBackground().getMaskUrl());
					String key = cssDiv.getName() +" "+"maskurl"; 

					if(!parsedParamMap.containsKey(key))
					{
						parsedParamMap.put(key, cssDiv.getBackground().getMaskUrl());
					}
				}
			}

			
			List<CssText> txtElementList = cssDiv.getTextElementList();
			for (int i=0;i<txtElementList.size();i++) {
				
				CssText txtElement = txtElementList.get(i);
				DebugLog1("NativeParser: getstuff: %s textelement%d: %s", cssDiv.getName(), i, txtElement.getText());
				String key = cssDiv.getName() +" "+"textelement"+i; 

				if(!parsedParamMap.containsKey(key))
				{
					parsedParamMap.put(key, txtElement.getText());
				}
			}
	
		}
		
		String json = null;
		try
		{
	        // Each map entry becomes its own object, for example [{"#logo imageurl":"a.png"}]. The
	        // order follows HashMap iteration, so it is not fixed.
	        JSONArray array = new JSONArray();

	        Iterator it = parsedParamMap.entrySet().iterator();
	        while (it.hasNext()) {
	            Map.Entry pairs = (Map.Entry)it.next();
	            String key = (String)pairs.getKey();
	            String value = (String)pairs.getValue();
	            DebugLog("NativeParser: getstuff: %s : %s", key, value);
	            
	            JSONObject obj = new JSONObject();
	            obj.put(key,value);
	            array.put(obj);
	        }

	      json = array.toString();
	    	DebugLog("NativeParser: getstuff: json: %s", json);


		}
		catch(JSONException ex){
			Log.e(TAG, "MainActivity: GetAchievementsClick: Exception: "+ex.getMessage());
			ex.printStackTrace();
		}
		
		return json;
	}


	
	/**
	 * For every body element and every rule whose first selector name equals the body tag, builds
	 * a body CssElement sized to the device. It passes that element to the render's window
	 * parameters and attaches any animations to both the render and the element. Several matching
	 * rules are each applied in rule order.
	 */
	private void updateMainwindowWith(Elements bodies) {
		for (Element body : bodies) {
			if (styleSheet != null) {
				Deque<Rule> rules = styleSheet.getRules();
				Iterator itR = rules.iterator();
				while (itR.hasNext()) {
					Rule rule = (Rule) itR.next();
					if (rule.first().name()
							.equalsIgnoreCase(body.tagName())) {
						
						// Stays 0 by 0 if render is null, though ParseHtmlCSSPost has already
						// returned in that case.
						int screenWidth =0, screenHeight=0;
						
						if(render!=null)
						{
							screenWidth = render.getWindowParams()
							.getDeviceWidth();
							screenHeight = render.getWindowParams()
							.getDeviceHeight();						
						}
						
						
						DebugLog("NativeParser: screen dimensions: %d x %d ", screenWidth, screenHeight);
					
						CssElement bodyElement = new CssElement(
								BODY_ELEMENT, rule.cssParameters, screenWidth, screenHeight);
						
						render.createWindowParamsFromCssElement(
								bodyElement, rule.cssParameters);
						
						if(rule.cssParameters.paddingBottom != null)
						{
							DebugLog("\t\t paddingBottom: %s", rule.cssParameters.paddingBottom.toString());
						}
						
						if(rule.cssParameters.animations != null && rule.cssParameters.animations.size() > 0)
						{
							AnimationView animView = this.parseAnimationsFromCSSParamToAnimView(rule, styleSheet);
							render.setBodyAnimationView(animView);		
							bodyElement.setAnimationView(animView);
						}
						
					}
				}
			}
		}
	}

	/**
	 * Converts the top-level divs. A div whose parent div has a matching rule is skipped, because
	 * converting the parent reaches it through updateChildElements. For <div id="a"><div id="b">
	 * with a rule for #a, b is built as a child of a. With no rule for a, b is converted on its
	 * own.
	 */
	private void updateCssDivSections(Elements divtags) {
					for (Element div : divtags) {
						// a div inside a div with a rule is converted along with that div
						if (!div.parent().tagName().equalsIgnoreCase(DIV_ELEMENT) || !hasRule(div.parent()))
							createCssElementFrom(div, null);
					}
	}

	/**
	 * True when any rule's first selector name equals the div's id, with or without a leading '#'.
	 * styleSheet must be non-null.
	 */
	private boolean hasRule(Element div) {
					for (Rule rule : styleSheet.getRules()) {
						if (rule.first().name().equalsIgnoreCase(div.attr("id")) || rule.first().name().equalsIgnoreCase("#" + div.attr("id")))
							return true;
					}
					return false;
	}

	
	/**
	 * Creates one CssElement for each rule matching the div's id, sized from the window
	 * parameters. The element is attached to parentCss when one is given, and the div's children
	 * are walked. A div matching two rules produces two elements, each with its own children.
	 */
	private void createCssElementFrom(Element div, CssElement parentCss) {
				// skip once every div has been turned into a css element of the render
				if (render!=null && cssElementList==null && totalDivs == render.getCssElementList().size()){
						DebugLogWarn("NativeParser: creatCssElementFrom: All div tags has been converted to css Elements already.");
					return;
				}
	
				String attrIdValue = div.attr("id");
				String attrIdValueWithHash = "#" + attrIdValue;
				String attrOnClickValue = div.attr("onClick");
				print("\t tagName: %s text: %s id: %s onClick: %s",
							div.tagName(), div.text(), attrIdValue, attrOnClickValue);
				
				if (attrOnClickValue != null && attrOnClickValue.length()>0 && render!=null){
					if(render.getWindowParams()!=null){
						// Every div with an onClick value overwrites this, so the last converted
						// div's handler wins.
						render.getWindowParams().setOnClickFunction(attrOnClickValue);
					}
				}			
	
				Deque<Rule> rules = styleSheet.getRules();
				Iterator itR = rules.iterator();
				while (itR.hasNext()) {
					Rule rule = (Rule) itR.next();
						// The rule name is compared with the bare id and with "#id", so both
						// "logo" and "#logo" selectors match id="logo".
						if (rule.first().name().equalsIgnoreCase(attrIdValue) || rule.first().name().equalsIgnoreCase(attrIdValueWithHash)) {
							int windowWidth =0, windowHeight=0;
							
							if(render!=null)
							{
								windowWidth = render.getWindowParams().getWidth();
								windowHeight = render.getWindowParams().getHeight();						
							}
							
							CssElement cssDiv = 
							new CssElement(rule.first().name(), rule.cssParameters, windowWidth, windowHeight);
	
								// The render's list takes the element only in normal parsing;
								// while getParsedParamsJson has set cssElementList, the element
								// goes there.
								if(render!=null && cssElementList==null)
								{
									render.getCssElementList().add(cssDiv);
								}
								else
								{
									if(cssElementList!=null)
									{
										cssElementList.add(cssDiv);
									}
								}
	
							DebugLog("created CSS Element for "+rule.first().name());
							DebugLog("for parent %s", div.parent().tagName());
	
							if(rule.cssParameters.animations != null && rule.cssParameters.animations.size() > 0)
							{
								AnimationView animView = this.parseAnimationsFromCSSParamToAnimView(rule, styleSheet);
								cssDiv.setAnimationView(animView);
							}
	
							// parentCss is null for every div taken from the top-level list.
							if (parentCss != null) {
								parentCss.addThisChild(cssDiv);
							}
							if (div.children().size() > 0){ // there are child
								updateChildElements(div, cssDiv);
							}
						}
				}
	}
	
		/**
		 * Looks only at direct children. A p child adds its own text, without text from nested
		 * elements, styled by a "p.<class>" rule. A div child is converted with parentCss as its
		 * parent, which can recurse further. Other tags are ignored.
		 */
		private void updateChildElements(Element parentDiv, CssElement parentCss) {
			Elements children = parentDiv.children();// child element of div tags
			for (Element child : children) {
				if (child.tagName().equalsIgnoreCase("p")) // find text field
															// of paragrapgh
				{
					
					DebugLog("Paragraph div found for "+parentCss.getName());
					// For <p class="title">Hi</p> the selector looked up is "p.title".
					String attrParagraph = child.tagName() + "."
							+ child.attr("class");
					updateParagraphElement(parentCss, attrParagraph, child.ownText());
				}
				if(child.tagName().equalsIgnoreCase(DIV_ELEMENT)) // if div tags are inside div tags
				{
					//for updateChildElements(div, parentCss), cycles over each child. if child is a div, creates a css element for that child using createCssElementFrom(child, parentCss) 
					createCssElementFrom(child, parentCss);
				}
			}
		}

	
		/**
		 * Adds the text once for every rule whose first selector name matches, so duplicate rules
		 * add the same text more than once.
		 */
		private void updateParagraphElement(CssElement css,
				String attrParagraph, String text) {
			if (styleSheet != null) {
				Deque<Rule> rules = styleSheet.getRules();
				Iterator itR = rules.iterator();
	
				while (itR.hasNext()) {
					Rule rule = (Rule) itR.next();
	
					if (rule.first().name().equalsIgnoreCase(attrParagraph)) {
						css.addViewText(rule.cssParameters, text);
					}
				}
			} else {
				Logs.e(TAG, "StyleSheet cannot be null ");
			}
	
		}

	
	/**
	 * Same as DebugLog, shown at debug level 1 and above.
	 */
	private void print(String msg, Object... args) {
		DebugLog(msg, args);
	}

	/**
	 * Cuts strings longer than width to width - 1 characters plus ".", so "abcdef" with width 4
	 * gives "abc.". A width below 1 with a non-empty string makes substring throw.
	 */
	private static String trim(String s, int width) {
		if (s.length() > width)
			return s.substring(0, width - 1) + ".";
		else
			return s;
	}
	
	
	

	//Helper function for Debug Log messages
	private void DebugLog(String msg, Object... args){
		// Formatting happens only when logging is on, so disabled levels skip the String.format
		// cost.
		if (GarmezaGlobals.debugParserLevel > 0){
			Logs.v(TAG, String.format(msg, args));
		}
	}
	private void DebugLogWarn(String msg, Object... args){
		if (GarmezaGlobals.debugParserLevel > 0){
			Logs.w(TAG, String.format(msg, args));
		}
	}
	/**
	 * Needs level 2 or more; used for the detailed keyframe output.
	 */
	private void DebugLog1(String msg, Object... args){
		if (GarmezaGlobals.debugParserLevel > 1){
			Logs.i(TAG, String.format(msg, args));
		}
	}
	

}
