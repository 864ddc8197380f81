package com.vw.mobioptical;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.ui.FastScroller;

/**
 * Wraps ListView with an optional FastScroller overlay. Enabling fast scroll creates it, and from
 * then on every draw, size change, adapter change and touch is forwarded to it. Touches inside its
 * area are intercepted from the list's children and handled by it. Other touches scroll the list
 * normally, and a fling also makes the scroller visible.
 */
public class IndexableListView extends ListView {

	private boolean fastScrollEnabled = false;
	private FastScroller fastScroller = null;
	private GestureDetector gestureDetector = null;

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Drawn after the list content so the overlay sits on top; show() is called on every
		// frame.
		if (fastScroller != null) {
			fastScroller.draw(canvas);
			fastScroller.show();
		}
	}

	@Override
	public boolean isFastScrollEnabled() {
		return fastScrollEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (fastScroller != null && fastScroller.isPointInside(ev.getX(), ev.getY())) {
			return true;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (fastScroller != null) {
			fastScroller.onSizeChanged(w, h, oldw, oldh);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (fastScroller != null && fastScroller.onTouchEvent(event)) {
			return true;
		}
		// Created lazily on the first touch and used only to spot flings. Its return value is
		// ignored, so the list still handles every event.
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					if (fastScroller != null) {
						fastScroller.show();
					}
					return super.onFling(e1, e2, velocityX, velocityY);
				}
			});
		}
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		// Disabling only clears the flag; an existing scroller stays and keeps drawing and
		// handling touches.
		fastScrollEnabled = enabled;
		if (fastScrollEnabled) {
			if (fastScroller == null) {
				fastScroller = new FastScroller(getContext(), this);
			}
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Only a scroller that already exists receives the adapter.
		if (fastScroller != null) {
			fastScroller.setAdapter(adapter);
		}
	}
}
