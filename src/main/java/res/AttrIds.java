/*
 * Holds thirty-seven int ids as public static fields, each set once by the static initializer to
 * the hexadecimal value its own name spells, so attr_7f04029c holds 0x7f04029c. Nothing here
 * computes anything; other code only reads the fields after the class has been initialized. The
 * fields are not final, so they are not compile-time constants: readers fetch the current value at
 * run time, the fields cannot be switch case labels, and any code may overwrite them.
 */
package res;

/**
 * Abstract with a public constructor, so the class cannot be instantiated on its own; all of its
 * data lives in static fields.
 */
public abstract class AttrIds
{

    /**
     * Every value in this class also appears in StyleableIds.styleable_1010057_127, where it has
     * no index field of its own; 0x7f04029c, for example, is element 77 of that array, so an id
     * and its position there are different numbers.
     */
    public static int attr_7f04029c;
    public static int attr_7f04029d;
    public static int attr_7f040336;
    public static int attr_7f04035a;
    public static int attr_7f04035c;
    public static int attr_7f040374;
    public static int attr_7f040375;
    public static int attr_7f0403a2;
    public static int attr_7f04041a;
    public static int attr_7f040451;
    public static int attr_7f040452;
    public static int attr_7f040002;
    public static int attr_7f040003;
    public static int attr_7f040005;
    public static int attr_7f040009;
    public static int attr_7f04000a;
    public static int attr_7f040018;
    public static int attr_7f04001c;
    public static int attr_7f04001f;
    public static int attr_7f040020;
    public static int attr_7f04002a;
    public static int attr_7f04002b;
    public static int attr_7f04002c;
    public static int attr_7f04003b;
    public static int attr_7f040091;
    public static int attr_7f0400a2;
    public static int attr_7f0400ad;
    public static int attr_7f0400de;
    public static int attr_7f0400e0;
    public static int attr_7f0400e2;
    public static int attr_7f0400e3;
    public static int attr_7f0400e4;
    public static int attr_7f040116;
    public static int attr_7f040162;
    public static int attr_7f04017c;
    public static int attr_7f040182;
    public static int attr_7f040218;

    public AttrIds()
    {
    }

    static 
    {
        attr_7f04029c = 0x7f04029c;
        attr_7f04029d = 0x7f04029d;
        attr_7f040336 = 0x7f040336;
        attr_7f04035a = 0x7f04035a;
        attr_7f04035c = 0x7f04035c;
        attr_7f040374 = 0x7f040374;
        attr_7f040375 = 0x7f040375;
        attr_7f0403a2 = 0x7f0403a2;
        attr_7f04041a = 0x7f04041a;
        attr_7f040451 = 0x7f040451;
        attr_7f040452 = 0x7f040452;
        attr_7f040002 = 0x7f040002;
        attr_7f040003 = 0x7f040003;
        attr_7f040005 = 0x7f040005;
        attr_7f040009 = 0x7f040009;
        attr_7f04000a = 0x7f04000a;
        attr_7f040018 = 0x7f040018;
        attr_7f04001c = 0x7f04001c;
        attr_7f04001f = 0x7f04001f;
        attr_7f040020 = 0x7f040020;
        attr_7f04002a = 0x7f04002a;
        attr_7f04002b = 0x7f04002b;
        attr_7f04002c = 0x7f04002c;
        attr_7f04003b = 0x7f04003b;
        attr_7f040091 = 0x7f040091;
        attr_7f0400a2 = 0x7f0400a2;
        attr_7f0400ad = 0x7f0400ad;
        attr_7f0400de = 0x7f0400de;
        attr_7f0400e0 = 0x7f0400e0;
        attr_7f0400e2 = 0x7f0400e2;
        attr_7f0400e3 = 0x7f0400e3;
        attr_7f0400e4 = 0x7f0400e4;
        attr_7f040116 = 0x7f040116;
        attr_7f040162 = 0x7f040162;
        attr_7f04017c = 0x7f04017c;
        attr_7f040182 = 0x7f040182;
        attr_7f040218 = 0x7f040218;
    }
}
