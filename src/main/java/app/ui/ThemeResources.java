/*
 * Keeps a style resource id in a public, non-final static field that any code can read or change.
 */
package app.ui;

public abstract class ThemeResources {
    public static int styleResId = 2130771998;
}
