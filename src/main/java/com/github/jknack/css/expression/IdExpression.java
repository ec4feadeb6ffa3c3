package com.github.jknack.css.expression;

import com.github.jknack.css.Expression;

/**
 * A keyword or name, e.g. left, infinite or sans-serif.
 */
public class IdExpression extends Expression {

  public IdExpression(final String id) {
    super(id);
  }
}
