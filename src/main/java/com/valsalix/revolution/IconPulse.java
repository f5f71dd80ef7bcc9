package com.valsalix.revolution;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The pulsing notification dot: tints a view and lets it grow and shrink without end. Called on
 * the main thread.
 */
public final class IconPulse {

    private static final long PULSE_MILLIS = 600;
    private static final float PULSE_SCALE = 1.25f;

    /**
     * One pulse per view, so a view that is bound again keeps a single animation.
     */
    private static final Map<View, ObjectAnimator> pulses = new WeakHashMap<>();

    private IconPulse() {
    }

    public static void startPulse(View view, int color) {
        ColorStateList tint = ColorStateList.valueOf(color);
        ViewCompat.setBackgroundTintList(view, tint);
        if (view instanceof ImageView) {
            ImageViewCompat.setImageTintList((ImageView) view, tint);
        }
        ObjectAnimator pulse = pulses.get(view);
        if (pulse == null) {
            pulse = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, PULSE_SCALE),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, PULSE_SCALE));
            pulse.setDuration(PULSE_MILLIS);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.setRepeatMode(ValueAnimator.REVERSE);
            pulses.put(view, pulse);
        }
        if (!pulse.isStarted()) {
            pulse.start();
        }
    }
}
