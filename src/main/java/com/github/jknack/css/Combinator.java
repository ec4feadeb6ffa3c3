package com.github.jknack.css;

/**
 * A selector that joins two selectors, e.g. a>b.
 */
public interface Combinator extends Selector {
}
