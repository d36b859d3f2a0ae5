/*
 * Drives the RealityShow activity under Robolectric, with a LocationManager shadow that records
 * GpsStatus listeners so that a test can fire a first-fix event by hand. Each test opens the
 * activity with a fixed place's coordinates and a picture URL. The tests then check the dialogs
 * shown when GPS is off or gives no fix, the distance and bearing helpers, and one frame of the
 * overlay thread. The controller and the HTTP server are fields so that the @After method can
 * pause the activity and stop the server after each test.
 */
package kr.go.meltavo.menu4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.ViewGroup;

import android.location.GpsStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import kr.go.meltavo.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSurfaceView;

import stubs.DirectoryServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealityShowTest.GpsStatusLocationManager.class)
public class RealityShowTest {
    /**
     * The platform refuses GpsStatus listeners only to apps that target above Android 11; this app
     * targets 28, which Robolectric's shadow does not tell apart at SDK 35.
     */
    @Implements(LocationManager.class)
    public static class GpsStatusLocationManager extends ShadowLocationManager {
        /**
         * Listeners the activity has registered. Because this is a set, a listener added twice is
         * held only once.
         */
        final Set<GpsStatus.Listener> gpsListeners = new HashSet<GpsStatus.Listener>();

        @Implementation
        @Override
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            return gpsListeners.add(listener);
        }

        @Implementation
        @Override
        protected void removeGpsStatusListener(GpsStatus.Listener listener) {
            gpsListeners.remove(listener);
        }

        void firstFix() {
            // Loops over a copy, so a listener may remove itself during its callback without
            // disturbing the loop.
            for (GpsStatus.Listener listener : new ArrayList<GpsStatus.Listener>(gpsListeners)) {
                listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
            }
        }
    }

    private static final double LAT = 36.119595;
    private static final double LON = 128.344326;
    private ActivityController<RealityShow> controller;
    private DirectoryServer server;

    @After
    public void pause() {
        // Dismissing the progress dialog stops its counting thread.
        if (controller != null) {
            controller.pause();
            // Runs the messages posted while pausing, so none are left over for the next test.
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (server != null) {
            // Stops the server at once, releasing its loopback port and dispatcher.
            server.stop();
        }
    }

    private static GpsStatusLocationManager gps(boolean on) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        GpsStatusLocationManager shadow = Shadow.extract(manager);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        return shadow;
    }

    private RealityShow open() {
        return open("http://www.city.example/images/place.png");
    }

    private RealityShow open(String pictureUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealityShow.class)
                .putExtra("latitude", LAT).putExtra("longitude", LON)
                .putExtra("url", pictureUrl);
        // setup() takes the activity through create, start and resume, so any dialog it raises on
        // start exists before the test looks for it.
        controller = Robolectric.buildActivity(RealityShow.class, intent).setup();
        return controller.get();
    }

    @Test
    public void gpsOffAsksToTurnItOn() {
        gps(false);
        RealityShow show = open();
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(show).getNextStartedActivity().getAction());

        // A second activity gives a fresh dialog in which to press the negative button.
        RealityShow other = open();
        TestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(other.isFinishing());
    }

    @Test
    public void firstFixClosesTheProgressDialog() {
        GpsStatusLocationManager location = gps(true);
        open();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(progress.isShowing());

        location.firstFix();
        // The dialog is not required to close within firstFix itself, so the test waits on the
        // condition instead of asserting at once.
        TestSupport.waitFor(() -> !progress.isShowing());
    }

    /**
     * Posts a message whose data bundle holds "total" to the activity's handler, then idles the
     * main looper so the handler has run before this returns.
     */
    private static void tick(RealityShow show, int total) {
        Message msg = show.handler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("total", total);
        msg.setData(data);
        show.handler.sendMessage(msg);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noFixAfterTwentySecondsOffersRetry() {
        gps(true);
        RealityShow show = open();
        Dialog progress = ShadowDialog.getLatestDialog();

        // The test name ties a total of 200 to twenty seconds without a fix: the progress dialog
        // must close and a retry dialog must appear.
        tick(show, 200);
        assertFalse(progress.isShowing());
        // Retrying must bring up a new progress dialog, which is still showing.
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof ProgressDialog);
        assertTrue(again.isShowing());

        tick(show, 200);
        TestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(show.isFinishing());
    }

    @Test
    public void distanceInMetresBelowAKilometreElseKilometres() {
        RealityShow show = open();
        // 0.0045 degrees of latitude is a few hundred metres, which stays under a kilometre and so
        // is shown in metres. 0.02 degrees is over two kilometres and is shown in Km.
        String near = show.distance(LAT, LON, LAT + 0.0045, LON);
        assertTrue(near, near.matches("4\\d\\d\\.\\d+ meter"));
        String far = show.distance(LAT, LON, LAT + 0.02, LON);
        assertTrue(far, far.matches("2\\.\\d+ Km"));
    }

    @Test
    public void bearingPointsEastAndWest() {
        RealityShow show = open();
        // Moving along the same latitude, a larger longitude lies at 90 degrees and a smaller one
        // at 270, within 1 degree.
        assertEquals(90, show.bearingP1toP2(LAT, LON, LAT, LON + 0.01), 1);
        assertEquals(270, show.bearingP1toP2(LAT, LON, LAT, LON - 0.01), 1);
    }

    /** One frame of the overlay thread after a first fix, on a holder that gives a canvas; the place lies east. */
    private Canvas drawOneFrame(RealityShow show) {
        ViewGroup content = show.findViewById(android.R.id.content);
        // The overlay is taken as the third child of the content frame.
        RealityShow.RealityOverlayView overlay = (RealityShow.RealityOverlayView) content.getChildAt(2);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // A one-element array lets the anonymous holder reach the thread, which is created after
        // the holder.
        RealityShow.RealityOverlayView.ImgThread[] thread = new RealityShow.RealityOverlayView.ImgThread[1];
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                return canvas;
            }

            @Override
            public void unlockCanvasAndPost(Canvas c) {
                // Ends the thread's loop after the first posted frame, so run() returns.
                thread[0].setThreadOn(false);
            }
        };
        thread[0] = overlay.new ImgThread(holder, show);
        // Calling run() directly, not start(), draws the frame on the test thread before the
        // canvas is read.
        thread[0].run();
        return canvas;
    }

    private RealityShow openAfterAFix(String pictureUrl) throws Exception {
        server = new DirectoryServer(new File("stubs/www"));
        server.useAsProxy();
        GpsStatusLocationManager location = gps(true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT);
        // The device stands 0.01 degrees of longitude west of the place, so the place lies east of
        // it.
        here.setLongitude(LON - 0.01);
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        RealityShow show = open(pictureUrl);
        location.firstFix();
        // Runs the work that the first-fix callback posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return show;
    }

    @Test
    public void overlayDrawsArrowPictureAndDistanceAfterAFix() throws Exception {
        RealityShow show = openAfterAFix("http://www.city.example/images/place.png");
        Canvas canvas = drawOneFrame(show);
        String drawn = shadowOf(canvas).getDescription();
        assertTrue(drawn, drawn.contains("drawable/arrow3"));
        // The picture must be drawn centred at y 24: half the display width minus half of a
        // 64-pixel width. On a display 480 pixels wide, that is 240 - 32 = 208.
        int left = show.getWindowManager().getDefaultDisplay().getWidth() / 2 - 64 / 2;
        assertTrue(drawn, drawn.contains("Bitmap at (" + left + ",24)"));
        // The first text drawn must be the distance from the device to the place.
        assertEquals(show.distance(LAT, LON - 0.01, LAT, LON), shadowOf(canvas).getDrawnTextEvent(0).text);
    }

    @Test
    public void overlayStillDrawsTheDistanceWithoutThePicture() throws Exception {
        RealityShow show = openAfterAFix("http://www.city.example/images/missing.png");
        Canvas canvas = drawOneFrame(show);
        // missing.png gets a 404 from the server, yet the distance text is still drawn.
        assertEquals(show.distance(LAT, LON - 0.01, LAT, LON), shadowOf(canvas).getDrawnTextEvent(0).text);
    }
}
