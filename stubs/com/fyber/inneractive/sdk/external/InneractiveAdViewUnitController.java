// Stand-in for the Fyber Marketplace SDK's banner controller: binding puts a plain view of the ad
// into the layout.
package com.fyber.inneractive.sdk.external;

import android.view.View;
import android.view.ViewGroup;

public class InneractiveAdViewUnitController extends InneractiveUnitController {
    public void setEventsListener(InneractiveAdViewEventsListener listener) {
        // The stand-in's banner raises no events of its own.
    }

    public void bindView(ViewGroup layout) {
        layout.removeAllViews();
        layout.addView(new View(layout.getContext()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
