/*
 * Mutable static ints: two numeric ids and two raw video resource ids read from R.
 */
package app.ui;

import com.vw.mobioptical.R;

public abstract class DimenResources {
    public static int dimenIdA = 2131820547;
    public static int dimenIdB = 2131820548;
    public static int first_help_video = R.raw.first_help_video;
    public static int second_help_video = R.raw.second_help_video;
}
