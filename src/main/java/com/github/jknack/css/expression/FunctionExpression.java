/*
 * Keeps a function value's name and its argument list and rebuilds its text from them: the name
 * rgb with arguments 1, 2, 3 gives rgb(1, 2, 3), whatever spacing the source used.
 */
package com.github.jknack.css.expression;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import com.github.jknack.css.Expression;

/**
 * A function value with its arguments, e.g. rgb(1, 2, 3), steps(4) or translate(10px, 20%).
 */
public class FunctionExpression extends Expression {

  private final String name;

  private final List<Expression> arguments;

  public FunctionExpression(final String name, final List<Expression> arguments) {
    super(name + "(" + StringUtils.join(arguments, ", ") + ")");
    this.name = name;
    this.arguments = arguments;
  }

  public String name() {
    return name;
  }

  public List<Expression> arguments() {
    return arguments;
  }
}
