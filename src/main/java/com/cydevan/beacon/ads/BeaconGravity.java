/*
 * Defines bit flags for banner placement and converts a combination of them into an Android
 * Gravity value.
 */
package com.cydevan.beacon.ads;

import android.view.Gravity;

class BeaconGravity
{
    public static final int TOP                 = 0x01;
    public static final int BOTTOM              = 0x02;
    public static final int LEFT                = 0x04;
    public static final int RIGHT               = 0x08;
    public static final int HORIZONTAL_CENTER   = 0x10;
    public static final int VERTICAL_CENTER     = 0x20;

    public static int convertToAndroid(int beaconGravity)
    {
        int vertical, horizontal;
        // TOP takes priority over VERTICAL_CENTER, and bottom is the fallback, so the BOTTOM flag
        // itself is never tested. In the same way LEFT beats RIGHT, and horizontal centering is
        // the fallback. Example: 0x09 (TOP|RIGHT) gives Gravity.TOP | Gravity.RIGHT, and 0 gives
        // bottom, centered horizontally.
        if ((beaconGravity & TOP) == TOP)
            vertical = Gravity.TOP;
        else if ((beaconGravity & VERTICAL_CENTER) == VERTICAL_CENTER)
            vertical = Gravity.CENTER_VERTICAL;
        else
            vertical = Gravity.BOTTOM;

        if ((beaconGravity & LEFT) == LEFT)
            horizontal = Gravity.LEFT;
        else if ((beaconGravity & RIGHT) == RIGHT)
            horizontal = Gravity.RIGHT;
        else
            horizontal = Gravity.CENTER_HORIZONTAL;

        return vertical | horizontal;
    }
}
