package com.github.jknack.css;

/**
 * A selector of a rule, e.g. body, #box or p.title. Selectors form a chain through next.
 */
public interface Selector {

  Selector next();

  <S extends Selector> S adapt(Class<S> selectorType);

  String name();
}
