package com.github.jknack.css;

import org.apache.commons.lang3.Validate;

/**
 * A value of a declaration, e.g. 12px, "Arial", url(a.png), #fff, left or rgb(1, 2, 3).
 */
public abstract class Expression {

  private final String text;

  protected Expression(final String text) {
    this.text = Validate.notNull(text, "The text can't be null.");
  }

  @Override
  public String toString() {
    return text;
  }
}
