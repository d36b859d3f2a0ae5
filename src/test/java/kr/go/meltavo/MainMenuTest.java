/*
 * Checks MainMenu's notice dialog, its five menu buttons, dialog 2 with its three buttons, the
 * alarm that targets NetworkCheck, and NetworkCheck's toasts. Each test works on a fresh MainMenu
 * built by open. Three tests first dismiss the notice dialog that MainMenu shows on setup and then
 * go on to other parts of the screen. TestSupport.clickDialogButton idles the main looper after
 * each click, so the assertions that follow see what the click handler did.
 */
package kr.go.meltavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import kr.go.meltavo.common.NetworkCheck;
import kr.go.meltavo.menu1.NameList;
import kr.go.meltavo.menu2.PartList;
import kr.go.meltavo.menu3.ShowWeb;
import kr.go.meltavo.menu4.ShowMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private static MainMenu open() {
        return Robolectric.buildActivity(MainMenu.class).setup().get();
    }

    @Test
    public void noticeOpensTheWebsiteOrCloses() {
        MainMenu menu = open();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent web = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().startsWith("https://www.meltavo.go.kr/"));
        assertTrue(menu.isFinishing());

        // A second MainMenu is built because the first is already finishing after the positive
        // button.
        MainMenu other = open();
        TestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void menuButtonsStartTheirScreens() {
        MainMenu menu = open();
        ShadowDialog.getLatestDialog().dismiss();
        // Each row holds a button id, the activity class that button must start and the title
        // extra it must send; menu3 and menu5 both open ShowWeb and differ here only by title.
        Object[][] expected = {
            {R.id.menu1, NameList.class, "직원찾기"}, {R.id.menu2, PartList.class, "부서찾기"},
            {R.id.menu3, ShowWeb.class, "청사안내"}, {R.id.menu4, ShowMap.class, "시청지도"},
            {R.id.menu5, ShowWeb.class, "당번약국"}};
        for (Object[] row : expected) {
            menu.findViewById((Integer) row[0]).performClick();
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            assertEquals(row[2], intent.getStringExtra("title"));
            // Every button must pass the same background drawable; 0 is the default when the extra
            // is missing, so a missing extra fails this check.
            assertEquals(R.drawable.background, intent.getIntExtra("background", 0));
        }
    }

    @Test
    public void mobileDataDialogButtons() {
        MainMenu menu = open();
        ShadowDialog.getLatestDialog().dismiss();
        WifiManager wifi = (WifiManager) menu.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched off first so that the positive button turning it back on can be seen.
        wifi.setWifiEnabled(false);

        menu.showDialog(2);
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(wifi.isWifiEnabled());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("무선인터넷이 활성화 되었습니다."));

        menu.showDialog(2);
        TestSupport.clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
        // The neutral button saves the choice in GMActivity.wifiMessage, the flag NetworkCheck
        // consults before warning about mobile data.
        assertTrue(((GMActivity) menu.getApplication()).wifiMessage);

        menu.showDialog(2);
        TestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(menu.isFinishing());
        // The negative button finishes MainMenu and leaves for the home screen through an intent
        // with CATEGORY_HOME.
        assertTrue(shadowOf(menu).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void alarmIsScheduledThenCancelled() {
        MainMenu menu = open();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) menu.getSystemService(Context.ALARM_SERVICE));

        menu.setAlarmManager(true);
        // The alarm's PendingIntent must name NetworkCheck as its component, the receiver that
        // handles the alarm.
        Intent fired = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(NetworkCheck.class.getName(), fired.getComponent().getClassName());

        menu.setAlarmManager(false);
        // After setAlarmManager(false), no alarm may remain scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /**
     * Registers Wi-Fi and mobile entries in CONNECTED state whose available and connected flags
     * both follow the given booleans, so NetworkCheck's connection check sees exactly that
     * combination.
     */
    private static void network(Context context, boolean wifi, boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, wifi, wifi));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, mobile, mobile));
    }

    @Test
    public void networkCheckWarnsOfflineAndOnMobileDataUntilSaved() {
        MainMenu menu = open();
        ShadowDialog.getLatestDialog().dismiss();
        NetworkCheck check = new NetworkCheck();

        // With neither network connected, NetworkCheck shows the offline toast.
        network(menu, false, false);
        check.onReceive(menu, new Intent());
        assertEquals("온라인 상태가 아닙니다.", ShadowToast.getTextOfLatestToast());

        // With only mobile connected, NetworkCheck shows the mobile-data warning.
        network(menu, false, true);
        check.onReceive(menu, new Intent());
        assertEquals("Wi-Fi(무선인터넷)으로 연결되지 않았습니다.", ShadowToast.getTextOfLatestToast());

        menu.showDialog(2);
        TestSupport.clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
        // After the choice is saved with the neutral button, neither the mobile-only case nor
        // Wi-Fi plus mobile may add a toast, so the count taken here must stay the same.
        int shown = ShadowToast.shownToastCount();
        check.onReceive(menu, new Intent());
        network(menu, true, true);
        check.onReceive(menu, new Intent());
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
