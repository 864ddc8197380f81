/*
 * Holds drawable resource identifiers as public static, non-final ints in an abstract class with
 * no instance members. Callers read them as DrawableResources.name, and any code can reassign
 * them.
 */
package app.ui;

import com.vw.mobioptical.R;

public abstract class DrawableResources {
                /**
                 * drawableId1 to drawableId15 are hexadecimal literals in increasing but
                 * non-consecutive order. They are assigned at class initialization rather than
                 * read from R.
                 */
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
           /**
            * The named fields copy R.drawable values. Most use the camelCase form of the
            * snake_case resource name, while order_status_done, order_status_open and
            * white_round_rect keep the resource name unchanged.
            */
           public static int folderIcon=R.drawable.folder_icon;
           public static int genericFileIcon=R.drawable.generic_file_icon;
           public static int imageTypeOne=R.drawable.image_type_one;
           public static int imageTypeOther=R.drawable.image_type_other;
           public static int logoPlaceholder=R.drawable.logo_placeholder;
           public static int markedImage=R.drawable.marked_image;
           public static int opticalDataIcon=R.drawable.optical_data_icon;
           public static int order_status_done=R.drawable.order_status_done;
           public static int order_status_open=R.drawable.order_status_open;
           public static int pdfIcon=R.drawable.pdf_icon;
           public static int signaturePlaceholder=R.drawable.signature_placeholder;
           public static int unmarkedImage=R.drawable.unmarked_image;
           public static int white_round_rect=R.drawable.white_round_rect;
}
