package com.github.jknack.css.internal;

import org.antlr.v4.runtime.DefaultErrorStrategy;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.misc.IntervalSet;

/**
 * Recovers from a syntax error as CSS asks: input that does not fit is skipped up to what may come
 * next, e.g. the ';' after a malformed declaration; no token is deleted or made up to fit.
 */
public class CssErrorStrategy extends DefaultErrorStrategy {

  @Override
  public void sync(final Parser recognizer) {
    IntervalSet next = recognizer.getATN().nextTokens(
        recognizer.getInterpreter().atn.states.get(recognizer.getState()));
    int la = recognizer.getInputStream().LA(1);
    if (inErrorRecoveryMode(recognizer) || next.contains(la) || next.contains(Token.EPSILON)) {
      return;
    }
    reportUnwantedToken(recognizer);
    consumeUntil(recognizer, recognizer.getExpectedTokens().or(getErrorRecoverySet(recognizer)));
  }

  @Override
  protected Token singleTokenDeletion(final Parser recognizer) {
    return null;
  }

  @Override
  protected boolean singleTokenInsertion(final Parser recognizer) {
    return false;
  }
}
