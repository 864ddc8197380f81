/*
 * Collects integer resource identifiers as static fields of an abstract class with no instance
 * members, so other code reads them as ArrayResources.name without creating an object. The fields
 * are public and not final, so any code can reassign them at run time.
 */
package app.ui;

import com.vw.mobioptical.R;

public abstract class ArrayResources {
                /**
                 * The ten attrId fields are fixed hexadecimal literals numbered consecutively from
                 * attrId1, not values read from R; they are set when the class is first
                 * initialized.
                 */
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
           /**
            * From here on each field copies the R.array entry of the same name, except
            * dialogTheme, which copies an R.style value.
            */
           public static int ageNames=R.array.ageNames;
           public static int color_labels=R.array.color_labels;
           public static int customerTypes=R.array.customerTypes;
           public static int dialogTheme=R.style.dialogTheme;
           public static int frameTypes=R.array.frameTypes;
           public static int genderNames=R.array.genderNames;
           public static int itemTypes=R.array.itemTypes;
           public static int lens_labels=R.array.lens_labels;
           public static int lens_types=R.array.lens_types;
           public static int lensSides=R.array.lensSides;
           public static int lensTypeNames=R.array.lensTypeNames;
           public static int lensTypes=R.array.lensTypes;
           public static int productTypes=R.array.productTypes;
           public static int stockLensTypes=R.array.stockLensTypes;
           public static int stockTypeNames=R.array.stockTypeNames;
           public static int taxTypes=R.array.taxTypes;
           public static int type_labels=R.array.type_labels;
           public static int type_names=R.array.type_names;
           public static int typeNames=R.array.typeNames;
           public static int typeQty=R.array.typeQty;
           public static int value_labels=R.array.value_labels;

    /**
     * nu_item_hints sits apart from the block above but is set the same way, from R.array.
     */
    public static int nu_item_hints = R.array.nu_item_hints;
}
