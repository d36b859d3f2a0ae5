/*
 * Turns PartList's department items into rows, each showing the item's icon and its DeptName in
 * the single text view show_list_cell_text.
 */
package kr.go.meltavo.menu2;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import kr.go.meltavo.R;
import kr.go.meltavo.common.RowAdapter;

/**
 * PartList's rows: the icon and the department name.
 */
class GeneralListAdapter extends RowAdapter<GeneralListItem> {
    GeneralListAdapter(Context context, int layout, ArrayList<GeneralListItem> list) {
        super(context, layout, list);
    }

    @Override
    protected void bind(View row, GeneralListItem item) {
        // The one-element id array pairs with the one text, because show sets texts[i] into the
        // view of textIds[i] for each id in turn.
        show(row, item.icon, new int[] {R.id.show_list_cell_text}, item.DeptName);
    }
}
