/*
 * Checks ShowWeb as menu5 opens it: the title and background taken from the intent, the page
 * loaded from the url extra, how its WebViewClient passes links to other apps, and the home and
 * back buttons.
 */
package kr.go.meltavo.menu3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import kr.go.meltavo.MainMenu;
import kr.go.meltavo.R;
import kr.go.meltavo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowWebTest {
    @Test
    public void loadsItsUrlAndHandsLinksOn() {
        ShowWeb web = TestSupport.fromMenu(R.id.menu5, ShowWeb.class);

        assertEquals("당번약국", ((TextView) web.findViewById(R.id.title)).getText().toString());
        ImageView background = web.findViewById(R.id.bkimageview);
        assertEquals(R.drawable.background, shadowOf(background.getDrawable()).getCreatedFromResId());
        WebView view = web.findViewById(R.id.show_web_view);
        assertEquals(web.getIntent().getStringExtra("url"), shadowOf(view).getLastLoadedUrl());

        // Returning true means the WebView does not load the tel: link itself; ShowWeb passes it
        // on as an ACTION_VIEW intent instead.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:0540001001"));
        Intent call = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:0540001001", call.getDataString());

        // A link that no installed app opens leaves the page as it is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity throw for an intent that no activity resolves,
        // so true here shows ShowWeb handled that failure without crashing.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "intranet-app:open"));
        // Switched off again so later starts in this test are recorded without being resolved.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        web.findViewById(R.id.homebutton).performClick();
        // Home must open MainMenu, and back must finish ShowWeb.
        assertEquals(MainMenu.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        web.findViewById(R.id.backbutton).performClick();
        assertTrue(web.isFinishing());
    }
}
