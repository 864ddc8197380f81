/*
 * Holds one mutable static int used as a color resource id.
 */
package app.ui;

public abstract class ColorResources {
    public static int colorId = 2131689472;
}
