/*
 * Application subclass holding app-wide flags, one of which MainMenu's mobile-data dialog sets.
 */
package kr.go.meltavo;

import android.app.Application;

public class GMActivity extends Application {
    public static boolean isRun;
    public boolean wifiMessage = false;
    public boolean stopThreadAction = true;
}
