package com.valsalix.revolution;

import com.google.android.material.slider.Slider;

/**
 * Routes slider value changes to the GadgetEditor given at construction.
 */
public final class SliderChangeListener implements Slider.OnChangeListener {

    public final GadgetEditor listener;

    public SliderChangeListener(GadgetEditor listener) {
        this.listener = listener;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        GadgetEditor.forwardSliderChange(listener, slider, value, fromUser);
    }

}
