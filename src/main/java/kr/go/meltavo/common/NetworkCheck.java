package kr.go.meltavo.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.go.meltavo.GMActivity;

/**
 * Alarm target of MainMenu.setAlarmManager: tells the user when the phone is offline, or on mobile
 * data while the user has not yet saved the choice to hear no more of it (GMActivity.wifiMessage).
 */
public class NetworkCheck extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String connection = V.WifiCheck(context);
		if (connection.equals("")) {
			V.lToast(context, "온라인 상태가 아닙니다.");
		} else if (connection.equals("MOBILE") && !((GMActivity) context.getApplicationContext()).wifiMessage) {
			V.lToast(context, "Wi-Fi(무선인터넷)으로 연결되지 않았습니다.");
		}
	}
}
