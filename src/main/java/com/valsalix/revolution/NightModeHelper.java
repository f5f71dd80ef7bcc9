/*
 * Reports whether the current configuration is in night mode, and sets AppCompat's default night
 * mode from a text setting.
 */
package com.valsalix.revolution;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

public class NightModeHelper {

    private final Context context;

    public NightModeHelper(Context context) {
        this.context = context;
    }

    public boolean isNightMode(){
        // Masks uiMode down to the night bits, so other UI mode bits cannot affect the answer.
        return Configuration.UI_MODE_NIGHT_YES == (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    public void setNightMode(String state){
        System.out.println("setnight: " + state);
        if(state == null){
            state = "";
        }

        // "On" maps to MODE_NIGHT_YES and "Off" to MODE_NIGHT_NO. Any other text, including null
        // and differently cased "on", keeps -1, which is
        // AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM.
        int value = -1;

        if (state.equals("On")) {
            value = AppCompatDelegate.MODE_NIGHT_YES;
        } else if (state.equals("Off")) {
            value = AppCompatDelegate.MODE_NIGHT_NO;
        }

        AppCompatDelegate.setDefaultNightMode(value);
    }

}
