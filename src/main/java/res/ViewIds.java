/*
 * Holds forty-two int ids as public static, non-final fields, each set in the static initializer
 * to the hexadecimal value its name spells, such as view_7f0903cd = 0x7f0903cd. No field shares a
 * value with another, so each id tells its entry apart from the rest; nothing in the class checks
 * that, so a new field needs a value not yet used here. Reads happen at run time, so a changed
 * value reaches every reader without recompiling it.
 */
package res;

/**
 * The public constructor does not make the class instantiable, since it is abstract; it holds no
 * instance state.
 */
public abstract class ViewIds
{

    /**
     * Declaration order is not numeric: the 0x7f0903cd to 0x7f090505 group comes before 0x7f090034
     * and the rest. Fields are reached by name, so reordering them changes nothing.
     */
    public static int view_7f0903cd;
    public static int view_7f0903ce;
    public static int view_7f0903cf;
    public static int view_7f0903d0;
    public static int view_7f0903df;
    public static int view_7f09040a;
    public static int view_7f09043f;
    public static int view_7f090442;
    public static int view_7f090455;
    public static int view_7f090456;
    public static int view_7f090474;
    public static int view_7f090475;
    public static int view_7f0904ff;
    public static int view_7f090500;
    public static int view_7f090501;
    public static int view_7f090505;
    public static int view_7f090034;
    public static int view_7f090035;
    public static int view_7f090036;
    public static int view_7f090039;
    public static int view_7f09003a;
    public static int view_7f09003e;
    public static int view_7f09004a;
    public static int view_7f09004c;
    public static int view_7f09004d;
    public static int view_7f09006a;
    public static int view_7f0900d2;
    public static int view_7f0900f6;
    public static int view_7f0900f7;
    public static int view_7f0900fe;
    public static int view_7f0900ff;
    public static int view_7f090107;
    public static int view_7f090124;
    public static int view_7f09021a;
    public static int view_7f090314;
    public static int view_7f090358;
    public static int view_7f0903c2;
    public static int view_7f0903c3;
    public static int view_7f0903c4;
    public static int view_7f0903ca;
    public static int view_7f0903cb;
    public static int view_7f0903cc;

    public ViewIds()
    {
    }

    static 
    {
        // Assignments follow the declaration order; each is independent of the others, so a field
        // dropped from this block would silently stay 0 rather than fail.
        view_7f0903cd = 0x7f0903cd;
        view_7f0903ce = 0x7f0903ce;
        view_7f0903cf = 0x7f0903cf;
        view_7f0903d0 = 0x7f0903d0;
        view_7f0903df = 0x7f0903df;
        view_7f09040a = 0x7f09040a;
        view_7f09043f = 0x7f09043f;
        view_7f090442 = 0x7f090442;
        view_7f090455 = 0x7f090455;
        view_7f090456 = 0x7f090456;
        view_7f090474 = 0x7f090474;
        view_7f090475 = 0x7f090475;
        view_7f0904ff = 0x7f0904ff;
        view_7f090500 = 0x7f090500;
        view_7f090501 = 0x7f090501;
        view_7f090505 = 0x7f090505;
        view_7f090034 = 0x7f090034;
        view_7f090035 = 0x7f090035;
        view_7f090036 = 0x7f090036;
        view_7f090039 = 0x7f090039;
        view_7f09003a = 0x7f09003a;
        view_7f09003e = 0x7f09003e;
        view_7f09004a = 0x7f09004a;
        view_7f09004c = 0x7f09004c;
        view_7f09004d = 0x7f09004d;
        view_7f09006a = 0x7f09006a;
        view_7f0900d2 = 0x7f0900d2;
        view_7f0900f6 = 0x7f0900f6;
        view_7f0900f7 = 0x7f0900f7;
        view_7f0900fe = 0x7f0900fe;
        view_7f0900ff = 0x7f0900ff;
        view_7f090107 = 0x7f090107;
        view_7f090124 = 0x7f090124;
        view_7f09021a = 0x7f09021a;
        view_7f090314 = 0x7f090314;
        view_7f090358 = 0x7f090358;
        view_7f0903c2 = 0x7f0903c2;
        view_7f0903c3 = 0x7f0903c3;
        view_7f0903c4 = 0x7f0903c4;
        view_7f0903ca = 0x7f0903ca;
        view_7f0903cb = 0x7f0903cb;
        view_7f0903cc = 0x7f0903cc;
    }
}
