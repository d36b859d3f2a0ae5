/*
 * Checks PartList as menu2 opens it, and NameList2, which PartList starts for a tapped department.
 * It covers read failures, department order and filtering, the staff shown for one department, and
 * that list's call dialog. open writes depart.xml and address.xml before the screen is built,
 * because a failure in either file would close a screen. It then waits until the rows are shown.
 * type idles the main looper after typing, so each filter result is already in the adapter when
 * the rows are read.
 */
package kr.go.meltavo.menu2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import kr.go.meltavo.R;
import kr.go.meltavo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PartListTest {
    /**
     * Includes an empty DeptName, which must not appear as a row.
     */
    private static final String DEPARTMENTS = "<List><Item><DeptName>총무과</DeptName></Item><Item><DeptName/></Item>"
            + "<Item><DeptName>민원과</DeptName></Item><Item><DeptName>세무과</DeptName></Item></List>";
    private static final String STAFF = "<List>"
            + "<Item><Name>홍길동</Name><Division>총무과</Division><TelNo>054-1001</TelNo><DeptName>인사팀</DeptName><Position>팀장</Position><Affairs>인사</Affairs></Item>"
            + "<Item><Name>김철수</Name><Division>총무과</Division><TelNo>054-1002</TelNo><DeptName>인사팀</DeptName><Position>주무관</Position><Affairs>교육</Affairs></Item>"
            + "<Item><Name>이영희</Name><Division>민원과</Division><TelNo>054-2001</TelNo><DeptName>민원팀</DeptName><Position>주무관</Position><Affairs>여권</Affairs></Item>"
            + "</List>";

    private static PartList open() throws Exception {
        TestSupport.writeAppFile("depart.xml", DEPARTMENTS);
        TestSupport.writeAppFile("address.xml", STAFF);
        return TestSupport.shown(TestSupport.fromMenu(R.id.menu2, PartList.class));
    }

    @Test
    public void brokenOrMissingFilesSaySoAndClose() throws Exception {
        // A truncated depart.xml counts as a read failure, just like a missing file.
        TestSupport.writeAppFile("depart.xml", "<List><Item><DeptName>총무과");
        TestSupport.assertReadFailureShown(TestSupport.fromMenu(R.id.menu2, PartList.class));

        // NameList2 is built directly with the extras PartList sends; no address.xml exists at
        // this point, so it must fail as well.
        Intent staff = new Intent(RuntimeEnvironment.getApplication(), NameList2.class)
                .putExtra("caller", 1).putExtra("select", "총무과").putExtra("title", "총무과");
        TestSupport.assertReadFailureShown(Robolectric.buildActivity(NameList2.class, staff).setup().get());
    }

    private static void type(android.app.Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.show_list_search_edit)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsDepartmentsInOrderAndFilters() throws Exception {
        PartList parts = open();
        // Departments sort in Unicode order, 민 before 세 before 총, and the empty DeptName is
        // dropped.
        assertEquals(List.of("민원과", "세무과", "총무과"), TestSupport.rows(parts, R.id.show_list_cell_text));
        type(parts, "무");
        // Only the two names containing 무 remain.
        assertEquals(List.of("세무과", "총무과"), TestSupport.rows(parts, R.id.show_list_cell_text));
    }

    @Test
    public void tapListsThatDepartmentsStaff() throws Exception {
        PartList parts = open();
        ((ListView) parts.findViewById(R.id.show_list_search)).performItemClick(null, 2, 2);
        Intent intent = shadowOf(parts).getNextStartedActivity();
        assertEquals(NameList2.class.getName(), intent.getComponent().getClassName());
        assertEquals("총무과", intent.getStringExtra("select"));

        NameList2 staff = TestSupport.shown(Robolectric.buildActivity(NameList2.class, intent).setup().get());
        // Only staff whose Division is 총무과 are listed, by name, so 김 comes before 홍; 이영희 of 민원과 is
        // left out.
        assertEquals(List.of("김철수", "홍길동"), TestSupport.rows(staff, R.id.show_list_cell_subtitle_text));
        assertEquals(List.of("총무과 주무관", "총무과 팀장"), TestSupport.rows(staff, R.id.show_list_cell_subtitle_text_sub));

        // 인사 appears in both people's DeptName and 교육 only in 김철수's Affairs, so NameList2's filter
        // searches beyond names.
        type(staff, "인사");
        assertEquals(List.of("김철수", "홍길동"), TestSupport.rows(staff, R.id.show_list_cell_subtitle_text));
        type(staff, "교육");
        assertEquals(List.of("김철수"), TestSupport.rows(staff, R.id.show_list_cell_subtitle_text));

        ((ListView) staff.findViewById(R.id.show_list_search)).performItemClick(null, 0, 0);
        assertEquals("김철수", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.contentText)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.show_telephony_view_call_button).performClick();
        // Without any edit, the dial intent carries the item's own number.
        assertEquals("tel:054-1002", shadowOf(staff).getNextStartedActivity().getDataString());
    }
}
