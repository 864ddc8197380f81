/*
 * Holds twelve int ids as public static, non-final fields, each set in the static initializer to
 * the hexadecimal value in its name, e.g. string_7f120016 = 0x7f120016.
 */
package res;

public abstract class StringIds
{

    public static int string_7f120002;
    /**
     * 0x7f120009 through 0x7f120012 are contiguous, but 0x7f120002 and 0x7f120016 stand apart, so
     * the set is not one unbroken range.
     */
    public static int string_7f120009;
    public static int string_7f12000a;
    public static int string_7f12000b;
    public static int string_7f12000c;
    public static int string_7f12000d;
    public static int string_7f12000e;
    public static int string_7f12000f;
    public static int string_7f120010;
    public static int string_7f120011;
    public static int string_7f120012;
    public static int string_7f120016;

    public StringIds()
    {
    }

    static 
    {
        string_7f120002 = 0x7f120002;
        string_7f120009 = 0x7f120009;
        string_7f12000a = 0x7f12000a;
        string_7f12000b = 0x7f12000b;
        string_7f12000c = 0x7f12000c;
        string_7f12000d = 0x7f12000d;
        string_7f12000e = 0x7f12000e;
        string_7f12000f = 0x7f12000f;
        string_7f120010 = 0x7f120010;
        string_7f120011 = 0x7f120011;
        string_7f120012 = 0x7f120012;
        string_7f120016 = 0x7f120016;
    }
}
