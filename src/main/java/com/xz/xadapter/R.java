package com.xz.xadapter;

public final class R {

  public static final class attr {
    public static final int fastScrollEnabled = 0x7f0400b6;
    public static final int fastScrollHorizontalThumbDrawable = 0x7f0400b7;
    public static final int fastScrollHorizontalTrackDrawable = 0x7f0400b8;
    public static final int fastScrollVerticalThumbDrawable = 0x7f0400b9;
    public static final int fastScrollVerticalTrackDrawable = 0x7f0400ba;
    public static final int fontProviderAuthority = 0x7f0400cc;
    public static final int fontProviderCerts = 0x7f0400cd;
    public static final int fontProviderFetchStrategy = 0x7f0400ce;
    public static final int fontProviderFetchTimeout = 0x7f0400cf;
    public static final int fontProviderPackage = 0x7f0400d0;
    public static final int fontProviderQuery = 0x7f0400d1;
    public static final int font = 0x7f0400ca;
    public static final int fontStyle = 0x7f0400d2;
    public static final int fontWeight = 0x7f0400d3;
    /**
     * the layout manager class name
     */
    public static final int layoutManager = 0x7f040100;
    /**
     * when set to true, instead of laying out the first children at the start of the
             visible area, first laid out item will be layou at the end and items will be added to
             beginning.

     */
    public static final int reverseLayout = 0x7f040196;
    /**
     * when it is specified, RecyclerView will layout items in the grid manner.

     */
    public static final int spanCount = 0x7f0401b7;
    /**
     * when true is set and reverseLayout is set to false (to show items in a vertical or
             horizontal list), all items will start from the end and empty space will not be filled until
             item count makes it necessary.

     */
    public static final int stackFromEnd = 0x7f0401ee;
  }

  public static final class bool {
    public static final int abc_action_bar_embed_tabs=0x7f050000;
  }

  public static final class color {
    public static final int notification_action_color_filter=0x7f060089;
    public static final int notification_icon_bg_color=0x7f06008a;
    public static final int ripple_material_light=0x7f0600d1;
    public static final int secondary_text_default_material_light=0x7f0600d3;
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material=0x7f070050;
    public static final int compat_button_inset_vertical_material=0x7f070051;
    public static final int compat_button_padding_horizontal_material=0x7f070052;
    public static final int compat_button_padding_vertical_material=0x7f070053;
    public static final int compat_control_corner_material=0x7f070054;
    public static final int fastscroll_default_thickness=0x7f07007d;
    public static final int fastscroll_margin=0x7f07007e;
    public static final int fastscroll_minimum_range=0x7f07007f;
    public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f070088;
    public static final int item_touch_helper_swipe_escape_max_velocity=0x7f070089;
    public static final int item_touch_helper_swipe_escape_velocity=0x7f07008a;
    public static final int notification_action_icon_size=0x7f0700b9;
    public static final int notification_action_text_size=0x7f0700ba;
    public static final int notification_big_circle_margin=0x7f0700bb;
    public static final int notification_content_margin_start=0x7f0700bc;
    public static final int notification_large_icon_height=0x7f0700bd;
    public static final int notification_large_icon_width=0x7f0700be;
    public static final int notification_main_column_padding_top=0x7f0700bf;
    public static final int notification_media_narrow_margin=0x7f0700c0;
    public static final int notification_right_icon_size=0x7f0700c1;
    public static final int notification_right_side_padding_top=0x7f0700c2;
    public static final int notification_small_icon_background_padding=0x7f0700c3;
    public static final int notification_small_icon_size_as_large=0x7f0700c4;
    public static final int notification_subtext_size=0x7f0700c5;
    public static final int notification_top_pad=0x7f0700c6;
    public static final int notification_top_pad_large_text=0x7f0700c7;
  }

  public static final class drawable {
    public static final int notification_action_background=0x7f08011a;
    public static final int notification_bg=0x7f08011b;
    public static final int notification_bg_low=0x7f08011c;
    public static final int notification_bg_low_normal=0x7f08011d;
    public static final int notification_bg_low_pressed=0x7f08011e;
    public static final int notification_bg_normal=0x7f08011f;
    public static final int notification_bg_normal_pressed=0x7f080120;
    public static final int notification_icon_background=0x7f080121;
    public static final int notification_template_icon_bg=0x7f080122;
    public static final int notification_template_icon_low_bg=0x7f080123;
    public static final int notification_tile_bg=0x7f080124;
    public static final int notify_panel_notification_icon_bg=0x7f080125;
  }

  public static final class id {
    public static final int action_container=0x7f090039;
    public static final int action_divider=0x7f09003b;
    public static final int action_image=0x7f09003c;
    public static final int action_text=0x7f090042;
    public static final int actions=0x7f090043;
    public static final int async=0x7f090081;
    public static final int blocking=0x7f0900b5;
    public static final int chronometer=0x7f0900d1;
    public static final int forever=0x7f090153;
    public static final int icon=0x7f09018b;
    public static final int icon_group=0x7f09018c;
    public static final int info=0x7f09020f;
    public static final int italic=0x7f090233;
    public static final int item_touch_helper_previous_elevation=0x7f090234;
    public static final int line1=0x7f090287;
    public static final int line3=0x7f090288;
    public static final int normal=0x7f0902bc;
    public static final int notification_background=0x7f0902bd;
    public static final int notification_main_column=0x7f0902be;
    public static final int notification_main_column_container=0x7f0902bf;
    public static final int right_icon=0x7f0903d1;
    public static final int right_side=0x7f0903d2;
    public static final int tag_transition_group=0x7f09042a;
    public static final int text=0x7f09042b;
    public static final int text2=0x7f09042c;
    public static final int time=0x7f090436;
    public static final int title=0x7f090438;
  }

  public static final class integer {
    public static final int status_bar_notification_info_maxnum=0x7f0a0012;
  }

  public static final class layout {
    public static final int notification_action=0x7f0b00e5;
    public static final int notification_action_tombstone=0x7f0b00e6;
    public static final int notification_template_custom_big=0x7f0b00ed;
    public static final int notification_template_icon_group=0x7f0b00ee;
    public static final int notification_template_part_chronometer=0x7f0b00f2;
    public static final int notification_template_part_time=0x7f0b00f3;
  }

  public static final class string {
    public static final int status_bar_notification_info_overflow=0x7f0e0171;
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification=0x7f0f0126;
    public static final int TextAppearance_Compat_Notification_Info=0x7f0f0127;
    public static final int TextAppearance_Compat_Notification_Line2=0x7f0f0129;
    public static final int TextAppearance_Compat_Notification_Time=0x7f0f012c;
    public static final int TextAppearance_Compat_Notification_Title=0x7f0f012e;
    public static final int Widget_Compat_NotificationActionContainer=0x7f0f01ac;
    public static final int Widget_Compat_NotificationActionText=0x7f0f01ad;
  }

  public static final class styleable {
    /**
     * Attributes that can be used with a FontFamily.
     */
    public static final int[] FontFamily = {
      0x7f0400cc, 0x7f0400cd, 0x7f0400ce, 0x7f0400cf,
      0x7f0400d0, 0x7f0400d1
    };
    /**
     * <p>This symbol is the offset where the {@link R.attr#fontProviderAuthority}
     * attribute's value can be found in the {@link #FontFamily} array.
     */
    public static final int FontFamily_fontProviderAuthority = 0;
    /**
     * <p>This symbol is the offset where the {@link R.attr#fontProviderCerts}
     * attribute's value can be found in the {@link #FontFamily} array.
     */
    public static final int FontFamily_fontProviderCerts = 1;
    /**
     * <p>This symbol is the offset where the {@link R.attr#fontProviderFetchStrategy}
     * attribute's value can be found in the {@link #FontFamily} array.
     */
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    /**
     * <p>This symbol is the offset where the {@link R.attr#fontProviderFetchTimeout}
     * attribute's value can be found in the {@link #FontFamily} array.
     */
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    /**
     * <p>This symbol is the offset where the {@link R.attr#fontProviderPackage}
     * attribute's value can be found in the {@link #FontFamily} array.
     */
    public static final int FontFamily_fontProviderPackage = 4;
    /**
     * <p>This symbol is the offset where the {@link R.attr#fontProviderQuery}
     * attribute's value can be found in the {@link #FontFamily} array.
     */
    public static final int FontFamily_fontProviderQuery = 5;
    /**
     * Attributes that can be used with a FontFamilyFont.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #FontFamilyFont_android_font android:font}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_android_fontStyle android:fontStyle}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_android_fontWeight android:fontWeight}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_font com.briratia.youyu:font}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_fontStyle com.briratia.youyu:fontStyle}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_fontWeight com.briratia.youyu:fontWeight}</code></td><td></td></tr>
     * </table>


     * @see #FontFamilyFont_android_font
     * @see #FontFamilyFont_android_fontStyle
     * @see #FontFamilyFont_android_fontWeight
     * @see #FontFamilyFont_font
     * @see #FontFamilyFont_fontStyle
     * @see #FontFamilyFont_fontWeight
     */
    public static final int[] FontFamilyFont = {
      0x01010532, 0x01010533, 0x0101053f, 0x7f0400ca,
      0x7f0400d2, 0x7f0400d3
    };
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#font}
     * attribute's value can be found in the {@link #FontFamilyFont} array.


     * @attr name android:font
     */
    public static final int FontFamilyFont_android_font = 0;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#fontStyle}
     * attribute's value can be found in the {@link #FontFamilyFont} array.


     * @attr name android:fontStyle
     */
    public static final int FontFamilyFont_android_fontStyle = 2;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#fontWeight}
     * attribute's value can be found in the {@link #FontFamilyFont} array.


     * @attr name android:fontWeight
     */
    public static final int FontFamilyFont_android_fontWeight = 1;
    /**
     * <p>This symbol is the offset where the {@link R.attr#font}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static final int FontFamilyFont_font = 3;
    /**
     * <p>This symbol is the offset where the {@link R.attr#fontStyle}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static final int FontFamilyFont_fontStyle = 4;
    /**
     * <p>This symbol is the offset where the {@link R.attr#fontWeight}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static final int FontFamilyFont_fontWeight = 5;
    /**
     * Attributes that can be used with a RecyclerView.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #RecyclerView_android_orientation android:orientation}</code></td><td></td></tr>
     * <tr><td><code>{@link #RecyclerView_android_descendantFocusability android:descendantFocusability}</code></td><td></td></tr>
     * <tr><td><code>{@link #RecyclerView_fastScrollEnabled com.briratia.youyu:fastScrollEnabled}</code></td><td>when set to true, user can use a fast scroller to scroll the
             content.</td></tr>
     * <tr><td><code>{@link #RecyclerView_fastScrollHorizontalThumbDrawable com.briratia.youyu:fastScrollHorizontalThumbDrawable}</code></td><td></td></tr>
     * <tr><td><code>{@link #RecyclerView_fastScrollHorizontalTrackDrawable com.briratia.youyu:fastScrollHorizontalTrackDrawable}</code></td><td></td></tr>
     * <tr><td><code>{@link #RecyclerView_fastScrollVerticalThumbDrawable com.briratia.youyu:fastScrollVerticalThumbDrawable}</code></td><td></td></tr>
     * <tr><td><code>{@link #RecyclerView_fastScrollVerticalTrackDrawable com.briratia.youyu:fastScrollVerticalTrackDrawable}</code></td><td></td></tr>
     * <tr><td><code>{@link #RecyclerView_layoutManager com.briratia.youyu:layoutManager}</code></td><td> the layout manager class name</td></tr>
     * <tr><td><code>{@link #RecyclerView_reverseLayout com.briratia.youyu:reverseLayout}</code></td><td> when set to true, instead of laying out the first children at the start of the
             visible area, first laid out item will be layou at the end and items will be added to
             beginning.</td></tr>
     * <tr><td><code>{@link #RecyclerView_spanCount com.briratia.youyu:spanCount}</code></td><td> when it is specified, RecyclerView will layout items in the grid manner.</td></tr>
     * <tr><td><code>{@link #RecyclerView_stackFromEnd com.briratia.youyu:stackFromEnd}</code></td><td> when true is set and reverseLayout is set to false (to show items in a vertical or
             horizontal list), all items will start from the end and empty space will not be filled until
             item count makes it necessary.</td></tr>
     * </table>


     * @see #RecyclerView_android_orientation
     * @see #RecyclerView_android_descendantFocusability
     * @see #RecyclerView_fastScrollEnabled
     * @see #RecyclerView_fastScrollHorizontalThumbDrawable
     * @see #RecyclerView_fastScrollHorizontalTrackDrawable
     * @see #RecyclerView_fastScrollVerticalThumbDrawable
     * @see #RecyclerView_fastScrollVerticalTrackDrawable
     * @see #RecyclerView_layoutManager
     * @see #RecyclerView_reverseLayout
     * @see #RecyclerView_spanCount
     * @see #RecyclerView_stackFromEnd
     */
    public static final int[] RecyclerView = {
      0x010100c4, 0x010100f1, 0x7f0400b6, 0x7f0400b7,
      0x7f0400b8, 0x7f0400b9, 0x7f0400ba, 0x7f040100,
      0x7f040196, 0x7f0401b7, 0x7f0401ee
    };
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#orientation}
     * attribute's value can be found in the {@link #RecyclerView} array.


     * @attr name android:orientation
     */
    public static final int RecyclerView_android_orientation = 0;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#descendantFocusability}
     * attribute's value can be found in the {@link #RecyclerView} array.


     * @attr name android:descendantFocusability
     */
    public static final int RecyclerView_android_descendantFocusability = 1;
    /**
     * <p>This symbol is the offset where the {@link com.briratia.youyu.R.attr#fastScrollEnabled}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_fastScrollEnabled = 2;
    /**
     * <p>This symbol is the offset where the {@link com.briratia.youyu.R.attr#fastScrollHorizontalThumbDrawable}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
    /**
     * <p>This symbol is the offset where the {@link com.briratia.youyu.R.attr#fastScrollHorizontalTrackDrawable}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
    /**
     * <p>This symbol is the offset where the {@link com.briratia.youyu.R.attr#fastScrollVerticalThumbDrawable}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
    /**
     * <p>This symbol is the offset where the {@link com.briratia.youyu.R.attr#fastScrollVerticalTrackDrawable}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
    /**
     * <p>This symbol is the offset where the {@link com.briratia.youyu.R.attr#layoutManager}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_layoutManager = 7;
    /**
     * <p>This symbol is the offset where the {@link com.briratia.youyu.R.attr#reverseLayout}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_reverseLayout = 8;
    /**
     * <p>This symbol is the offset where the {@link com.briratia.youyu.R.attr#spanCount}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_spanCount = 9;
    /**
     * <p>This symbol is the offset where the {@link com.briratia.youyu.R.attr#stackFromEnd}
     * attribute's value can be found in the {@link #RecyclerView} array.
     */
    public static final int RecyclerView_stackFromEnd = 10;
  }
}
