package com.github.jknack.css.types;

/**
 * The transform functions, e.g. scaleX is SCALE_X and translate3d is TRANSLATE_3D.
 */
public enum CSSTransformEnumType {
  ROTATE, SCALE, SCALE_X, SCALE_Y, TRANSLATE, TRANSLATE_X, TRANSLATE_Y, TRANSLATE_3D
}
