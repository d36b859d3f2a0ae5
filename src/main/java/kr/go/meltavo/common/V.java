/*
 * Static helpers shared across the app: the log tag and two fixed site addresses behind accessor
 * methods, a network-type check, toasts, log wrappers and device build strings. Every member is
 * static, so callers use them without an instance. finished_download is a process-wide flag that
 * NameList.checkFinishedWriting polls until it turns true.
 */
package kr.go.meltavo.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;

public class V extends Activity {

	/**
	 * Static, so one value is shared by every caller in the process; NameList.checkFinishedWriting
	 * keeps looping until it becomes true.
	 */
	public static boolean finished_download = false;
	/*
	 * 로그용 TAG
	 */
	private static final String TAG = "로그";
	/*
	 * 로그용 TAG 반환
	 */
	public static final String getTAG() {
		return TAG;
	}

	/*
	 * 사이트 IP
	 */
	private static final String IP = "http://203.0.113.10";
	/*
	 * 사이트 IP 반환
	 */
	public static final String IP() {
		return IP;
	}

	/*
	 * 사이트 도메인
	 */
	private static final String DOMAIN = "http://www.province.example";
	/*
	 * 사이트 도메인 반환
	 */
	public static final String DOMAIN() {
		return DOMAIN;
	}
	
	/**
	 * wifi 연결 상태 확인
	 * @param context_
	 * @return "WIFI", "MOBILE" 또는 ""
	 */
	public static String WifiCheck(Context context_) {
        // Stays empty when neither network is available, or when any exception is thrown during
        // the lookup, so callers get "" instead of an error.
        String connection = "";
        try
        {
            ConnectivityManager connectivityManager = (ConnectivityManager)context_.getSystemService(Context.CONNECTIVITY_SERVICE); 
            connectivityManager.getActiveNetworkInfo();  
            NetworkInfo WIFINetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
            NetworkInfo MOBILENetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
            
            // Wi-Fi is tested first, so a device with both networks available reports "WIFI".
            // isAvailable reports that connecting is possible, not that the network is connected.
            if(WIFINetworkInfo.isAvailable()) connection = "WIFI";
            else if(MOBILENetworkInfo.isAvailable()) connection = "MOBILE";
        }
        catch(Exception e)
        {
	        e.printStackTrace();
	    }
	 
	    return connection;
	}
	
	/**
	 * 현재시간을 눈으로 확인하는 토스트(디버그용)
	 * @param context_
	 */
	public static void tToast(Context context_)
	{
		Calendar mCal = Calendar.getInstance();
		int mHour = mCal.get(Calendar.HOUR_OF_DAY);
		int mMinute = mCal.get(Calendar.MINUTE);
		int mSecond = mCal.get(Calendar.SECOND);
		// The fields are not zero-padded, so 09:05:03 is shown as 9:5:3.
		Toast.makeText(context_, "현재시간: " + mHour + ":"+ mMinute + ":" + mSecond, Toast.LENGTH_LONG).show();
	}
	/**
     * 디버깅을 위한 커스터마이징된 토스트 메시지
     * @param msg
     */
    public static void sToast(Context context_, String msg)
    {
    	Toast.makeText(context_, msg, Toast.LENGTH_SHORT).show();
    }
    public static void lToast(Context context_, String msg)
    {
    	Toast.makeText(context_, msg, Toast.LENGTH_LONG).show();
    }
    
    /**
     * 에러 로그 : message 출력
     * @param msg
     */
    public static void err(String msg)
    {
    	// err and log both take their tag from getTAG, so their output can be filtered together in
    	// logcat.
    	Log.e(getTAG(), msg);
    }
    
    /**
     * 디버깅 로그 : message 출력
     * @param string
     */
    public static void log(String string)
    {
    	Log.d(getTAG(), string);
    }
    
    public static String getModel()
    {
    	// Build.MODEL is the end-user model name and Build.DEVICE the device code name; both are
    	// fixed for the running device.
    	String deviceModel = Build.MODEL;
    	return deviceModel;
    }
    public static String getDevice()
    {
    	String deviceModel = Build.DEVICE;
    	return deviceModel;
    }
    
    public static String getModelName()
    {
    	String[] Model = {"IM-A-710K|베가X", "SHW-M130K|겔럭시K"};
    	return Model[0];
    }
}
