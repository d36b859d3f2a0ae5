package kr.go.meltavo.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Column of Korean initials beside a list sorted by name. A touch on an initial moves the list to
 * the first row whose text sorts at or after the first syllable of that initial.
 */
public class IndexBar extends View {
	// INDEX.charAt(i) is the initial of the syllable FIRST.charAt(i).
	private static final String INDEX = "ㄱㄴㄷㄹㅁㅂㅅㅇㅈㅊㅋㅌㅍㅎ";
	private static final String FIRST = "가나다라마바사아자차카타파하";

	private ListView listView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = (float) getHeight() / INDEX.length();
		for (int i = 0; i < INDEX.length(); i++) {
			canvas.drawText(INDEX.substring(i, i + 1), getWidth() / 2f, cell * (i + 1) - cell / 4, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			int i = (int) (event.getY() * INDEX.length() / getHeight());
			i = Math.max(0, Math.min(INDEX.length() - 1, i));
			String first = FIRST.substring(i, i + 1);
			ListAdapter adapter = listView.getAdapter();
			// Stops at the last row when no row sorts at or after the initial.
			int row = 0;
			while (row < adapter.getCount() - 1 && String.valueOf(adapter.getItem(row)).compareTo(first) < 0) {
				row++;
			}
			listView.setSelection(row);
		}
		return true;
	}
}
