/*
 * Stand-in for the signature pad com.simplify.ink.InkView, whose library is not served: a View that
 * records finger strokes in the chosen colour and draws them into the bitmap getBitmap() returns.
 * It has only the members the app calls: the (Context, AttributeSet) constructor, setColor(int)
 * and getBitmap().
 */
package com.simplify.ink;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class InkView extends View {

    private final Path strokes = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public InkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** The drawing at the view's size, on a transparent background. */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPath(strokes, paint);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(strokes, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                strokes.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    strokes.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                strokes.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                strokes.lineTo(event.getX(), event.getY());
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
