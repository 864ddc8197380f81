/*
 * Holds int arrays of ids together with int fields that give positions inside those arrays, all
 * set in one static initializer. Each array lists its ids in ascending order, and a matching index
 * field, read as array[indexField], picks one id out of it:
 * styleable_10100af_30[styleable_10100af_30_index17] is 0x7f04034d. Arrays and fields are public,
 * static and non-final, so any code can replace an array, change its contents or change an index,
 * and every reader sees the change. Index fields must stay in step with the array they name, since
 * inserting or removing an element shifts every later position.
 */
package res;

// Each array is named after its first attribute id and its length; each index field
// holds a position within the array whose name it extends.
public abstract class StyleableIds
{

    /**
     * Twenty-nine ids. Index fields exist only for positions 0 to 3, 7, 9, 10, 12 to 15, 17, 20,
     * 22 and 25 to 28; the other eleven positions have no named field, so code wanting one of
     * those ids must count into the array itself.
     */
    public static int styleable_7f040043_29[];
    /**
     * Every _index0 field in this class is declared but not assigned in the static block; it keeps
     * Java's default of 0, which is exactly the position it names, so reading it before or after
     * initialization gives the same result.
     */
    public static int styleable_7f040043_29_index0;
    public static int styleable_7f040043_29_index1;
    public static int styleable_7f040043_29_index2;
    public static int styleable_7f040043_29_index3;
    public static int styleable_7f040043_29_index7;
    public static int styleable_7f040043_29_index9;
    public static int styleable_7f040043_29_index10;
    public static int styleable_7f040043_29_index12;
    public static int styleable_7f040043_29_index13;
    public static int styleable_7f040043_29_index14;
    public static int styleable_7f040043_29_index15;
    public static int styleable_7f040043_29_index17;
    public static int styleable_7f040043_29_index20;
    public static int styleable_7f040043_29_index22;
    public static int styleable_7f040043_29_index25;
    public static int styleable_7f040043_29_index26;
    public static int styleable_7f040043_29_index27;
    public static int styleable_7f040043_29_index28;
    /**
     * styleable_10100b3_1 and styleable_10100b3_4 both start with 0x10100b3; only the length in
     * the name tells them apart. In this one-element array position 0 is the only valid index.
     */
    public static int styleable_10100b3_1[];
    public static int styleable_10100b3_1_index0;
    /**
     * One element, 0x101013f, reached through index0.
     */
    public static int styleable_101013f_1[];
    public static int styleable_101013f_1_index0;
    /**
     * styleableEmptyFirst and styleableEmptySecond are both empty and have no index fields; a loop
     * over either runs zero times and any index into them throws ArrayIndexOutOfBoundsException.
     */
    public static int styleableEmptyFirst[];
    /**
     * Shares 0x7f040043, 0x7f04004a, 0x7f0401fa, 0x7f0403c6 and 0x7f04044d with
     * styleable_7f040043_29 but at other positions: 0x7f04044d is element 5 here and 28 there, so
     * an index is only meaningful for the array whose name it extends. Position 1 here has no
     * index field.
     */
    public static int styleable_7f040043_6[];
    public static int styleable_7f040043_6_index0;
    public static int styleable_7f040043_6_index2;
    public static int styleable_7f040043_6_index3;
    public static int styleable_7f040043_6_index4;
    public static int styleable_7f040043_6_index5;
    /**
     * Has no index fields, like styleable_7f040038_8, styleable_10100b3_4, styleable_1010124_14
     * and styleable_7f0403ae_1; nothing in this class names a position in them.
     */
    public static int styleable_7f04019e_2[];
    /**
     * Index fields 0 to 7 cover every position, from 0x10100f2 at 0 to 0x7f040396 at 7.
     */
    public static int styleable_10100f2_8[];
    public static int styleable_10100f2_8_index0;
    public static int styleable_10100f2_8_index1;
    public static int styleable_10100f2_8_index2;
    public static int styleable_10100f2_8_index3;
    public static int styleable_10100f2_8_index4;
    public static int styleable_10100f2_8_index5;
    public static int styleable_10100f2_8_index6;
    public static int styleable_10100f2_8_index7;
    public static int styleableEmptySecond[];
    /**
     * No index0 field is declared, so position 0 (0x1010119) has no name, unlike
     * styleable_1010142_4 just below, which declares all four.
     */
    public static int styleable_1010119_4[];
    public static int styleable_1010119_4_index1;
    public static int styleable_1010119_4_index2;
    public static int styleable_1010119_4_index3;
    public static int styleable_1010142_4[];
    public static int styleable_1010142_4_index0;
    public static int styleable_1010142_4_index1;
    public static int styleable_1010142_4_index2;
    public static int styleable_1010142_4_index3;
    /**
     * styleable_1010034_7, styleable_1010034_22 and styleable_1010034_27 all begin with 0x1010034;
     * they differ after that and in length, so the length in the name is what picks one. This one
     * has fields for positions 0 to 6, which is every element.
     */
    public static int styleable_1010034_7[];
    public static int styleable_1010034_7_index0;
    public static int styleable_1010034_7_index1;
    public static int styleable_1010034_7_index2;
    public static int styleable_1010034_7_index3;
    public static int styleable_1010034_7_index4;
    public static int styleable_1010034_7_index5;
    public static int styleable_1010034_7_index6;
    /**
     * Index fields cover 1 to 15, 18 and 19. Positions 0, 16, 17, 20 and 21 have none; the ids at
     * 16, 17, 20 and 21 (0x7f0401e4, 0x7f0401ed, 0x7f0403f3, 0x7f040424) are named as positions 12
     * to 15 of styleable_1010095_16 instead.
     */
    public static int styleable_1010034_22[];
    public static int styleable_1010034_22_index1;
    public static int styleable_1010034_22_index2;
    public static int styleable_1010034_22_index3;
    public static int styleable_1010034_22_index4;
    public static int styleable_1010034_22_index5;
    public static int styleable_1010034_22_index6;
    public static int styleable_1010034_22_index7;
    public static int styleable_1010034_22_index8;
    public static int styleable_1010034_22_index9;
    public static int styleable_1010034_22_index10;
    public static int styleable_1010034_22_index11;
    public static int styleable_1010034_22_index12;
    public static int styleable_1010034_22_index13;
    public static int styleable_1010034_22_index14;
    public static int styleable_1010034_22_index15;
    public static int styleable_1010034_22_index18;
    public static int styleable_1010034_22_index19;
    /**
     * The largest array, 127 ids. Only positions 0, 1, 86 and 116 to 126 are named: index1 picks
     * 0x10100ae, index86 picks 0x7f040335 and index116 picks 0x7f040477. Every AttrIds value is
     * also in here without an index field, e.g. 0x7f04029c at position 77.
     */
    public static int styleable_1010057_127[];
    public static int styleable_1010057_127_index0;
    public static int styleable_1010057_127_index1;
    public static int styleable_1010057_127_index86;
    public static int styleable_1010057_127_index116;
    public static int styleable_1010057_127_index117;
    public static int styleable_1010057_127_index118;
    public static int styleable_1010057_127_index119;
    public static int styleable_1010057_127_index120;
    public static int styleable_1010057_127_index121;
    public static int styleable_1010057_127_index122;
    public static int styleable_1010057_127_index123;
    public static int styleable_1010057_127_index124;
    public static int styleable_1010057_127_index125;
    public static int styleable_1010057_127_index126;
    /**
     * One id, 0x7f04002d, with index0 as its only position.
     */
    public static int styleable_7f04002d_1[];
    public static int styleable_7f04002d_1_index0;
    /**
     * styleable_1010108_4 and styleable_1010107_4 share a shape: a first id followed by three
     * more, with index fields naming all four positions.
     */
    public static int styleable_1010108_4[];
    public static int styleable_1010108_4_index0;
    public static int styleable_1010108_4_index1;
    public static int styleable_1010108_4_index2;
    public static int styleable_1010108_4_index3;
    public static int styleable_1010107_4[];
    public static int styleable_1010107_4_index0;
    public static int styleable_1010107_4_index1;
    public static int styleable_1010107_4_index2;
    public static int styleable_1010107_4_index3;
    public static int styleable_7f040038_8[];
    /**
     * Nine ids, each with an index field; styleable_10100af_30 also starts with 0x10100af but is a
     * separate array with a different layout.
     */
    public static int styleable_10100af_9[];
    public static int styleable_10100af_9_index0;
    public static int styleable_10100af_9_index1;
    public static int styleable_10100af_9_index2;
    public static int styleable_10100af_9_index3;
    public static int styleable_10100af_9_index4;
    public static int styleable_10100af_9_index5;
    public static int styleable_10100af_9_index6;
    public static int styleable_10100af_9_index7;
    public static int styleable_10100af_9_index8;
    public static int styleable_10100b3_4[];
    public static int styleable_10102ac_2[];
    public static int styleable_10102ac_2_index0;
    public static int styleable_10102ac_2_index1;
    /**
     * Every position 0 to 5 is named. Five of these ids, 0x101000e, 0x10100d0, 0x1010194,
     * 0x10101de and 0x10101df, also sit in styleable_1010002_23 at positions 1, 2, 4, 5 and 6, so
     * the two arrays' indexes are not interchangeable.
     */
    public static int styleable_101000e_6[];
    public static int styleable_101000e_6_index0;
    public static int styleable_101000e_6_index1;
    public static int styleable_101000e_6_index2;
    public static int styleable_101000e_6_index3;
    public static int styleable_101000e_6_index4;
    public static int styleable_101000e_6_index5;
    /**
     * Index fields 0 to 22 name all twenty-three positions.
     */
    public static int styleable_1010002_23[];
    public static int styleable_1010002_23_index0;
    public static int styleable_1010002_23_index1;
    public static int styleable_1010002_23_index2;
    public static int styleable_1010002_23_index3;
    public static int styleable_1010002_23_index4;
    public static int styleable_1010002_23_index5;
    public static int styleable_1010002_23_index6;
    public static int styleable_1010002_23_index7;
    public static int styleable_1010002_23_index8;
    public static int styleable_1010002_23_index9;
    public static int styleable_1010002_23_index10;
    public static int styleable_1010002_23_index11;
    public static int styleable_1010002_23_index12;
    public static int styleable_1010002_23_index13;
    public static int styleable_1010002_23_index14;
    public static int styleable_1010002_23_index15;
    public static int styleable_1010002_23_index16;
    public static int styleable_1010002_23_index17;
    public static int styleable_1010002_23_index18;
    public static int styleable_1010002_23_index19;
    public static int styleable_1010002_23_index20;
    public static int styleable_1010002_23_index21;
    public static int styleable_1010002_23_index22;
    /**
     * Only positions 0, 1, 5, 7 and 8 are named; index5 picks 0x1010130, and positions 2, 3, 4 and
     * 6 can be reached only by counting.
     */
    public static int styleable_10100ae_9[];
    public static int styleable_10100ae_9_index1;
    public static int styleable_10100ae_9_index5;
    public static int styleable_10100ae_9_index7;
    public static int styleable_10100ae_9_index8;
    /**
     * Positions 0 and 2 are named; the middle element 0x10102c9 is not.
     */
    public static int styleable_1010176_3[];
    public static int styleable_1010176_3_index0;
    public static int styleable_1010176_3_index2;
    public static int styleable_7f0403ae_1[];
    /**
     * Both positions are named; index1 picks 0x7f040333.
     */
    public static int styleable_7f04032d_2[];
    public static int styleable_7f04032d_2_index0;
    public static int styleable_7f04032d_2_index1;
    /**
     * No index0 is declared. Named positions are 1, 2, 5, 6, 10 to 13, 16 to 21, 23, 24 and 26;
     * index26 picks the last element, 0x7f040479.
     */
    public static int styleable_1010034_27[];
    public static int styleable_1010034_27_index1;
    public static int styleable_1010034_27_index2;
    public static int styleable_1010034_27_index5;
    public static int styleable_1010034_27_index6;
    public static int styleable_1010034_27_index10;
    public static int styleable_1010034_27_index11;
    public static int styleable_1010034_27_index12;
    public static int styleable_1010034_27_index13;
    public static int styleable_1010034_27_index16;
    public static int styleable_1010034_27_index17;
    public static int styleable_1010034_27_index18;
    public static int styleable_1010034_27_index19;
    public static int styleable_1010034_27_index20;
    public static int styleable_1010034_27_index21;
    public static int styleable_1010034_27_index23;
    public static int styleable_1010034_27_index24;
    public static int styleable_1010034_27_index26;
    /**
     * All five positions are named. 0x7f04034d is at index4 here, at 22 in styleable_7f040043_29
     * and at 17 in styleable_10100af_30, so the same id needs a different index in each array.
     */
    public static int styleable_10100b2_5[];
    public static int styleable_10100b2_5_index0;
    public static int styleable_10100b2_5_index1;
    public static int styleable_10100b2_5_index2;
    public static int styleable_10100b2_5_index3;
    public static int styleable_10100b2_5_index4;
    public static int styleable_1010124_14[];
    /**
     * Named positions are 0 to 2 and 10 to 15; positions 3 to 9 have no field.
     */
    public static int styleable_1010095_16[];
    public static int styleable_1010095_16_index0;
    public static int styleable_1010095_16_index1;
    public static int styleable_1010095_16_index2;
    public static int styleable_1010095_16_index10;
    public static int styleable_1010095_16_index11;
    public static int styleable_1010095_16_index12;
    public static int styleable_1010095_16_index13;
    public static int styleable_1010095_16_index14;
    public static int styleable_1010095_16_index15;
    /**
     * Every position except 1 (0x1010140) is named; index17 picks 0x7f04034d.
     */
    public static int styleable_10100af_30[];
    public static int styleable_10100af_30_index0;
    public static int styleable_10100af_30_index2;
    public static int styleable_10100af_30_index3;
    public static int styleable_10100af_30_index4;
    public static int styleable_10100af_30_index5;
    public static int styleable_10100af_30_index6;
    public static int styleable_10100af_30_index7;
    public static int styleable_10100af_30_index8;
    public static int styleable_10100af_30_index9;
    public static int styleable_10100af_30_index10;
    public static int styleable_10100af_30_index11;
    public static int styleable_10100af_30_index12;
    public static int styleable_10100af_30_index13;
    public static int styleable_10100af_30_index14;
    public static int styleable_10100af_30_index15;
    public static int styleable_10100af_30_index16;
    public static int styleable_10100af_30_index17;
    public static int styleable_10100af_30_index18;
    public static int styleable_10100af_30_index19;
    public static int styleable_10100af_30_index20;
    public static int styleable_10100af_30_index21;
    public static int styleable_10100af_30_index22;
    public static int styleable_10100af_30_index23;
    public static int styleable_10100af_30_index24;
    public static int styleable_10100af_30_index25;
    public static int styleable_10100af_30_index26;
    public static int styleable_10100af_30_index27;
    public static int styleable_10100af_30_index28;
    public static int styleable_10100af_30_index29;
    /**
     * Only the first and last positions are named: index0, and index4, which picks 0x7f040426.
     */
    public static int styleable_1010000_5[];
    public static int styleable_1010000_5_index0;
    public static int styleable_1010000_5_index4;
    /**
     * All three positions are named; index2 picks 0x7f04004d.
     */
    public static int styleable_10100d4_3[];
    public static int styleable_10100d4_3_index0;
    public static int styleable_10100d4_3_index1;
    public static int styleable_10100d4_3_index2;
    /**
     * All three positions are named. Its element 0x10100f2 at position 1 is also the first element
     * of styleable_10100f2_8, where it sits at position 0.
     */
    public static int styleable_10100d0_3[];
    public static int styleable_10100d0_3_index0;
    public static int styleable_10100d0_3_index1;
    public static int styleable_10100d0_3_index2;

    /**
     * The class is abstract, so this public constructor can run only as part of a subclass; all
     * content is static.
     */
    public StyleableIds()
    {
    }

    static 
    {
        // The literal's element count has to match the number in the field name; nothing checks
        // this, so after an edit the name can disagree with the real length, and an index field
        // can point past the end and throw ArrayIndexOutOfBoundsException.
        styleable_7f040043_29 = (new int[] {
            0x7f040043, 0x7f04004a, 0x7f04004b, 0x7f040125, 0x7f040126, 0x7f040127, 0x7f040128, 0x7f040129, 0x7f04012a, 0x7f040151, 
            0x7f040163, 0x7f040164, 0x7f040183, 0x7f0401fa, 0x7f040202, 0x7f040208, 0x7f040209, 0x7f04020d, 0x7f04021a, 0x7f040231, 
            0x7f0402a5, 0x7f04031c, 0x7f04034d, 0x7f040354, 0x7f040355, 0x7f0403c2, 0x7f0403c6, 0x7f04043f, 0x7f04044d
        });
        // Index values are plain positions: styleable_7f040043_29[styleable_7f040043_29_index1] is
        // 0x7f04004a, index7 picks 0x7f040129 and index28 the last element, 0x7f04044d.
        styleable_7f040043_29_index1 = 1;
        styleable_7f040043_29_index2 = 2;
        styleable_7f040043_29_index3 = 3;
        styleable_7f040043_29_index7 = 7;
        styleable_7f040043_29_index9 = 9;
        styleable_7f040043_29_index10 = 10;
        styleable_7f040043_29_index12 = 12;
        styleable_7f040043_29_index13 = 13;
        styleable_7f040043_29_index14 = 14;
        styleable_7f040043_29_index15 = 15;
        styleable_7f040043_29_index17 = 17;
        styleable_7f040043_29_index20 = 20;
        styleable_7f040043_29_index22 = 22;
        styleable_7f040043_29_index25 = 25;
        styleable_7f040043_29_index26 = 26;
        styleable_7f040043_29_index27 = 27;
        styleable_7f040043_29_index28 = 28;
        styleable_10100b3_1 = (new int[] {
            0x10100b3
        });
        styleable_101013f_1 = (new int[] {
            0x101013f
        });
        // new int[0] creates a fresh object each time, so styleableEmptyFirst and
        // styleableEmptySecond are equal in length but not the same reference.
        styleableEmptyFirst = new int[0];
        styleable_7f040043_6 = (new int[] {
            0x7f040043, 0x7f04004a, 0x7f0400d1, 0x7f0401fa, 0x7f0403c6, 0x7f04044d
        });
        styleable_7f040043_6_index2 = 2;
        styleable_7f040043_6_index3 = 3;
        styleable_7f040043_6_index4 = 4;
        styleable_7f040043_6_index5 = 5;
        styleable_7f04019e_2 = (new int[] {
            0x7f04019e, 0x7f040220
        });
        styleable_10100f2_8 = (new int[] {
            0x10100f2, 0x7f04008c, 0x7f04008f, 0x7f04029a, 0x7f04029b, 0x7f040318, 0x7f04038e, 0x7f040396
        });
        styleable_10100f2_8_index1 = 1;
        styleable_10100f2_8_index2 = 2;
        styleable_10100f2_8_index3 = 3;
        styleable_10100f2_8_index4 = 4;
        styleable_10100f2_8_index5 = 5;
        styleable_10100f2_8_index6 = 6;
        styleable_10100f2_8_index7 = 7;
        styleableEmptySecond = new int[0];
        styleable_1010119_4 = (new int[] {
            0x1010119, 0x7f0403a4, 0x7f04043c, 0x7f04043d
        });
        styleable_1010119_4_index1 = 1;
        styleable_1010119_4_index2 = 2;
        styleable_1010119_4_index3 = 3;
        styleable_1010142_4 = (new int[] {
            0x1010142, 0x7f040436, 0x7f040437, 0x7f040438
        });
        styleable_1010142_4_index1 = 1;
        styleable_1010142_4_index2 = 2;
        styleable_1010142_4_index3 = 3;
        styleable_1010034_7 = (new int[] {
            0x1010034, 0x101016d, 0x101016e, 0x101016f, 0x1010170, 0x1010392, 0x1010393
        });
        styleable_1010034_7_index1 = 1;
        styleable_1010034_7_index2 = 2;
        styleable_1010034_7_index3 = 3;
        styleable_1010034_7_index4 = 4;
        styleable_1010034_7_index5 = 5;
        styleable_1010034_7_index6 = 6;
        // Elements are listed in ascending order, as in every array here; adding an id in order
        // would shift every later element and leave the index fields below pointing at the wrong
        // ids.
        styleable_1010034_22 = (new int[] {
            0x1010034, 0x7f04003d, 0x7f04003e, 0x7f04003f, 0x7f040040, 0x7f040041, 0x7f040170, 0x7f040171, 
            0x7f040172, 0x7f040173, 0x7f040175, 0x7f040176, 0x7f040177, 0x7f040178, 0x7f040187, 0x7f0401c0, 
            0x7f0401e4, 0x7f0401ed, 0x7f04024b, 0x7f040293, 0x7f0403f3, 0x7f040424
        });
        styleable_1010034_22_index1 = 1;
        styleable_1010034_22_index2 = 2;
        styleable_1010034_22_index3 = 3;
        styleable_1010034_22_index4 = 4;
        styleable_1010034_22_index5 = 5;
        styleable_1010034_22_index6 = 6;
        styleable_1010034_22_index7 = 7;
        styleable_1010034_22_index8 = 8;
        styleable_1010034_22_index9 = 9;
        styleable_1010034_22_index10 = 10;
        styleable_1010034_22_index11 = 11;
        styleable_1010034_22_index12 = 12;
        styleable_1010034_22_index13 = 13;
        styleable_1010034_22_index14 = 14;
        styleable_1010034_22_index15 = 15;
        styleable_1010034_22_index18 = 18;
        styleable_1010034_22_index19 = 19;
        // Counting rows of eight from 0, 0x7f04029c falls at 77 (row ten, sixth entry) and
        // 0x7f040335 at 86 (row eleven, seventh entry), which is the value given to index86 below.
        styleable_1010057_127 = (new int[] {
            0x1010057, 0x10100ae, 0x7f040000, 0x7f040001, 0x7f040002, 0x7f040003, 0x7f040004, 0x7f040005, 
            0x7f040006, 0x7f040007, 0x7f040008, 0x7f040009, 0x7f04000a, 0x7f04000b, 0x7f04000c, 0x7f04000e, 
            0x7f04000f, 0x7f040010, 0x7f040011, 0x7f040012, 0x7f040013, 0x7f040014, 0x7f040015, 0x7f040016, 
            0x7f040017, 0x7f040018, 0x7f040019, 0x7f04001a, 0x7f04001b, 0x7f04001c, 0x7f04001d, 0x7f04001e, 
            0x7f04001f, 0x7f040020, 0x7f040024, 0x7f040029, 0x7f04002a, 0x7f04002b, 0x7f04002c, 0x7f04003b, 
            0x7f040071, 0x7f040084, 0x7f040085, 0x7f040086, 0x7f040087, 0x7f040088, 0x7f040091, 0x7f040092, 
            0x7f0400a2, 0x7f0400ad, 0x7f0400de, 0x7f0400df, 0x7f0400e0, 0x7f0400e2, 0x7f0400e3, 0x7f0400e4, 
            0x7f0400e5, 0x7f0400fe, 0x7f040100, 0x7f040116, 0x7f040134, 0x7f040160, 0x7f040161, 0x7f040162, 
            0x7f040166, 0x7f04016b, 0x7f04017c, 0x7f04017d, 0x7f040180, 0x7f040181, 0x7f040182, 0x7f040208, 
            0x7f040218, 0x7f040296, 0x7f040297, 0x7f040298, 0x7f040299, 0x7f04029c, 0x7f04029d, 0x7f04029e, 
            0x7f04029f, 0x7f0402a0, 0x7f0402a1, 0x7f0402a2, 0x7f0402a3, 0x7f0402a4, 0x7f040335, 0x7f040336, 
            0x7f040337, 0x7f04034c, 0x7f04034e, 0x7f04035a, 0x7f04035c, 0x7f04035d, 0x7f04035e, 0x7f040374, 
            0x7f040375, 0x7f040376, 0x7f040377, 0x7f0403a1, 0x7f0403a2, 0x7f0403d0, 0x7f04040a, 0x7f04040c, 
            0x7f04040d, 0x7f04040e, 0x7f040410, 0x7f040411, 0x7f040412, 0x7f040413, 0x7f040419, 0x7f04041a, 
            0x7f040451, 0x7f040452, 0x7f040454, 0x7f040455, 0x7f040477, 0x7f040480, 0x7f040481, 0x7f040482, 
            0x7f040483, 0x7f040484, 0x7f040485, 0x7f040486, 0x7f040487, 0x7f040488, 0x7f040489
        });
        // index0 is left at its default 0, which picks 0x1010057; index117 to index126 pick
        // 0x7f040480 to 0x7f040489, the last ten elements.
        styleable_1010057_127_index1 = 1;
        styleable_1010057_127_index86 = 86;
        styleable_1010057_127_index116 = 116;
        styleable_1010057_127_index117 = 117;
        styleable_1010057_127_index118 = 118;
        styleable_1010057_127_index119 = 119;
        styleable_1010057_127_index120 = 120;
        styleable_1010057_127_index121 = 121;
        styleable_1010057_127_index122 = 122;
        styleable_1010057_127_index123 = 123;
        styleable_1010057_127_index124 = 124;
        styleable_1010057_127_index125 = 125;
        styleable_1010057_127_index126 = 126;
        styleable_7f04002d_1 = (new int[] {
            0x7f04002d
        });
        styleable_1010108_4 = (new int[] {
            0x1010108, 0x7f04009f, 0x7f0400a0, 0x7f0400a1
        });
        styleable_1010108_4_index1 = 1;
        styleable_1010108_4_index2 = 2;
        styleable_1010108_4_index3 = 3;
        styleable_1010107_4 = (new int[] {
            0x1010107, 0x7f040089, 0x7f040093, 0x7f040094
        });
        styleable_1010107_4_index1 = 1;
        styleable_1010107_4_index2 = 2;
        styleable_1010107_4_index3 = 3;
        styleable_7f040038_8 = (new int[] {
            0x7f040038, 0x7f040039, 0x7f04005e, 0x7f0400dd, 0x7f040174, 0x7f0401f4, 0x7f04039f, 0x7f040427
        });
        styleable_10100af_9 = (new int[] {
            0x10100af, 0x10100c4, 0x1010126, 0x1010127, 0x1010128, 0x7f040164, 0x7f040169, 0x7f0402e3, 
            0x7f04038a
        });
        // Positions 1 to 8 are assigned; index8 picks 0x7f04038a, the last element.
        styleable_10100af_9_index1 = 1;
        styleable_10100af_9_index2 = 2;
        styleable_10100af_9_index3 = 3;
        styleable_10100af_9_index4 = 4;
        styleable_10100af_9_index5 = 5;
        styleable_10100af_9_index6 = 6;
        styleable_10100af_9_index7 = 7;
        styleable_10100af_9_index8 = 8;
        styleable_10100b3_4 = (new int[] {
            0x10100b3, 0x10100f4, 0x10100f5, 0x1010181
        });
        styleable_10102ac_2 = (new int[] {
            0x10102ac, 0x10102ad
        });
        // Only index1 is assigned; index0 relies on the default 0 for 0x10102ac.
        styleable_10102ac_2_index1 = 1;
        styleable_101000e_6 = (new int[] {
            0x101000e, 0x10100d0, 0x1010194, 0x10101de, 0x10101df, 0x10101e0
        });
        styleable_101000e_6_index1 = 1;
        styleable_101000e_6_index2 = 2;
        styleable_101000e_6_index3 = 3;
        styleable_101000e_6_index4 = 4;
        styleable_101000e_6_index5 = 5;
        // Counting from 0 in rows of eight, index13 picks 0x7f04000d and index22 the last element,
        // 0x7f040457.
        styleable_1010002_23 = (new int[] {
            0x1010002, 0x101000e, 0x10100d0, 0x1010106, 0x1010194, 0x10101de, 0x10101df, 0x10101e1, 
            0x10101e2, 0x10101e3, 0x10101e4, 0x10101e5, 0x101026f, 0x7f04000d, 0x7f040021, 0x7f040023, 
            0x7f04002f, 0x7f040124, 0x7f040213, 0x7f040214, 0x7f040323, 0x7f040388, 0x7f040457
        });
        styleable_1010002_23_index1 = 1;
        styleable_1010002_23_index2 = 2;
        styleable_1010002_23_index3 = 3;
        styleable_1010002_23_index4 = 4;
        styleable_1010002_23_index5 = 5;
        styleable_1010002_23_index6 = 6;
        styleable_1010002_23_index7 = 7;
        styleable_1010002_23_index8 = 8;
        styleable_1010002_23_index9 = 9;
        styleable_1010002_23_index10 = 10;
        styleable_1010002_23_index11 = 11;
        styleable_1010002_23_index12 = 12;
        styleable_1010002_23_index13 = 13;
        styleable_1010002_23_index14 = 14;
        styleable_1010002_23_index15 = 15;
        styleable_1010002_23_index16 = 16;
        styleable_1010002_23_index17 = 17;
        styleable_1010002_23_index18 = 18;
        styleable_1010002_23_index19 = 19;
        styleable_1010002_23_index20 = 20;
        styleable_1010002_23_index21 = 21;
        styleable_1010002_23_index22 = 22;
        styleable_10100ae_9 = (new int[] {
            0x10100ae, 0x101012c, 0x101012d, 0x101012e, 0x101012f, 0x1010130, 0x1010131, 0x7f040352, 
            0x7f0403bc
        });
        styleable_10100ae_9_index1 = 1;
        styleable_10100ae_9_index5 = 5;
        styleable_10100ae_9_index7 = 7;
        styleable_10100ae_9_index8 = 8;
        styleable_1010176_3 = (new int[] {
            0x1010176, 0x10102c9, 0x7f04032b
        });
        // Only index2 is assigned, picking 0x7f04032b; index0 stays 0 for 0x1010176.
        styleable_1010176_3_index2 = 2;
        styleable_7f0403ae_1 = (new int[] {
            0x7f0403ae
        });
        styleable_7f04032d_2 = (new int[] {
            0x7f04032d, 0x7f040333
        });
        styleable_7f04032d_2_index1 = 1;
        // index23 picks 0x7f0403c1 and index24 picks 0x7f0403ca; position 22 (0x7f040373) between
        // them is not named.
        styleable_1010034_27 = (new int[] {
            0x1010034, 0x10100da, 0x101011f, 0x101014f, 0x1010150, 0x1010220, 0x1010264, 0x7f040031, 
            0x7f040032, 0x7f04003c, 0x7f0400ca, 0x7f04011b, 0x7f04015a, 0x7f0401f6, 0x7f0401f9, 0x7f040201, 
            0x7f040215, 0x7f04024d, 0x7f040357, 0x7f040358, 0x7f040371, 0x7f040372, 0x7f040373, 0x7f0403c1, 
            0x7f0403ca, 0x7f040472, 0x7f040479
        });
        styleable_1010034_27_index1 = 1;
        styleable_1010034_27_index2 = 2;
        styleable_1010034_27_index5 = 5;
        styleable_1010034_27_index6 = 6;
        styleable_1010034_27_index10 = 10;
        styleable_1010034_27_index11 = 11;
        styleable_1010034_27_index12 = 12;
        styleable_1010034_27_index13 = 13;
        styleable_1010034_27_index16 = 16;
        styleable_1010034_27_index17 = 17;
        styleable_1010034_27_index18 = 18;
        styleable_1010034_27_index19 = 19;
        styleable_1010034_27_index20 = 20;
        styleable_1010034_27_index21 = 21;
        styleable_1010034_27_index23 = 23;
        styleable_1010034_27_index24 = 24;
        styleable_1010034_27_index26 = 26;
        styleable_10100b2_5 = (new int[] {
            0x10100b2, 0x1010176, 0x101017b, 0x1010262, 0x7f04034d
        });
        styleable_10100b2_5_index1 = 1;
        styleable_10100b2_5_index2 = 2;
        styleable_10100b2_5_index3 = 3;
        styleable_10100b2_5_index4 = 4;
        styleable_1010124_14 = (new int[] {
            0x1010124, 0x1010125, 0x1010142, 0x7f04038d, 0x7f0403a3, 0x7f0403ce, 0x7f0403cf, 0x7f0403d1, 
            0x7f040430, 0x7f040431, 0x7f040432, 0x7f04045c, 0x7f040466, 0x7f040467
        });
        styleable_1010095_16 = (new int[] {
            0x1010095, 0x1010096, 0x1010097, 0x1010098, 0x101009a, 0x101009b, 0x1010161, 0x1010162, 
            0x1010163, 0x1010164, 0x10103ac, 0x1010585, 0x7f0401e4, 0x7f0401ed, 0x7f0403f3, 0x7f040424
        });
        styleable_1010095_16_index1 = 1;
        styleable_1010095_16_index2 = 2;
        styleable_1010095_16_index10 = 10;
        styleable_1010095_16_index11 = 11;
        styleable_1010095_16_index12 = 12;
        styleable_1010095_16_index13 = 13;
        styleable_1010095_16_index14 = 14;
        styleable_1010095_16_index15 = 15;
        // index29 picks 0x7f04044b, the last element; index21 picks 0x7f04043f, which
        // styleable_7f040043_29 holds at position 27.
        styleable_10100af_30 = (new int[] {
            0x10100af, 0x1010140, 0x7f04008a, 0x7f0400d2, 0x7f0400d3, 0x7f040125, 0x7f040126, 0x7f040127, 
            0x7f040128, 0x7f040129, 0x7f04012a, 0x7f0402a5, 0x7f0402a7, 0x7f0402dc, 0x7f0402e4, 0x7f040319, 
            0x7f04031a, 0x7f04034d, 0x7f0403c2, 0x7f0403c4, 0x7f0403c5, 0x7f04043f, 0x7f040443, 0x7f040444, 
            0x7f040445, 0x7f040446, 0x7f040447, 0x7f040448, 0x7f04044a, 0x7f04044b
        });
        styleable_10100af_30_index2 = 2;
        styleable_10100af_30_index3 = 3;
        styleable_10100af_30_index4 = 4;
        styleable_10100af_30_index5 = 5;
        styleable_10100af_30_index6 = 6;
        styleable_10100af_30_index7 = 7;
        styleable_10100af_30_index8 = 8;
        styleable_10100af_30_index9 = 9;
        styleable_10100af_30_index10 = 10;
        styleable_10100af_30_index11 = 11;
        styleable_10100af_30_index12 = 12;
        styleable_10100af_30_index13 = 13;
        styleable_10100af_30_index14 = 14;
        styleable_10100af_30_index15 = 15;
        styleable_10100af_30_index16 = 16;
        styleable_10100af_30_index17 = 17;
        styleable_10100af_30_index18 = 18;
        styleable_10100af_30_index19 = 19;
        styleable_10100af_30_index20 = 20;
        styleable_10100af_30_index21 = 21;
        styleable_10100af_30_index22 = 22;
        styleable_10100af_30_index23 = 23;
        styleable_10100af_30_index24 = 24;
        styleable_10100af_30_index25 = 25;
        styleable_10100af_30_index26 = 26;
        styleable_10100af_30_index27 = 27;
        styleable_10100af_30_index28 = 28;
        styleable_10100af_30_index29 = 29;
        styleable_1010000_5 = (new int[] {
            0x1010000, 0x10100da, 0x7f04032f, 0x7f040332, 0x7f040426
        });
        // Only index4 is assigned here; index0 keeps its default of 0.
        styleable_1010000_5_index4 = 4;
        styleable_10100d4_3 = (new int[] {
            0x10100d4, 0x7f04004c, 0x7f04004d
        });
        styleable_10100d4_3_index1 = 1;
        styleable_10100d4_3_index2 = 2;
        // The last array set up; once this block finishes every field in the class holds its
        // value, and nothing else in this class changes them afterwards.
        styleable_10100d0_3 = (new int[] {
            0x10100d0, 0x10100f2, 0x10100f3
        });
        styleable_10100d0_3_index1 = 1;
        styleable_10100d0_3_index2 = 2;
    }
}
