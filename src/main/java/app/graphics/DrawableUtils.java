package app.graphics;

import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;

import androidx.annotation.Nullable;

import java.util.Arrays;

/**
 * Static helpers for combining, tinting and outlining drawables and for editing drawable state
 * sets.
 */
public abstract class DrawableUtils {

    /**
     * Stacks the {@code upper} {@link Drawable} centered over the {@code bottom} one, scaling it
     * down to fit when it is larger.
     * @param bottom the {@link Drawable} to be placed at the bottom
     * @param upper the {@link Drawable} to be placed at the top
     * @return the other {@link Drawable} if one is {@code null}, otherwise a {@link LayerDrawable}
     */
    public static Drawable combineDrawables(Drawable bottom, Drawable upper) {
        if (bottom == null) return upper;
        if (upper == null) return bottom;

        // create array of layers
        final Drawable[] layers = new Drawable[2];
        layers[0] = bottom;
        layers[1] = upper;

        // calculate new intrinsic size
        final LayerDrawable drawable = new LayerDrawable(layers);
        int newWidth = -1;
        int newHeight = -1;
        // An intrinsic size of -1 means the upper drawable has none, so it takes the bottom's size
        // and is stretched over it.
        if (upper.getIntrinsicWidth() == -1 || upper.getIntrinsicHeight() == -1) {
            newWidth = bottom.getIntrinsicWidth();
            newHeight = bottom.getIntrinsicHeight();
        } else if (upper.getIntrinsicWidth() > bottom.getIntrinsicWidth() ||
                upper.getIntrinsicHeight() > bottom.getIntrinsicHeight()) {
            // Scaling keeps the upper's aspect ratio so it fits inside the bottom. Example: upper
            // 200x100 over bottom 100x100 gives ratio 2 >= 1, so width 100 and height 50.
            final float aspectRatio = (float) upper.getIntrinsicWidth() / upper.getIntrinsicHeight();
            final float bottomAspectRatio = (float) bottom.getIntrinsicWidth() / bottom.getIntrinsicHeight();
            // A wider-or-equal ratio is limited by width, a taller one by height; either way both
            // sides stay within the bottom.
            if (aspectRatio >= bottomAspectRatio) {
                newWidth = bottom.getIntrinsicWidth();
                // The int cast truncates, so a 100-wide layer with ratio 3 gets height 33.
                newHeight = (int) ((float) newWidth / aspectRatio);
            } else {
                newHeight = bottom.getIntrinsicHeight();
                newWidth = (int) ((float) newHeight * aspectRatio);
            }
        } else {
            // An upper that already fits keeps its own size and is not scaled up.
            newWidth = upper.getIntrinsicWidth();
            newHeight = upper.getIntrinsicHeight();
        }
        // Only layer 1 is sized and centered; the bottom layer fills the bounds of the
        // LayerDrawable.
        drawable.setLayerSize(1, newWidth, newHeight);
        drawable.setLayerGravity(1, Gravity.CENTER);
        return drawable;
    }


    /**
     * When a tint list is given, wraps and mutates the given {@link Drawable} and applies the
     * specified tint mode (using {@link androidx.core.graphics.drawable.DrawableCompat#setTintMode}).
     *
     * @param drawable    the {@link Drawable} to process, might be {@code null}.
     * @param tint        the color state list; when {@code null} the drawable is returned unchanged,
     *                    might be {@code null}.
     * @param tintMode    {@link PorterDuff.Mode} to be applied to the given drawable, might be {@code null}.
     * @return            the resulting {@link Drawable}, might be {@code null}.
     */
    @Nullable
    public static Drawable tintDrawable(@Nullable Drawable drawable,
                                         @Nullable ColorStateList tint, @Nullable PorterDuff.Mode tintMode) {
        // Passes false, so a drawable without a tint list comes back as the same instance, not
        // mutated.
        return applyTint(drawable, tint, tintMode, false);
    }

    /**
     * When a tint list is given, wraps and mutates the given {@link Drawable} and applies the
     * specified tint mode with {@link androidx.core.graphics.drawable.DrawableCompat#setTintMode}.
     *
     * @param drawable    the given {@link Drawable}, might be {@code null}.
     * @param tint        the color state list; when {@code null} no tint mode is applied,
     *                    might be {@code null}.
     * @param tintMode    {@link PorterDuff.Mode} to be applied to the given drawable, might be {@code null}.
     * @param mutateIfNull {@code true} if the drawable has to be mutated when the color state list is {@code null}.
     * @return the resulting {@link Drawable}, might be {@code null}.
     */
    @Nullable
    private static Drawable applyTint(@Nullable Drawable drawable, @Nullable ColorStateList tint,
                                       @Nullable PorterDuff.Mode tintMode, boolean mutateIfNull) {
        if (drawable == null) return null;

        if (tint != null) {
            // The drawable is wrapped before mutate(), so the tint does not reach other users of
            // the same constant state. The caller must use the returned drawable, not the one it
            // passed in.
            drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate();
            // A null mode leaves the wrapper's default tint mode in place.
            if (tintMode != null)
                androidx.core.graphics.drawable.DrawableCompat.setTintMode(drawable, tintMode);
        } else if (mutateIfNull)
            drawable.mutate();
        return drawable;
    }

    /**
     * Returns stateSet itself when it already holds state_checked; otherwise it returns a copy, so
     * the caller's array is never changed.
     */
    public static int[] addCheckedState(int[] stateSet) {
        for (int i = 0; i < stateSet.length; i++) {
            int state = stateSet[i];
            if (state == android.R.attr.state_checked) return stateSet;
            else if (state == 0) {
                int[] checkedDrawableState = stateSet.clone();
                checkedDrawableState[i] = android.R.attr.state_checked;
                return checkedDrawableState;
            }
        }
        // No free slot was found, so the array grows by one. An empty input gives {state_checked}.
        int[] newStateSet = Arrays.copyOf(stateSet, stateSet.length + 1);
        newStateSet[stateSet.length] = android.R.attr.state_checked;
        return newStateSet;
    }

    public static void setOutlinePath(Outline outline, Path path) {
        // From API 30 the outline accepts any path. On 29 a non-convex path throws, and the
        // outline is left as it was. Earlier levels check convexity first, so a concave path is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            outline.setPath(path);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                outline.setConvexPath(path);
            } catch (IllegalArgumentException e) {
                // ignored: the outline stays unchanged
            }
        } else {
            if (path.isConvex()) {
                outline.setConvexPath(path);
            }

        }
    }

    public static PorterDuffColorFilter createTintFilter(Drawable drawable,
                                                         ColorStateList tint, PorterDuff.Mode tintMode) {
        // Returns null when either the tint or the mode is missing, so callers can clear the
        // filter.
        if (tint == null || tintMode == null) return null;
        // The color follows the drawable's current state; 0 (transparent) is used when the list
        // has no match.
        int color = tint.getColorForState(drawable.getState(), 0);
        return new PorterDuffColorFilter(color, tintMode);
    }

}
