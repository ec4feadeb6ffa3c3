package com.github.jknack.css.expression;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.github.jknack.css.Expression;

/**
 * A number with its unit, made from its text: "12px", "0.5", "50%" or "2s".
 */
public class NumberExpression extends Expression {

  public enum Unit {
    NONE, PERCENTAGE, PX, EM, EX, REM, PT, PC, CM, MM, IN, VW, VH, DEG, RAD, GRAD, TURN, S, MS
  }

  private static final Pattern NUMBER =
      Pattern.compile("([+-]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][+-]?\\d+)?)(%|[a-zA-Z]*)");

  private final Double number;

  private final Unit unit;

  /**
   * @throws IllegalArgumentException when the text is not a number or its unit is unknown.
   */
  public NumberExpression(final String text) {
    super(text);
    Matcher matcher = NUMBER.matcher(text.trim());
    if (!matcher.matches()) {
      throw new IllegalArgumentException("Not a number: " + text);
    }
    number = Double.valueOf(matcher.group(1));
    String suffix = matcher.group(2);
    unit = suffix.isEmpty() ? Unit.NONE
        : suffix.equals("%") ? Unit.PERCENTAGE : Unit.valueOf(suffix.toUpperCase(Locale.ENGLISH));
  }

  public Number number() {
    return number;
  }

  public Unit unit() {
    return unit;
  }
}
