/*
 * Combinator that renders as the parent's full chain name, then ">", then the child's full chain
 * name.
 */
package com.github.jknack.css.selector;

import com.github.jknack.css.Combinator;
import com.github.jknack.css.Selector;

import org.apache.commons.lang3.Validate;

public class ChildCombinator extends AbstractSelector implements Combinator {

  private Selector parent;

  private Selector child;

  public ChildCombinator(final Selector parent, final Selector child) {
    this.parent = Validate.notNull(parent, "The parent can't be null.");
    this.child = Validate.notNull(child, "The right can't be null.");
  }

  @Override
  public String nameInternal() {
    // For parent "ul" and child "li" this gives "ul>li"; this node's own next chain follows it in
    // name().
    return new StringBuilder(parent.name()).append(">").append(child.name()).toString();
  }
}
