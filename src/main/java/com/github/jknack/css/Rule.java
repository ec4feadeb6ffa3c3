package com.github.jknack.css;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

/**
 * A rule set: its selectors, e.g. "h1, h2", and the properties it declares.
 */
public class Rule {

  private final List<Selector> selectors;

  public RuleCSSParameters cssParameters = new RuleCSSParameters();

  public Rule(final List<Selector> selectors) {
    this.selectors = Validate.notEmpty(selectors, "The selectors can't be null/empty.");
  }

  public Selector first() {
    return selectors.get(0);
  }

  @Override
  public String toString() {
    return StringUtils.join(selectors, ", ") + " {\n" + cssParameters.toString("  ") + "\n}";
  }
}
