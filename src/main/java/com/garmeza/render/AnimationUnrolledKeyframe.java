/*
 * Holds an animation time value together with the CSS parameters for it.
 */
package com.garmeza.render;

import com.github.jknack.css.RuleCSSParameters;

public class AnimationUnrolledKeyframe {
	public float animationTime;
	public RuleCSSParameters cssParam = null;
}
