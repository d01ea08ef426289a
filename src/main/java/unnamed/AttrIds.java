/*
 * Integer tables of attribute ids, each paired with index constants that give positions in it.
 * Every constant with a given prefix, such as ArcProgress_, indexes the array of the same name,
 * counting from 0 in alphabetical order of the attribute names, and each array has exactly as many
 * entries as its prefix has constants. The array values run in ascending numeric order, so adding
 * one attribute can shift every later index in its group. Nothing here is computed; the constants
 * and arrays only have to stay in step.
 */
package unnamed;

public final class AttrIds {
    /**
     * Seven groups, AppInfo, AppTheme, ArcProgress, AutoFitText, FiveNavKeys, RecyclerView and
     * RoundedImageView, each with its index constants above and its array below.
     */
    public static final class Styleable {
        public static final int AppInfo_clsName = 0;
        public static final int AppInfo_group = 1;
        public static final int AppInfo_icon = 2;
        public static final int AppInfo_label = 3;
        public static final int AppInfo_pkgName = 4;
        public static final int AppInfo_position = 5;
        public static final int AppInfo_removable = 6;
        /**
         * Numbering restarts at 0 here, as in every group, because each group indexes its own
         * array.
         */
        public static final int AppTheme_app_item_bg_normal_color = 0;
        public static final int AppTheme_app_item_bg_pressed_color = 1;
        public static final int AppTheme_bottom_button_border_color = 2;
        public static final int AppTheme_group_add_icon = 3;
        public static final int AppTheme_group_item_bg_normal_color = 4;
        public static final int AppTheme_group_item_bg_pressed_color = 5;
        public static final int AppTheme_group_item_border_color = 6;
        public static final int AppTheme_text_color_disabled = 7;
        public static final int ArcProgress_arc_angle = 0;
        public static final int ArcProgress_arc_bottom_text = 1;
        public static final int ArcProgress_arc_bottom_text_size = 2;
        public static final int ArcProgress_arc_finished_color = 3;
        public static final int ArcProgress_arc_max = 4;
        public static final int ArcProgress_arc_progress = 5;
        public static final int ArcProgress_arc_show_percent = 6;
        public static final int ArcProgress_arc_start_angle = 7;
        public static final int ArcProgress_arc_stroke_width = 8;
        public static final int ArcProgress_arc_suffix_text = 9;
        public static final int ArcProgress_arc_suffix_text_padding = 10;
        public static final int ArcProgress_arc_suffix_text_size = 11;
        public static final int ArcProgress_arc_text_color = 12;
        public static final int ArcProgress_arc_text_size = 13;
        public static final int ArcProgress_arc_unfinished_color = 14;
        public static final int ArcProgress_bar_icon = 15;
        public static final int AutoFitText_maxTextSize = 0;
        public static final int AutoFitText_minTextSize = 1;
        public static final int FiveNavKeys_bottomDrawable = 0;
        public static final int FiveNavKeys_bottomText = 1;
        public static final int FiveNavKeys_centerBgNormalColor = 2;
        public static final int FiveNavKeys_centerBgPressedColor = 3;
        public static final int FiveNavKeys_centerDrawable = 4;
        public static final int FiveNavKeys_centerEnabled = 5;
        public static final int FiveNavKeys_centerText = 6;
        public static final int FiveNavKeys_centerUseText = 7;
        public static final int FiveNavKeys_downEnabled = 8;
        public static final int FiveNavKeys_leftDrawable = 9;
        public static final int FiveNavKeys_leftEnabled = 10;
        public static final int FiveNavKeys_leftText = 11;
        public static final int FiveNavKeys_navBgNormalColor = 12;
        public static final int FiveNavKeys_navBgPressedColor = 13;
        public static final int FiveNavKeys_navUseText = 14;
        public static final int FiveNavKeys_rightDrawable = 15;
        public static final int FiveNavKeys_rightEnabled = 16;
        public static final int FiveNavKeys_rightText = 17;
        public static final int FiveNavKeys_strokeColor = 18;
        public static final int FiveNavKeys_textColor = 19;
        public static final int FiveNavKeys_textColorDisabled = 20;
        public static final int FiveNavKeys_textSize = 21;
        public static final int FiveNavKeys_topDrawable = 22;
        public static final int FiveNavKeys_topText = 23;
        public static final int FiveNavKeys_upEnabled = 24;
        /**
         * The android_ name sorts before layoutManager alphabetically and so takes index 0.
         */
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 2;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_border_color = 1;
        public static final int RoundedImageView_border_width = 2;
        public static final int RoundedImageView_corner_radius = 3;
        public static final int RoundedImageView_mutate_background = 4;
        /**
         * Seven ids for the seven AppInfo_ indices 0 to 6, so AppInfo[AppInfo_label] reads the
         * fourth value.
         */
        public static final int[] AppInfo = {
                0x7f01001d, 0x7f010020, 0x7f010025, 0x7f010026, 0x7f010031, 0x7f010032, 0x7f010033
        };
        /**
         * Eight entries to match AppTheme_ indices 0 to 7, with AppTheme_text_color_disabled
         * reading the last one.
         */
        public static final int[] AppTheme = {
                0x7f010000, 0x7f010001, 0x7f010016, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f01003e
        };
        /**
         * Sixteen entries for indices 0 to 15; ArcProgress_bar_icon is last because its name sorts
         * after every arc_ name.
         */
        public static final int[] ArcProgress = {
                0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
                0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
                0x7f010010, 0x7f010011
        };
        /**
         * Two entries: maxTextSize at index 0 and minTextSize at index 1.
         */
        public static final int[] AutoFitText = {
                0x7f01002b, 0x7f01002c
        };

        /**
         * Twenty-five entries for FiveNavKeys_ indices 0 to 24, so FiveNavKeys_upEnabled, sorting
         * last, reads index 24.
         */
        public static final int[] FiveNavKeys = {
                0x7f010014, 0x7f010015, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
                0x7f01001c, 0x7f01001f, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002e, 0x7f01002f,
                0x7f010030, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f01003a, 0x7f01003b, 0x7f01003c,
                0x7f01003d, 0x7f01003f, 0x7f010040, 0x7f010041
        };
        /**
         * Five entries; android_orientation sits at index 0, which also holds the array's smallest
         * value since the array ascends.
         */
        public static final int[] RecyclerView = {
                0x010100c4, 0x7f010027, 0x7f010034, 0x7f010038, 0x7f010039
        };
        /**
         * Five entries for RoundedImageView_ indices 0 to 4, with android_scaleType again first at
         * 0.
         */
        public static final int[] RoundedImageView = {
                0x0101011d, 0x7f010012, 0x7f010013, 0x7f01001e, 0x7f01002d
        };

    }
}
