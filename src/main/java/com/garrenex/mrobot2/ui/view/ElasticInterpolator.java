/*
 * Animation interpolator that maps an input fraction onto an elastic curve that overshoots and
 * oscillates around its target. The constructor fixes direction, amplitude and period, and
 * getInterpolation picks the in, out or inout formula by direction; a null direction returns 0 for
 * every input.
 */
package com.garrenex.mrobot2.ui.view;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {
    private EasingType.Type type;
    private float amplitude;
    private float period;

    public ElasticInterpolator(EasingType.Type type, float amplitude, float period) {
        this.type = type;
        this.amplitude = amplitude;
        this.period = period;
    }

    @Override
    public float getInterpolation(float time) {
        float val = 0f;
        if (type == EasingType.Type.IN) {
            val = in(time, amplitude, period);
        } else if (type == EasingType.Type.OUT) {
            val = out(time, amplitude, period);
        } else if (type == EasingType.Type.INOUT) {
            val = inout(time, amplitude, period);
        }
        return val;
    }

    private float in(float t, float a, float p) {
        float val = 0f;
        // Both ends are pinned: 0 maps to 0, and any input at or above 1 maps to 1.
        if (t == 0) {
            val = 0f;
        } else if (t >= 1f) {
            val = 1f;
        } else {
            float s;
            // A zero period falls back to 0.3; an amplitude below 1, including zero and negatives,
            // is raised to 1 with a quarter-period phase shift, otherwise the shift comes from
            // asin(1/a).
            if (p == 0f) {
                p = 0.3f;
            }
            if (a == 0f || a < 1f) {
                a = 1f;
                s = p / 4f;
            } else {
                s = (float) (p / (2f * Math.PI) * Math.asin(1f / a));
            }
            // Shifting t down by one makes the factor grow from about 2^-10 to 1 as t nears 1:
            // with a=1, p=0.3 and t=0.5, s=0.075 and -(0.03125 * 0.5) gives about -0.0156, a dip
            // just below 0.
            --t;
            val = (float) -(a * Math.pow(2f, 10f * t) * Math.sin((t - s) * (2f * Math.PI) / p));
        }
        return val;
    }

    private float out(float t, float a, float p) {
        float val = 0f;
        if (t == 0) {
            val = 0f;
        } else if (t >= 1f) {
            val = 1f;
        } else {
            float s;
            if (p == 0f) {
                p = 0.3f;
            }
            if (a == 0f || a < 1) {
                a = 1f;
                s = p / 4f;
            } else {
                s = (float) (p / (2f * Math.PI) * Math.asin(1f / a));
            }
            // Mirror of in, with a decaying factor: a=1, p=0.3 and t=0.5 give 0.03125 * sin(8.90)
            // + 1 = 0.03125 * 0.5 + 1, about 1.0156, an overshoot past 1.
            val = (float) (a * Math.pow(2f, -10f * t) * Math.sin((t - s) * (2f * Math.PI) / p) + 1f);
        }
        return val;
    }

    private float inout(float t, float a, float p) {
        float val = 0f;
        if (t == 0) {
            val = 0f;
        } else if (t >= 1f) {
            val = 1f;
        } else {
            float s;
            if (p == 0f) {
                // The default period here is 1.5 times longer, 0.45.
                p = 0.3f * 1.5f;
            }
            if (a == 0f || a < 1f) {
                a = 1f;
                s = p / 4f;
            } else {
                s = (float) (p / (2f * Math.PI) * Math.asin(1f / a));
            }
            // Doubling t splits the range into an in-curve scaled by one half and an out-curve
            // scaled by one half and lifted by 1; input 0.5 with a=1 gives 1 + 0.5 * sin(-π/2) =
            // 0.5.
            t = t * 2f;
            if (t < 1f) {
                --t;
                val = (float) (-0.5f * a * Math.pow(2f, 10f * t) * Math.sin((t - s) * (2f * Math.PI) / p));
            } else {
                --t;
                val = (float) (1f + 0.5f * a * Math.pow(2f, -10f * t) * Math.sin((t - s) * (2f * Math.PI) / p));
            }
        }
        return val;
    }
}
