/*
 * Runs the on-screen editor for the launcher's gadget: a draggable header, top buttons to close,
 * add and delete, and three mode buttons that each show a vertical slider. A mode button sets mode
 * and calls inflateSeekbar, which replaces any earlier slider; slider changes reach
 * applySliderValue and move or scale the activity's views live, and lifting the finger saves the
 * value and, for move and scale, redraws the page. show and hide switch the static editMode flag
 * and fade the editor against the icon grid. Most state lives in static fields of
 * activity_home_screen and AppSettings, and the context must be that activity.
 */
package com.valsalix.revolution;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.material.slider.BaseOnSliderTouchListener;
import com.google.android.material.slider.Slider;

@SuppressWarnings({"SameParameterValue", "UnusedReturnValue", "unused", "EmptyMethod"})
public class GadgetEditor {

    // MOVE moves the gadget, MOVE_HINT moves the tip view and SCALE resizes the gadget; the value
    // set by the last mode button decides what the shared slider changes.
    enum EditorMode { MOVE, MOVE_HINT, SCALE }
    private EditorMode mode;

    // Replaced by every mode button; after dismissSeekbar the layout is detached but the reference
    // stays set.
    private LinearLayout seekbarLayout;
    private Slider seekBar;

    private final Context context;
    private final RelativeLayout headerView;
    private final RelativeLayout editorView;
    // The header's offset from the finger, taken when it is pressed.
    private float dY;


    @SuppressLint("ClickableViewAccessibility")
    public GadgetEditor(Context ctx, RelativeLayout rl) {
        context = ctx;
        editorView = rl;
        // Stays hidden until show makes it visible.
        editorView.setVisibility(View.GONE);
        headerView = editorView.findViewById(R.id.edit_header);
        // Touches on the header drag it, while touches anywhere on the editor root close an open
        // slider without being consumed.
        headerView.setOnTouchListener(this::onHeaderTouch);
        editorView.setOnTouchListener(this::onRootTouch);
        ImageButton closeBtn; // top button: close editor
        closeBtn = editorView.findViewById(R.id.edit_top_button_close_editor);
        closeBtn.setOnClickListener(this::onCloseClick);
        ImageView addBtn;   // top button: plus sign
        addBtn = editorView.findViewById(R.id.edit_top_button_add);
        addBtn.setOnClickListener(this::onAddClick);
        // the delete button allows long-touch-drag operations
        ImageButton delBtn; // top button: trashcan
        delBtn = editorView.findViewById(R.id.edit_top_button_delete);
        delBtn.setOnClickListener(this::onDeleteClick);
        // A long press starts a drag of the trash icon so it can be dropped onto a gadget icon.
        delBtn.setOnLongClickListener(v -> onDeleteLongClick((ImageButton) v, v));
        ImageButton moveGadgetBtn; // button: move gadget
        moveGadgetBtn = editorView.findViewById(R.id.edit_move_gadget_image);
        ImageButton mvHintBtn; // button: move hint
        mvHintBtn = editorView.findViewById(R.id.edit_move_hint_image);
        ImageButton scaleBtn; // button: scale
        scaleBtn = editorView.findViewById(R.id.edit_scale_image);
        moveGadgetBtn.setOnClickListener(this::onMoveClick);
        mvHintBtn.setOnClickListener(this::onMoveHintClick);
        scaleBtn.setOnClickListener(this::startScaleEdit);
    }

    // Scale is a percentage from 20 to 100 in steps of 5; a saved appScale outside that range
    // starts the slider at 75. The 270-degree rotation makes the slider run vertically.
    private void startScaleEdit(View v) {
        mode = EditorMode.SCALE;
        inflateSeekbar();
        seekBar.setRotation(270);
        seekBar.setValueFrom(20);
        seekBar.setValueTo(100);
        seekBar.setStepSize(5);
        float appScale = AppSettings.appScale;
        if (appScale < 20 || appScale > 100) {
            appScale = 75;
        }
        seekBar.setValue(appScale);
    }

    private void applySliderValue(Slider slider, float value, boolean fromUser) {
        // Only user drags strictly inside the range act, so neither end value moves or scales
        // anything.
        if (fromUser && value < slider.getValueTo() && value > slider.getValueFrom()) {
            switch (mode) {
                case MOVE: {
                    // Example: armWidth 200 and slider value 300 put armsLayout at Y 400, and the
                    // Y read back is stored as gadgetTop.
                    int delta = (int) (AppSettings.armWidth * 0.5f);
                    if (((activity_home_screen) context).armsLayout != null) {
                        ((activity_home_screen) context).armsLayout.setY(value + delta);
                        AppSettings.gadgetTop = (int) (((activity_home_screen) context).armsLayout.getY());
                    }
                    break;
                }
                case MOVE_HINT: {
                    RelativeLayout tipView = ((activity_home_screen) context).rootLayout.findViewById(R.id.the_tip_view);
                    tipView.setY(value);
                    AppSettings.tipTop = (int) value;
                    break;
                }
                case SCALE: {
                    float appscale = slider.getValue();
                    // The factor is relative to the saved appScale, since the layout already shows
                    // that scale: saved 75 and slider 60 give 60 / 75 = 0.8. Pivoting at gadgetTop
                    // keeps that vertical point fixed while the size changes.
                    float scaleValue = 1.0f / AppSettings.appScale * appscale;
                    if (((activity_home_screen) context).armsLayout != null) {
                        ((activity_home_screen) context).armsLayout.setPivotY(AppSettings.gadgetTop);
                        ((activity_home_screen) context).armsLayout.setScaleX(scaleValue);
                        ((activity_home_screen) context).armsLayout.setScaleY(scaleValue);
                    }
                    break;
                }
            }
        }
    }

    // Each call replaces the slider layout shown before with a fresh one.
    private void inflateSeekbar() {
        if (seekbarLayout != null)
            editorView.removeView(seekbarLayout);
        // Inflated without a parent and then added; RelativeLayout gives a child added this way
        // RelativeLayout.LayoutParams, which the cast below needs to pin the slider to the end
        // edge, centred vertically.
        seekbarLayout  = (LinearLayout) LayoutInflater
                .from(context)
                .inflate(R.layout.editor_seekbar, null);
        editorView.addView(seekbarLayout);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) seekbarLayout.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        seekbarLayout.setLayoutParams(lp);
        seekBar  = seekbarLayout.findViewById(R.id.edit_seekbar);
        seekBar.addOnChangeListener(new SliderChangeListener(this));

        seekBar.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {

            @SuppressLint("RestrictedApi")
            public void commitValue(Slider slider) {
                // Runs when the finger lifts, only in edit mode and with the value in range: it
                // removes the slider, saves the setting of the current mode, then queues a redraw
                // for move and scale.
                if (activity_home_screen.editMode && slider.getValue() >= slider.getValueFrom() && slider.getValue() <= slider.getValueTo()) {
                    dismissSeekbar();
                    boolean mustRefresh = false;
                    // refreshAppUi waits until gridReady is true again, so clearing it here makes
                    // the redraw wait for the next time it is set.
                    activity_home_screen.gridReady = false;
                    switch (mode) {
                        case MOVE: {
                            AppSettings.saveSetting(activity_home_screen.getAppPreferences(context), "gadgetTop", AppSettings.gadgetTop);
                            mustRefresh = true;
                            break;
                        }
                        case MOVE_HINT: {
                            AppSettings.saveSetting(activity_home_screen.getAppPreferences(context), "tipTop", AppSettings.tipTop);
                            ((activity_home_screen) context).showTipAsync(false, "", "");
                            break;
                        }
                        case SCALE: {
                            AppSettings.saveSetting(activity_home_screen.getAppPreferences(context), "appScale", slider.getValue());
                            mustRefresh = true;
                            break;
                        }
                    }
                    if (mustRefresh) {
                        TaskRunner.runInBackground(this::refreshAppUi);
                    }
                }
            }

            @SuppressLint("RestrictedApi")
            public void clampValue(Slider slider) {
                // Called as a drag starts: a value outside the range is moved to the top of the
                // range first.
                if (slider.getValue() < slider.getValueFrom() || slider.getValue() > slider.getValueTo()) {
                    slider.setValue(slider.getValueTo());
                }
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onStartTrackingTouch(@NonNull Slider slider) {
                clampValue(slider);
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onStopTrackingTouch(@NonNull Slider slider) {
                commitValue(slider);
            }

            private void refreshAppUi() {
                // Polls with ThreadUtils.pause on the background thread until gridReady is true,
                // then asks the activity to redisplay the current page.
                while (! activity_home_screen.gridReady) {
                    ThreadUtils.pause();
                }
                ((activity_home_screen) context).dispatchCommand(String.valueOf(activity_home_screen.currentPage));
            }

        });
    }

    // Static entry point that lets code outside this class pass slider changes for a given editor
    // on to applySliderValue.
    public static void forwardSliderChange(GadgetEditor editor, Slider slider, float value, boolean fromUser) {
        editor.applySliderValue(slider, value, fromUser);
    }

    private void hideEditor() {
        // A show during the fade-out keeps the editor shown.
        if (!activity_home_screen.editMode) editorView.setVisibility(View.GONE);
    }

    private boolean onHeaderTouch(View v, MotionEvent event) {
        // The offset taken on ACTION_DOWN is kept, so on a move the header follows the finger by
        // it: pressed at rawY 500 with the header at 460, a move to 600 gives Y 560.
        float y;
        // Only down and move reposition the header; up, cancel and any other action return false
        // without moving it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dY = v.getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                return false;
        }
        y = event.getRawY() + dY;
        headerView.setY(y);
        return true;
    }

    /**
     * process touch on background to dismiss the seekbar (if any)
     *
     * @param v the view being touched
     * @param e the event being received
     * @return always false, the touch is not consumed
     */
    private boolean onRootTouch(View v, MotionEvent e) {
        if (isSeekbarShowing()) {
            dismissSeekbar();
        }
        return false;
    }

    private void onCloseClick(View v) {
        hide();
    }

    private void onAddClick(View v) {
        activity_home_screen.editingMenuObject = false;
        if (((activity_home_screen) context).drawerController != null) {
            ((activity_home_screen) context).drawerController.showMenu("addItem", activity_home_screen.resources.getString(R.string.add_item), "");
        }
    }

    private void onDeleteClick(View v) {
        Toast.makeText(context.getApplicationContext(), "drag onto gadget icon to delete", Toast.LENGTH_SHORT).show();
    }

    private static boolean onDeleteLongClick(ImageButton v, View x) {
        // Resets selectedArm to -1 before the drag; the drag carries an empty plain-text clip and
        // no local state, using startDragAndDrop from API 24 and startDrag below it. Returning
        // true consumes the long press.
        activity_home_screen.selectedArm = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            v.startDragAndDrop(ClipData.newPlainText("", ""),
                    new View.DragShadowBuilder(v), null, 0);
        } else {
            v.startDrag(ClipData.newPlainText("", ""),
                    new View.DragShadowBuilder(v), null, 0);
        }
        return true;
    }

    private void onMoveClick(View v) {
        mode = EditorMode.MOVE;
        inflateSeekbar();
        seekBar.setRotation(90);
        int bottom;
        if (((activity_home_screen) context).launcherView != null) {
            bottom = (int) (((activity_home_screen) context).launcherView.getBottom() - AppSettings.armWidth * 0.5f);
        } else {
            bottom = (int) AppSettings.portraitHeight;
        }
        int top = (int) (AppSettings.armWidth * 0.5f);
        seekBar.setValueFrom(0);
        seekBar.setValueTo(bottom - top);
        seekBar.setStepSize(1);
        // Example: armWidth 200 and a launcher view ending at 2000 give top 100, bottom 1900 and
        // range 0 to 1800. A gadgetTop of 2000 starts at 1800, 500 at 400, and 0 at bottom / 2 =
        // 950; 50 gives -50, which the check below replaces with screenHeight / 2.
        float ypos;
        if (AppSettings.gadgetTop - top > (bottom - top)) {
            ypos = bottom - top;
        } else if (AppSettings.gadgetTop > 0 && AppSettings.gadgetTop - top <= bottom) {
            ypos = AppSettings.gadgetTop - top;
        } else {
            ypos = bottom / 2;
        }
        if (ypos < 0 || ypos > (bottom - top)) {
            ypos = AppSettings.screenHeight / 2;
        }
        seekBar.setValue(Math.max(seekBar.getValueFrom(), ypos));
        // Puts armsLayout at the saved gadgetTop and centres each arm frame, icon holder and the
        // middle button on its top edge by shifting them up by half their height.
        if (((activity_home_screen) context).armsLayout != null) {
            ((activity_home_screen) context).armsLayout.setY(AppSettings.gadgetTop);
        }
        ypos = -(AppSettings.armHeight * 0.5f);
        for (int j = 0; j < activity_home_screen.armCount; j++) {
            ((activity_home_screen) context).armFrames[j].setY(ypos);
            ((activity_home_screen) context).iconHolders[j].setY(ypos);
        }
        ((activity_home_screen) context).middleButton.setY(-(AppSettings.middleButtonSize * 0.5f));
    }

    private void onMoveHintClick(View v) {
        ((activity_home_screen) context).showTipAsync(true, "Shortcut Title", "hint");
        mode = EditorMode.MOVE_HINT;
        inflateSeekbar();
        seekBar.setRotation(90);
        seekBar.setValueFrom(0);
        seekBar.setValueTo(AppSettings.screenHeight);
        seekBar.setStepSize(1);
        int rem;
        // The start value is tipTop rounded to the nearest 10, e.g. 347 gives 350; a result off
        // the screen starts at half the screen height.
        rem = (int) (Math.round(AppSettings.tipTop / 10.0) * 10);
        float ypos = rem;
        if (ypos < 0 || ypos > AppSettings.screenHeight) {
            ypos = AppSettings.screenHeight / 2;
        }
        seekBar.setValue(ypos);
    }

    public void show() {
        activity_home_screen.editMode = true;
        // Editing happens on page 0, so any other page is switched to it first.
        if (activity_home_screen.currentPage != 0) {
            ((activity_home_screen) context).dispatchCommand("0");
        }
        editorView.setVisibility(View.VISIBLE);
        editorView.bringToFront();
        editorView.setAlpha(0f);
        ((activity_home_screen) context).iconGrid.animate()
                .alpha(0.5f)
                .setDuration(AppSettings.animationDuration)
                .setInterpolator(new LinearInterpolator())
                .withLayer()
                .start();
        editorView.animate()
                .alpha(1f)
                .setDuration(AppSettings.animationDuration)
                .setInterpolator(new LinearInterpolator())
                .withLayer()
                .start();
        // Unless the status is "expanded", a middle-button press is run with statusCommand
        // "openMainMenu", and mainMenuWasOpen is set.
        if (!"expanded".equals(activity_home_screen.status)) {
            activity_home_screen.statusCommand = "openMainMenu";
            activity_home_screen.mainMenuWasOpen = true;
            ((activity_home_screen) context).onMiddlePress();
        }
    }

    public void hide() {
        dismissSeekbar();
        activity_home_screen.editMode = false;
        activity_home_screen.editingMenuObject = false;
        ((activity_home_screen) context).iconGrid.animate()
                .alpha(1f)
                .setDuration(AppSettings.animationDuration)
                .setInterpolator(new LinearInterpolator())
                .withLayer()
                .start();
        editorView.animate()
                .alpha(0f)
                .setDuration(AppSettings.animationDuration)
                .setInterpolator(new LinearInterpolator())
                .withLayer()
                .start();
        // The view is hidden only once the fade has run for animationDuration.
        activity_home_screen.mainHandler.postDelayed(this::hideEditor, AppSettings.animationDuration);
    }

    // Returns true only when it closed a slider; closing the editor itself, which happens only in
    // edit mode with status "collapsed", still returns false and leaves the back press unconsumed.
    public boolean handleBack() {
        if (isSeekbarShowing()) {
            dismissSeekbar();
            return true;
        } else if (activity_home_screen.editMode && "collapsed".equals(activity_home_screen.status)) {
            hide();
        }
        return false;
    }

    // Detaches the slider but keeps the reference, and hides the tip on every call.
    public void dismissSeekbar() {
        if (seekbarLayout != null)
            editorView.removeView(seekbarLayout);
        ((activity_home_screen) context).showTipAsync(false, "", "");
    }

    public boolean isSeekbarShowing() {
        // isShown is false once the layout has been removed, so a dismissed slider counts as not
        // showing.
        return (seekbarLayout != null && seekbarLayout.isShown());
    }

}
