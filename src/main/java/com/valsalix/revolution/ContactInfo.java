/*
 * Stores a contact's id, name, phone and email strings, plus an optional custom drawable, and
 * builds the contact's icon. On API 26 and up, getIcon builds a mask path: the app's own
 * adaptive-icon mask for "iconGrid", a circle otherwise, or a rounded square if the lookup throws.
 * It paints either the custom drawable or theme-tinted folder art into a bitmap sized to that
 * mask, then clips it with DST_IN. Below API 26 it returns a circular crop of the custom bitmap or
 * the plain folder drawable. Resources and themeColor are read statically from
 * activity_home_screen, so both must be set before getIcon runs.
 */
package com.valsalix.revolution;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * Holds a contact and renders its icon. All fields are set once in the constructor.
 */
class ContactInfo {

    private final String id;
    private final String name;
    private final String phoneNumbers;
    private final String emails;
    private final Drawable customDrawable;
    /**
     * On API 26 and up, the custom drawable is used only when this is true and the drawable is
     * non-null. The older path checks only the drawable.
     */
    private final boolean customIcon;

    ContactInfo(String id, String name, String phoneNumbers, String emails, boolean customIcon, Drawable drawable) {
        this.id = id;
        this.name = name;
        this.phoneNumbers = phoneNumbers;
        this.emails = emails;
        this.customDrawable = drawable;
        this.customIcon = customIcon;
    }

    public boolean isCustomIcon() {
        return customIcon;
    }

    public String getEmails() {
        return emails;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumbers() {
        return phoneNumbers;
    }

    /**
     * Any iconGrid value other than "iconGrid", null included, takes the circle shape. equals is
     * called on the literal, so null does not throw.
     */
    public Drawable getIcon(Context context, String iconGrid) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Path mask = new Path();
            try {
                if ("iconGrid".equals(iconGrid)) {
                    // Any exception here, for example the app icon failing the
                    // AdaptiveIconDrawable cast, lands in the catch with the path still empty.
                    mask = ((AdaptiveIconDrawable) context.getPackageManager().getActivityIcon(new Intent(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())))).getIconMask();
                }else{
                    float radius = activity_home_screen.resources.getDimension(R.dimen.icon_size);
                    // The circle has radius r centred at (r, r), so its bounds span 0 to 2r. With
                    // an icon_size of 48 px, the bitmap is 96 by 96.
                    mask.addCircle(radius, radius, radius, Path.Direction.CW);
                }
            } catch (Exception e) {
                // Fallback is a square one icon_size wide with dp_4 corners. It is the only shape
                // in the path because the failed lookup added nothing.
                mask.addRoundRect(0, 0,
                        activity_home_screen.resources.getDimension(R.dimen.icon_size),
                        activity_home_screen.resources.getDimension(R.dimen.icon_size),
                        activity_home_screen.resources.getDimension(R.dimen.dp_4),
                        activity_home_screen.resources.getDimension(R.dimen.dp_4),
                        Path.Direction.CW);
                System.out.println("mask error: " + e.getLocalizedMessage());
            }
            // Draw mask into a bitmap
            RectF rect = new RectF();
            mask.computeBounds(rect, true);
            // The bitmap spans from the origin to the mask's right and bottom edges. Both must be
            // at least 1 after int truncation, or createBitmap throws.
            Bitmap bitmap = Bitmap.createBitmap((int) rect.right, (int) rect.bottom, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The mask is drawn with the plain opaque paint before the xfermode is set, so the
            // mask bitmap itself is unaffected by DST_IN.
            canvas.drawPath(mask, maskPaint);

            // Compose using mask
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            Bitmap finalBitmap = Bitmap.createBitmap((int) rect.right, (int) rect.bottom, Bitmap.Config.ARGB_8888);
            Canvas finalCanvas = new Canvas(finalBitmap);

            if(isCustomIcon() && customDrawable != null) {
                // draw custom square icon
                customDrawable.setBounds(0, 0, finalBitmap.getWidth(), finalBitmap.getHeight());
                customDrawable.draw(finalCanvas);
            }else {
                if ("iconGrid".equals(iconGrid)) {
                    // draw adaptive icon for background
                    Drawable backgroundDrawable = ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable._icon_background_adaptive, null);
                    if (backgroundDrawable != null) {
                        // OVERLAY blends the theme colour into the adaptive background.
                        // Color.parseColor throws IllegalArgumentException if themeColor is
                        // malformed.
                        backgroundDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(activity_home_screen.themeColor), PorterDuff.Mode.OVERLAY));
                        backgroundDrawable.setBounds(0, 0, finalBitmap.getWidth(), finalBitmap.getHeight());
                        backgroundDrawable.draw(finalCanvas);
                    }
                    // add folder icon
                    Drawable foregroundDrawable = ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_7, null);
                    if (foregroundDrawable != null) {
                        // The folder art is inset by dp_8 on each side. For example, a 96 px
                        // bitmap with 16 px padding draws it from 16 to 80.
                        float foregroundPadding = activity_home_screen.resources.getDimension(R.dimen.dp_8);
                        foregroundDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(activity_home_screen.themeColor), PorterDuff.Mode.SRC_ATOP));
                        foregroundDrawable.setBounds((int) foregroundPadding, (int) foregroundPadding,
                                (int) (finalBitmap.getWidth() - foregroundPadding),
                                (int) (finalBitmap.getHeight() - foregroundPadding));
                        foregroundDrawable.draw(finalCanvas);
                    }
                } else {
                    // draw folder icon for background
                    Drawable backgroundDrawable = ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_7, null);
                    if (backgroundDrawable != null) {
                        // SRC_ATOP repaints the art's opaque pixels in the theme colour and keeps
                        // its alpha.
                        backgroundDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(activity_home_screen.themeColor), PorterDuff.Mode.SRC_ATOP));
                        backgroundDrawable.setBounds(0, 0, finalBitmap.getWidth(), finalBitmap.getHeight());
                        backgroundDrawable.draw(finalCanvas);
                    }
                    Drawable drawable = ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_7, null);
                    if (drawable != null) {
                        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(activity_home_screen.themeColor), PorterDuff.Mode.SRC_ATOP));
                        drawable.setBounds(0, 0, finalBitmap.getWidth(), finalBitmap.getHeight());
                        drawable.draw(finalCanvas);
                    }
                }
            }
            // apply mask
            finalCanvas.drawBitmap(bitmap, new Matrix(), maskPaint);
            // output the icon
            return new BitmapDrawable(activity_home_screen.resources, finalBitmap);
        } else {
            if (customDrawable != null) {
                // Here customDrawable must be a BitmapDrawable, or the cast throws.
                Bitmap b = ((BitmapDrawable) customDrawable).getBitmap();
                RoundedBitmapDrawable rbmpd = RoundedBitmapDrawableFactory.create(activity_home_screen.resources, b);
                rbmpd.setCircular(true);
                return rbmpd;
            }
            // fall back to the default folder icon
            return ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.folder_7, null);
        }
    }
}
