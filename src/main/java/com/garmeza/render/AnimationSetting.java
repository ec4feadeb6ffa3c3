/*
 * Pairs a keyframe's percentage of the animation duration with its CSS parameters.
 */
package com.garmeza.render;

import com.github.jknack.css.RuleCSSParameters;

public class AnimationSetting {

	public float percentage = 0f;
	public RuleCSSParameters cssParam = null;
}
