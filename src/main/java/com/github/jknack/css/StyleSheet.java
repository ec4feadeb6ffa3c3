package com.github.jknack.css;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A parsed style sheet: its rules and its @keyframes blocks, in the order written.
 */
public class StyleSheet {

  private final Deque<Rule> rules = new ArrayDeque<Rule>();

  private final Deque<KeyframeBlock> keyframeBlocks = new ArrayDeque<KeyframeBlock>();

  public Deque<Rule> getRules() {
    return rules;
  }

  public Deque<KeyframeBlock> getKeyframeBlocks() {
    return keyframeBlocks;
  }
}
