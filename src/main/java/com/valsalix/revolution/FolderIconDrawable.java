/*
 * Renders a folder's icon as a tinted drawable. On API 26 and up, it fills a square with a tinted
 * background clipped to an icon mask, then paints the tinted icon over it with an inset, and
 * returns the result as a bitmap drawable. The mask comes from this app's own launcher icon when
 * that icon is adaptive; otherwise a rounded square sized from resources is used. Below API 26,
 * the icon is wrapped in a layer with a tint filter. With no icon, the launcher foreground
 * drawable is returned untinted.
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
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import androidx.core.content.res.ResourcesCompat;

public class FolderIconDrawable {
    final Context context;
    final Drawable icon;
    final String tintColor;
    /**
     * Pixels trimmed from each side of the icon inside the square. With a size of 96 and an inset
     * of 12, the icon spans 12 to 84.
     */
    final int inset;

    FolderIconDrawable(Context context, Drawable icon, String tintColor, int inset) {
        this.context = context;
        this.icon = icon;
        // Only a "#RRGGBB" value is accepted, anything else falls back to the default color
        this.tintColor = (tintColor.length() != 7) ? activity_home_screen.themeColor : tintColor;
        this.inset = inset;
    }

    public Drawable render() {

        Drawable lr = icon;
        // Without an icon, the default launcher foreground is returned in a layer, skipping both
        // the mask and the tint.
        if (lr == null) {
            Drawable[] drawables = new Drawable[]{
                    ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable.ic_launcher_foreground, context.getTheme())
            };
            lr = new LayerDrawable(drawables);
            return lr;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Bitmap bitmap;
            RectF pathRect;
            Path path = new Path();
            try {
                // Reuse the mask shape of this app's own launcher icon
                Intent launcherIntent = new Intent(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
                Drawable launcherIcon = context.getPackageManager().getActivityIcon(launcherIntent);
                // If anything in this block throws, including this cast when the launcher icon is
                // not adaptive, path keeps its empty value and the catch builds the fallback
                // shape.
                path = ((AdaptiveIconDrawable)launcherIcon).getIconMask();
            }
            catch (Exception e) {
                // The fallback mask is an icon_size square with dp_4 corner radii, starting at the
                // origin so that its right bound equals icon_size.
                path.addRoundRect(0, 0,
                        activity_home_screen.resources.getDimension(R.dimen.icon_size),
                        activity_home_screen.resources.getDimension(R.dimen.icon_size),
                        activity_home_screen.resources.getDimension(R.dimen.dp_4),
                        activity_home_screen.resources.getDimension(R.dimen.dp_4), Path.Direction.CW);
                System.out.println("mask error: " + e.getLocalizedMessage());
            }


            pathRect = new RectF();
            path.computeBounds(pathRect, true);
            // The square's side is the mask's right edge, capped at the grid cell width and
            // truncated to an int. For example, a mask reaching 108 with a cell width of 96 gives
            // 96.
            int size = (int) Math.min(pathRect.right, AppSettings.iconGridCellWidth);
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(bitmap);
            final Paint paintMask1 = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The shape is drawn with a plain paint first, and DST_IN is set only afterwards. That
            // way this draw fills the shape, and the later draw with the same paint clips.
            canvas1.drawPath(path, paintMask1);
            paintMask1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));


            Bitmap combinedBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas combinedCanvas = new Canvas(combinedBitmap);
            Drawable background = ResourcesCompat.getDrawable(activity_home_screen.resources, R.drawable._icon_background_adaptive, null);

            if (background != null) {
                // OVERLAY blends the tint into the background's own shading instead of replacing
                // its colors.
                background.setColorFilter(new PorterDuffColorFilter(Color.parseColor(tintColor), PorterDuff.Mode.OVERLAY));
                background.setBounds(0, 0, size, size);
                background.draw(combinedCanvas);
            }

            // Under DST_IN, only background pixels beneath the mask's opaque area remain, which
            // cuts the background to the mask shape. The icon is drawn afterwards, so it is not
            // clipped.
            combinedCanvas.drawBitmap(bitmap, new Matrix(), paintMask1);

            Drawable localIcon = icon;
            // SRC_ATOP recolors the icon's opaque pixels to the tint while keeping their alpha,
            // turning it into a one-color shape. The filter is set on the icon object itself, so
            // it stays after render returns.
            localIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor(tintColor), PorterDuff.Mode.SRC_ATOP));
            localIcon.setBounds(inset, inset, size - inset, size - inset);
            localIcon.draw(combinedCanvas);

            return new BitmapDrawable(activity_home_screen.resources, combinedBitmap);
        }

        // On older API levels, the icon goes back inside a one-layer LayerDrawable that carries
        // the SRC_ATOP tint filter.
        final Drawable[] drawables;
            drawables = new Drawable[1];
            drawables[0] = icon;

        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        Bitmap bitmap = Bitmap.createBitmap((int) activity_home_screen.resources.getDimension(R.dimen.icon_size), (int) activity_home_screen.resources.getDimension(R.dimen.icon_size), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layerDrawable.draw(canvas);
        layerDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(tintColor), PorterDuff.Mode.SRC_ATOP));

        return layerDrawable;
    }
}
