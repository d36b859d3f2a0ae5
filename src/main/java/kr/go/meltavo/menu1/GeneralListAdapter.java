/*
 * Turns NameList's staff items into rows by passing each item's fields to RowAdapter.show in the
 * order of PERSON's text views.
 */
package kr.go.meltavo.menu1;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import kr.go.meltavo.common.RowAdapter;

/**
 * NameList's rows: icon, name, department and position, phone number.
 */
class GeneralListAdapter extends RowAdapter<GeneralListItem> {
	GeneralListAdapter(Context context, int layout, ArrayList<GeneralListItem> list) {
		super(context, layout, list);
	}

	@Override
	protected void bind(View row, GeneralListItem item) {
		// Division and position share one view, so when Position is empty the division is followed
		// by a single trailing space.
		show(row, item.icon, PERSON, item.Name, item.Division + " " + item.Position, item.TelNo);
	}
}
