// Stand-in for the Maps add-on's MapActivity (Google's map renderer and service, which no
// registry serves): a plain Activity that asks its subclass the two questions the add-on asks.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
    protected abstract boolean isRouteDisplayed();

    protected boolean isLocationDisplayed() {
        return false;
    }
}
