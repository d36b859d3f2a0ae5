/*
 * Shows the places handed over by ShowMap as markers on a street map. onCreate sets the window
 * feature and layout, lets the screen follow the sensor, wires the back and home buttons, then
 * centers the map on the latitude and longitude extras. It builds one OverlayItem per entry of the
 * parallel Name, Tel, Latitude, Longitude and Url lists. Coordinates arrive in degrees, as doubles
 * or strings, and become integer microdegrees for GeoPoint.
 */
package kr.go.meltavo.menu4;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

import kr.go.meltavo.MainMenu;
import kr.go.meltavo.R;

public class ShowMapView extends MapActivity {
	static String strTitle = "";
	String titleText;
	WebView mWeb;
	private ProgressBar progressbar;
	private ArrayList<String> sName = new ArrayList<String>();
	private ArrayList<String> sTel = new ArrayList<String>();
	private ArrayList<String> sLatitude = new ArrayList<String>();
	private ArrayList<String> sLongitude = new ArrayList<String>();
	private ArrayList<String> sUrl = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, after which requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.show_map_view);

		// 화면 회전모드
		setActivityOrientation(this, 4);

		// Progress Bar Start
		progressbar = (ProgressBar) findViewById(R.id.show_map_view_progressbar);
		progressbar.setVisibility(View.VISIBLE);

		strTitle = getIntent().getExtras().getString("title");
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(strTitle);

		// Previous 버튼
		Button btn = (Button) findViewById(R.id.backbutton);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Home 버튼
		Button homeBtn = (Button) findViewById(R.id.homebutton);
		homeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.homebutton:
					Intent i = new Intent(ShowMapView.this, MainMenu.class);
					startActivity(i);
					break;
				}
			}
		});

		// MAP VIEW
		try {
			MapView map = (MapView) findViewById(R.id.show_map_view);
			MapController mapControl = map.getController();
			// Starts at zoom level 18; the built-in controls let the user change it.
			mapControl.setZoom(18);
			map.setBuiltInZoomControls(true);
			map.setSatellite(false);
			map.setStreetView(true);

			// Converts degrees to the microdegree ints GeoPoint takes: ShowMap's 36.119595 becomes
			// about 36119595, the cast dropping any fraction.
			int latitude = (int) (getIntent().getExtras().getDouble("latitude") * 1e6);
			int longitude = (int) (getIntent().getExtras()
					.getDouble("longitude") * 1e6);

			// 처음 중심위치
			GeoPoint gp = new GeoPoint(latitude, longitude);
			// setCenter places the view at once; animateTo then targets the same point.
			mapControl.setCenter(gp);
			mapControl.animateTo(gp);

			sName = getIntent().getExtras().getStringArrayList("Name");
			sTel = getIntent().getExtras().getStringArrayList("Tel");
			sLatitude = getIntent().getExtras().getStringArrayList("Latitude");
			sLongitude = getIntent().getExtras().getStringArrayList("Longitude");
			sUrl = getIntent().getExtras().getStringArrayList("Url");

			List<Overlay> mapOverlays = map.getOverlays();

			Drawable drawable = this.getResources().getDrawable(
					R.drawable.marker);
			MapViewItemOverlay itemizedoverlay = new MapViewItemOverlay(
					drawable, this);

			// Loops by the size of sName, so every other list must be at least that long.
			for (int i = 0; i < sName.size(); i++) {
				// An entry that kept ShowMap's "0" defaults lands at 0,0; a string that fails to
				// parse throws NumberFormatException, leaving the loop before the overlay is added
				// to the map.
				GeoPoint gp1 = new GeoPoint((int) (Double.parseDouble(sLatitude
						.get(i)) * 1e6), (int) (Double.parseDouble(sLongitude
						.get(i)) * 1e6));

				// Title joins name and phone as "name [tel]"; the url is passed as the snippet.
				OverlayItem oi = new OverlayItem(gp1, sName.get(i) + " ["
						+ sTel.get(i) + "]", sUrl.get(i));

				itemizedoverlay.addOverlay(oi);
			}
			mapOverlays.add(itemizedoverlay);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs both after success and after a caught exception.
		progressbar.setVisibility(View.GONE);
	}

	@Override
	protected boolean isLocationDisplayed() {
		progressbar.setVisibility(View.GONE);
		return false;
	}

	@Override
	protected boolean isRouteDisplayed() {
		// Each call hides the progress bar and reports that no route is shown.
		progressbar.setVisibility(View.GONE);
		return false;
	}

	/**
	 * Requests landscape for 2, portrait for 1, and sensor rotation for any other value, such as
	 * the 4 passed from onCreate; nothing is requested when the current request already matches.
	 */
	private static void setActivityOrientation(Activity activity,
			int preferenceOrientation) {

		// 값이 2일때 가로모드
		if (preferenceOrientation == 2) {
			if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else if (preferenceOrientation == 1) {
			// 값이 1일때 세로모드
			if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else {
			// 그 외에는 회전모드
			if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration nc) {
		super.onConfigurationChanged(nc);
		// Both cases end without action, so only the superclass handling takes effect.
		switch (nc.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			break;
		}
	}

}
