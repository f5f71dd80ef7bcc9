/*
 * Adapts a Material slider to ColorPicker by passing every value change, together with the stored
 * picker and text field, to ColorPicker.updateColorFromSlider.
 */
package com.valsalix.revolution;

import android.widget.EditText;

import com.google.android.material.slider.Slider;

public final class BrightnessListener implements Slider.OnChangeListener {
    public final ColorPicker owner;
    public final EditText editText;

    public BrightnessListener(ColorPicker owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        ColorPicker.updateColorFromSlider(owner, editText, slider, value, fromUser);
    }
}
