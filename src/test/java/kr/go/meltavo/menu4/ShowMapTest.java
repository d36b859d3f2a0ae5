/*
 * Tests the map flow of menu 4. ShowMap, started from the menu, hands its entries to ShowMapView
 * and finishes. ShowMapView centres its MapView and adds a MapViewItemOverlay whose taps open a
 * dialog holding a WebView. The helpers build on one another: mapViewIntent captures the handed-on
 * intent, mapView builds ShowMapView from that intent, and markers takes the map's first overlay.
 * One test swaps in an application whose raw resources give a two-item map file.
 */
package kr.go.meltavo.menu4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.webkit.WebView;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import kr.go.meltavo.GMActivity;
import kr.go.meltavo.R;
import kr.go.meltavo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShowMapTest {
    /** ShowMap as menu4 starts it, and the ShowMapView intent that it hands on. */
    private static Intent mapViewIntent() {
        // Starts ShowMap through the menu4 item and takes the intent it starts next.
        ShowMap map = TestSupport.fromMenu(R.id.menu4, ShowMap.class);
        Intent next = TestSupport.nextStarted(map);
        assertTrue(map.isFinishing());
        return next;
    }

    private static ShowMapView mapView() {
        return Robolectric.buildActivity(ShowMapView.class, mapViewIntent()).setup().get();
    }

    private static MapViewItemOverlay markers(ShowMapView activity) {
        return (MapViewItemOverlay) ((MapView) activity.findViewById(R.id.show_map_view)).getOverlays().get(0);
    }

    @Test
    public void showMapHandsOnOnlyBuildings() {
        Intent intent = mapViewIntent();
        assertEquals(ShowMapView.class.getName(), intent.getComponent().getClassName());
        // Only the four building names are expected, in this order.
        assertEquals(List.of("본관", "별관", "의회동", "민원동"), intent.getStringArrayListExtra("Name"));
        assertEquals(36.119595, intent.getDoubleExtra("latitude", 0), 0);
    }

    /** The app with a map file in which one building has no latitude. */
    public static class NoLatitudeApp extends GMActivity {
        /**
         * Kept so that every call returns the same Resources object.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources real = super.getResources();
                // Built over the real assets, metrics and configuration, so only raw resources
                // differ.
                resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public InputStream openRawResource(int id) {
                        // Every raw resource id gets this XML. The first item has no Latitude; the
                        // second has one.
                        return new ByteArrayInputStream(("<map>"
                                + "<items><Category>건물</Category><Name>본관</Name><Longitude>128.344326</Longitude></items>"
                                + "<items><Category>건물</Category><Name>별관</Name><Latitude>36.11981</Latitude><Longitude>128.3439</Longitude></items>"
                                + "</map>").getBytes(StandardCharsets.UTF_8));
                    }
                };
            }
            return resources;
        }
    }

    @Test
    @Config(application = NoLatitudeApp.class)
    public void aBuildingWithoutLatitudeLeavesTheOthersMarked() {
        MapViewItemOverlay overlay = markers(mapView());
        // The test expects two markers. The second's latitude, 36.11981 degrees, is stored in
        // microdegrees as 36119810 (degrees × 1,000,000).
        assertEquals(2, overlay.size());
        assertEquals(36119810, overlay.getItem(1).getPoint().getLatitudeE6());
    }

    @Test
    public void mapViewCentresAndMarksEachPlace() {
        ShowMapView activity = mapView();
        MapView map = activity.findViewById(R.id.show_map_view);
        // Zoom 18, with the centre in microdegrees: 36.119595 becomes 36119595 and 128.344326
        // becomes 128344326.
        assertEquals(18, map.getZoomLevel());
        assertEquals(36119595, map.getMapCenter().getLatitudeE6());
        assertEquals(128344326, map.getMapCenter().getLongitudeE6());

        MapViewItemOverlay overlay = markers(activity);
        assertEquals(4, overlay.size());
        OverlayItem first = overlay.getItem(0);
        // A title is the name followed by the phone number in brackets.
        assertEquals("본관 [054-000-0001]", first.getTitle());
        assertEquals(36119595, first.getPoint().getLatitudeE6());
        assertEquals(128344326, first.getPoint().getLongitudeE6());
    }

    private static WebView tap(MapViewItemOverlay overlay, int index) {
        // Tapping must show a dialog; its WebView01 is returned for the URL checks.
        overlay.onTap(index);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(R.id.WebView01);
    }

    @Test
    public void markerDialogShowsEachKindOfUrl() {
        MapViewItemOverlay overlay = markers(mapView());
        // Each marker covers one kind of detail. Item 0 loads a page URL, item 1 loads HTML with
        // an android_res image, item 2 loads HTML text, and item 3 loads the no-details message.
        assertEquals("http://www.city.example/pages/building/main.html", shadowOf(tap(overlay, 0)).getLastLoadedUrl());
        assertTrue(shadowOf(tap(overlay, 1)).getLastLoadDataWithBaseURL().data
                .contains("<img src=\"file:///android_res/drawable/infoicon.png\">"));
        assertTrue(shadowOf(tap(overlay, 2)).getLastLoadDataWithBaseURL().data.contains("1층 본회의장, 2층 의원실"));
        assertTrue(shadowOf(tap(overlay, 3)).getLastLoadDataWithBaseURL().data.contains("상세 내용이 없습니다."));
    }

    @Test
    public void telLinkInMarkerDialogStartsACall() {
        ShowMapView activity = mapView();
        WebView view = tap(markers(activity), 2);
        // A tel: link must be handled by the client, returning true, and must start ACTION_CALL
        // with the same URI.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:0540000003"));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0540000003", call.getDataString());
    }
}
