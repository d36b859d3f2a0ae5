/*
 * Shows the home menu of five buttons and, on creation, the relocation dialog. One shared click
 * listener maps each button id to an Intent for a list, web or map screen, fills a common set of
 * extras (title and drawable ids), then starts that screen. Dialogs are built lazily through the
 * managed-dialog callback onCreateDialog, keyed by the integer constants. setAlarmManager
 * schedules or cancels a repeating broadcast to NetworkCheck. The mobile-data dialog casts the
 * application context to GMActivity, so that class must be the app's declared Application for the
 * cast to succeed.
 */
package kr.go.meltavo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import kr.go.meltavo.common.NetworkCheck;
import kr.go.meltavo.menu1.NameList;
import kr.go.meltavo.menu2.PartList;
import kr.go.meltavo.menu3.ShowWeb;
import kr.go.meltavo.menu4.ShowMap;

/**
 * Home menu. onCreate always opens the end-of-service dialog first, so the menu buttons are only
 * reachable if that dialog is dismissed without leaving.
 */
public class MainMenu extends Activity {
    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog; they must stay distinct,
     * because the framework caches one dialog per id.
     */
    private static final int DIALOG_END_MESSAGE = 4;
    private static final int DIALOG_MOBILE_MESSAGE = 2;
    private static final int DIALOG_OFFLINE_MESSAGE = 1;
    private static final int DIALOG_WIFI_MESSAGE = 3;
    Context context;
    /**
     * Shared by all five menu buttons registered in onCreate; v.getId() picks the target screen.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stays null if the id matches no case; only the five ids registered in onCreate reach
            // this listener.
            Intent i = null;
            switch (v.getId()) {
                case R.id.menu1:
                    i = new Intent(MainMenu.this, NameList.class);
                    i.putExtra("type", "");
                    i.putExtra("title", "직원찾기");
                    i.putExtra("intListIcon", R.drawable.infoicon);
                    i.putExtra("intListButton", R.drawable.list_button);
                    i.putExtra("background", R.drawable.background);
                    i.putExtra("backbutton", R.drawable.back_button);
                    i.putExtra("homebutton", R.drawable.home_button);
                    // Only the employee list also receives caller 2 and an empty select, extras
                    // the department list does not get.
                    i.putExtra("caller", 2);
                    i.putExtra("select", "");
                    break;
                case R.id.menu2:
                    i = new Intent(MainMenu.this, PartList.class);
                    i.putExtra("type", "");
                    i.putExtra("title", "부서찾기");
                    i.putExtra("intListIcon", R.drawable.infoicon);
                    i.putExtra("intListButton", R.drawable.list_button);
                    i.putExtra("background", R.drawable.background);
                    i.putExtra("backbutton", R.drawable.back_button);
                    i.putExtra("homebutton", R.drawable.home_button);
                    break;
                // Menus 3 and 5 both open ShowWeb and differ only in title, url and maindepart, so
                // the page shown comes from the url extra.
                case R.id.menu3:
                    i = new Intent(MainMenu.this, ShowWeb.class);
                    i.putExtra("title", "청사안내");
                    i.putExtra("intListIcon", R.drawable.infoicon);
                    i.putExtra("intListButton", R.drawable.list_button);
                    i.putExtra("background", R.drawable.background);
                    i.putExtra("backbutton", R.drawable.back_button);
                    i.putExtra("homebutton", R.drawable.home_button);
                    i.putExtra("url", "https://dl.dropboxusercontent.com/u/000000000/XML/gm/menu3.html");
                    i.putExtra("maindepart", "청사안내");
                    break;
                // The map screen gets no url or maindepart, only the shared title and drawable
                // ids.
                case R.id.menu4:
                    i = new Intent(MainMenu.this, ShowMap.class);
                    i.putExtra("title", "시청지도");
                    i.putExtra("intListIcon", R.drawable.infoicon);
                    i.putExtra("intListButton", R.drawable.list_button);
                    i.putExtra("background", R.drawable.background);
                    i.putExtra("backbutton", R.drawable.back_button);
                    i.putExtra("homebutton", R.drawable.home_button);
                    break;
                case R.id.menu5:
                    i = new Intent(MainMenu.this, ShowWeb.class);
                    i.putExtra("title", "당번약국");
                    i.putExtra("intListIcon", R.drawable.infoicon);
                    i.putExtra("intListButton", R.drawable.list_button);
                    i.putExtra("background", R.drawable.background);
                    i.putExtra("backbutton", R.drawable.back_button);
                    i.putExtra("homebutton", R.drawable.home_button);
                    i.putExtra("url", "http://www.pharm114.or.kr/common_files/sub1_page1.asp");
                    i.putExtra("maindepart", "당번약국");
                    break;
            }
            // Each case builds a fresh Intent, so extras from one tap never carry into the next.
            MainMenu.this.startActivity(i);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainmenu);
        // Each id must exist in the mainmenu layout; otherwise findViewById returns null and
        // setOnClickListener throws.
        for (int id : new int[] {R.id.menu1, R.id.menu2, R.id.menu3, R.id.menu4, R.id.menu5}) {
            findViewById(id).setOnClickListener(mClickListener);
        }
        // Kept for the Wi-Fi manager and Toasts used by the mobile-data dialog's handlers.
        this.context = getBaseContext();
        // Notice that the service has moved to the website
        showDialog(DIALOG_END_MESSAGE);
    }

    /**
     * A true flag arms the alarm and a false flag cancels it; both paths build an equal Intent so
     * the cancel matches the PendingIntent that was scheduled.
     */
    public void setAlarmManager(boolean flag) {
        Intent i = new Intent(this, NetworkCheck.class);
        // The empty Bundle adds no extras, and PendingIntent matching ignores extras anyway,
        // comparing action, data, type, component and categories.
        Bundle b = new Bundle();
        i.putExtras(b);
        // With request code 0 and flags 0 the system returns the existing matching PendingIntent,
        // which lets am.cancel in the false branch target the one scheduled here.
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, i, 0);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (flag) {
            // elapsedRealtime counts from boot including sleep, the same clock as
            // ELAPSED_REALTIME_WAKEUP; the first broadcast fires 10000 ms (10 seconds) after this
            // call and wakes the device if it is asleep.
            long firstTime = SystemClock.elapsedRealtime() + 10000;
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 0L, pending);
        } else {
            am.cancel(pending);
        }
    }

    /**
     * The framework calls this the first time showDialog gets an id; the returned dialog is cached
     * and reused for later showDialog calls with that id, so each message is fixed when the dialog
     * is first created.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // An id outside the four constants skips every case and returns this null.
        Dialog dialog = null;
        String msg = "";
        switch (id) {
            case DIALOG_OFFLINE_MESSAGE:
                msg = "온라인 상태가 아닙니다.\n온라인(3G/Wi-Fi) 망을 사용하는 서비스는 제공되지 않습니다.";
                // The positive handler is empty; pressing it only dismisses the dialog, which
                // AlertDialog does by default.
                dialog = new AlertDialog.Builder(this).setIcon(R.drawable.dialog_icon).setTitle("알림").setMessage(msg).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog2, int whichButton) {
                    }
                }).setNegativeButton("종료", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog2, int whichButton) {
                        // finish runs before the home launch so this activity leaves the back
                        // stack, and the HOME-category Intent then brings the launcher forward.
                        MainMenu.this.finish();
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        MainMenu.this.startActivity(intent);
                    }
                }).create();
                break;
            // Offers three choices: turn Wi-Fi on, acknowledge and remember, or leave.
            case DIALOG_MOBILE_MESSAGE:
                msg = "Wi-Fi(무선인터넷)으로 연결되지 않았습니다.\n\n3G 또는 해외 로밍으로 연결 이용하시는 경우, 데이터 요금이 과다하게 부과 될 수 있으니 이용에 참고하시기 바랍니다.";
                dialog = new AlertDialog.Builder(this).setIcon(R.drawable.dialog_icon).setTitle("알림").setMessage(msg).setPositiveButton("Wi-Fi ON", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog2, int whichButton) {
                        // setWifiEnabled reports whether the enable request was accepted, not that
                        // a network is connected.
                        WifiManager wifiMgr = (WifiManager) MainMenu.this.context.getSystemService(Context.WIFI_SERVICE);
                        if (wifiMgr.setWifiEnabled(true)) {
                            Toast.makeText(MainMenu.this.context, "무선인터넷이 활성화 되었습니다. 회선 접속여부를 필히 확인하십시오.", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MainMenu.this.context, "무선인터넷 활성화 실패", Toast.LENGTH_LONG).show();
                        }
                    }
                }).setNeutralButton("확인/저장", new DialogInterface.OnClickListener() {
                    // Stores the choice on the shared Application object so it outlives this
                    // activity.
                    @Override
                    public void onClick(DialogInterface dialog2, int whichButton) {
                        ((GMActivity) MainMenu.this.getApplicationContext()).wifiMessage = true;
                    }
                }).setNegativeButton("종료", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog2, int whichButton) {
                        MainMenu.this.finish();
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        // Unlike the other two exit handlers, this one launches home with
                        // FLAG_ACTIVITY_NEW_TASK instead of FLAG_ACTIVITY_CLEAR_TOP.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MainMenu.this.startActivity(intent);
                    }
                }).create();
                break;
            // Informational only, with the same confirm and exit buttons as the offline dialog.
            case DIALOG_WIFI_MESSAGE:
                msg = "Wi-Fi(무선인터넷) 망으로 접속중입니다.";
                dialog = new AlertDialog.Builder(this).setIcon(R.drawable.dialog_icon).setTitle("알림").setMessage(msg).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog2, int whichButton) {
                    }
                }).setNegativeButton("종료", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog2, int whichButton) {
                        MainMenu.this.finish();
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        MainMenu.this.startActivity(intent);
                    }
                }).create();
                break;
            case DIALOG_END_MESSAGE:
                msg = "구미시 전화번호앱 서비스가 구미시 홈페이지 통합개편으로 인해 웹사이트로 이전 됩니다.\n웹사이트로 이동하시겠습니까?";
                // setCancelable(false) blocks the back key and outside taps, so the user must pick
                // one of the two buttons, and both end in finish.
                dialog = new AlertDialog.Builder(this).setIcon(R.drawable.dialog_icon).setTitle("알림").setMessage(msg).setCancelable(false).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog2, int whichButton) {
                        // The system resolves ACTION_VIEW with an https Uri to a browser;
                        // startActivity runs before finish so the launch comes from a live
                        // activity, and it throws ActivityNotFoundException if no app can handle
                        // the Uri.
                        Intent intent_web = new Intent(Intent.ACTION_VIEW);
                        intent_web.setData(Uri.parse("https://www.meltavo.go.kr/portal/staff/list.do?mId=0507030000"));
                        MainMenu.this.startActivity(intent_web);
                        MainMenu.this.finish();
                    }
                }).setNegativeButton("종료", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog2, int whichButton) {
                        // Closes the menu without opening the website; because the dialog cannot
                        // be cancelled, this is the only other way out.
                        MainMenu.this.finish();
                    }
                }).create();
                break;
        }
        // Null when the id matched none of the cases.
        return dialog;
    }
}
