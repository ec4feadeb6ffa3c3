package com.github.jknack.css.expression;

import com.github.jknack.css.Expression;

/**
 * A url value as written, e.g. url("img/a.png").
 */
public class UrlExpression extends Expression {

  public UrlExpression(final String text) {
    super(text);
  }

  /**
   * The address inside url(...), without spaces or quotes: url( "img/a.png" ) gives img/a.png.
   */
  public String parseURL() {
    String url = toString().trim();
    url = url.substring(url.indexOf('(') + 1, url.lastIndexOf(')')).trim();
    if (url.length() > 1 && (url.charAt(0) == '"' || url.charAt(0) == '\'')) {
      url = url.substring(1, url.length() - 1);
    }
    return url;
  }
}
