package com.valsalix.revolution;

import com.google.android.material.slider.Slider;
import com.google.android.material.slider.e_2;

/**
 * Routes slider value changes to the GadgetEditor given at construction.
 */
public final class SliderChangeListener implements Slider.a_2 {

    public final GadgetEditor listener;

    public SliderChangeListener(GadgetEditor listener) {
        this.listener = listener;
    }

    @Override
    public void a(Object slider, float value, boolean fromUser) {
        e_2.a(this, slider, value, fromUser);
    }

    @Override
    public final void b(Slider slider, float value, boolean fromUser) {
        GadgetEditor.forwardSliderChange(listener, slider, value, fromUser);
    }

}
