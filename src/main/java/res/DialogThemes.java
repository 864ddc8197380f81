/*
 * Holds five int ids as public static, non-final fields set by the static initializer to the
 * hexadecimal value in each name; their declaration order is not numeric and has no effect.
 */
package res;

public abstract class DialogThemes
{

    public static int theme_7f130005;
    public static int theme_7f130276;
    public static int theme_7f13020c;
    public static int theme_7f130218;
    public static int theme_7f130219;

    public DialogThemes()
    {
    }

    static 
    {
        theme_7f130005 = 0x7f130005;
        theme_7f130276 = 0x7f130276;
        theme_7f13020c = 0x7f13020c;
        theme_7f130218 = 0x7f130218;
        theme_7f130219 = 0x7f130219;
    }
}
