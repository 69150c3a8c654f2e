/*
 * Places banner views in Globals.getRootViewGroup() and removes them again, and converts config
 * strings and dip values for the banner code.
 */
package com.cydevan.beacon.ads;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cydevan.beacon.Globals;

/**
 * Places banners in Globals.getRootViewGroup() (a RelativeLayout over the game); call on the UI
 * thread.
 */
class BannerUtils {
    /** 0 for a missing or bad number. */
    public static int stoi(String value) {
        // Integer.parseInt throws NumberFormatException for null too, so null, empty and malformed
        // values all give 0.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int dip2px(int dip) {
        // Adds 0.5 before the cast truncates, rounding to the nearest pixel: 50 dip at density
        // 2.625 gives 131.25 + 0.5, so 131.
        return (int)(dip * Globals.getActivity().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void showBanner(View view, int beaconGravity) {
        final int gravity = BeaconGravity.convertToAndroid(beaconGravity);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // TOP and CENTER_VERTICAL map directly; any other vertical gravity, including none, docks
        // the banner to the bottom.
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP: params.addRule(RelativeLayout.ALIGN_PARENT_TOP); break;
            case Gravity.CENTER_VERTICAL: params.addRule(RelativeLayout.CENTER_VERTICAL); break;
            default: params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); break;
        }
        // LEFT and RIGHT align to that edge; any other horizontal gravity, including none, centers
        // the banner.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT: params.addRule(RelativeLayout.ALIGN_PARENT_LEFT); break;
            case Gravity.RIGHT: params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); break;
            default: params.addRule(RelativeLayout.CENTER_HORIZONTAL); break;
        }
        Globals.getRootViewGroup().addView(view, params);
    }

    public static void hideBanner(View view) {
        // A view without a parent is left alone, so hiding a banner that isn't shown does nothing.
        if (view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
    }
}
