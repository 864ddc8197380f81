package app.ui;

/**
 * Plain static ints, not final, so any code can reassign them at run time.
 */
public abstract class ArrayResources {
                public static int attrId1=0x7f030000;
           public static int attrId2=0x7f030001;
           public static int attrId3=0x7f030002;
           public static int attrId4=0x7f030003;
           public static int attrId5=0x7f030004;
           public static int attrId6=0x7f030005;
           public static int attrId7=0x7f030006;
           public static int attrId8=0x7f030007;
           public static int attrId9=0x7f030008;
           public static int attrId10=0x7f030009;
}
