/*
 * Exposes style resource ids as mutable static ints: four copied from the generated R class, and
 * one given as a literal hex value.
 */
package app.ui;

import com.vw.mobioptical.R;

/**
 * Style resource id.
 */
public abstract class StyleIds
{
	public static int style_7f130002 = 0x7f130002;
	public static int alertDialogTheme = R.style.alertDialogTheme;
	public static int AppCompatAlertDialogStyle = R.style.AppCompatAlertDialogStyle;
	public static int datePicker = R.style.datePicker;
	public static int dialogTheme = R.style.dialogTheme;
}
