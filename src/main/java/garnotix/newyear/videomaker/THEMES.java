/*
 * Defines a fixed catalogue of slideshow themes as enum constants. Each constant bundles a display
 * title, an ordered list of FinalMaskBitmap3D.MaskType transitions, a drawable thumbnail id and a
 * raw audio id. Every constant overrides the three abstract getters in its own body, so all theme
 * data is written directly in code. getMaskTypes builds a new ArrayList on each call, so no list
 * is shared between calls or between constants. The first ten constants mix several mask types,
 * and each constant after them wraps exactly one.
 */
package garnotix.newyear.videomaker;

import garnotix.newyear.videomaker.j_class.FinalMaskBitmap3D;

import java.util.ArrayList;

/**
 * Each constant with a class body is an instance of its own anonymous subclass, so getClass() on a
 * constant is not THEMES.class, while getDeclaringClass() returns THEMES. Declaration order fixes
 * ordinal() and the order of values(), so inserting a constant shifts the ordinal of every
 * constant after it.
 */
public enum  THEMES
{
    /**
     * Shine has the widest mix, with 15 mask types. List order follows the add calls, so PIN_WHEEL
     * sits at index 0 and DIAMOND_IN at index 14.
     */
    Shine ("Shine") {
        // A new list is allocated on every call, so a caller may add, remove or reorder entries
        // without changing what the next call returns.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes() {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.PIN_WHEEL);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.SKEW_RIGHT_SPLIT);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.SKEW_LEFT_SPLIT);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.SKEW_RIGHT_MEARGE);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.SKEW_LEFT_MEARGE);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.FOUR_TRIANGLE);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.SQUARE_IN);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.SQUARE_OUT);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.CIRCLE_LEFT_BOTTOM);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.CIRCLE_IN);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.DIAMOND_OUT);
            // HORIZONTAL_COLUMN_DOWNMASK is a different MaskType constant from
            // HorizontalColumnDown, which the HorizontalColumnDown theme at the end of the enum
            // uses.
            maskTypeList.add(FinalMaskBitmap3D.MaskType.HORIZONTAL_COLUMN_DOWNMASK);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.RECT_RANDOM);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.CROSS_IN);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.DIAMOND_IN);
            return maskTypeList;
        }

        // Thumbnail numbers run one ahead of the constant names. Shine uses shuffle1, Shuffle1
        // uses shuffle2, and so on until Shuffle8 uses shuffle9.
        @Override
        public int getThumbResId() {
            return R.drawable.shuffle1;
        }

        // Audio ids step down by one per constant, from _10 at Shine to _1 at CircleMix. The cycle
        // then restarts at _10 for CircleLeftTop, so an audio id alone does not identify a theme.
        @Override
        public int getAudioResId() {
            return R.raw._10;
        }
    }, Shuffle1 ("Shuffle") {
        // Shuffle1 is titled "Shuffle" and mixes four masks, from CIRCLE_IN at index 0 to LEAF at
        // index 3. Its list has one entry fewer than the other Shuffle constants.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.CIRCLE_IN);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.HORIZONTAL_RECT);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.HORIZONTAL_COLUMN_DOWNMASK);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.LEAF);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            // shuffle2 pairs with Shuffle1 because of the one-ahead offset described on Shine.
            return R.drawable.shuffle2;
        }

        @Override
        public int getAudioResId() {
            return R.raw._9;
        }
    }, Shuffle2("Oval") {
        // Shuffle2 shows the title "Oval", not its constant name. Three of its five masks,
        // SQUARE_OUT, SKEW_LEFT_MEARGE and PIN_WHEEL, also appear in Shine, so one mask type can
        // belong to many themes.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.LEAF);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.WIND_MILL);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.SQUARE_OUT);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.SKEW_LEFT_MEARGE);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.PIN_WHEEL);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.shuffle3;
        }

        @Override
        public int getAudioResId() {
            // _8 continues the descending run: Shine _10, Shuffle1 _9, Shuffle2 _8.
            return R.raw._8;
        }
    }, Shuffle3 ("Square") {
        // Shuffle3 is titled "Square". Its list opens with SQUARE_IN and also holds OPEN_DOOR,
        // VERTICAL_RECT, CIRCLE_RIGHT_TOP and FOUR_TRIANGLE.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes() {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.SQUARE_IN);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.OPEN_DOOR);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.VERTICAL_RECT);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.CIRCLE_RIGHT_TOP);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.FOUR_TRIANGLE);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.shuffle4;
        }

        @Override
        public int getAudioResId() {
            return R.raw._7;
        }
    }, Shuffle4 ("Diamond") {
        // Shuffle4 is titled "Diamond", and DIAMOND_OUT is the only diamond mask in its five
        // entries.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.OPEN_DOOR);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.FOUR_TRIANGLE);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.DIAMOND_OUT);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.CIRCLE_LEFT_BOTTOM);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.SKEW_RIGHT_SPLIT);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.shuffle5;
        }

        @Override
        public int getAudioResId() {
            return R.raw._6;
        }
    }, Shuffle5 ("Mosaic") {
        // Shuffle5 is titled "Mosaic". It is one of only two themes with ECLIPSE_IN; the other is
        // EclipseIn.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.ECLIPSE_IN);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.PIN_WHEEL);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.RECT_RANDOM);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.VERTICAL_RECT);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.FOUR_TRIANGLE);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.shuffle6;
        }

        @Override
        public int getAudioResId() {
            return R.raw._5;
        }
    }, Shuffle6 ("Round") {
        // Shuffle6 is titled "Round". Its five masks include CIRCLE_IN, which also appears in
        // Shine, Shuffle1, CircleMix and CircleIn.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes() {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.SKEW_RIGHT_MEARGE);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.DIAMOND_OUT);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.CIRCLE_IN);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.VERTICAL_RECT);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.SQUARE_OUT);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.shuffle7;
        }

        @Override
        public int getAudioResId() {
            return R.raw._4;
        }
    }, Shuffle7 ("Round1") {
        // Shuffle7 is titled "Round1". Its list ends with CIRCLE_LEFT_TOP, which otherwise appears
        // only in CircleMix and CircleLeftTop.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.OPEN_DOOR);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.DIAMOND_OUT);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.RECT_RANDOM);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.WIND_MILL);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.CIRCLE_LEFT_TOP);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.shuffle8;
        }

        @Override
        public int getAudioResId() {
            // Shuffle7 takes _3, two steps below Shuffle5's _5.
            return R.raw._3;
        }
    }, Shuffle8 ("Round1") {
        // Shuffle8 has the same title "Round1" as Shuffle7. Titles are therefore not unique, and
        // only name() or ordinal() tells these two constants apart.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.DIAMOND_IN);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.VERTICAL_RECT);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.SKEW_LEFT_SPLIT);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.FOUR_TRIANGLE);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.LEAF);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.shuffle9;
        }

        @Override
        public int getAudioResId() {
            // _2 here, followed by _1 for CircleMix, closes the first descending audio cycle.
            return R.raw._2;
        }
    }, CircleMix ("Circle Mix") {
        // CircleMix gathers all six circle masks: the centre-in variant, the four corners and the
        // centre-out variant. Its list holds six entries, from CIRCLE_IN at index 0 to CIRCLE_OUT
        // at index 5.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes() {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.CIRCLE_IN);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.CIRCLE_LEFT_TOP);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.CIRCLE_RIGHT_BOTTOM);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.CIRCLE_LEFT_BOTTOM);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.CIRCLE_RIGHT_TOP);
            maskTypeList.add(FinalMaskBitmap3D.MaskType.CIRCLE_OUT);
            return maskTypeList;

        }

        @Override
        public int getThumbResId() {
            return R.drawable.circle_mix;
        }

        @Override
        public int getAudioResId() {
            // _1 is the lowest audio id used, and the next constant starts again at _10.
            return R.raw._1;
        }

    }, CircleLeftTop ("Circle Left Top") {
        // From here on, each theme returns a one-element list, so size() is 1 and get(0) is that
        // theme's only transition.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.CIRCLE_LEFT_TOP);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.circle_left_top;
        }

        @Override
        public int getAudioResId() {
            // CircleLeftTop shares _10 with Shine, EclipseIn and SquareOut.
            return R.raw._10;
        }
    }, CircleRightTop ("Circle Right Top") {
        // CircleRightTop's single mask also appears among Shuffle3's five entries and in
        // CircleMix.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.CIRCLE_RIGHT_TOP);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.circle_right_top;
        }

        @Override
        public int getAudioResId() {
            return R.raw._9;
        }
    }, CircleLeftBottom ("Circle Left Bottom") {
        // CIRCLE_LEFT_BOTTOM also appears in Shine, Shuffle4 and CircleMix, so choosing it alone
        // gives the same transition set those themes use, with fewer types.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.CIRCLE_LEFT_BOTTOM);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.circle_left_bottom;
        }

        @Override
        public int getAudioResId() {
            return R.raw._8;
        }
    }, CircleRightBottom ("Circle Right Bottom") {
        // CIRCLE_RIGHT_BOTTOM is used only here and in CircleMix.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.CIRCLE_RIGHT_BOTTOM);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.circle_right_bottom;
        }

        @Override
        public int getAudioResId() {
            return R.raw._7;
        }
    }, CircleIn ("Circle In") {
        // The one mask here, CIRCLE_IN, is the mask type that appears in the most themes in this
        // enum, five including this one.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.CIRCLE_IN);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.circle_in;
        }

        @Override
        public int getAudioResId() {
            return R.raw._6;
        }
    }, CircleOut ("Circle Out") {
        // CIRCLE_OUT appears only here and as the last entry of CircleMix.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.CIRCLE_OUT);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.circle_out;
        }

        @Override
        public int getAudioResId() {
            return R.raw._5;
        }
    }, CrossIn ("Cross In") {
        // CROSS_IN also appears in Shine at index 13.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.CROSS_IN);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.cross_in;
        }

        @Override
        public int getAudioResId() {
            return R.raw._4;
        }
    }, CrossOut ("Cross Out") {
        // CROSS_OUT is used by no other theme, so removing this constant would leave that mask
        // type unused by every theme here.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.CROSS_OUT);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.cross_out;
        }

        @Override
        public int getAudioResId() {
            return R.raw._3;
        }
    }, DiamondIn ("Diamond In") {
        // DIAMOND_IN also appears in Shine and as the first entry of Shuffle8.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.DIAMOND_IN);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.diamond_in;
        }

        @Override
        public int getAudioResId() {
            return R.raw._2;
        }
    }, DiamondOut ("Diamond out") {
        // DIAMOND_OUT appears in Shine, Shuffle4, Shuffle6 and Shuffle7 as well, more themes than
        // any other diamond mask.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.DIAMOND_OUT);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.diamond_out;
        }

        @Override
        public int getAudioResId() {
            // _1 ends the second descending audio cycle, which began at CircleLeftTop.
            return R.raw._1;
        }
    }, EclipseIn ("Eclipse In") {
        // EclipseIn restarts the audio cycle at _10. Its single mask is shared only with Shuffle5.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.ECLIPSE_IN);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.eclipse_in;
        }

        @Override
        public int getAudioResId() {
            return R.raw._10;
        }
    }, FourTriangle ("Four Triangle") {
        // FOUR_TRIANGLE appears in five theme lists besides this one: Shine, Shuffle3, Shuffle4,
        // Shuffle5 and Shuffle8.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.FOUR_TRIANGLE);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.four_triangle;
        }

        @Override
        public int getAudioResId() {
            return R.raw._9;
        }
    }, Leaf ("Leaf") {
        // LEAF also appears in Shuffle1, Shuffle2 and Shuffle8. Shuffle2 puts it at index 0, while
        // the others put it last.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.LEAF);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.leaf;
        }

        @Override
        public int getAudioResId() {
            return R.raw._8;
        }
    }, OpenDoor ("Open Door") {
        // OPEN_DOOR also opens the lists of Shuffle4 and Shuffle7, and appears second in Shuffle3.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.OPEN_DOOR);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.open_door;
        }

        @Override
        public int getAudioResId() {
            return R.raw._7;
        }
    }, PinWheel ("Pin Wheel") {
        // PIN_WHEEL is Shine's first mask and also appears in Shuffle2 and Shuffle5.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.PIN_WHEEL);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.pin_wheel;
        }

        @Override
        public int getAudioResId() {
            return R.raw._6;
        }
    }, RectRandom ("Rect Random") {
        // RECT_RANDOM is shared with Shine, Shuffle5 and Shuffle7.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.RECT_RANDOM);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.rect_random;
        }

        @Override
        public int getAudioResId() {
            return R.raw._5;
        }
    }, SkewLeftMearge ("Skew Left Mearge") {
        // The four skew themes that follow use titles whose case differs: the merge titles
        // capitalise both words, while the split titles use lowercase "split". Any comparison
        // against title must match the exact string.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.SKEW_LEFT_MEARGE);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.skew_left_mearge;
        }

        @Override
        public int getAudioResId() {
            return R.raw._4;
        }
    }, SkewLeftSplit ("Skew Left split") {
        // SKEW_LEFT_SPLIT also appears in Shine and Shuffle8.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.SKEW_LEFT_SPLIT);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.skew_left_split;
        }

        @Override
        public int getAudioResId() {
            return R.raw._3;
        }
    }, SkewRightSplit ("Skew Right split") {
        // SKEW_RIGHT_SPLIT also appears in Shine and Shuffle4.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.SKEW_RIGHT_SPLIT);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.skew_right_split;
        }

        @Override
        public int getAudioResId() {
            return R.raw._2;
        }
    }, SkewRightMearge ("Skew Right Mearge") {
        // SKEW_RIGHT_MEARGE also appears in Shine and as the first entry of Shuffle6.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.SKEW_RIGHT_MEARGE);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.skew_right_mearge;
        }

        @Override
        public int getAudioResId() {
            // _1 ends the third descending audio cycle, which began at EclipseIn.
            return R.raw._1;
        }
    }, SquareOut ("Square Out") {
        // SquareOut starts the last audio run at _10. SQUARE_OUT is also used by Shine, Shuffle2
        // and Shuffle6.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.SQUARE_OUT);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.square_out;
        }

        @Override
        public int getAudioResId() {
            return R.raw._10;
        }
    }, SquareIn ("Square In") {
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.SQUARE_IN);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.square_in;
        }

        // _8 comes straight after SquareOut's _10, so no theme in this last run uses _9. The run
        // then continues _7, _6, _5, _4 down to HorizontalColumnDown.
        @Override
        public int getAudioResId() {
            return R.raw._8;
        }
    }, HorizontalRect ("Horizontal Rect") {
        // HORIZONTAL_RECT is shared only with Shuffle1.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.HORIZONTAL_RECT);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.horizontal_rct;
        }

        @Override
        public int getAudioResId() {
            return R.raw._7;
        }
    }, VerticalRect ("Vertical Rect") {
        // VERTICAL_RECT appears in four mixed themes: Shuffle3, Shuffle5, Shuffle6 and Shuffle8.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.VERTICAL_RECT);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.vertical_rect;
        }

        @Override
        public int getAudioResId() {
            return R.raw._6;
        }
    }, WindMill ("Wind Mill") {
        // WIND_MILL also appears in Shuffle2 and Shuffle7.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.WIND_MILL);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.wind_mill;
        }

        @Override
        public int getAudioResId() {
            return R.raw._5;
        }
    }, HorizontalColumnDown ("Horizontal Column Down") {
        // This theme uses MaskType.HorizontalColumnDown, not the HORIZONTAL_COLUMN_DOWNMASK
        // constant that Shine and Shuffle1 use. Changing either reference changes which transition
        // that theme produces.
        @Override
        public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes()
        {
            ArrayList<FinalMaskBitmap3D.MaskType> maskTypeList = new ArrayList<>();
            maskTypeList.add(FinalMaskBitmap3D.MaskType.HorizontalColumnDown);
            return maskTypeList;
        }

        @Override
        public int getThumbResId() {
            return R.drawable.horizontal_colume_downmask;
        }

        @Override
        public int getAudioResId() {
            return R.raw._4;
        }
    };


    /**
     * Each constant must supply this method. Every implementation shown builds and returns a new,
     * non-empty ArrayList whose order matches its add calls.
     */
    abstract public ArrayList<FinalMaskBitmap3D.MaskType> getMaskTypes();

    /**
     * Returns an int handle from the generated R.drawable class, not the image itself. The caller
     * must resolve it through Android resources.
     */
    abstract public int getThumbResId();
    /**
     * Returns an int handle from R.raw. Several constants return the same id, for example _10 for
     * Shine, CircleLeftTop, EclipseIn and SquareOut.
     */
    abstract public int getAudioResId();

    /**
     * Package-private and not final, so any class in this package can reassign it. Because each
     * constant is a single shared instance, such a change would be seen everywhere that constant
     * is used.
     */
    String title = "";

    /**
     * Enum constructors are implicitly private and run once per constant, in declaration order,
     * when THEMES is initialised, so every title is set before any constant can be read. The title
     * is display text and can differ from name(): Shuffle2 has the title "Oval" while name()
     * returns "Shuffle2".
     */
    THEMES(String title) {
        this.title = title;
    }
}
