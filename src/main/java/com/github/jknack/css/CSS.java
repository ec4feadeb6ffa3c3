package com.github.jknack.css;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTreeWalker;

import com.github.jknack.css.internal.CssErrorStrategy;
import com.github.jknack.css.internal.CssLexer;
import com.github.jknack.css.internal.CssParser;
import com.github.jknack.css.internal.StyleSheetListener;

/**
 * Parses CSS text into a {@link StyleSheet}. A rule whose selector is malformed and a declaration
 * that is malformed are left out; the rest is kept.
 */
public class CSS {

  /** When true, syntax errors and the parsed rules are printed to the console. */
  public static boolean debug = false;

  public StyleSheet parse(final String content) {
    CssLexer lexer = new CssLexer(CharStreams.fromString(content));
    CssParser parser = new CssParser(new CommonTokenStream(lexer));
    parser.setErrorHandler(new CssErrorStrategy());
    if (!debug) {
      lexer.removeErrorListeners();
      parser.removeErrorListeners();
    }
    StyleSheetListener listener = new StyleSheetListener();
    ParseTreeWalker.DEFAULT.walk(listener, parser.styleSheet());
    StyleSheet styleSheet = listener.styleSheet();
    if (debug) {
      for (Rule rule : styleSheet.getRules()) {
        System.out.println(rule);
      }
    }
    return styleSheet;
  }
}
