/*
 * Parses the digits once, in the constructor, into red, green and blue from 0 to 255; the text is
 * kept as written.
 */
package com.github.jknack.css.expression;

import com.github.jknack.css.Expression;

/**
 * A colour written as #rgb, #rgba, #rrggbb or #rrggbbaa; the alpha is not kept.
 */
public class HexColorExpression extends Expression {

  private final int red;

  private final int green;

  private final int blue;

  public HexColorExpression(final String text) {
    super(text);
    String hex = text.startsWith("#") ? text.substring(1) : text;
    // #f80 doubles each digit to ff8800, giving 255, 136 and 0; a four-digit form drops its fourth
    // digit.
    if (hex.length() == 3 || hex.length() == 4) {
      hex = new StringBuilder().append(hex.charAt(0)).append(hex.charAt(0))
          .append(hex.charAt(1)).append(hex.charAt(1))
          .append(hex.charAt(2)).append(hex.charAt(2)).toString();
    } else if (hex.length() != 6 && hex.length() != 8) {
      // Other lengths throw, and parseInt throws on a non-hex digit; StyleSheetListener then keeps
      // the text as a name.
      throw new IllegalArgumentException("Not a hex colour: " + text);
    }
    red = Integer.parseInt(hex.substring(0, 2), 16);
    green = Integer.parseInt(hex.substring(2, 4), 16);
    blue = Integer.parseInt(hex.substring(4, 6), 16);
  }

  public int red() {
    return red;
  }

  public int green() {
    return green;
  }

  public int blue() {
    return blue;
  }
}
