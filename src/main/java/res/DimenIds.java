/*
 * Holds thirteen int ids as public static, non-final fields, each given by the static initializer
 * the hexadecimal value written in its name, for example dimen_7f070016 = 0x7f070016.
 */
package res;

public abstract class DimenIds
{

    public static int dimen_7f070016;
    public static int dimen_7f070017;
    public static int dimen_7f070029;
    public static int dimen_7f07002a;
    public static int dimen_7f070036;
    public static int dimen_7f070037;
    public static int dimen_7f07003b;
    public static int dimen_7f07003c;
    public static int dimen_7f07003d;
    public static int dimen_7f07030f;
    public static int dimen_7f070310;
    public static int dimen_7f070312;
    public static int dimen_7f070313;

    public DimenIds()
    {
    }

    static 
    {
        // Until this block runs every field reads 0; afterwards each holds its id, though any code
        // can still reassign it because it is not final.
        dimen_7f070016 = 0x7f070016;
        dimen_7f070017 = 0x7f070017;
        dimen_7f070029 = 0x7f070029;
        dimen_7f07002a = 0x7f07002a;
        dimen_7f070036 = 0x7f070036;
        dimen_7f070037 = 0x7f070037;
        dimen_7f07003b = 0x7f07003b;
        dimen_7f07003c = 0x7f07003c;
        dimen_7f07003d = 0x7f07003d;
        dimen_7f07030f = 0x7f07030f;
        dimen_7f070310 = 0x7f070310;
        dimen_7f070312 = 0x7f070312;
        dimen_7f070313 = 0x7f070313;
    }
}
