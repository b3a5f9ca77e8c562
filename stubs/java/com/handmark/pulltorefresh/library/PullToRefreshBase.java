/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library) in the form the app
 * calls, which no registry serves: a view that holds a refreshable view under a header. A pull
 * down from the top, or a tap on the header, calls the OnRefreshListener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** How far, in pixels, a pull must go to refresh. */
	private static final float PULL_DISTANCE = 100;

	protected final TextView header;
	private final T refreshableView;
	private OnRefreshListener listener;
	private CharSequence lastUpdated = "";
	private float downY = -1;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setPadding(16, 16, 16, 16);
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		onRefreshComplete();
		refreshableView = createRefreshableView(context);
		addView(refreshableView);
	}

	protected abstract T createRefreshableView(Context context);

	/** Whether the refreshable view shows its top, where a pull down begins. */
	protected abstract boolean isAtTop();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdated = label;
		onRefreshComplete();
	}

	public void onRefreshComplete() {
		header.setText("Pull down or tap to refresh\n" + lastUpdated);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = isAtTop() ? event.getY() : -1;
		} else if (event.getAction() == MotionEvent.ACTION_UP && downY >= 0
				&& event.getY() - downY > PULL_DISTANCE) {
			downY = -1;
			refresh();
		}
		return super.dispatchTouchEvent(event);
	}

	private void refresh() {
		header.setText("Refreshing...");
		if (listener != null) {
			listener.onRefresh();
		}
	}
}
