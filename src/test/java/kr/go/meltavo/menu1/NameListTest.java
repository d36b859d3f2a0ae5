/*
 * Checks NameList as menu1 opens it: the read failure when no address.xml exists, sorting and name
 * filtering, the call dialog, the IndexBar jump, and the home and back buttons. open writes
 * address.xml before the screen is built, then waits until the progress bar is gone, the sign that
 * the file has been parsed and the rows are in place. TestSupport.rows reads each row through the
 * adapter's getView, so the checks see the texts exactly as the rows display them.
 */
package kr.go.meltavo.menu1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import kr.go.meltavo.MainMenu;
import kr.go.meltavo.R;
import kr.go.meltavo.TestSupport;
import kr.go.meltavo.common.IndexBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NameListTest {
    /**
     * Four items: one lacks a Name and must not be listed, and one has an empty Position.
     */
    static final String STAFF = "<List>"
            + "<Item><Name>홍길동</Name><Division>총무과</Division><TelNo>054-1001</TelNo><DeptName>인사팀</DeptName><Position>팀장</Position><Affairs>인사</Affairs></Item>"
            + "<Item><Name>김철수</Name><Division>총무과</Division><TelNo>054-1002</TelNo><DeptName>인사팀</DeptName><Position/><Affairs>교육</Affairs></Item>"
            + "<Item><Division>총무과</Division><TelNo>054-1003</TelNo></Item>"
            + "<Item><Name>이영희</Name><Division>민원과</Division><TelNo>054-2001</TelNo><DeptName>민원팀</DeptName><Position>주무관</Position><Affairs>여권</Affairs></Item>"
            + "</List>";

    /** NameList started as menu1 starts it, once its rows are shown. */
    static NameList open(String addressXml) throws Exception {
        TestSupport.writeAppFile("address.xml", addressXml);
        return TestSupport.shown(TestSupport.fromMenu(R.id.menu1, NameList.class));
    }

    @Test
    public void withoutTheDownloadedFileSaysSoAndCloses() {
        // Nothing is written here, so NameList finds no file to read.
        TestSupport.assertReadFailureShown(TestSupport.fromMenu(R.id.menu1, NameList.class));
    }

    @Test
    public void listsNamedItemsByNameWithTheirFields() throws Exception {
        NameList list = open(STAFF);
        // Rows sort by name in Unicode order, 김 before 이 before 홍, and the item without a Name is
        // left out.
        assertEquals(List.of("김철수", "이영희", "홍길동"), TestSupport.rows(list, R.id.show_list_cell_subtitle_text));
        // The empty Position of 김철수 leaves 총무과 followed by one space.
        assertEquals(List.of("총무과 ", "민원과 주무관", "총무과 팀장"), TestSupport.rows(list, R.id.show_list_cell_subtitle_text_sub));
        assertEquals(List.of("054-1002", "054-2001", "054-1001"), TestSupport.rows(list, R.id.show_list_cell_subtitle_text_sub2));
    }

    @Test
    public void typingFiltersByName() throws Exception {
        NameList list = open(STAFF);
        ((EditText) list.findViewById(R.id.show_list_search_edit)).setText("영");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("이영희"), TestSupport.rows(list, R.id.show_list_cell_subtitle_text));
    }

    @Test
    public void tapOpensCallDialogThatDials() throws Exception {
        NameList list = open(STAFF);
        ListView view = list.findViewById(R.id.show_list_search);
        // Position 2 of the sorted list is 홍길동.
        view.performItemClick(null, 2, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("홍길동", ((TextView) dialog.findViewById(R.id.contentText)).getText().toString());
        EditText number = dialog.findViewById(R.id.show_telephony_view_edittext);
        assertEquals("054-1001", number.getText().toString());

        // The number field can be edited, and the dial intent must carry the edited number rather
        // than the item's.
        number.setText("054-9999");
        dialog.findViewById(R.id.show_telephony_view_call_button).performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:054-9999", dial.getDataString());

        // Cancel only closes the dialog and starts nothing.
        dialog.findViewById(R.id.show_telephony_view_cancel_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void indexBarMovesTheListToAnInitial() throws Exception {
        // Three names for each initial syllable, 42 rows in all; each name sorts just after its
        // syllable alone, so row 3k is the first row for initial k.
        StringBuilder xml = new StringBuilder("<List>");
        for (char first : "가나다라마바사아자차카타파하".toCharArray()) {
            for (int i = 0; i < 3; i++) {
                xml.append("<Item><Name>").append(first).append("민").append(i).append("</Name></Item>");
            }
        }
        NameList list = open(xml.append("</List>").toString());
        ListView view = list.findViewById(R.id.show_list_search);
        IndexBar bar = list.findViewById(R.id.indexbar);

        // ㅅ is the seventh of fourteen initials; its first row is 사민0, the nineteenth.
        float y = bar.getHeight() * 6.5f / 14;
        // y is the middle of the seventh cell: IndexBar computes (int)(y * 14 / height) = 6, well
        // clear of the cell edges, picks 사, and its scan stops at row 18, which is 사민0.
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // setSelection(18) puts row 18 at the top of the list.
        assertEquals(18, view.getFirstVisiblePosition());
    }

    @Test
    public void backClosesAndHomeOpensMainMenu() throws Exception {
        NameList list = open(STAFF);
        list.findViewById(R.id.home_button).performClick();
        Intent home = shadowOf(list).getNextStartedActivity();
        assertEquals(MainMenu.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP returns to a MainMenu already on the stack rather than piling a new one on
        // top.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        list.findViewById(R.id.back_button).performClick();
        assertTrue(list.isFinishing());
    }
}
