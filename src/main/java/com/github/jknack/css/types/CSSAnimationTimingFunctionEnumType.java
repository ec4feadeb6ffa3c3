package com.github.jknack.css.types;

/**
 * The timing function of an animation: a keyword, or steps(n) and cubic-bezier(...).
 */
public enum CSSAnimationTimingFunctionEnumType {
  EASE, LINEAR, EASE_IN, EASE_OUT, EASE_IN_OUT, STEP_START, STEP_END, STEPS, CUBIC_BEZIER
}
