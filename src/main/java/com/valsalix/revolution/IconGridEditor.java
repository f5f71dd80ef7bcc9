/*
 * Controls the floating panel that edits the home icon grid. The panel can be dragged by its
 * header. One slider serves three modes: columns, rows and icon scale. The mode buttons set the
 * slider's range and the gridMode field, and releasing the slider saves the value to AppSettings
 * and redraws the current page. The other buttons toggle labels, open the font, font size and
 * color pickers, add an icon, or close the panel. State is shared through static fields on
 * activity_home_screen, chiefly iconGridEditorOpen, gridReady and currentPage. hide() fades the
 * panel out and removes it only after a delay, which a show() in between cancels.
 */
package com.valsalix.revolution;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.slider.BaseOnSliderTouchListener;
import com.google.android.material.slider.Slider;

public class IconGridEditor {

    /**
     * Every handler casts this to activity_home_screen, so it must be that activity.
     */
    final Context context;
    private final RelativeLayout editorLayout;

    private LinearLayout seekbarLayout;
    /**
     * Picks which setting a slider release writes. It starts as "scale" and is changed only by the
     * three mode setters.
     */
    private String gridMode = "scale";
    // The panel's offset from the finger, taken when the header is pressed.
    private float dY;

    public IconGridEditor(Context context, RelativeLayout editorLayout) {
        this.context = context;
        this.editorLayout = editorLayout;
        initViews();
    }

    /**
     * Blocks the calling thread until gridReady is true, which is why toggleIconLabels runs it
     * through TaskRunner. It then asks the activity to redraw the page whose number is sent as the
     * command.
     */
    private void refreshIcons() {
        // Wait until the grid is ready before redrawing
        while (!activity_home_screen.gridReady) {
            ThreadUtils.pause();
        }
        ((activity_home_screen)context).dispatchCommand(String.valueOf(activity_home_screen.currentPage));
    }

    private void toggleIconLabels(View v) {
        // The negated value printed here is the one about to be saved, since the flag has not
        // changed yet.
        System.out.println(">>>>>>>>> showIconLabels: " + !AppSettings.iconGridShowLabels);
        AppSettings.saveSetting(activity_home_screen.getAppPreferences(this.context),
                "iconGridShowLabels", !AppSettings.iconGridShowLabels);
        // Run in the background because refreshIcons may wait on gridReady.
        TaskRunner.runInBackground(this::refreshIcons);
    }

    private void showFontPicker(View v) {
        // Does nothing when the drawer controller is absent. Otherwise it opens the font picker
        // under its localized title.
        if (((activity_home_screen)context).drawerController != null) {
            ((activity_home_screen)context).drawerController
                    .showEditor("showFontPicker", activity_home_screen.resources.getString(R.string.select_font));
        }
    }

    private void showFontSizePicker(View v) {
        if (((activity_home_screen)context).drawerController != null) {
            ((activity_home_screen)context).drawerController
                    .showEditor("showFontSizePicker",
                            activity_home_screen.resources.getString(R.string.select_font_size));
        }
    }

    private void showColorPicker(View v) {
        if (((activity_home_screen)context).drawerController != null) {
            ((activity_home_screen)context).drawerController
                    .showEditor("showColorPicker",
                            activity_home_screen.resources.getString(R.string.font_choose_color) +
                                    (new NightModeHelper(context).isNightMode() ?
                                            activity_home_screen.resources.getString(R.string.dark_mode) : ""));
        }
    }

    private void initViews() {

        // Starts hidden; show makes it visible.
        editorLayout.setVisibility(View.GONE);

        RelativeLayout iconGridEditorHeader = editorLayout.findViewById(R.id.edit_icon_grid_header);
        // Only the header starts a drag, but the whole panel is moved.
        iconGridEditorHeader.setOnTouchListener((v, event)
                -> IconGridEditor.this.dragHeader(editorLayout, v, event));

        seekbarLayout = editorLayout.findViewById(R.id.edit_icon_grid_seekbar_layout);
        seekbarLayout.setVisibility(View.GONE);

        // A touch on the panel body closes an open slider; see handleOutsideTouch.
        editorLayout.setOnTouchListener((v, event)
                -> IconGridEditor.this.handleOutsideTouch(v, event));

        TextView seekMin = editorLayout.findViewById(R.id.edit_icon_grid_seekbar_min);
        TextView seekMax = editorLayout.findViewById(R.id.edit_icon_grid_seekbar_max);

        // One slider instance is shared by all three modes; the mode setters change its range and
        // value.
        Slider iconGridEditorSeekBar = editorLayout.findViewById(R.id.edit_icon_grid_seekbar);
        // The touch start and stop events go to the named handlers below.
        iconGridEditorSeekBar.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onStartTrackingTouch(Slider slider) {
                onSliderTouchStart(slider);
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onStopTrackingTouch(Slider slider) {
                onSliderTouchStop(slider);
            }
            @SuppressLint("RestrictedApi")
            public void onSliderTouchStart(Slider slider) {
            }
            @SuppressLint("RestrictedApi")
            public void onSliderTouchStop(Slider slider) {
                // A value is saved only while the editor is open and the value lies inside the
                // slider's current range.
                if (activity_home_screen.iconGridEditorOpen
                        && slider.getValue() >= slider.getValueFrom()
                        && slider.getValue() <= slider.getValueTo()) {

                    switch (gridMode) {
                        case "scale":
                            AppSettings.saveSetting(activity_home_screen.getAppPreferences(context),
                        "iconGridScale", (float) (int) slider.getValue());
                            break;
                        case "column":
                            AppSettings.saveSetting(activity_home_screen.getAppPreferences(context),
                         "gridDimensions", (int) slider.getValue() + ":" + AppSettings.gridRows);
                            break;
                        case "row":
                            AppSettings.saveSetting(activity_home_screen.getAppPreferences(context),
                                    "gridDimensions", AppSettings.gridColumns + ":" + (int) slider.getValue());
                            break;
                    }
                    // Cleared before the redraw is dispatched, so a refreshIcons that is already
                    // waiting keeps waiting for the rebuilt grid.
                    activity_home_screen.gridReady = false;
                    IconGridEditor.this.hideSeekbar();
                    ((activity_home_screen)context).dispatchCommand(String.valueOf(activity_home_screen.currentPage));
                }
            }
        });

        ImageButton columns = editorLayout.findViewById(R.id.edit_icon_grid_columns_image);
        // All three mode buttons share the same slider and the same min/max labels.
        columns.setOnClickListener(v -> IconGridEditor.this.setColumnsMode(iconGridEditorSeekBar, seekMin, seekMax, v));
        ImageButton rows = editorLayout.findViewById(R.id.edit_icon_grid_rows_image);
        rows.setOnClickListener(v -> IconGridEditor.this.setRowsMode(iconGridEditorSeekBar, seekMin, seekMax, v));
        ImageButton scale = editorLayout.findViewById(R.id.edit_icon_grid_scale_image);
        scale.setOnClickListener(v -> IconGridEditor.this.setScaleMode(iconGridEditorSeekBar,
                seekMin, seekMax, v));

        ImageButton toggleLabels = editorLayout.findViewById(R.id.edit_icon_grid_top_button_labels);
        toggleLabels.setOnClickListener(v -> IconGridEditor.this.toggleIconLabels(v));

        ImageButton setFont = editorLayout.findViewById(R.id.edit_icon_grid_top_button_font);
        setFont.setOnClickListener(v -> IconGridEditor.this.showFontPicker(v));

        ImageButton setFontSize = editorLayout.findViewById(R.id.edit_icon_grid_top_button_font_size);
        setFontSize.setOnClickListener(v -> IconGridEditor.this.showFontSizePicker(v));

        ImageButton setFontColor = editorLayout.findViewById(R.id.edit_icon_grid_top_button_color);
        setFontColor.setOnClickListener(v -> IconGridEditor.this.showColorPicker(v));

        ImageButton addIcon = editorLayout.findViewById(R.id.edit_icon_grid_top_button_add);
        addIcon.setOnClickListener(v -> IconGridEditor.this.addIcon(v));

        ImageButton closeEditor = editorLayout.findViewById(R.id.edit_icon_grid_top_button_close_editor);
        closeEditor.setOnClickListener(v -> IconGridEditor.this.closeEditor(v));
    }

    private void hideEditor() {
        // A show during the fade-out keeps the panel shown.
        if (!activity_home_screen.iconGridEditorOpen) editorLayout.setVisibility(View.GONE);
    }

    /**
     * The layout passed in is the whole panel, which the header drags. On DOWN, the panel's Y
     * offset from the touch is kept; on MOVE, the panel follows the finger by that offset. For
     * example, a press at rawY 600 on a panel at 0 and a move to 700 give setY(100).
     */
    private boolean dragHeader(RelativeLayout editorLayout, View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stored in the field so that later MOVE events, which arrive as separate calls,
                // reuse the same offset.
                dY = editorLayout.getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                // UP, CANCEL and other actions return false and leave the panel where the last
                // MOVE put it.
                return false;
        }
        // On DOWN this sets Y to its current value, because dY was just derived from it.
        editorLayout.setY(event.getRawY() + dY);
        return true;
    }

    private boolean handleOutsideTouch(View v, MotionEvent event) {

        // Only a DOWN while the slider is showing is consumed; every other touch returns false.
        if (event.getAction() == MotionEvent.ACTION_DOWN && this.seekbarLayout.getVisibility() == View.VISIBLE) {
            IconGridEditor.this.hideSeekbar();
            return true;
        }
        return false;
    }

    private void addIcon(View v) {
        // A full row on the current page stops the add and shows a toast built from the screen
        // label, the page number and the full message.
        if (((activity_home_screen) context).isRowFull(activity_home_screen.currentPage)) {
            Toast.makeText(context.getApplicationContext(),
                    activity_home_screen.resources.getString(R.string.screen) + activity_home_screen.currentPage + activity_home_screen.resources.getString(R.string.is_full), Toast.LENGTH_SHORT).show();
        } else {
            if (((activity_home_screen) context).drawerController != null) {
                // The flag is set only when the menu really opens, so it stays unset if the drawer
                // controller is absent.
                activity_home_screen.addingIcon = true;
                ((activity_home_screen)context).drawerController
                        .showMenu("addIcon",activity_home_screen.resources.getString(R.string.add_icon), "");
            }
        }
    }

    private void closeEditor(View v) {
        IconGridEditor.this.hide();
    }

    private void setColumnsMode(Slider slider, TextView Min, TextView Max, View v) {
        // The range is set before the value, so setValue is checked against the new 3 to 6 range
        // rather than the previous mode's range.
        slider.setValueFrom(3);
        slider.setValueTo(6);
        slider.setStepSize(1);
        slider.setValue(AppSettings.gridColumns);
        gridMode = "column";
        seekbarLayout.setVisibility(View.VISIBLE);
        Min.setText("3");
        Max.setText("6");
    }

    private void setRowsMode(Slider slider, TextView Min, TextView Max, View v) {
        // Rows allow 3 to 10 in steps of 1, starting from the current gridRows.
        slider.setValueFrom(3);
        slider.setValueTo(10);
        slider.setStepSize(1);
        slider.setValue(AppSettings.gridRows);
        gridMode = "row";
        seekbarLayout.setVisibility(View.VISIBLE);
        Min.setText("3");
        Max.setText(R.string.number_10);
    }

    private void setScaleMode(Slider slider, TextView Min, TextView Max, View v) {
        slider.setValueFrom(20);
        slider.setValueTo(100);
        slider.setStepSize(5);
        float value = AppSettings.iconGridScale;
        // A stored scale outside 20 to 100 is shown as 100, since the slider rejects values
        // outside its range. For example, 150 shows as 100.
        if (value < 20.0f || value > 100f) {
            value = 100f;
        }
        slider.setValue(value);
        gridMode = "scale";
        seekbarLayout.setVisibility(View.VISIBLE);
        Min.setText(R.string.number_20);
        Max.setText(R.string.number_100);
    }

    public void show() {
        // Set first, so a hideEditor already posted by hide() sees the editor open and leaves the
        // panel visible.
        activity_home_screen.iconGridEditorOpen = true;
        editorLayout.bringToFront();
        editorLayout.setVisibility(View.VISIBLE);
        // Alpha is reset to 0 so the fade always starts from invisible, even when the panel was
        // mid-fade.
        editorLayout.setAlpha(0f);
        editorLayout.animate().alpha(1f).setDuration(AppSettings.animationDuration).setInterpolator(new LinearInterpolator()).start();
        // The arms layout is dimmed to half alpha while the editor is shown, and hide() restores
        // it.
        if (((activity_home_screen)context).armsLayout != null) {
            ((activity_home_screen)context).armsLayout.animate().alpha(0.5f).setDuration(AppSettings.animationDuration).setInterpolator(new LinearInterpolator()).withLayer().start();
        }
    }

    public void hide() {
        activity_home_screen.iconGridEditorOpen = false;
        editorLayout.animate().alpha(0f).setDuration(AppSettings.animationDuration).setInterpolator(new LinearInterpolator()).start();
        if (((activity_home_screen)context).armsLayout != null) {
            ((activity_home_screen)context).armsLayout.animate().alpha(1f).setDuration(AppSettings.animationDuration).setInterpolator(new LinearInterpolator()).withLayer().start();
        }
        // The panel is removed only after the fade has had time to finish; hideEditor then checks
        // the flag again.
        activity_home_screen.mainHandler.postDelayed(this::hideEditor, AppSettings.animationDuration);
    }

    /**
     * Returns true only when it closed the slider. When it hides the editor it still returns
     * false, so the caller goes on handling the back press.
     */
    public boolean handleBack() {
        if (this.isSeekbarVisible()) {
            this.hideSeekbar();
            return true;
        } else if (activity_home_screen.iconGridEditorOpen) {
            hide();
        }
        return false;
    }

    public void hideSeekbar() {
        // seekbarLayout is assigned in initViews during construction, so this check matters only
        // if that lookup found nothing.
        if (this.seekbarLayout != null) {
            this.seekbarLayout.setVisibility(View.GONE);
        }
    }

    public boolean isSeekbarVisible() {
        return this.seekbarLayout != null && this.seekbarLayout.getVisibility() == View.VISIBLE;
    }
}
