/*
 * Holds, as public fields, the properties StyleSheetListener reads from one rule or keyframe:
 * colours as CSSColorParam, keywords as CSSEnumParam, and animations and transforms as lists with
 * one entry per animation or function. copy gives an independent copy, and toString finds each set
 * field by reflection over the public fields.
 */
package com.github.jknack.css;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.github.jknack.css.expression.NumberExpression;
import com.github.jknack.css.expression.UrlExpression;
import com.github.jknack.css.types.CSSFontStyleEnumType;
import com.github.jknack.css.types.CSSFontWeightEnumType;
import com.github.jknack.css.types.CSSTextAlignEnumType;

/**
 * The properties of a rule or keyframe; a property not declared stays null.
 */
public class RuleCSSParameters implements Cloneable {

  public NumberExpression width;

  public NumberExpression height;

  public NumberExpression top;

  public NumberExpression bottom;

  public NumberExpression left;

  public NumberExpression right;

  public NumberExpression paddingTop;

  public NumberExpression paddingBottom;

  public NumberExpression paddingLeft;

  public NumberExpression paddingRight;

  public NumberExpression marginTop;

  public NumberExpression marginBottom;

  public NumberExpression marginLeft;

  public NumberExpression marginRight;

  public NumberExpression borderWidth;

  public CSSColorParam borderColor;

  public NumberExpression borderRadius;

  public CSSColorParam backgroundColor;

  public UrlExpression backgroundImage;

  public NumberExpression backgroundPositionX;

  public NumberExpression backgroundPositionY;

  /** -webkit-mask-image. */
  public UrlExpression webkitMaskImage;

  public NumberExpression opacity;

  /** float. */
  public Expression cssFloat;

  /** The first family of font-family. */
  public Expression fontFamily;

  /** The last family of font-family, e.g. sans-serif; set whenever fontFamily is. */
  public Expression genericFontFamily;

  public NumberExpression fontSize;

  public CSSEnumParam<CSSFontStyleEnumType> fontStyle;

  public Expression fontVariant;

  public CSSEnumParam<CSSFontWeightEnumType> fontWeight;

  public CSSEnumParam<CSSTextAlignEnumType> textAlign;

  public CSSColorParam color;

  public List<CSSAnimationParam> animations = new ArrayList<CSSAnimationParam>();

  public List<CSSTransformParam> transforms = new ArrayList<CSSTransformParam>();

  /**
   * A deep copy: changing the copy, its colours, animations or transforms leaves this unchanged.
   */
  public RuleCSSParameters copy() {
    try {
      // clone is shallow, so without the lines below the copy would share the colour objects and
      // both lists; clearing copy.animations would then clear this object's list too.
      RuleCSSParameters copy = (RuleCSSParameters) clone();
      copy.borderColor = borderColor == null ? null : borderColor.copy();
      copy.backgroundColor = backgroundColor == null ? null : backgroundColor.copy();
      copy.color = color == null ? null : color.copy();
      // Each animation and transform is cloned in turn; the expressions inside them stay shared.
      copy.animations = new ArrayList<CSSAnimationParam>();
      for (CSSAnimationParam animation : animations) {
        copy.animations.add(animation.copy());
      }
      copy.transforms = new ArrayList<CSSTransformParam>();
      for (CSSTransformParam transform : transforms) {
        copy.transforms.add(transform.copy());
      }
      return copy;
    } catch (CloneNotSupportedException ex) {
      throw new IllegalStateException(ex);
    }
  }

  /**
   * One line per property set, each starting with the indent.
   */
  public String toString(final String indent) {
    // The separator starts each later line with the indent, and the buffer starts the first line
    // with it: an indent of two spaces with width 10px and opacity 0.5 gives "  width: 10px" and "
    // opacity: 0.5" on two lines.
    return toString(this, indent, "\n" + indent);
  }

  @Override
  public String toString() {
    return toString("");
  }

  /**
   * "name: value" of each public field that is set (not null, not empty), joined by separator.
   */
  static String toString(final Object object, final String indent, final String separator) {
    StringBuilder buffer = new StringBuilder(indent);
    String sep = "";
    // getFields returns the public fields, inherited ones included, in no order that Java
    // promises, so the order of the lines is not fixed.
    for (Field field : object.getClass().getFields()) {
      try {
        Object value = field.get(object);
        // Empty lists are skipped, so a rule with no animation prints no animations line.
        if (value != null && !(value instanceof Collection && ((Collection<?>) value).isEmpty())) {
          // Each value prints through its own toString, e.g. a hex colour as written or an rgb
          // colour as rgb(r, g, b).
          buffer.append(sep).append(field.getName()).append(": ").append(value);
          sep = separator;
        }
      } catch (IllegalAccessException ex) {
        throw new IllegalStateException(ex);
      }
    }
    return buffer.toString();
  }
}
