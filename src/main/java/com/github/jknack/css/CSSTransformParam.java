/*
 * Holds one function of a transform: transformType names it, and only the fields that function
 * sets are non-null. copy is a shallow clone that shares the expressions, and toString lists the
 * set fields on one line, separated by commas.
 */
package com.github.jknack.css;

import com.github.jknack.css.expression.NumberExpression;
import com.github.jknack.css.types.CSSTransformEnumType;

/**
 * One function of a transform, e.g. translate(10px, 20%) sets translateX and translateY, scale(2)
 * sets scaleX and scaleY.
 */
public class CSSTransformParam implements Cloneable {

  public CSSTransformEnumType transformType;

  public NumberExpression rotate;

  public NumberExpression scaleX;

  public NumberExpression scaleY;

  public NumberExpression translateX;

  public NumberExpression translateY;

  public NumberExpression translate3dX;

  public NumberExpression translate3dY;

  public NumberExpression translate3dZ;

  public CSSTransformParam copy() {
    try {
      // The class implements Cloneable, so the catch below is not reached.
      return (CSSTransformParam) clone();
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
