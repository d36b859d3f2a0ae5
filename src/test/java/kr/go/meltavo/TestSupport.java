package kr.go.meltavo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Waits for the app's worker threads, and writes the files that they read. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity that the given one starts, waiting for it. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The screen that a MainMenu button starts, built from the intent that the button sends. */
    public static <T extends Activity> T fromMenu(int button, Class<T> screen) {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        menu.findViewById(button).performClick();
        return Robolectric.buildActivity(screen, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    /** Waits until a list screen that could not read its file has said so and closed. */
    public static void assertReadFailureShown(Activity activity) {
        waitFor(activity::isFinishing);
        assertEquals("자료수신실패! \n네트워크 상태를 점검해 주세요!", ShadowToast.getTextOfLatestToast());
    }

    /** Waits until a list screen has parsed its file and shown its rows. */
    public static <T extends Activity> T shown(T activity) {
        waitFor(() -> activity.findViewById(R.id.show_list_search_progressbar).getVisibility() == View.GONE);
        return activity;
    }

    /** The text of one view in each row of the activity's list, as its adapter shows them. */
    public static List<String> rows(Activity activity, int textId) {
        ListView view = activity.findViewById(R.id.show_list_search);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            texts.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Clicks a button of the latest alert dialog and lets the click run; returns that dialog. */
    public static AlertDialog clickDialogButton(int which) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Writes a file into the app's files directory, as Start's download does. */
    public static void writeAppFile(String name, String text) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
