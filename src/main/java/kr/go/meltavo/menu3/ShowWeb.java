/*
 * Shows one web page in a WebView, taking its title, background image and address from the intent
 * extras. onCreate wires the back and home buttons, shows a progress bar, turns on JavaScript,
 * built-in zoom and fit-to-width layout, and loads the address. MyWebClient hides the bar when a
 * page finishes. Links the page tries to follow are handed to other apps through ACTION_VIEW
 * intents instead of loading in the view.
 */
package kr.go.meltavo.menu3;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.go.meltavo.MainMenu;
import kr.go.meltavo.R;

public class ShowWeb extends Activity 
{
	int backImgValue;
	WebView mWeb;
	Handler handler;
	ProgressBar progressbar;
	String strZoom;
	String titleText;
    String attchedFileUrl = "";
    String fileName = "";
    String hostName;
    String url;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_web_view);
        
        // 4 matches neither 1 nor 2, so the screen follows the sensor.
        setActivityOrientation(this, 4);
        
		Button backbtn = (Button) this.findViewById(R.id.backbutton);
    	backbtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				ShowWeb.this.finish();
			}
		});
    	
    	Button homeBtn = (Button)findViewById(R.id.homebutton);
    	homeBtn.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View arg0) {
				switch(arg0.getId()){
				case R.id.homebutton:
					// Unlike the back button, this starts MainMenu without finishing ShowWeb.
					Intent i = new Intent(ShowWeb.this, MainMenu.class);
					startActivity(i);
					break;
				}
			}
		});
        // Expects the extras "title", "background" and "url".
        titleText = this.getIntent().getExtras().getString("title");
        TextView title = (TextView)this.findViewById(R.id.title);
        title.setText(titleText);
        
        progressbar = (ProgressBar) this.findViewById(R.id.progress);
        progressbar.setVisibility(View.VISIBLE);

        int backImgValue = this.getIntent().getExtras().getInt("background");
		ImageView bkImg = (ImageView) this.findViewById(R.id.bkimageview);
		bkImg.setImageResource(backImgValue);
        
        
        String url = this.getIntent().getExtras().getString("url");
        hostName = url; 

        WebView mWeb = (WebView) this.findViewById(R.id.show_web_view);
        mWeb.setWebViewClient(new MyWebClient());
        WebSettings set = mWeb.getSettings();
        set.setJavaScriptEnabled(true);			//자바스크립트사용여부
		set.setBuiltInZoomControls(true);		//줌아웃관련 설정
	    set.setDefaultZoom(WebSettings.ZoomDensity.FAR);
	    // Overview mode with a wide viewport makes the page open zoomed out to the screen width.
	    set.setLoadWithOverviewMode(true);		//짤린화면관려 설정
		set.setUseWideViewPort(true);			//짤린화면관려 설정
        mWeb.loadUrl(url);

    }
    
	// 2: landscape only, 1: portrait only, otherwise follow the sensor
	private static void setActivityOrientation(Activity activity, int preferenceOrientation){
		// Each branch reads the current request first and sets a new one only when it differs.
		if (preferenceOrientation == 2)
		{
			if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) 
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} 
		else if (preferenceOrientation == 1)
		{
			if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) 
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) 
		{
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}
    
    public void onConfigurationChanged(Configuration nc)   
    {
        super.onConfigurationChanged(nc);

        // Both cases break without action, so only the superclass handling takes effect.
        switch(nc.orientation)
        {
        case Configuration.ORIENTATION_LANDSCAPE:
            break;
        case Configuration.ORIENTATION_PORTRAIT:
            break;
        }
    } 
    
    class MyWebClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
        	try
        	{
        		if(url.startsWith("tel:"))
        		{
            		Intent call_phone = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        			startActivity(call_phone);
        		}
        		else
	      		{
	      			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
	            	startActivity(intent); 
	      		}
        	}
        	catch(ActivityNotFoundException e)
        	{
        		// No installed app opens this link; the page stays as it is.
        		e.printStackTrace();
        	}
        	  
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
        	progressbar.setVisibility(View.GONE);
        }
    }
    
}
