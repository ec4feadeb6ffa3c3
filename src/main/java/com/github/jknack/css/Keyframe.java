package com.github.jknack.css;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One keyframe of a @keyframes block: its percentage (from is 0, to is 100), each declaration's
 * values by property name, and those declarations read into cssParameters.
 */
public class Keyframe {

  public int percentage;

  public Map<String, List<Expression>> properties = new LinkedHashMap<String, List<Expression>>();

  public RuleCSSParameters cssParameters = new RuleCSSParameters();
}
