package com.github.jknack.css;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.DefaultErrorStrategy;
import org.antlr.v4.runtime.InputMismatchException;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeWalker;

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
    parser.setErrorHandler(new DefaultErrorStrategy() {
      // No single-token fixes: an error ends the rule it is found in, which skips input up to
      // what may follow, e.g. the ';' after a malformed declaration.
      @Override
      public Token recoverInline(final Parser recognizer) {
        throw new InputMismatchException(recognizer);
      }

      @Override
      public void sync(final Parser recognizer) {
      }
    });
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
