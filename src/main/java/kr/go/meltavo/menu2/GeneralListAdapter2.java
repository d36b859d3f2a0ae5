package kr.go.meltavo.menu2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.go.meltavo.R;

/**
 * NameList2's rows over the very list it is given: icon, name, department and position, phone
 * number.
 */
class GeneralListAdapter2 extends ArrayAdapter<GeneralListItem2> {
    private final int layout;

    GeneralListAdapter2(Context context, int layout, ArrayList<GeneralListItem2> list) {
        super(context, layout, list);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        GeneralListItem2 item = getItem(position);
        ((ImageView) row.findViewById(R.id.show_list_cell_image)).setImageResource(item.icon);
        ((TextView) row.findViewById(R.id.show_list_cell_subtitle_text)).setText(item.Name);
        ((TextView) row.findViewById(R.id.show_list_cell_subtitle_text_sub)).setText(item.Division + " " + item.Position);
        ((TextView) row.findViewById(R.id.show_list_cell_subtitle_text_sub2)).setText(item.TelNo);
        return row;
    }
}
