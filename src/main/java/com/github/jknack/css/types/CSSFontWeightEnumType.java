/*
 * The font-weight keywords, including the relative BOLDER and LIGHTER, plus INHERIT.
 */
package com.github.jknack.css.types;

public enum CSSFontWeightEnumType {
  NORMAL, BOLD, BOLDER, LIGHTER, INHERIT
}
