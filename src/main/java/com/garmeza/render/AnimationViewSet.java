/*
 * Holds one animation's keyframes, timing, delay and current step for a view. The
 * calculateAnimationDuration method reads animationIndex and keyframes to find how long the
 * current keyframe step lasts.
 */
package com.garmeza.render;

import com.garmeza.utils.Logs;
import com.garmeza.utils.GarmezaGlobals;

import java.util.ArrayList;
import java.util.List;

/**
 * The AnimationViewSet is a simple structure that maintains the keyframes and timing
 * of a single animation associated with a specific View.
 *
 */
public class AnimationViewSet {
    private static String TAG = AnimationViewSet.class.getName();
    public int animationIndex = 0;
    public List<AnimationSetting> keyframes = new ArrayList<AnimationSetting>();
    public float duration = 0;
    public int iterationCount = 0;
    public int iterationIndex = 0;
    public float delay = 0;

    public String animationName = "";

    public float calculateAnimationDuration() {

        float animDurationSpan = 0f;

        List<AnimationSetting> animationKeyframes = keyframes;
        int animIndex = animationIndex;

        // An index at or past the keyframe count gives a span of 0.
        if(animIndex < animationKeyframes.size()) {
            AnimationSetting anim1 = animationKeyframes.get(animIndex);
            // Percentages become times. With duration 2000 and keyframes at 25 and 75, the current
            // time is 500, the future time is 1500, and the span is 1000.
            float currentTime = anim1.percentage * 0.01f * duration;
            float futureTime = 0;
            if(animIndex+1 < animationKeyframes.size()) {
                AnimationSetting anim2 = animationKeyframes.get(animIndex+1);
                futureTime = anim2.percentage * 0.01f * duration;
                LogPrint1("AnimationViewSet: calculateAnimationDuration: %.2f to %.2f = %.2f - %.2f = %.2f",
                        anim1.percentage, anim2.percentage,
                        futureTime, currentTime, futureTime - currentTime);
            } else {
                // The last keyframe runs until the full duration. At 75 with duration 2000, the
                // span is 2000 - 1500 = 500.
                futureTime = duration;
            }
            animDurationSpan = futureTime - currentTime;
        }

        return animDurationSpan;
    }

    private void LogPrint1(String msg, Object...args) {
        if (GarmezaGlobals.debugAnimationLevel > 1) {
            String s = String.format(msg, args);
            Logs.v(TAG, s);
        }
    }
}
