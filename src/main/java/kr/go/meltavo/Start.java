/*
 * Splash activity that shows a toast, then downloads two XML files over HTTP on a background
 * thread and saves them in the app's files directory before opening MainMenu. The button handler
 * on the UI thread and the worker thread share the stopThread flag. Whichever of them opens
 * MainMenu first sets the flag, so MainMenu is started once and the worker loop ends. The Back key
 * asks for confirmation and then ends the whole process.
 */
package kr.go.meltavo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import kr.go.meltavo.common.V;

public class Start extends Activity {
	Context context;
	/**
	 * Volatile so the worker thread sees the write made by the button handler on the UI thread.
	 */
	volatile boolean stopThread = false;
	Handler handler;
	String url,url2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        context = getBaseContext();
        ((GMActivity)getApplicationContext()).wifiMessage = false;
        
        TextView tv = new TextView(this);
		tv.setText("Data \uc218\uc2e0\uc911 .... \uc7a0\uc2dc\ub9cc \uae30\ub2e4\ub824\uc8fc\uc138\uc694!!");
		tv.setHeight(80);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(30);
		tv.setTextColor(Color.WHITE);
		
		LinearLayout ll = new LinearLayout(getApplicationContext());
		ll.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );
		ll.setBackgroundResource(R.drawable.toast_bg);
		ll.setPadding(20, 0, 20, 0);
		ll.setGravity(Gravity.BOTTOM);
		
		ll.addView(tv);
		// The text is empty because setView below replaces the toast's content with the custom
		// layout.
		Toast t = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		t.setGravity(Gravity.BOTTOM, 0, 50);
		t.setView(ll);
 
		t.show();
		
		Button btnIntro = (Button) findViewById(R.id.intro);
		btnIntro.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				Intent intent = new Intent(Start.this, MainMenu.class);
	        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	startActivity(intent);
	        	// Set after starting MainMenu so the worker skips its own startActivity when its
	        	// download returns; a download already under way still finishes and writes its
	        	// files.
	        	stopThread = true;
			}
		});
		
		url = "http://www.city.example/pages/groupStaffInfo/telInfo.xml";
		url2 = "http://www.city.example/pages/groupStaffInfo/deptInfo.xml";
                Thread thread = new Thread(null, runThreadProcessing, "XMLDOWN");
		thread.setUncaughtExceptionHandler(new ExceptionHandler());
		thread.start();
	}
         private Runnable runThreadProcessing = new Runnable() {
        	 public void run() {
 	        	// A pass normally ends with the flag set, so this loops again only when a pass
 	        	// leaves it false, e.g. when the sleep is interrupted.
 	        	while(!stopThread) {
 	        		threadProcessing();
 	        	}
 	        }
        };
        
         private void threadProcessing() {
 		try {
 			// sleep is static and always pauses the calling worker thread, giving one second
 			// before each download attempt.
 			Thread.currentThread().sleep(1000);
 			DownloadXML(url,url2);

 			// Re-checked after the download because the intro button may have opened MainMenu
 			// while it ran.
 			if (!stopThread) {
 				Intent intent = new Intent(this, MainMenu.class);
 				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 				startActivity(intent);
 				stopThread = true;
 			}

 		} catch (InterruptedException e) {
 			e.printStackTrace();
 		}
 	}
         // Downloads both XML files and writes them to the app's files directory
 	private void DownloadXML( String addr, String addr2) {
 		
 		InputStream in = null;
 		InputStream in2 =null;
 		
 		URL url = null;
 		URL url2=null;
 		try {
 			url = new URL(addr);
 			url2 = new URL(addr2);
 		} catch (MalformedURLException e) {
 			e.printStackTrace();
 		}

 		HttpURLConnection conn = null;
 		HttpURLConnection conn2 = null;
 		
 		try {
 			conn = (HttpURLConnection) url.openConnection();
 			conn2 = (HttpURLConnection) url2.openConnection();
 		} catch (IOException e) {
 			e.printStackTrace();
 		}

 		// If either connection failed to open, both streams stay null and fileWrite leaves both
 		// existing files untouched.
 		if (conn != null && conn2 != null) {
 			conn.setConnectTimeout(10000);
 			conn.setUseCaches(false);
 			
 			conn2.setConnectTimeout(10000);
 			conn2.setUseCaches(false);
 					
 			// The codes stay 0 if getResponseCode throws, which fails the HTTP_OK checks below. If
 			// the first call throws, the second code is never read.
 			int responseCode=0;
 			int responseCode2=0;
 			try {
 				responseCode = conn.getResponseCode();
 				responseCode2 = conn2.getResponseCode();
 			} catch (IOException e) {
 				e.printStackTrace();
 			}
 			
 			if (responseCode == HttpURLConnection.HTTP_OK) {
 				try {
 					in = conn.getInputStream();
 				} catch (IOException e) {
 					e.printStackTrace();
 				}
 			}
 			
 			if (responseCode2 == HttpURLConnection.HTTP_OK) {
 				try {
 					in2 = conn2.getInputStream();
 				} catch (IOException e) {
 					e.printStackTrace();
 				}
 			}
 		}
 		
 			//address file get
 			String fName = "address.xml";
 			String path = getFilesDir().getPath();
 			File d = new File(path, "");
 			File f = new File(path, fName);
 			
 			//depart file get
 			String fName2 = "depart.xml";
 			String path2 = getFilesDir().getPath();
 			File dd = new File(path2, "");
 			File ff = new File(path2, fName2);
 			
 			V.log("dir:"+d.exists());
 			// mkdirs runs for both when either is missing; d and dd name the same directory here.
 			if (!d.exists()||!dd.exists()) {
 				d.mkdirs();
 				dd.mkdirs();
 			}
 			
 			V.log("canWrite:"+d.canWrite());
 			// The directory checks only gate writing; each fileWrite still returns early for its
 			// own null stream.
 			if (d.canWrite() || dd.canWrite()) {	
 				fileWrite(f, in);
 				fileWrite(ff,in2);	 				
 			} 
 			if (conn != null) conn.disconnect();
 			if (conn2 != null) conn2.disconnect();
 	}
 	
 	/**
 	 * Writes the download to NewFile and keeps it only if its length differs from f. For example,
 	 * if f is 2048 bytes and NewFile is 2050, f is replaced. If both are 2048, the files are
 	 * treated as equal and NewFile is deleted.
 	 */
 	private void compareFile(File f,File NewFile, InputStream in) {
		
 		fileWrite(NewFile, in);
 		
 		if (f.length() != NewFile.length()) {
 			f.delete();
 			NewFile.renameTo(f);
 		} else {
 			NewFile.delete();
 		}
 	}
 	
 	private void fileWrite(File f, InputStream in) {
 		
 		// Nothing was downloaded; keep the existing file
 		if (in == null) {
 			return;
 		}
 		// Written beside the file first, so a read that breaks off keeps the existing file
 		File part = new File(f.getPath() + ".part");
 		OutputStream out = null;
 		try {
 			out = new FileOutputStream(part);
 			byte buf[] = new byte[1024];
 			int len;
 			// read returns -1 at end of stream, which ends the loop.
 			while ((len = in.read(buf)) > 0) {
 					out.write(buf, 0, len);
 			}
 			in.close();
 			out.close();
 			// Renamed only after the whole stream is copied, so f is replaced only by a complete
 			// download.
 			part.renameTo(f);
 		} catch (FileNotFoundException e) {
 			e.printStackTrace();
 		} catch (IOException e) {
 			e.printStackTrace();
 			part.delete();
 		} finally {
 			try {
 				if (out != null) out.close();
 				in.close();
 			} catch (IOException e) {
 			}
 		}
 	}
 	
        
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean result = true;
            switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	 // Back opens a confirmation dialog instead of leaving; result stays true so the
            	 // key press is consumed.
            	 new AlertDialog.Builder(Start.this)
                 .setTitle("\uC885\uB8CC\uD655\uC778")//title
                 .setMessage("\uC5B4\uD50C\uC744 \uC885\uB8CC\uD558\uC2DC\uACA0\uC2B5\uB2C8\uAE4C?")//Message
                 .setPositiveButton("\uC608", new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int whichButton) {
                    	// Killing the process also stops the worker thread, whatever state the
                    	// download is in. The negative button has a null listener, so it only
                    	// dismisses the dialog.
                    	moveTaskToBack(true);                    
 						finish();
 						android.os.Process.killProcess(android.os.Process.myPid());

                    }
                })
                .setNegativeButton("\uC544\uB2C8\uC624", null)
                .show();
            	 result = true;
            	 break;
            default:
                // Other keys get the default Activity handling.
                result = super.onKeyDown(keyCode, event);
            }
            return result;
        }
}
