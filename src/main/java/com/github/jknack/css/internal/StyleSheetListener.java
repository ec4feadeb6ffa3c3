/*
 * Fills a StyleSheet from the events of a walk over a CssParser tree. Every field is state shared
 * between callbacks, and the code relies on the walker calling enter before a node's children and
 * exit after them. Selector events collect and chain the parts of each compound and join them
 * through child combinators. enterBlock picks the parameter sets that the declarations are written
 * into. Value events build stacked lists, a sum per group of terms and an expression per list of
 * groups, and leave the last finished expression in value.
 */
package com.github.jknack.css.internal;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.ParseTree;
import org.apache.commons.lang3.StringUtils;

import com.github.jknack.css.CSSAnimationParam;
import com.github.jknack.css.CSSColorParam;
import com.github.jknack.css.CSSEnumParam;
import com.github.jknack.css.CSSTransformParam;
import com.github.jknack.css.Expression;
import com.github.jknack.css.Keyframe;
import com.github.jknack.css.KeyframeBlock;
import com.github.jknack.css.Rule;
import com.github.jknack.css.RuleCSSParameters;
import com.github.jknack.css.Selector;
import com.github.jknack.css.StyleSheet;
import com.github.jknack.css.expression.FunctionExpression;
import com.github.jknack.css.expression.HexColorExpression;
import com.github.jknack.css.expression.IdExpression;
import com.github.jknack.css.expression.NumberExpression;
import com.github.jknack.css.expression.NumberExpression.Unit;
import com.github.jknack.css.expression.StringExpression;
import com.github.jknack.css.expression.UrlExpression;
import com.github.jknack.css.selector.AbstractSelector;
import com.github.jknack.css.selector.ChildCombinator;
import com.github.jknack.css.selector.ClassSelector;
import com.github.jknack.css.selector.IdSelector;
import com.github.jknack.css.selector.PseudoSelector;
import com.github.jknack.css.selector.TypeSelector;
import com.github.jknack.css.types.CSSAnimationTimingFunctionEnumType;
import com.github.jknack.css.types.CSSFontStyleEnumType;
import com.github.jknack.css.types.CSSFontWeightEnumType;
import com.github.jknack.css.types.CSSTextAlignEnumType;
import com.github.jknack.css.types.CSSTransformEnumType;

/**
 * Builds a style sheet while walking a parse tree. A declaration with a syntax error is left out,
 * and so is a rule whose selector has one or uses a combinator other than the child one.
 */
public class StyleSheetListener extends CssBaseListener implements CssListener {

  /** The keywords of the animation shorthand that name neither the animation nor its timing. */
  private static final List<String> ANIMATION_KEYWORDS = Arrays.asList("infinite", "normal",
      "reverse", "alternate", "alternate-reverse", "none", "forwards", "backwards", "both",
      "running", "paused");

  /** For 1 to 4 values of padding or margin: the value of top, right, bottom and left. */
  private static final int[][] BOX = {{0, 0, 0, 0 }, {0, 1, 0, 1 }, {0, 1, 2, 1 }, {0, 1, 2, 3 } };

  /**
   * The result; styleSheet() returns it, and it is complete only once the walk has ended.
   */
  private final StyleSheet styleSheet = new StyleSheet();

  /**
   * One list of parts per selector being read. It is a stack because a selector followed by a
   * combinator holds the rest of its chain as a nested selector, and that nested selector is read
   * before the outer one exits.
   */
  private final Deque<List<AbstractSelector>> compounds = new ArrayDeque<List<AbstractSelector>>();

  /**
   * The last finished selector chain. An inner exitSelector leaves the tail here for its outer
   * selector to join: in a>b it holds b when a's selector exits.
   */
  private AbstractSelector selector;

  /**
   * The selectors of the current group; enterBlock hands them to the Rule.
   */
  private List<Selector> selectors;

  /**
   * Cleared when a selector of the group is empty or uses an unsupported combinator; exitRuleSet
   * then drops the whole rule.
   */
  private boolean supported;

  private Rule rule;

  private KeyframeBlock keyframeBlock;

  /**
   * Empty outside a keyframe declaration, so only declarations inside one reach
   * keyframe.properties.
   */
  private List<Keyframe> keyframes = Collections.emptyList();

  /**
   * Empty outside a block, so declarations read there are dropped.
   */
  private List<RuleCSSParameters> targets = Collections.emptyList();

  /**
   * A stack because a function's argument is an expression nested inside the declaration's own
   * expression.
   */
  private final Deque<List<List<Expression>>> expressions =
      new ArrayDeque<List<List<Expression>>>();

  private final Deque<List<Expression>> sums = new ArrayDeque<List<Expression>>();

  /**
   * A function's argument expression sets this first, and exitFunction reads it. The outer
   * expression exits afterwards, so exitDeclaration sees the declaration's own value.
   */
  private List<List<Expression>> value;

  public StyleSheet styleSheet() {
    return styleSheet;
  }

  @Override
  public void enterSelectorGroup(final CssParser.SelectorGroupContext ctx) {
    // Both are reset for each group, so a previous rule's selectors and its flag do not carry
    // over.
    selectors = new ArrayList<Selector>();
    supported = true;
  }

  @Override
  public void enterSelector(final CssParser.SelectorContext ctx) {
    compounds.push(new ArrayList<AbstractSelector>());
  }

  @Override
  public void exitTypeSelector(final CssParser.TypeSelectorContext ctx) {
    add(ctx, new TypeSelector(ctx.getText()));
  }

  @Override
  public void exitUniversalSelector(final CssParser.UniversalSelectorContext ctx) {
    // Universal and attribute selectors are kept as a TypeSelector that holds their whole text,
    // e.g. * or [href].
    add(ctx, new TypeSelector(ctx.getText()));
  }

  @Override
  public void exitAttributeSelector(final CssParser.AttributeSelectorContext ctx) {
    add(ctx, new TypeSelector(ctx.getText()));
  }

  @Override
  public void exitIdSelector(final CssParser.IdSelectorContext ctx) {
    add(ctx, new IdSelector(ctx.getText()));
  }

  @Override
  public void exitClassSelector(final CssParser.ClassSelectorContext ctx) {
    add(ctx, new ClassSelector(ctx.getText()));
  }

  @Override
  public void exitPseudoSelector(final CssParser.PseudoSelectorContext ctx) {
    // ::before gives the name before with the operator ::, and :hover gives hover with :.
    String operator = ctx.getText().startsWith("::") ? "::" : ":";
    add(ctx, new PseudoSelector(ctx.getText().substring(operator.length()), operator));
  }

  @Override
  public void exitNegation(final CssParser.NegationContext ctx) {
    // The text after the leading colon becomes the name: :not(p) gives not(p) with the operator :.
    add(ctx, new PseudoSelector(ctx.getText().substring(1), ":"));
  }

  /** Adds a part to the compound selector being read; the parts of :not(...) are not added. */
  private void add(final ParserRuleContext ctx, final AbstractSelector part) {
    if (ctx.getParent() instanceof CssParser.SelectorContext) {
      compounds.peek().add(part);
    }
  }

  @Override
  public void exitSelector(final CssParser.SelectorContext ctx) {
    List<AbstractSelector> parts = compounds.pop();
    // Links the parts in order, so p.title becomes p with .title as its next.
    for (int i = 1; i < parts.size(); i++) {
      parts.get(i - 1).next(parts.get(i));
    }
    AbstractSelector head = parts.isEmpty() ? null : parts.get(0);
    if (head == null) {
      supported = false;
    } else if (ctx.combinator() == null) {
      // With no combinator, the compound is the whole chain or the tail of an outer selector.
      selector = head;
    } else if (ctx.combinator().getText().equals(">") && selector != null) {
      // the selector after the combinator was read (and exited) first
      selector = new ChildCombinator(head, selector);
    } else {
      // Any other combinator, or > with no tail read, marks the group unsupported.
      supported = false;
    }
    // Only the outermost selector is added; nested ones are tails already joined into it.
    if (ctx.getParent() instanceof CssParser.SelectorGroupContext && selector != null) {
      selectors.add(selector);
    }
  }

  @Override
  public void enterBlock(final CssParser.BlockContext ctx) {
    // Rule rejects an empty selector list, so a group that produced no selector gets no rule and
    // no targets.
    if (ctx.getParent() instanceof CssParser.RuleSetContext && !selectors.isEmpty()) {
      rule = new Rule(selectors);
      targets = Collections.singletonList(rule.cssParameters);
    } else if (ctx.getParent() instanceof CssParser.KeyframesDeclContext) {
      // The declarations of a keyframe block are written into each keyframe read for it, e.g. both
      // 0% and 50%.
      targets = new ArrayList<RuleCSSParameters>();
      for (Keyframe keyframe : keyframes) {
        targets.add(keyframe.cssParameters);
      }
    } else {
      targets = Collections.emptyList();
    }
  }

  @Override
  public void exitBlock(final CssParser.BlockContext ctx) {
    targets = Collections.emptyList();
  }

  @Override
  public void exitRuleSet(final CssParser.RuleSetContext ctx) {
    // The rule is kept only if its selectors are supported and free of syntax errors and its block
    // does not begin with an error node.
    if (rule != null && supported && !hasError(ctx.selectorGroup())
        && !(ctx.block().getChild(0) instanceof ErrorNode)) {
      styleSheet.getRules().add(rule);
    }
    // Cleared so that a following rule set which makes no rule is not added with this one.
    rule = null;
  }

  @Override
  public void enterKeyframes(final CssParser.KeyframesContext ctx) {
    keyframeBlock = new KeyframeBlock(ctx.IDENT() == null ? "" : ctx.IDENT().getText());
  }

  @Override
  public void enterKeyframesDecl(final CssParser.KeyframesDeclContext ctx) {
    keyframes = new ArrayList<Keyframe>();
  }

  @Override
  public void exitKeyframeblock(final CssParser.KeyframeblockContext ctx) {
    String text = ctx.getText().toLowerCase(Locale.ENGLISH);
    Keyframe keyframe = new Keyframe();
    if (ctx.PERCENTAGE() != null) {
      // 50% gives 50, and 12.5% is cut to 12.
      keyframe.percentage = new NumberExpression(text).number().intValue();
    } else if (text.equals("from") || text.equals("to")) {
      keyframe.percentage = text.equals("from") ? 0 : 100;
    } else {
      // A selector that is neither a percentage nor from or to adds no keyframe.
      return;
    }
    keyframes.add(keyframe);
  }

  @Override
  public void exitKeyframesDecl(final CssParser.KeyframesDeclContext ctx) {
    // Runs after the block, so the keyframes already hold its declarations.
    keyframeBlock.keyframes.addAll(keyframes);
    // Emptied so that declarations of later rule sets are not stored in these keyframes'
    // properties.
    keyframes = Collections.emptyList();
  }

  @Override
  public void exitKeyframes(final CssParser.KeyframesContext ctx) {
    // List.sort is stable, so equal percentages keep their written order; to followed by from is
    // stored as from (0) then to (100).
    keyframeBlock.keyframes.sort(Comparator.comparingInt(keyframe -> keyframe.percentage));
    styleSheet.getKeyframeBlocks().add(keyframeBlock);
  }

  @Override
  public void enterExpression(final CssParser.ExpressionContext ctx) {
    expressions.push(new ArrayList<List<Expression>>());
  }

  @Override
  public void exitExpression(final CssParser.ExpressionContext ctx) {
    value = expressions.pop();
  }

  @Override
  public void enterSum(final CssParser.SumContext ctx) {
    sums.push(new ArrayList<Expression>());
  }

  @Override
  public void exitSum(final CssParser.SumContext ctx) {
    // Each finished sum becomes one group of the enclosing expression.
    expressions.peek().add(sums.pop());
  }

  @Override
  public void exitNumberExpr(final CssParser.NumberExprContext ctx) {
    try {
      // 12px becomes a NumberExpression, while 1fr, whose unit is not in Unit, falls to the catch
      // and keeps its text.
      sums.peek().add(new NumberExpression(ctx.getText()));
    } catch (IllegalArgumentException ex) {
      // a unit NumberExpression doesn't know
      sums.peek().add(new StringExpression(ctx.getText()));
    }
  }

  @Override
  public void exitStringExpr(final CssParser.StringExprContext ctx) {
    String text = ctx.getText();
    sums.peek().add(new StringExpression(text.substring(1, text.length() - 1)));
  }

  @Override
  public void exitUrlExpr(final CssParser.UrlExprContext ctx) {
    sums.peek().add(new UrlExpression(ctx.getText()));
  }

  @Override
  public void exitHexColorExpr(final CssParser.HexColorExprContext ctx) {
    try {
      // A hex of the wrong length, or one with a non-hex digit, throws IllegalArgumentException
      // (NumberFormatException is a subclass) and is kept as a name, which color ignores.
      sums.peek().add(new HexColorExpression(ctx.getText()));
    } catch (IllegalArgumentException ex) {
      sums.peek().add(new IdExpression(ctx.getText()));
    }
  }

  @Override
  public void exitIdExpr(final CssParser.IdExprContext ctx) {
    sums.peek().add(new IdExpression(ctx.getText()));
  }

  @Override
  public void exitFunction(final CssParser.FunctionContext ctx) {
    if (ctx.calc() != null) {
      // calc(...) is kept as plain text, so the number, colour and transform reads pass it over.
      sums.peek().add(new StringExpression(ctx.getText()));
    } else {
      // The FUNCTION token includes the opening parenthesis: rgb( gives rgb.
      String name = StringUtils.removeEnd(ctx.FUNCTION().getText(), "(");
      // value holds the argument expression, which exited just before; its groups are flattened
      // into one list.
      List<Expression> arguments = ctx.expression() == null ? new ArrayList<Expression>()
          : flatten(value);
      sums.peek().add(new FunctionExpression(name, Collections.unmodifiableList(arguments)));
    }
  }

  @Override
  public void exitDeclaration(final CssParser.DeclarationContext ctx) {
    // A declaration with a syntax error is dropped whole, leaving any earlier value of its
    // property.
    if (hasError(ctx)) {
      return;
    }
    // Lowercased, so Color matches the color case in set.
    String property = ctx.IDENT().getText().toLowerCase(Locale.ENGLISH);
    for (RuleCSSParameters target : targets) {
      set(target, property, value);
    }
    // Each keyframe also keeps the flattened raw values by property; a later declaration of the
    // same property replaces the earlier one.
    for (Keyframe keyframe : keyframes) {
      keyframe.properties.put(property, flatten(value));
    }
  }

  /** True when the tree holds a syntax error. */
  private static boolean hasError(final ParseTree tree) {
    // exception is set on a rule the parser failed to match, even when it recovered.
    if (tree instanceof ErrorNode
        || tree instanceof ParserRuleContext && ((ParserRuleContext) tree).exception != null) {
      return true;
    }
    for (int i = 0; i < tree.getChildCount(); i++) {
      if (hasError(tree.getChild(i))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Joins the groups in order: [[1px, solid], [red]] gives [1px, solid, red].
   */
  private static List<Expression> flatten(final List<List<Expression>> groups) {
    List<Expression> values = new ArrayList<Expression>();
    for (List<Expression> group : groups) {
      values.addAll(group);
    }
    return values;
  }

  /** Reads a declaration into the parameters; a value of the wrong kind leaves them unset. */
  private static void set(final RuleCSSParameters params, final String property,
      final List<List<Expression>> groups) {
    List<Expression> values = flatten(groups);
    Expression first = values.get(0);
    NumberExpression[] box = box(values);
    switch (property) {
      case "width": params.width = number(first); break;
      case "height": params.height = number(first); break;
      case "top": params.top = number(first); break;
      case "bottom": params.bottom = number(first); break;
      case "left": params.left = number(first); break;
      case "right": params.right = number(first); break;
      case "padding-top": params.paddingTop = number(first); break;
      case "padding-right": params.paddingRight = number(first); break;
      case "padding-bottom": params.paddingBottom = number(first); break;
      case "padding-left": params.paddingLeft = number(first); break;
      // padding: 1px 2px gives top and bottom 1px, right and left 2px.
      case "padding":
        params.paddingTop = box[0];
        params.paddingRight = box[1];
        params.paddingBottom = box[2];
        params.paddingLeft = box[3];
        break;
      case "margin-top": params.marginTop = number(first); break;
      case "margin-right": params.marginRight = number(first); break;
      case "margin-bottom": params.marginBottom = number(first); break;
      case "margin-left": params.marginLeft = number(first); break;
      case "margin":
        params.marginTop = box[0];
        params.marginRight = box[1];
        params.marginBottom = box[2];
        params.marginLeft = box[3];
        break;
      case "border-width": params.borderWidth = number(first); break;
      case "border-color": params.borderColor = color(first); break;
      case "border-radius": params.borderRadius = number(first); break;
      case "border":
        for (Expression value : values) {
          // Each value is tried as a width and as a colour, and the last match wins: 1px solid
          // #000 sets the width to 1px and the colour to #000, while solid sets nothing.
          params.borderWidth = number(value) != null ? number(value) : params.borderWidth;
          params.borderColor = color(value) != null ? color(value) : params.borderColor;
        }
        break;
      case "background-color": params.backgroundColor = color(first); break;
      case "background-image": params.backgroundImage = url(first); break;
      case "background-position":
        params.backgroundPositionX = number(first);
        // A single value sets X and clears Y.
        params.backgroundPositionY = values.size() > 1 ? number(values.get(1)) : null;
        break;
      case "background-position-x": params.backgroundPositionX = number(first); break;
      case "background-position-y": params.backgroundPositionY = number(first); break;
      case "background":
        // With X unset, url(a.png) #fff 10px 20px sets the image, the colour, X to 10px and Y to
        // 20px; values of other kinds are passed over.
        for (Expression value : values) {
          params.backgroundImage = url(value) != null ? url(value) : params.backgroundImage;
          params.backgroundColor = color(value) != null ? color(value) : params.backgroundColor;
          if (value instanceof NumberExpression && params.backgroundPositionX == null) {
            params.backgroundPositionX = number(value);
          } else if (value instanceof NumberExpression) {
            params.backgroundPositionY = number(value);
          }
        }
        break;
      case "-webkit-mask-image": params.webkitMaskImage = url(first); break;
      case "opacity": params.opacity = number(first); break;
      case "float": params.cssFloat = first; break;
      case "font-family":
        // Times New Roman, serif gives fontFamily Times New Roman and genericFontFamily serif;
        // with only one family, both hold it.
        params.fontFamily = family(groups.get(0));
        params.genericFontFamily = family(groups.get(groups.size() - 1));
        break;
      case "font-size": params.fontSize = number(first); break;
      case "font-style": params.fontStyle = param(CSSFontStyleEnumType.class, first); break;
      case "font-variant": params.fontVariant = first; break;
      // font-weight: 700 is a number, not a name, so fontWeight becomes null; so does a name with
      // no matching constant.
      case "font-weight": params.fontWeight = param(CSSFontWeightEnumType.class, first); break;
      case "text-align": params.textAlign = param(CSSTextAlignEnumType.class, first); break;
      case "color": params.color = color(first); break;
      case "animation":
        // Earlier animations are cleared, then each group becomes one animation.
        params.animations.clear();
        for (List<Expression> group : groups) {
          params.animations.add(animation(group));
        }
        break;
      case "transform":
        // Each function value becomes one transform, in order; unknown or malformed functions are
        // skipped.
        params.transforms.clear();
        for (Expression value : values) {
          CSSTransformParam transform = transform(value);
          if (transform != null) {
            params.transforms.add(transform);
          }
        }
        break;
      default:
        break;
    }
  }

  private static NumberExpression number(final Expression value) {
    return value instanceof NumberExpression ? (NumberExpression) value : null;
  }

  private static UrlExpression url(final Expression value) {
    return value instanceof UrlExpression ? (UrlExpression) value : null;
  }

  /** The top, right, bottom and left of a padding or margin of 1 to 4 values. */
  private static NumberExpression[] box(final List<Expression> values) {
    // The row is chosen by the value count: three values a b c use {0, 1, 2, 1}, giving top a,
    // right b, bottom c and left b. Beyond four values, only the first four count.
    int[] sides = BOX[Math.min(values.size(), 4) - 1];
    NumberExpression[] box = new NumberExpression[4];
    for (int i = 0; i < box.length; i++) {
      // A side whose value is not a number, e.g. auto, is null.
      box[i] = number(values.get(sides[i]));
    }
    return box;
  }

  /**
   * A #hex colour (its r, g and b also set, as the SDK reads them), or rgb(r, g, b) and
   * rgba(r, g, b, a); null for anything else.
   */
  private static CSSColorParam color(final Expression value) {
    CSSColorParam color = new CSSColorParam();
    if (value instanceof HexColorExpression) {
      HexColorExpression hex = (HexColorExpression) value;
      color.colorHex = hex;
      // #ff8800 gives the unitless NumberExpressions 255, 136 and 0.
      color.colorR = new NumberExpression(String.valueOf(hex.red()));
      color.colorG = new NumberExpression(String.valueOf(hex.green()));
      color.colorB = new NumberExpression(String.valueOf(hex.blue()));
      return color;
    }
    // The prefix test admits rgba too. Its fourth argument is not read, and fewer than three
    // arguments give null.
    if (value instanceof FunctionExpression
        && ((FunctionExpression) value).name().toLowerCase(Locale.ENGLISH).startsWith("rgb")) {
      List<Expression> arguments = ((FunctionExpression) value).arguments();
      if (arguments.size() >= 3) {
        color.colorR = number(arguments.get(0));
        color.colorG = number(arguments.get(1));
        color.colorB = number(arguments.get(2));
        return color;
      }
    }
    return null;
  }

  /** A font family: one name, or several words such as Times New Roman joined. */
  private static Expression family(final List<Expression> words) {
    return words.size() == 1 ? words.get(0) : new StringExpression(StringUtils.join(words, " "));
  }

  private static <T extends Enum<T>> CSSEnumParam<T> param(final Class<T> type,
      final Expression value) {
    // Only a name is looked up, so italic gives ITALIC; anything else gives null.
    T param = value instanceof IdExpression ? CSSEnumParam.valueOf(type, value.toString()) : null;
    return param == null ? null : new CSSEnumParam<T>(value.toString(), param);
  }

  /**
   * One animation of the shorthand: the first time is the duration and the second the delay (in
   * seconds), a plain number the iteration count, a timing keyword or function the timing
   * function, and another name the animation name.
   */
  private static CSSAnimationParam animation(final List<Expression> values) {
    CSSAnimationParam animation = new CSSAnimationParam();
    for (Expression value : values) {
      // A function is looked up by its name, so steps(4) is found as STEPS.
      String name = value instanceof FunctionExpression ? ((FunctionExpression) value).name()
          : value.toString();
      CSSAnimationTimingFunctionEnumType timing =
          CSSEnumParam.valueOf(CSSAnimationTimingFunctionEnumType.class, name);
      // A unitless number is the iteration count: the 3 in blink 2s steps(4) 1s 3.
      if (value instanceof NumberExpression && ((NumberExpression) value).unit() == Unit.NONE) {
        animation.animationIterationCount = (NumberExpression) value;
      } else if (value instanceof NumberExpression) {
        NumberExpression time = (NumberExpression) value;
        if (time.unit() == Unit.MS) {
          // Milliseconds become seconds: 500ms gives 0.5s.
          time = new NumberExpression(time.number().doubleValue() / 1000 + "s");
        }
        // The first time is the duration and each later one the delay: 2s then 1s gives a duration
        // of 2s and a delay of 1s.
        if (animation.animationDurationNum == null) {
          animation.animationDurationNum = time;
        } else {
          animation.animationDelay = time;
        }
      } else if (timing != null) {
        animation.animationTimingFunction = timing;
        if (timing == CSSAnimationTimingFunctionEnumType.STEPS
            && value instanceof FunctionExpression
            && !((FunctionExpression) value).arguments().isEmpty()) {
          // steps(4) gives 4; a non-number argument leaves it null.
          animation.animationStepsNum = number(((FunctionExpression) value).arguments().get(0));
        }
      } else if (!ANIMATION_KEYWORDS.contains(name.toLowerCase(Locale.ENGLISH))) {
        // Remaining values that are not in ANIMATION_KEYWORDS set the name, and the last one wins.
        animation.animationName = value;
      }
    }
    return animation;
  }

  /** A transform function such as rotate(45deg) or translate(10px, 20%); null when unknown. */
  private static CSSTransformParam transform(final Expression value) {
    if (!(value instanceof FunctionExpression)) {
      return null;
    }
    FunctionExpression function = (FunctionExpression) value;
    List<NumberExpression> args = new ArrayList<NumberExpression>();
    for (Expression argument : function.arguments()) {
      // A non-number argument adds null, which rejects the whole function below.
      args.add(number(argument));
    }
    CSSTransformParam transform = new CSSTransformParam();
    // translateX gives TRANSLATE_X, and translate3d gives TRANSLATE_3D.
    transform.transformType = CSSEnumParam.valueOf(CSSTransformEnumType.class, function.name());
    if (transform.transformType == null || args.isEmpty() || args.contains(null)) {
      return null;
    }
    NumberExpression second = args.size() > 1 ? args.get(1) : null;
    switch (transform.transformType) {
      case ROTATE: transform.rotate = args.get(0); break;
      case SCALE:
        transform.scaleX = args.get(0);
        // scale(2) sets both axes to 2; scale(2, 3) sets 2 and 3.
        transform.scaleY = second == null ? args.get(0) : second;
        break;
      case SCALE_X: transform.scaleX = args.get(0); break;
      case SCALE_Y: transform.scaleY = args.get(0); break;
      case TRANSLATE:
        transform.translateX = args.get(0);
        transform.translateY = second;
        break;
      case TRANSLATE_X: transform.translateX = args.get(0); break;
      case TRANSLATE_Y: transform.translateY = args.get(0); break;
      default:
        // Every other type fills the 3D fields: translate3d(1px, 2px, 3px) sets X, Y and Z, and
        // missing arguments are left null.
        transform.translate3dX = args.get(0);
        transform.translate3dY = second;
        transform.translate3dZ = args.size() > 2 ? args.get(2) : null;
        break;
    }
    return transform;
  }
}
