/*
 * Holds twenty int ids as public static, non-final fields, each assigned in the static initializer
 * the hexadecimal value its name spells, e.g. layout_7f0c0113 = 0x7f0c0113.
 */
package res;

public abstract class LayoutIds
{

    /**
     * The values rise in declaration order but skip numbers such as 0x7f0c0001, 0x7f0c0004 and
     * 0x7f0c0014, and jump from 0x7f0c001b to 0x7f0c0113, so they are not a contiguous range and
     * cannot be walked by adding 1 to the first.
     */
    public static int layout_7f0c0000;
    public static int layout_7f0c0002;
    public static int layout_7f0c0003;
    public static int layout_7f0c0005;
    public static int layout_7f0c000b;
    public static int layout_7f0c000c;
    public static int layout_7f0c000d;
    public static int layout_7f0c000e;
    public static int layout_7f0c000f;
    public static int layout_7f0c0010;
    public static int layout_7f0c0011;
    public static int layout_7f0c0012;
    public static int layout_7f0c0013;
    public static int layout_7f0c0015;
    public static int layout_7f0c0016;
    public static int layout_7f0c0017;
    public static int layout_7f0c0018;
    public static int layout_7f0c0019;
    public static int layout_7f0c001b;
    public static int layout_7f0c0113;

    public LayoutIds()
    {
    }

    static 
    {
        layout_7f0c0000 = 0x7f0c0000;
        layout_7f0c0002 = 0x7f0c0002;
        layout_7f0c0003 = 0x7f0c0003;
        layout_7f0c0005 = 0x7f0c0005;
        layout_7f0c000b = 0x7f0c000b;
        layout_7f0c000c = 0x7f0c000c;
        layout_7f0c000d = 0x7f0c000d;
        layout_7f0c000e = 0x7f0c000e;
        layout_7f0c000f = 0x7f0c000f;
        layout_7f0c0010 = 0x7f0c0010;
        layout_7f0c0011 = 0x7f0c0011;
        layout_7f0c0012 = 0x7f0c0012;
        layout_7f0c0013 = 0x7f0c0013;
        layout_7f0c0015 = 0x7f0c0015;
        layout_7f0c0016 = 0x7f0c0016;
        layout_7f0c0017 = 0x7f0c0017;
        layout_7f0c0018 = 0x7f0c0018;
        layout_7f0c0019 = 0x7f0c0019;
        layout_7f0c001b = 0x7f0c001b;
        layout_7f0c0113 = 0x7f0c0113;
    }
}
