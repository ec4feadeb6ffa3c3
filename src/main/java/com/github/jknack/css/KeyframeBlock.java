package com.github.jknack.css;

import java.util.ArrayList;

/**
 * A @keyframes block: its name and its keyframes, ordered by percentage.
 */
public class KeyframeBlock {

  public String name;

  public ArrayList<Keyframe> keyframes = new ArrayList<Keyframe>();

  public KeyframeBlock(final String name) {
    this.name = name;
  }
}
