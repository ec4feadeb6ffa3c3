/*
 * The font-style values NORMAL, ITALIC and OBLIQUE, plus INHERIT.
 */
package com.github.jknack.css.types;

public enum CSSFontStyleEnumType {
  NORMAL, ITALIC, OBLIQUE, INHERIT
}
