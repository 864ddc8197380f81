/*
 * Holds six mutable static int fields with fixed hex values, readable and writable from any class.
 */
package app.ui;

/**
 * Integer constants.
 */
public abstract class ConfigValues
{
	public static int value161 = 0x000000a1;
	public static int value6 = 0x00000006;
	public static int value149 = 0x00000095;
	public static int value1 = 0x00000001;
	public static int value150 = 0x00000096;
	public static int value5 = 0x00000005;
}
