/*
 * Classifies a finished gesture as a swipe from its distance and speed along the axis it moved
 * most, and sorts an angle in degrees into up, down, left or right bands; all methods are static
 * and share no state.
 */
package com.valsalix.revolution;

public final class SwipeUtils
{
    public static boolean isSwipe(float downX, float downY, float upX, float upY, float xVelocity, float yVelocity)
    {
        float deltaX = upX - downX;
        float deltaY = upY - downY;
        float deltaXAbs = Math.abs(deltaX);
        float deltaYAbs = Math.abs(deltaY);
        boolean swipe;
        // The larger displacement picks the axis, and a tie goes to the vertical branch; for
        // example, moving 200 right and 40 down with xVelocity 300 is a swipe.
        if (deltaXAbs > deltaYAbs)
        {
            swipe = (Math.abs(deltaX) > 150 && Math.abs(xVelocity) > 100);
        }
        else
        {
            swipe = (Math.abs(deltaY) > 150 && Math.abs(yVelocity) > 100);
        }
        return swipe;
    }

    public static boolean isDownAngle(int angle)
    {
        return isInRange(angle, 230, 300);
    }

    public static boolean isRightAngle(int angle)
    {
        // Right is split across zero to cover the wrap, but isInRange excludes both bounds, so 0,
        // 30, 330 and 360 are in no band.
        return SwipeUtils.isInRange(angle, 330, 360) || SwipeUtils.isInRange(angle, 0, 30);
    }

    public static boolean isLeftAngle(int angle)
    {
        return SwipeUtils.isInRange(angle, 150, 210);
    }

    public static boolean isUpAngle(int angle)
    {
        return SwipeUtils.isInRange(angle, 60, 120);
    }


    public static boolean isInRange(int angle, int initialAngle, int finalAngle)
    {
        return angle < finalAngle && angle > initialAngle;
    }
}
