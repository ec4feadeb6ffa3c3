/*
 * Checks a CSS parser by parsing literal style sheets with new CSS().parse and asserting on the
 * rules, typed parameters and keyframe blocks it returns. The rules helper copies the parsed rules
 * into a list so tests can index them, and the tests rely on the rules coming back in source
 * order. The text helper turns a NumberExpression into one comparable string of value and unit.
 * The tests cover declarations mapped to typed fields, keyframe ordering, selector names, which
 * units and values are recognised, and how malformed declarations are skipped.
 */
package com.github.jknack.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.github.jknack.css.expression.NumberExpression;
import com.github.jknack.css.expression.NumberExpression.Unit;
import com.github.jknack.css.types.CSSAnimationTimingFunctionEnumType;
import com.github.jknack.css.types.CSSFontStyleEnumType;
import com.github.jknack.css.types.CSSFontWeightEnumType;
import com.github.jknack.css.types.CSSTextAlignEnumType;
import com.github.jknack.css.types.CSSTransformEnumType;

public class CSSTest {

  private static List<Rule> rules(final String css) {
    // getRules is wrapped in an ArrayList so callers can use get(i); rule 0 is the first rule
    // written in the sheet.
    return new ArrayList<Rule>(new CSS().parse(css).getRules());
  }

  private static String text(final NumberExpression number) {
    // floatValue makes whole numbers print with a fraction, so width: 100% reads "100.0
    // PERCENTAGE" and opacity 0.5 with no unit reads "0.5 NONE".
    return number.number().floatValue() + " " + number.unit();
  }

  @Test
  public void parsesTheStyleSheetTheSdkReads() {
    // The keyframes block is named blink, the same name the #box animation uses, so the sheet
    // yields one animation and one keyframe block that match.
    StyleSheet sheet = new CSS().parse("body { width: 100%; height: 50%; }\n"
        + "#box { background-image: url('img/box.png'); background-position: 10px -20px;"
        + " opacity: 0.5; top: 12px; bottom: 1px; left: 5%; right: 2px; padding: 1px 2px;"
        + " margin: 3px; border-width: 2px; border-color: rgb(1, 2, 3); border-radius: 4px;"
        + " background-color: rgb(9, 8, 7); float: left; -webkit-mask-image: url(m.png);"
        + " animation: blink 2s steps(4) 500ms 3; transform: translate(10px, 20%) scale(2)"
        + " rotate(45deg) translate3d(1px, 2px, 0); }\n"
        + "p.title { color: #ff8000; font-family: \"Helvetica Neue\", sans-serif; font-size: 14px;"
        + " font-style: italic; font-weight: bold; font-variant: small-caps; text-align: center }\n"
        + "@keyframes blink { 0% { opacity: 0.2; top: 1px } 100% { opacity: 1 } }");
    List<Rule> rules = new ArrayList<Rule>(sheet.getRules());
    assertEquals("body", rules.get(0).first().name());
    assertEquals("100.0 PERCENTAGE", text(rules.get(0).cssParameters.width));
    assertEquals("50.0 PERCENTAGE", text(rules.get(0).cssParameters.height));

    RuleCSSParameters box = rules.get(1).cssParameters;
    assertEquals("#box", rules.get(1).first().name());
    assertEquals("img/box.png", box.backgroundImage.parseURL());
    assertEquals("m.png", box.webkitMaskImage.parseURL());
    // Shorthands are expanded: background-position 10px -20px splits into X 10 and Y -20, and
    // padding: 1px 2px gives top 1, right 2, bottom 1, left 2. From margin: 3px only the top and
    // left sides are checked.
    assertEquals(Arrays.asList("10.0 PX", "-20.0 PX", "0.5 NONE", "12.0 PX", "1.0 PX",
        "5.0 PERCENTAGE", "2.0 PX", "1.0 PX", "2.0 PX", "1.0 PX", "2.0 PX", "3.0 PX", "3.0 PX",
        "2.0 PX", "4.0 PX"), Arrays.asList(text(box.backgroundPositionX),
            text(box.backgroundPositionY), text(box.opacity), text(box.top), text(box.bottom),
            text(box.left), text(box.right), text(box.paddingTop), text(box.paddingRight),
            text(box.paddingBottom), text(box.paddingLeft), text(box.marginTop),
            text(box.marginLeft), text(box.borderWidth), text(box.borderRadius)));
    // Each rgb() argument lands in its own channel field, in the order red, green, blue.
    assertEquals("1 2 3 9 8 7", box.borderColor.colorR + " " + box.borderColor.colorG + " "
        + box.borderColor.colorB + " " + box.backgroundColor.colorR + " "
        + box.backgroundColor.colorG + " " + box.backgroundColor.colorB);
    assertEquals("left", box.cssFloat.toString());

    // In "blink 2s steps(4) 500ms 3" the first time is the duration and the second is the delay,
    // with 500ms converted to 0.5 S. The bare 3 is the iteration count, and steps(4) sets the
    // STEPS timing function with a step count of 4.
    CSSAnimationParam animation = box.animations.get(0);
    assertEquals("blink", animation.animationName.toString());
    assertEquals(CSSAnimationTimingFunctionEnumType.STEPS, animation.animationTimingFunction);
    assertEquals(Arrays.asList("2.0 S", "0.5 S", "3.0 NONE", "4.0 NONE"),
        Arrays.asList(text(animation.animationDurationNum), text(animation.animationDelay),
            text(animation.animationIterationCount), text(animation.animationStepsNum)));

    // There is one transform entry per function, kept in written order. The percentage in
    // translate(10px, 20%) keeps its unit.
    List<CSSTransformParam> transforms = box.transforms;
    assertEquals(CSSTransformEnumType.TRANSLATE, transforms.get(0).transformType);
    assertEquals("10.0 PX", text(transforms.get(0).translateX));
    assertEquals(Unit.PERCENTAGE, transforms.get(0).translateY.unit());
    assertEquals(CSSTransformEnumType.SCALE, transforms.get(1).transformType);
    // scale(2) has a single argument, yet scaleY is 2, so that one value also sets the Y scale.
    assertEquals(2, transforms.get(1).scaleY.number().intValue());
    assertEquals("45.0 DEG", text(transforms.get(2).rotate));
    assertEquals(CSSTransformEnumType.TRANSLATE_3D, transforms.get(3).transformType);
    assertEquals("2.0 PX", text(transforms.get(3).translate3dY));

    RuleCSSParameters title = rules.get(2).cssParameters;
    assertEquals("p.title", rules.get(2).first().name());
    // The hex colour #ff8000 splits into red 255, green 128 and blue 0.
    assertEquals("255 128 0", title.color.colorHex.red() + " " + title.color.colorHex.green() + " "
        + title.color.colorHex.blue());
    // The quoted family comes back without its quotes, and the generic family is stored in a
    // separate field.
    assertEquals("Helvetica Neue", title.fontFamily.toString());
    assertEquals("sans-serif", title.genericFontFamily.toString());
    assertEquals(14, title.fontSize.number().intValue());
    assertEquals(CSSFontStyleEnumType.ITALIC, title.fontStyle.param());
    assertEquals(CSSFontWeightEnumType.BOLD, title.fontWeight.param());
    assertEquals("small-caps", title.fontVariant.toString());
    assertEquals(CSSTextAlignEnumType.CENTER, title.textAlign.param());

    KeyframeBlock block = sheet.getKeyframeBlocks().getFirst();
    assertEquals("blink", block.name);
    assertEquals(100, block.keyframes.get(1).percentage);
    // Each keyframe keeps the raw values of each property as a list, which prints as "[0.2]". It
    // also keeps parsed cssParameters, such as top below.
    assertEquals("[0.2]", block.keyframes.get(0).properties.get("opacity").toString());
    assertEquals(1, block.keyframes.get(0).cssParameters.top.number().intValue());
    assertEquals(1f, block.keyframes.get(1).cssParameters.opacity.number().floatValue(), 0f);

    // the SDK changes the copy of a keyframe's parameters
    RuleCSSParameters copy = box.copy();
    // The copy must be deep: nulling a field, changing a nested animation and clearing the
    // transforms list must all leave box unchanged.
    copy.opacity = null;
    copy.animations.get(0).animationDelay = null;
    copy.transforms.clear();
    assertEquals("0.5 NONE", text(box.opacity));
    assertEquals("0.5 S", text(box.animations.get(0).animationDelay));
    assertEquals(4, box.transforms.size());
  }

  @Test
  public void keyframesFromAndToInOrder() {
    // The -webkit- prefixed form is read too. to is written before from, and the selector list
    // "from, 50%" shares a single body.
    KeyframeBlock block = new CSS().parse("@-webkit-keyframes fade { to { top: 2px }"
        + " from, 50% { top: 1px } }").getKeyframeBlocks().getFirst();
    assertEquals("fade", block.name);
    List<String> keyframes = new ArrayList<String>();
    for (Keyframe keyframe : block.keyframes) {
      // top prints through its own toString, for example "1px".
      keyframes.add(keyframe.percentage + " " + keyframe.cssParameters.top);
    }
    // from and to map to 0 and 100. Each percentage in a selector list becomes its own keyframe,
    // and the keyframes come out sorted by percentage.
    assertEquals(Arrays.asList("0 1px", "50 1px", "100 2px"), keyframes);
  }

  @Test
  public void selectorNames() {
    List<Rule> rules = rules("div > p.title:hover, x {} #box.big::before {} a:not(.b) {} * {}"
        + " div p { top: 1px } a + b { top: 1px } BODY {}");
    List<String> names = new ArrayList<String>();
    // first() takes only the first selector of a group, so x never appears, and spaces around >
    // are dropped, giving "div>p.title:hover". Rules with empty bodies are still kept, and the
    // case of BODY is preserved.
    for (Rule rule : rules) {
      names.add(rule.first().name());
    }
    // descendant and sibling combinators have no selector class: those rules are left out
    assertEquals(Arrays.asList("div>p.title:hover", "#box.big::before", "a:not(.b)", "*", "BODY"),
        names);
  }

  @Test
  public void unitsAndUnknownValues() {
    // em is recognised but vmin is not. auto, the colour keyword red and the text-align value
    // middle are not recognised either, and each of those leaves its field null instead of failing
    // the rule.
    RuleCSSParameters params = rules("#a { width: 12px; height: 0.5; top: 50%; left: -2em;"
        + " bottom: 2vmin; right: auto; color: red; text-align: middle; }").get(0).cssParameters;
    assertEquals(Arrays.asList("12.0 PX", "0.5 NONE", "50.0 PERCENTAGE", "-2.0 EM"),
        Arrays.asList(text(params.width), text(params.height), text(params.top),
            text(params.left)));
    assertNull(params.bottom);
    assertNull(params.right);
    assertNull(params.color);
    assertNull(params.textAlign);
  }

  @Test
  public void malformedDeclarationIsSkipped() {
    // The HTML comment markers around the sheet are ignored. width has no colon, height has an
    // empty value and left has an unbalanced rgb(, so those are dropped, while top and right after
    // them in the same rule are still read, and so is the whole #b rule.
    List<Rule> rules = rules("<!-- #a { width 10px; height: ; top: 1px; left: rgb(1,; ) ) ;"
        + " right: 2px } #b { left: 3px } -->");
    RuleCSSParameters a = rules.get(0).cssParameters;
    assertNull(a.width);
    assertNull(a.height);
    assertNull(a.left);
    assertEquals(1, a.top.number().intValue());
    assertEquals(2, a.right.number().intValue());
    assertEquals("#b", rules.get(1).first().name());
    assertEquals(3, rules.get(1).cssParameters.left.number().intValue());
  }
}
