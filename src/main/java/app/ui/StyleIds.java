package app.ui;

/**
 * Style resource id.
 */
public abstract class StyleIds
{
	/**
	 * A style resource id, with its value matching the hex in its name. It is not final, so it can
	 * be reassigned.
	 */
	public static int style_7f130002 = 0x7f130002;
}
