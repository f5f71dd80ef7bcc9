/*
 * Implements Slider.OnChangeListener by passing the stored GadgetEditor and every value change
 * (slider, value, fromUser) to GadgetEditor.forwardSliderChange.
 */
package com.valsalix.revolution;

import com.google.android.material.slider.Slider;

public final class SliderChangeListener implements Slider.OnChangeListener {

    public final GadgetEditor editor;

    public SliderChangeListener(GadgetEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        GadgetEditor.forwardSliderChange(editor, slider, value, fromUser);
    }

}
