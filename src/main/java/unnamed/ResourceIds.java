/*
 * Holds integer constants grouped by kind: Dimen gives one value per dimension name, and Styleable
 * gives attribute arrays for AutoFitText and FiveNavKeys together with the position of each
 * attribute inside its array.
 */
package unnamed;

public final class ResourceIds {
    /**
     * These are static final int fields with constant initializers, so the compiler inlines their
     * values into callers; a changed value reaches a caller only after that caller is recompiled.
     */
    public static final class Dimen {
        public static final int sellevia_action_bar_height = 2130903055;
        public static final int sellevia_dimen_list_divider_height = 2130903056;
        public static final int sellevia_dimen_list_header_height = 2130903057;
        public static final int sellevia_dimen_list_item_height = 2130903058;
        public static final int sellevia_dimen_list_item_height_small = 2130903059;
        public static final int sellevia_list_divider_padding_horizontal = 2130903060;
        public static final int sellevia_list_item_icon_width = 2130903061;
        public static final int sellevia_list_padding_horizontal = 2130903062;
        public static final int sellevia_text_padding = 2130903063;
        public static final int sellevia_text_size_large = 2130903064;
        public static final int sellevia_text_size_medium = 2130903065;
        public static final int sellevia_text_size_small = 2130903066;
        public static final int sellevia_text_size_smallest = 2130903067;
        public static final int nav_key_dot_size = 2130903079;
        public static final int nav_key_size = 2130903080;
        public static final int nav_key_size_small = 2130903081;
        public static final int popup_height = 2130903082;
        public static final int popup_width = 2130903083;
        public static final int text_cursor_width = 2130903089;
    }

    /**
     * Each Name_attribute constant is an index into the array called Name, not an attribute value;
     * an array entry and its offset constant must be edited together or reads pick the wrong slot.
     */
    public static final class Styleable {
        /**
         * AutoFitText_maxTextSize selects entry 0 of this array and AutoFitText_minTextSize entry
         * 1.
         */
        public static final int[] AutoFitText = {2130772011, 2130772012};
        public static final int AutoFitText_maxTextSize = 0;
        public static final int AutoFitText_minTextSize = 1;

        /** Attributes that can be used with a FiveNavKeys. */
        public static final int[] FiveNavKeys = {
            2130771988, 2130771989, 2130771991, 2130771992, 2130771993, 2130771994,
            2130771995, 2130771996, 2130771999, 2130772008, 2130772009, 2130772010,
            2130772014, 2130772015, 2130772016, 2130772021, 2130772022, 2130772023,
            2130772026, 2130772027, 2130772028, 2130772029, 2130772031, 2130772032,
            2130772033 };
        // Offsets of each attribute in the FiveNavKeys array
        public static final int FiveNavKeys_bottomDrawable = 0;
        /**
         * FiveNavKeys has 25 entries in ascending order, and its offsets run from 0 to 24 in
         * alphabetical order of attribute name; inserting an attribute shifts every later offset
         * by one.
         */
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
    }
}
