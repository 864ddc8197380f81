package app.ui;

/**
 * Mutable static int table; values are not compile-time constants, so they cannot be used as
 * switch labels.
 */
public abstract class DrawableResources {
                public static int drawableId1=0x7f0800b7;
           public static int drawableId2=0x7f0800bf;
           public static int drawableId3=0x7f0800c0;
           public static int drawableId4=0x7f0800c2;
           public static int drawableId5=0x7f0800c6;
           public static int drawableId6=0x7f0800c8;
           public static int drawableId7=0x7f0800d0;
           public static int drawableId8=0x7f0800da;
           public static int drawableId9=0x7f0800dc;
           public static int drawableId10=0x7f0800df;
           public static int drawableId11=0x7f0800e0;
           public static int drawableId12=0x7f0800e6;
           public static int drawableId13=0x7f080148;
           public static int drawableId14=0x7f080149;
           public static int drawableId15=0x7f08014a;
}
