/*
 * Stand-in for the BadgeView library (com.readystatesoftware.viewbadger), which no registry serves.
 * Only what MallinfoActivity calls: a TextView that show() puts over its target view, at the
 * chosen corner and with the given margins.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_BOTTOM_RIGHT = 4;

	private final View target;
	private int position = POSITION_TOP_LEFT;
	private int horizontalMargin;
	private int verticalMargin;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setPadding(8, 0, 8, 0);
		setVisibility(View.GONE);
	}

	public void setBadgePosition(int position) {
		this.position = position;
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		horizontalMargin = horizontal;
		verticalMargin = vertical;
	}

	/** Puts the target and this badge in a frame that takes the target's place in its parent. */
	public void show() {
		if (getParent() == null) {
			ViewGroup parent = (ViewGroup) target.getParent();
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout frame = new FrameLayout(getContext());
			frame.addView(target, new FrameLayout.LayoutParams(params.width, params.height));
			FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					position == POSITION_TOP_LEFT ? Gravity.TOP | Gravity.LEFT : Gravity.BOTTOM | Gravity.RIGHT);
			badgeParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
			frame.addView(this, badgeParams);
			parent.addView(frame, index, params);
		}
		setVisibility(View.VISIBLE);
	}
}
