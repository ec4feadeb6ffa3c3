package com.github.jknack.css;

import java.util.Locale;

import org.apache.commons.lang3.Validate;

/**
 * A keyword value with its matching enum constant, e.g. italic and CSSFontStyleEnumType.ITALIC.
 */
public class CSSEnumParam<T extends Enum<T>> {

  private final String keyword;

  private final T param;

  public CSSEnumParam(final String keyword, final T param) {
    this.keyword = keyword;
    this.param = Validate.notNull(param, "The param can't be null.");
  }

  public T param() {
    return param;
  }

  @Override
  public String toString() {
    return keyword;
  }

  /**
   * The constant named by a keyword or function name, ignoring case, or null when there is none:
   * ease-in gives EASE_IN, scaleX gives SCALE_X and translate3d gives TRANSLATE_3D.
   */
  public static <T extends Enum<T>> T valueOf(final Class<T> type, final String keyword) {
    String name = keyword.replaceAll("([a-z])([A-Z0-9])", "$1_$2").replace('-', '_');
    try {
      return Enum.valueOf(type, name.toUpperCase(Locale.ENGLISH));
    } catch (IllegalArgumentException ex) {
      return null;
    }
  }
}
