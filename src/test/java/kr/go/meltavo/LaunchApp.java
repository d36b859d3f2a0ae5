/*
 * Runs the app's start path under Robolectric and prints what the screens show instead of
 * asserting anything. A DirectoryServer serving stubs/www is set as the HTTP proxy, and Start is
 * built. The test waits until Start launches its next activity, then lists the files Start saved
 * with their sizes. MainMenu is then built from Start's own intent, so its screen and its notice
 * dialog can be dumped the way a user would meet them.
 */
package kr.go.meltavo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.DirectoryServer;

/**
 * Starts the app as a phone would, under Robolectric, with the directory server stand-in serving
 * stubs/www, and prints what each screen shows. Not part of the test run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    private static void print(String screen, View root) {
        System.out.println("== " + screen);
        printTexts(root);
    }

    /**
     * Walks the view tree depth first, skipping a hidden view together with all its children, and
     * prints only TextViews whose text is not empty.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void launch() throws Exception {
        DirectoryServer server = new DirectoryServer(new File("stubs/www"));
        server.useAsProxy();
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        print("Start", start.getWindow().getDecorView());
        // The toast is read right after setup, before the wait for Start's next activity.
        print("Start's toast", ShadowToast.getLatestToast().getView());

        Intent next = TestSupport.nextStarted(start);
        for (String name : start.fileList()) {
            System.out.println("   downloaded " + name + ": " + new File(start.getFilesDir(), name).length() + " bytes");
        }
        // MainMenu receives the intent Start sent, so it opens with the same extras as on a phone.
        MainMenu menu = Robolectric.buildActivity(MainMenu.class, next).setup().get();
        print("MainMenu", menu.getWindow().getDecorView());
        print("MainMenu's notice dialog", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        server.stop();
    }
}
