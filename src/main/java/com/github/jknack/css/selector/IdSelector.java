/*
 * Id selector whose chain text is the stored name, emitted unchanged.
 */
package com.github.jknack.css.selector;

import org.apache.commons.lang3.Validate;

public class IdSelector extends AbstractSelector {

  private String name;

  public IdSelector(final String name) {
    // Validate.notEmpty throws on null or empty names.
    this.name = Validate.notEmpty(name, "The name can't be null/empty.");
  }

  @Override
  protected String nameInternal() {
    return name;
  }

}
