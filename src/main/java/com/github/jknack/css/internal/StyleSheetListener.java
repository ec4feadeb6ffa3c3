package com.github.jknack.css.internal;

import com.github.jknack.css.StyleSheet;

/**
 * Builds a style sheet while walking a parse tree.
 */
public class StyleSheetListener extends CssBaseListener implements CssListener {

  private final StyleSheet styleSheet = new StyleSheet();

  public StyleSheet styleSheet() {
    return styleSheet;
  }
}
