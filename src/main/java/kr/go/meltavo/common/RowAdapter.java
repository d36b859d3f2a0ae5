package kr.go.meltavo.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import kr.go.meltavo.R;

/**
 * Shows the very list it is given, one row of the given layout an item, so the lists refill that
 * list and call notifyDataSetChanged. Each row shows its item's icon beside its texts.
 */
public abstract class RowAdapter<T> extends ArrayAdapter<T> {
	private final int layout;

	protected RowAdapter(Context context, int layout, List<T> list) {
		super(context, layout, list);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
		bind(row, getItem(position));
		return row;
	}

	/** Fills a row with an item's icon and texts. */
	protected abstract void bind(View row, T item);

	protected static void show(View row, int icon, int[] textIds, String... texts) {
		((ImageView) row.findViewById(R.id.show_list_cell_image)).setImageResource(icon);
		for (int i = 0; i < textIds.length; i++) {
			((TextView) row.findViewById(textIds[i])).setText(texts[i]);
		}
	}

	/** The text views of a row that shows a person: name, department and position, phone number. */
	protected static final int[] PERSON = {R.id.show_list_cell_subtitle_text,
			R.id.show_list_cell_subtitle_text_sub, R.id.show_list_cell_subtitle_text_sub2};
}
