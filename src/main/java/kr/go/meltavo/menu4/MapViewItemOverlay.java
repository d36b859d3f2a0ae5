/*
 * Shows map markers and, when one is tapped, opens a dialog whose embedded WebView displays the
 * item's snippet as a web page, an image or inline HTML. Items are added through addOverlay, which
 * refreshes the overlay so that size and createItem expose the shared list to the map. onTap
 * builds the dialog and stores its progress bar in a field. The inner WebClient hides that bar
 * once a page finishes loading. WebClient also routes non-http links to other apps through the
 * stored context.
 */
package kr.go.meltavo.menu4;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

import kr.go.meltavo.R;

public class MapViewItemOverlay extends ItemizedOverlay<OverlayItem> {

	   /**
	    * Backing list for createItem and size; the index passed to onTap and createItem refers to
	    * this list.
	    */
	   private ArrayList<OverlayItem> overlay = new ArrayList<OverlayItem>();
	   OverlayItem item, otherItem;
	   Context context;
	   Dialog dialog;
	   ProgressBar progressbar;
	   
	   public MapViewItemOverlay(Drawable defaultMarker) {
	      super(boundCenterBottom(defaultMarker));
	   }
	   /**
	    * onTap builds its Dialog from this context, so tapping only works on instances made with
	    * this constructor.
	    */
	   public MapViewItemOverlay(Drawable defaultMarker, Context context) {
		  super(boundCenterBottom(defaultMarker));
		  this.context = context;
	   }

	@Override
	protected boolean onTap(int i) {
	  item = overlay.get(i);
	  dialog = new Dialog(this.context);
	  dialog.setContentView(R.layout.mapitem_dialog);
	  dialog.setTitle(item.getTitle());
	  dialog.setCancelable(true);
		
	  Button closeButton = (Button) dialog.findViewById(R.id.close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
	  // Kept in a field because WebClient.onPageFinished hides it later, after onTap has returned.
	  progressbar = (ProgressBar) dialog.findViewById(R.id.progressbar);
	  progressbar.setVisibility(View.VISIBLE);
		
	  WebView browser = (WebView) dialog.findViewById(R.id.WebView01);
		
	  //브라우저 옵션 설정
	  browser.getSettings().setJavaScriptEnabled(true);   //자바 스크립트 허용
	  browser.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
	  //동작 리스너 처리
	  browser.setWebViewClient(new WebClient());
	  //주소 열기
	
	  Boolean isURL = true;
	  String html = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><body><font size='2'>";
	  String url = item.getSnippet();
	  if (url == null || url.length() < 4) {
		  html += "상세 내용이 없습니다.";
		  html += "</font></body></html>";
		  isURL= false;
	  } else if (url.length() > 0 && url.substring(0,4).toLowerCase().equals("http")) {
		  isURL = true;
	  } else if (url.length() > 0 && url.substring(0,4).toLowerCase().equals("file")) {
		  isURL = false;
		  html += "<center>" + "<img src=\"" + url + "\"" + ">";
		  html += "</center></font></body></html>";
	  } else {
		  isURL = false;
		  html += url;
		  html += "</font></body></html>";
	  }
	  
	  if (isURL) {
	  	browser.loadUrl(url);
	  } else {
	  	// Inline HTML is loaded with this base URL so that relative references inside it resolve
	  	// against a host.
	  	browser.loadDataWithBaseURL("http://www.campus.example", html, "text/html", "utf-8", null);
	  }
	  
	  dialog.show();
	  
      return true;
	}

	@Override
	protected OverlayItem createItem(int i) {
      return overlay.get(i);
	}

	@Override
	public int size() {
      return overlay.size();
	}
   
	/**
	 * populate must follow each add so the map re-reads size and createItem.
	 */
	public void addOverlay(OverlayItem overlay) {
	    this.overlay.add(overlay);
	    populate();
	}
	
	//새롭게 Activity 처리를 위한 부분
	class WebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = false;
			// Returning false lets the WebView load http links itself.
			if (url.startsWith("http://")) {
				result = false;
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				
				if (url.startsWith("sms:")) {
					result = true;
					intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					startActivity(intent);
				} else if (url.startsWith("tel:")) {
					result = true;
					intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
					startActivity(intent);
				} else if (url.startsWith("mailto:")) {
					result = true;
					intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					startActivity(intent);
				} else {
					// Other schemes go to any app that can browse them. If none exists, false
					// hands the link back to the WebView.
					try {
						startActivity(intent);
						result = true;	
					} catch (ActivityNotFoundException e) {
						result = false;
					}
				}
			}
			return result;
		}

		private void startActivity(Intent i) {
			context.startActivity(i);
		}
		
		//웹페이지 읽기가 끝났을 때 프로그래스바 제거
		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs for every finished page, including links followed inside the dialog.
			progressbar.setVisibility(View.GONE);
		}
	}
}
