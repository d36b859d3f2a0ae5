/*
 * Loads a bundled XML resource of map places on a background thread, keeps only the entries whose
 * category equals one fixed string, and opens ShowMapView with them. onCreate sets up the title,
 * background, buttons and progress bar, then starts a worker thread that runs DomParser, which
 * rebuilds the static aryGeneral list. The worker then posts updateGUI through a Handler created
 * on the UI thread, so the toast, view and activity calls run there. updateGUI copies the matching
 * items into parallel static string lists, sends them with the start center as Intent extras, and
 * finishes this activity.
 */
package kr.go.meltavo.menu4;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import kr.go.meltavo.ExceptionHandler;
import kr.go.meltavo.MainMenu;
import kr.go.meltavo.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ShowMap extends Activity {
	static int intBackground;
	static int intBackHome;
	static String strTitle = "";
	int backImgValue;
	String titleText;
	ListView lv;
	ListAdapter la;
	WebView mWeb;
	int url;
	/**
	 * Written by DomParser on the worker thread and read by updateGUI only after the post; being
	 * static, it outlives any one instance.
	 */
	static ArrayList<ShowMapItem> aryGeneral = new ArrayList<ShowMapItem>();
	Handler handler;
	ProgressBar progressbar;

	Context context;
	/**
	 * Start center in degrees, forwarded to the map, which scales it by 1e6.
	 */
	static double latitude = 36.119595;
	static double longitude = 128.344326;
	static ArrayList<String> sCategory = new ArrayList<String>();
	/**
	 * Parallel lists: entry i of sName, sTel, sLatitude, sLongitude and sUrl all describe the same
	 * place, and ShowMapView indexes them by the size of sName.
	 */
	static ArrayList<String> sName = new ArrayList<String>();
	static ArrayList<String> sTel = new ArrayList<String>();
	static ArrayList<String> sLatitude = new ArrayList<String>();
	static ArrayList<String> sLongitude = new ArrayList<String>();
	static ArrayList<String> sUrl = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.show_map);
		context = this.getBaseContext();

		// Requires the launching Intent to carry extras; the title goes into a static field that
		// updateGUI forwards to ShowMapView.
		strTitle = getIntent().getExtras().getString("title");
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(strTitle);

		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		progressbar.setVisibility(View.VISIBLE);

		// 배경이미지
		int backImgValue = getIntent().getExtras().getInt("background");
		ImageView bkImg = (ImageView) findViewById(R.id.bkimageview);
		bkImg.setImageResource(backImgValue);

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
					Intent i = new Intent(ShowMap.this, MainMenu.class);
					startActivity(i);
					break;
				}
			}
		});

		// Created on the UI thread, so a Runnable posted to it from the worker runs on that
		// thread.
		handler = new Handler();
		url = R.raw.raw_map_xml;

		// 데이터 처리 Thread
		Thread thread = new Thread(null, runThreadProcessing, "XMLPARSING");
		// Exceptions escaping the worker, such as ones raised while parsing, go to
		// ExceptionHandler.
		thread.setUncaughtExceptionHandler(new ExceptionHandler());
		thread.start();
	}

	private Runnable runThreadProcessing = new Runnable() {
		public void run() {
			threadProcessing();
		}
	};

	// XMLParser Thread 메소드
	private void threadProcessing() {
		DomParser(url);
		// Posted only after DomParser returns, so updateGUI sees the fully rebuilt aryGeneral.
		handler.post(doUpdateGUI);
	}

	private Runnable doUpdateGUI = new Runnable() {
		public void run() {
			updateGUI();
		}
	};

	// 건물 목록을 골라 지도 화면 실행
	private void updateGUI() {
		String startMsg = "구미시청맵 OPEN";
		Toast.makeText(context, startMsg, Toast.LENGTH_SHORT).show();

		try {
			// Cleared first because these lists are static and would otherwise keep places from an
			// earlier run.
			sCategory.clear();
			sName.clear();
			sTel.clear();
			sLatitude.clear();
			sLongitude.clear();
			sUrl.clear();

			String sStr = "건물";

			for (int i = 0; i < aryGeneral.size(); i++) {
				ShowMapItem item = aryGeneral.get(i);
				// Exact, case-sensitive match; an item whose Category tag was missing or empty has
				// an empty category and is skipped.
				if (item.getCategory().equals(sStr)) {
					sName.add(item.getName());
					sTel.add(item.getTel());
					sLatitude.add(item.getLatitude());
					sLongitude.add(item.getLongitude());
					sUrl.add(item.getUrl());
				}
			}

			try {
				Intent i = new Intent(context, ShowMapView.class);
				i.putStringArrayListExtra("Name", sName);
				i.putStringArrayListExtra("Tel", sTel);
				i.putStringArrayListExtra("Latitude", sLatitude);
				i.putStringArrayListExtra("Longitude", sLongitude);
				i.putStringArrayListExtra("Url", sUrl);
				i.putExtra("background", intBackground);
				i.putExtra("backhomebutton", intBackHome);
				i.putExtra("title", strTitle);
				i.putExtra("latitude", latitude);
				i.putExtra("longitude", longitude);
				startActivity(i);
				// Finishing removes this loading screen from the back stack, so Back in the map
				// screen goes past it.
				finish();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
		}

		// Reached whether or not the map activity started, because the inner exceptions are only
		// printed.
		progressbar.setVisibility(View.GONE);
	}

	// DOM XML parsing
	void DomParser(int url) {
		Document dom = null;
		InputStream is = null;
		try {
			is = getApplicationContext().getResources()
					.openRawResource(url);
			dom = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(is, null);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally {
			// Closes the stream on every path, success or failure, and ignores an error from close
			// itself.
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
		}

		Element docEle = dom.getDocumentElement();
		// Emptied only after parsing, then refilled, so repeated runs do not pile up duplicates.
		aryGeneral.clear();

		// getElementsByTagName searches all descendants, so each matching element becomes one item
		// whatever its depth.
		NodeList nl = docEle.getElementsByTagName("items");
		if (nl != null && nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {
				Element entry = (Element) nl.item(i);

				// item(0) takes the first matching tag inside the entry and yields null when there
				// is none.
				Element categoryData = (Element) entry.getElementsByTagName(
						"Category").item(0);
				Element nameData = (Element) entry.getElementsByTagName("Name")
						.item(0);
				Element telData = (Element) entry.getElementsByTagName("Tel")
						.item(0);
				Element latitudeData = (Element) entry.getElementsByTagName(
						"Latitude").item(0);
				Element longitudeData = (Element) entry.getElementsByTagName(
						"Longitude").item(0);
				Element urlData = (Element) entry.getElementsByTagName("Url")
						.item(0);

				String categoryDataStr = "";
				// An empty tag has no first child, so getFirstChild() returns null and the
				// resulting exception leaves the default in place.
				try {
					if (categoryData != null)
						categoryDataStr = categoryData.getFirstChild()
								.getNodeValue();
					else
						categoryDataStr = "";
				} catch (Exception ex) {
				}

				String nameDataStr = "";
				try {
					if (nameData != null)
						nameDataStr = nameData.getFirstChild().getNodeValue();
					else
						nameDataStr = "";
				} catch (Exception ex) {
				}

				String telDataStr = "";
				try {
					if (telData != null)
						telDataStr = telData.getFirstChild().getNodeValue();
					else
						telDataStr = "";
				} catch (Exception ex) {
				}

				// An absent or empty tag keeps the "0" default, which ShowMapView can parse.
				String latitudeDataStr = "0";
				try {
					if (latitudeData != null)
						latitudeDataStr = latitudeData.getFirstChild()
								.getNodeValue();
					else
						latitudeDataStr = "0";
				} catch (Exception ex) {
				}

				String longitudeDataStr = "0";
				try {
					if (longitudeData != null)
						longitudeDataStr = longitudeData.getFirstChild()
								.getNodeValue();
					else
						longitudeDataStr = "0";
				} catch (Exception ex) {
				}

				String urlDataStr = "";
				try {
					if (urlData != null)
						urlDataStr = urlData.getFirstChild().getNodeValue();
					else
						urlDataStr = "";
				} catch (Exception ex) {
				}

				// Argument order is category, name, tel, latitude, longitude, url; since all are
				// strings, a swap would compile and misfile fields.
				ShowMapItem item = new ShowMapItem(categoryDataStr,
						nameDataStr, telDataStr, latitudeDataStr,
						longitudeDataStr, urlDataStr);
				aryGeneral.add(item);
			}
		}

	}

}
