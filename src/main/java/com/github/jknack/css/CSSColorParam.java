package com.github.jknack.css;

import com.github.jknack.css.expression.HexColorExpression;
import com.github.jknack.css.expression.NumberExpression;

/**
 * A colour: colorR, colorG and colorB from rgb(r, g, b), rgba(r, g, b, a) or #rrggbb, colorHex from
 * #rrggbb.
 */
public class CSSColorParam implements Cloneable {

  public NumberExpression colorR;

  public NumberExpression colorG;

  public NumberExpression colorB;

  public HexColorExpression colorHex;

  public CSSColorParam copy() {
    try {
      return (CSSColorParam) clone();
    } catch (CloneNotSupportedException ex) {
      throw new IllegalStateException(ex);
    }
  }

  @Override
  public String toString() {
    return colorHex != null ? colorHex.toString()
        : "rgb(" + colorR + ", " + colorG + ", " + colorB + ")";
  }
}
