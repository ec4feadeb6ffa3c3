package com.github.jknack.css;

import com.github.jknack.css.expression.NumberExpression;
import com.github.jknack.css.types.CSSAnimationTimingFunctionEnumType;

/**
 * One animation of the animation shorthand, e.g. "blink 2s steps(4) 1s 3": its name, duration
 * and delay in seconds, timing function (with the n of steps(n)) and iteration count.
 */
public class CSSAnimationParam implements Cloneable {

  public Expression animationName;

  public NumberExpression animationDurationNum;

  public CSSAnimationTimingFunctionEnumType animationTimingFunction;

  public NumberExpression animationStepsNum;

  public NumberExpression animationDelay;

  public NumberExpression animationIterationCount;

  public CSSAnimationParam copy() {
    try {
      return (CSSAnimationParam) clone();
    } catch (CloneNotSupportedException ex) {
      throw new IllegalStateException(ex);
    }
  }

  public String toString(final String indent) {
    return RuleCSSParameters.toString(this, indent, ", ");
  }

  @Override
  public String toString() {
    return toString("");
  }
}
