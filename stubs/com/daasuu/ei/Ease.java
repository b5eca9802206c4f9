// Stand-in for the EasingInterpolator library's easing curves (Penner's equations on 0..1).
package com.daasuu.ei;

public enum Ease {
    /** Quartic ease-out: 1 - (1 - t)^4. */
    QUART_OUT {
        @Override
        float ease(float t) {
            float u = t - 1f;
            return 1f - u * u * u * u;
        }
    };

    /** Eased progress for the elapsed fraction t (0..1). */
    abstract float ease(float t);
}
