/*
 * Turns NameList2's staff items, the people of one department, into person rows through
 * RowAdapter.show, with the same views and field order as menu1's adapter.
 */
package kr.go.meltavo.menu2;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import kr.go.meltavo.common.RowAdapter;

/**
 * NameList2's rows: icon, name, department and position, phone number.
 */
class GeneralListAdapter2 extends RowAdapter<GeneralListItem2> {
    GeneralListAdapter2(Context context, int layout, ArrayList<GeneralListItem2> list) {
        super(context, layout, list);
    }

    @Override
    protected void bind(View row, GeneralListItem2 item) {
        // The texts must follow PERSON's order: name, then division and position joined by a
        // space, then phone number.
        show(row, item.icon, PERSON, item.Name, item.Division + " " + item.Position, item.TelNo);
    }
}
