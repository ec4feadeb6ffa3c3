package com.github.jknack.css.expression;

import com.github.jknack.css.Expression;

/**
 * A string value; toString gives it without its quotes, e.g. "Times New Roman" gives
 * Times New Roman.
 */
public class StringExpression extends Expression {

  public StringExpression(final String value) {
    super(value);
  }
}
