/*
 * Turns touches on a RecyclerView into item click and long-click calls. A GestureDetector is fed
 * each intercepted event. A completed single tap makes onInterceptTouchEvent report the child
 * under the finger together with its adapter position. A long press is reported from inside the
 * detector's own callback. Events are never intercepted, so the child views still get their
 * touches.
 */
package com.vw.mobioptical;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Forwards taps and long presses on RecyclerView children to an {@link OnItemClickListener}.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private OnItemClickListener listener;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final OnItemClickListener onItemClickListener) {
        listener = onItemClickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true is what makes gestureDetector.onTouchEvent return true on the
                // finishing up event of a tap, which onInterceptTouchEvent treats as the click
                // signal.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Finds the child at the long-press point; nothing is reported when no child lies
                // there or the listener is null.
                View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (view != null && onItemClickListener != null) {
                    onItemClickListener.onItemLongClick(view, recyclerView.getChildAdapterPosition(view));
                }
            }
        });
    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // The detector is only fed while a child lies under the touch and a listener is set,
        // because the && chain stops early. Touches over empty space therefore never reach it.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }
        // Returning false leaves events to the children, so RecyclerView never routes a gesture to
        // onTouchEvent below.
        return false;
    }


    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }


    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
