/*
 * Base for selectors linked into a singly linked chain through next; name() walks from this node
 * down the chain and concatenates each node's nameInternal() text, so a whole chain renders as one
 * selector string.
 */
package com.github.jknack.css.selector;

import com.github.jknack.css.Selector;

public abstract class AbstractSelector implements Selector {

  private AbstractSelector next;

  @Override
  public Selector next() {
    return next;
  }

  public AbstractSelector next(final AbstractSelector next) {
    this.next = next;
    return this;
  }

  /**
   * Walks next links to the tail; a lone node returns itself.
   */
  public AbstractSelector last() {
    AbstractSelector last = this, root = this;
    while (root != null) {
      last = root;
      root = root.next;
    }
    return last;
  }

  @Override
  public <S extends Selector> S adapt(final Class<S> selectorType) {
    // Matches only the exact runtime class, so a subclass instance gives null.
    return selectorType == getClass() ? selectorType.cast(this) : null;
  }

  @Override
  public final String name() {
    StringBuilder buffer = new StringBuilder();
    AbstractSelector root = this;
    while (root != null) {
      buffer.append(root.nameInternal());
      root = root.next;
    }
    return buffer.toString();
  }

  protected abstract String nameInternal();

  @Override
  public String toString() {
    return name();
  }
}
