/*
 * Draws a translucent section-index bar along the right edge of a ListView with one letter per
 * section. While the bar is touched, it shows a large centered preview of the touched section and
 * jumps the list to that section's position. onSizeChanged has to run before draw or
 * isPointInside, because IndexRect is only created there. show starts a fade-in driven by the
 * Handler, which reschedules itself every 10 ms and invalidates the list on each step. thumbAlpha
 * is the value shared between those steps and draw, and state decides what each step does.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class FastScroller {

    // Containing ListView
    private ListView listView = null;

    // Fade
    private Handler handler = new Handler(){
        // Each message advances one fade step for the current state. While fading in or out it
        // queues the next step 10 ms later; the VISIBLE and HIDDEN cases queue nothing, which ends
        // the loop.
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (state) {
            case STATE_SHOWING:
                // Fade in effect
                thumbAlpha += (1.f - thumbAlpha) * 0.2;

                // Each step closes 20% of the gap to 1, so alpha runs 0.2, 0.36, 0.488 and so on,
                // first passing 0.9 on the eleventh step (about 0.914), where it snaps to 1.
                // Entering VISIBLE clears pending messages, but the scheduleFade below still
                // queues one more step, which the VISIBLE case ignores.
                if (thumbAlpha > 0.9) {
                    thumbAlpha = 1.f;

                    setState(STATE_VISIBLE);
                }

                listView.invalidate();

                scheduleFade(10);

                break;

            case STATE_VISIBLE:
                // Do nothing, wait for timeout
                break;

            case STATE_FADING:
                // Fade out effect
                thumbAlpha -= (thumbAlpha) * 0.2;

                // Alpha shrinks by 20% per step, so from 1 it drops below 0.1 on the eleventh step
                // (about 0.086) and snaps to 0. The step queued afterwards matches no case and
                // ends the loop.
                if (thumbAlpha < 0.1) {
                    thumbAlpha = 0.f;

                    setState(STATE_HIDDEN);
                }

                listView.invalidate();

                scheduleFade(10);

                break;
            }
        }
    };

    /**
     * Taken from the constructor's Context: sizes in dp are multiplied by density, and text sizes
     * by scaledDensity.
     */
    private float density = 0;
    private float scaledDensity = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;

    private final static int STATE_HIDDEN = 0;
    private final static int STATE_SHOWING = 1;
    private final static int STATE_VISIBLE = 2;
    private final static int STATE_FADING = 3;
    /**
     * Changed only through setState, which first applies the side effects of entering the new
     * state.
     */
    private int state = STATE_HIDDEN;
    /**
     * Stays within 0 to 1. draw scales it to at most 64 for the bar background and 255 for the
     * letters.
     */
    private float thumbAlpha;

    // Index bar
    private float barWidth = 0;
    private float edgePadding = 0;
    /**
     * Null until onSizeChanged runs. draw and isPointInside dereference it, and so does
     * getSectionForY when sections exist.
     */
    private RectF IndexRect;

    // Index sections
    private SectionIndexer sectionIndexer = null;
    private String[] sections = null;
    /**
     * -1 means no preview bubble. A touch on the bar sets it to a section index, and lifting the
     * finger resets it.
     */
    private int currentSection = -1;
    private boolean dragging = false;

    // Preview bubble
    private float overlayPadding = 0;

    public FastScroller(Context context, ListView listView) {

        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        this.listView = listView;
        setAdapter(listView.getAdapter());

        barWidth = 20 * density;
        edgePadding = 5 * density;

        // Overlay
        overlayPadding = 5 * density;
    }

    /**
     * Removing message 0 first keeps at most one fade step pending, so a new schedule replaces an
     * earlier one instead of running two loops.
     */
    private void scheduleFade(long millis) {

        handler.removeMessages(0);
        handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + millis);
    }

    /**
     * The padded bar height is split evenly among sections. With top 10, height 500, edgePadding
     * 10 and 26 sections, each zone is 480/26 ≈ 18.46, so y=200 gives 180/18.46 ≈ 9.75, which
     * truncates to 9. y below 20 clamps to 0, y at or above 500 clamps to 25, and no sections
     * gives 0.
     */
    private int getSectionForY(float y) {

        if (sections == null || sections.length == 0)
            return 0;
        if (y < IndexRect.top + edgePadding)
            return 0;
        else if (y >= IndexRect.top + IndexRect.height() - edgePadding)
            return sections.length - 1;

        return (int) ((y - IndexRect.top - edgePadding) / ((IndexRect.height() - (2 * edgePadding)) / sections.length));
    }

    /**
     * Entering SHOWING restarts alpha at 0 with an immediate step. FADING starts at full alpha
     * with its first step after 3000 ms. HIDDEN and VISIBLE cancel any pending step.
     */
    private void setState(int state) {
        switch (state) {

        case STATE_HIDDEN:
            handler.removeMessages(0);
            break;
        case STATE_SHOWING:

            thumbAlpha = 0.f;
            scheduleFade(0);

            break;
        case STATE_VISIBLE:
            handler.removeMessages(0);

            break;
        case STATE_FADING:

            thumbAlpha = 1.f;
            scheduleFade(3000);

            break;
        }

        this.state = state;
    }

    /**
     * Only the left edge and the vertical extent are tested, so any point right of the bar's left
     * side counts as inside, including the padding strip beyond its right edge.
     */
    public boolean isPointInside(float x, float y) {
        if (x >= IndexRect.left
                && y >= IndexRect.top
                && y <= IndexRect.top + IndexRect.height())
            return (true);

        return (false);
    }

    public void draw(Canvas c) {

        Paint paint = new Paint();
        paint.setColor(0xff000000);
        // Even when fully shown, the background reaches only alpha 64 of 255.
        paint.setAlpha((int)(thumbAlpha * 64));
        paint.setAntiAlias(true);
        c.drawRoundRect(IndexRect, 5*density, 5*density, paint);

        if (sections != null && sections.length > 0) {

            // Preview is shown when currentSection is set
            if (currentSection >= 0) {
                Paint previewPaint = new Paint();
                previewPaint.setColor(Color.BLACK);
                previewPaint.setAlpha(96);
                previewPaint.setAntiAlias(true);
                previewPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));
                
                Paint previewTextPaint = new Paint();
                previewTextPaint.setColor(0xffffffff);
                previewTextPaint.setAntiAlias(true);
                previewTextPaint.setTextSize(50 * scaledDensity);

                float previewTextWidth = previewTextPaint
                        .measureText(sections[currentSection]);
                // The bubble is a square whose side is the text height at 50 sp plus
                // overlayPadding on each side; the rectangle below centers it in the view.
                float previewSize = 2 * overlayPadding + previewTextPaint.descent() - previewTextPaint.ascent();

                RectF previewRect = new RectF((viewWidth - previewSize) / 2,
                        (viewHeight - previewSize) / 2, (viewWidth - previewSize) / 2
                                + previewSize, (viewHeight - previewSize) / 2
                                + previewSize);

                c.drawRoundRect(previewRect, 5*density, 5*density, previewPaint);

                // Centers the text horizontally and puts its baseline overlayPadding below the
                // top, subtracting the negative ascent. The -1 and +1 nudge it one pixel left and
                // down.
                c.drawText(sections[currentSection], previewRect.left
                        + (previewSize - previewTextWidth) / 2 -1,
                        previewRect.top + overlayPadding
                                - previewTextPaint.ascent()+1, previewTextPaint);
            }

            // Draw letters
            Paint indexPaint = new Paint();
            indexPaint.setColor(0xffffffff);
            indexPaint.setAlpha((int) (255 * thumbAlpha));
            indexPaint.setAntiAlias(true);
            indexPaint.setTextSize(12 * scaledDensity);

            // Uses the same split as getSectionForY, so each letter sits inside its own touch
            // zone.
            float sectionHeight = (IndexRect.height() - 2 * edgePadding)
                    / sections.length;
            
            // Centers the text height vertically in its row. The baseline below is the row top
            // plus this padding minus the negative ascent.
            float paddingTop = (sectionHeight - (indexPaint.descent() - indexPaint
                    .ascent())) / 2;
            for (int i = 0; i < sections.length; i++) {
                float paddingLeft = (barWidth - indexPaint
                        .measureText(sections[i])) / 2;
                c.drawText(sections[i], IndexRect.left + paddingLeft,
                        IndexRect.top + edgePadding + (i * sectionHeight)
                                + paddingTop - indexPaint.ascent(), indexPaint);
            }
        }
    }

    /**
     * Places the bar flush right with edgePadding on every side. At density 2 (barWidth 40,
     * edgePadding 10), a 720×1200 view gives the rectangle 670,10 to 710,1190.
     */
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

        viewWidth = w;
        viewHeight = h;
        IndexRect = new RectF(w - edgePadding - barWidth, edgePadding, w
                - edgePadding, h - edgePadding);
    }

    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:

            // A drag starts only when the bar is not HIDDEN, so show must have been called first.
            // Positions come from sectionIndexer, which a SectionIndexer adapter must have set;
            // returning true claims the gesture.
            if (state != STATE_HIDDEN && isPointInside(event.getX(), event.getY())) {

                setState(STATE_VISIBLE);
                dragging = true;
                currentSection = getSectionForY(event.getY());
                listView.setSelection(sectionIndexer
                        .getPositionForSection(currentSection));

                return (true);
            }

            break;

        case MotionEvent.ACTION_MOVE:

            if (dragging) {

                // While dragging, moves outside the bar keep the last section but are still
                // consumed.
                if (isPointInside(event.getX(), event.getY())) {
                    int currentSection = getSectionForY(event.getY());
                    this.currentSection = currentSection;
                    listView.setSelection(sectionIndexer
                            .getPositionForSection(currentSection));
                }

               

                return (true);
            }

            break;

        case MotionEvent.ACTION_UP:

            if (dragging) {

                // Clearing currentSection hides the preview on the next draw. The final return
                // false leaves the up event to other handlers.
                dragging = false;
                currentSection = -1;
            }

            break;
        }
        return (false);
    }

    /**
     * Only a SectionIndexer adapter replaces the indexer and sections, and getSections must return
     * an actual String[] or this cast fails. Any other adapter leaves the earlier values in place.
     */
    public void setAdapter(Adapter adapter) {

        if (adapter instanceof SectionIndexer) {

            this.sectionIndexer = (SectionIndexer) adapter;
            sections = (String[]) sectionIndexer.getSections();
        }
    }

    /**
     * Starts a fade-in only from HIDDEN; in any other state the call does nothing.
     */
    public void show() {

        if (state == STATE_HIDDEN)
            setState(STATE_SHOWING);
    }

}
