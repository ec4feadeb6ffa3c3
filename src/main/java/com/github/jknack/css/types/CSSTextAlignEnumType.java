/*
 * The text-align keywords LEFT, RIGHT, CENTER and JUSTIFY, plus INHERIT.
 */
package com.github.jknack.css.types;

public enum CSSTextAlignEnumType {
  LEFT, RIGHT, CENTER, JUSTIFY, INHERIT
}
