/*
 * Pseudo selector whose chain text is the operator followed by the name.
 */
package com.github.jknack.css.selector;

public class PseudoSelector extends AbstractSelector {

  private String name;

  private String operator;

  public PseudoSelector(String name, String operator) {
    this.name = name;
    this.operator = operator;
  }

  @Override
  public String nameInternal() {
    // Nothing is checked, so a null part appears as "null".
    return operator + name;
  }
}
