/*
 * Turns an app icon into a masked, square bitmap drawable. On API 26 and up, an adaptive icon's
 * background and foreground are drawn stacked into one square. That square is then clipped either
 * to a circle scaled by AppSettings.appScale or to the icon's own mask. Any other icon, or any
 * older API level, comes back wrapped unchanged in a single-layer LayerDrawable.
 */
package com.valsalix.revolution;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

public class MaskedIconBuilder {
    final Drawable drawable;

    /**
     * When true, the circle replaces the icon's own mask as the clip shape.
     */
    final boolean useCircleMask;
    MaskedIconBuilder(Drawable drawable, boolean useCircleMask) {
        this.drawable = drawable;
        this.useCircleMask = useCircleMask;
    }

    public Drawable build() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(drawable instanceof AdaptiveIconDrawable) {
                Drawable foreground = ((AdaptiveIconDrawable) drawable).getForeground();
                Drawable background = ((AdaptiveIconDrawable) drawable).getBackground();

                Path path = new Path();
                // The radius is the full icon_size times appScale percent, so the circle spans
                // twice that. For example, icon_size 48 with appScale 100 gives radius 48 and
                // bounds 0 to 96.
                float radius = activity_home_screen.resources.getDimension(R.dimen.icon_size) * (AppSettings.appScale / 100.0F);
                path.addCircle(radius, radius, radius, Path.Direction.CW);


                // The circle path is only kept when the flag is set; otherwise the icon's own mask is used
                if (!useCircleMask) {
                    try {
                        path = ((AdaptiveIconDrawable) drawable).getIconMask();
                    } catch (Exception e) {
                        // If reading the mask fails, the circle built above remains the clip
                        // shape.
                        System.out.println("iconMask error: " + e.getLocalizedMessage());
                    }
                }

                RectF pathBounds = new RectF();
                path.computeBounds(pathBounds, true);
                // The square's side is the shape's right edge, capped at columnWidth multiplied by
                // appScale and truncated to an int. For example, a right edge of 96 with a cap of
                // 120 gives 96.
                int size = (int) Math.min(pathBounds.right, AppSettings.columnWidth * AppSettings.appScale);
                Bitmap combinedBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas combinedCanvas = new Canvas(combinedBitmap);
                // Both layers get the same full-square bounds, so the foreground lands on the
                // background at the same scale.
                background.setBounds(0, 0, size, size);
                background.draw(combinedCanvas);
                foreground.setBounds(0, 0, size, size);
                foreground.draw(combinedCanvas);
                Bitmap output = Bitmap.createBitmap(size, size,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                final Paint paintMask = new Paint(Paint.ANTI_ALIAS_FLAG);
                // The shape is painted before DST_IN is set. The same paint then draws it over the
                // combined bitmap, keeping only the pixels inside the shape.
                canvas.drawPath(path, paintMask);
                paintMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                combinedCanvas.drawBitmap(output, new Matrix(), paintMask);
                return new BitmapDrawable(activity_home_screen.resources, combinedBitmap);
            }
        }

        // In the fallback case, the drawable is returned in a one-layer LayerDrawable with no mask
        // applied.
        final Drawable[] drawables;
        drawables = new Drawable[1];
        drawables[0] = this.drawable;

        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        Bitmap bitmap = Bitmap.createBitmap((int) activity_home_screen.resources.getDimension(R.dimen.icon_size), (int) activity_home_screen.resources.getDimension(R.dimen.icon_size), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        layerDrawable.draw(canvas);
        return layerDrawable;
    }



}
