package com.valnevia.sd.master;

/**
 * AUTO-GENERATED FILE.  DO NOT MODIFY.
 */

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int font = 0x7f010000;
    public static final int fontProviderAuthority = 0x7f010001;
    public static final int fontProviderCerts = 0x7f010002;
    public static final int fontProviderFetchStrategy = 0x7f010003;
    public static final int fontProviderFetchTimeout = 0x7f010004;
    public static final int fontProviderPackage = 0x7f010005;
    public static final int fontProviderQuery = 0x7f010006;
    public static final int fontStyle = 0x7f010007;
    public static final int fontWeight = 0x7f010008;
    public static final int lebian_color = 0x7f010009;
  }
  public static final class bool {
    private bool() {}

    public static final int abc_action_bar_embed_tabs = 0x7f020000;
  }
  public static final class color {
    private color() {}

    public static final int notification_action_color_filter = 0x7f030000;
    public static final int notification_icon_bg_color = 0x7f030001;
    public static final int notification_material_background_media_default_color = 0x7f030002;
    public static final int primary_text_default_material_dark = 0x7f030003;
    public static final int ripple_material_light = 0x7f030004;
    public static final int secondary_text_default_material_dark = 0x7f030005;
    public static final int secondary_text_default_material_light = 0x7f030006;
  }
  public static final class dimen {
    private dimen() {}

    public static final int compat_button_inset_horizontal_material = 0x7f040000;
    public static final int compat_button_inset_vertical_material = 0x7f040001;
    public static final int compat_button_padding_horizontal_material = 0x7f040002;
    public static final int compat_button_padding_vertical_material = 0x7f040003;
    public static final int compat_control_corner_material = 0x7f040004;
    public static final int notification_action_icon_size = 0x7f040005;
    public static final int notification_action_text_size = 0x7f040006;
    public static final int notification_big_circle_margin = 0x7f040007;
    public static final int notification_content_margin_start = 0x7f040008;
    public static final int notification_large_icon_height = 0x7f040009;
    public static final int notification_large_icon_width = 0x7f04000a;
    public static final int notification_main_column_padding_top = 0x7f04000b;
    public static final int notification_media_narrow_margin = 0x7f04000c;
    public static final int notification_right_icon_size = 0x7f04000d;
    public static final int notification_right_side_padding_top = 0x7f04000e;
    public static final int notification_small_icon_background_padding = 0x7f04000f;
    public static final int notification_small_icon_size_as_large = 0x7f040010;
    public static final int notification_subtext_size = 0x7f040011;
    public static final int notification_top_pad = 0x7f040012;
    public static final int notification_top_pad_large_text = 0x7f040013;
  }
  public static final class drawable {
    private drawable() {}

    public static final int ic_action_search = 0x7f050000;
    public static final int ic_launcher = 0x7f050001;
    public static final int icon = 0x7f050002;
    public static final int icon_1 = 0x7f050003;
    public static final int keyboard_delete_img = 0x7f050004;
    public static final int lebian_download_cancel = 0x7f050005;
    public static final int lebian_download_pause = 0x7f050006;
    public static final int lebian_download_resume = 0x7f050007;
    public static final int lebian_main_background_normal = 0x7f050008;
    public static final int myprogress_style = 0x7f050009;
    public static final int notification_action_background = 0x7f05000a;
    public static final int notification_bg = 0x7f05000b;
    public static final int notification_bg_low = 0x7f05000c;
    public static final int notification_bg_low_normal = 0x7f05000d;
    public static final int notification_bg_low_pressed = 0x7f05000e;
    public static final int notification_bg_normal = 0x7f05000f;
    public static final int notification_bg_normal_pressed = 0x7f050010;
    public static final int notification_icon_background = 0x7f050011;
    public static final int notification_template_icon_bg = 0x7f050012;
    public static final int notification_template_icon_low_bg = 0x7f050013;
    public static final int notification_tile_bg = 0x7f050014;
    public static final int notify_panel_notification_icon_bg = 0x7f050015;
    public static final int pay_add_close = 0x7f050016;
    public static final int pay_bg_radio_no = 0x7f050017;
    public static final int pay_bg_radio_yes = 0x7f050018;
    public static final int pay_btn_close_normal = 0x7f050019;
    public static final int pay_btn_close_pressed = 0x7f05001a;
    public static final int pay_coupon_bg = 0x7f05001b;
    public static final int pay_dialog_circle_no = 0x7f05001c;
    public static final int pay_dialog_circle_yes = 0x7f05001d;
    public static final int pay_return_normal = 0x7f05001e;
    public static final int pay_return_pressed = 0x7f05001f;
    public static final int pay_right_arrow = 0x7f050020;
  }
  public static final class id {
    private id() {}

    public static final int action0 = 0x7f060000;
    public static final int action_container = 0x7f060001;
    public static final int action_divider = 0x7f060002;
    public static final int action_image = 0x7f060003;
    public static final int action_text = 0x7f060004;
    public static final int actions = 0x7f060005;
    public static final int async = 0x7f060006;
    public static final int blocking = 0x7f060007;
    public static final int button1 = 0x7f060008;
    public static final int button_checkrealname = 0x7f060009;
    public static final int button_exit = 0x7f06000a;
    public static final int button_initparam = 0x7f06000b;
    public static final int button_login = 0x7f06000c;
    public static final int button_logout = 0x7f06000d;
    public static final int button_pay = 0x7f06000e;
    public static final int button_realname = 0x7f06000f;
    public static final int button_submit = 0x7f060010;
    public static final int button_switch = 0x7f060011;
    public static final int button_taptap = 0x7f060012;
    public static final int cancel_action = 0x7f060013;
    public static final int cb_create_entrygame = 0x7f060014;
    public static final int cb_create_role = 0x7f060015;
    public static final int cb_create_select = 0x7f060016;
    public static final int cb_create_upleve = 0x7f060017;
    public static final int chronometer = 0x7f060018;
    public static final int end_padder = 0x7f060019;
    public static final int forever = 0x7f06001a;
    public static final int icon = 0x7f06001b;
    public static final int icon_group = 0x7f06001c;
    public static final int info = 0x7f06001d;
    public static final int italic = 0x7f06001e;
    public static final int lebian_note_down_stop = 0x7f06001f;
    public static final int lebian_note_down_tv = 0x7f060020;
    public static final int lebian_note_down_type = 0x7f060021;
    public static final int lebian_note_download_pb = 0x7f060022;
    public static final int lebian_note_image = 0x7f060023;
    public static final int lebian_note_progress_layout = 0x7f060024;
    public static final int lebian_note_progress_text = 0x7f060025;
    public static final int lebian_vm_cata_id_account_row_icon = 0x7f060026;
    public static final int lebian_vm_cata_id_account_row_text = 0x7f060027;
    public static final int lebian_vm_noti_id_button_0 = 0x7f060028;
    public static final int lebian_vm_noti_id_button_1 = 0x7f060029;
    public static final int lebian_vm_noti_id_button_2 = 0x7f06002a;
    public static final int lebian_vm_noti_id_button_3 = 0x7f06002b;
    public static final int lebian_vm_noti_id_button_4 = 0x7f06002c;
    public static final int lebian_vm_noti_id_button_5 = 0x7f06002d;
    public static final int lebian_vm_noti_id_button_6 = 0x7f06002e;
    public static final int lebian_vm_noti_id_button_7 = 0x7f06002f;
    public static final int lebian_vm_noti_id_button_8 = 0x7f060030;
    public static final int lebian_vm_noti_id_button_9 = 0x7f060031;
    public static final int lebian_vm_noti_id_button_content_0 = 0x7f060032;
    public static final int lebian_vm_noti_id_button_content_1 = 0x7f060033;
    public static final int lebian_vm_noti_id_button_content_2 = 0x7f060034;
    public static final int lebian_vm_noti_id_button_content_3 = 0x7f060035;
    public static final int lebian_vm_noti_id_button_content_4 = 0x7f060036;
    public static final int lebian_vm_noti_id_button_content_5 = 0x7f060037;
    public static final int lebian_vm_noti_id_button_content_6 = 0x7f060038;
    public static final int lebian_vm_noti_id_button_content_7 = 0x7f060039;
    public static final int lebian_vm_noti_id_button_content_8 = 0x7f06003a;
    public static final int lebian_vm_noti_id_button_content_9 = 0x7f06003b;
    public static final int lebian_vm_noti_id_button_leftpadding_0 = 0x7f06003c;
    public static final int lebian_vm_noti_id_button_leftpadding_1 = 0x7f06003d;
    public static final int lebian_vm_noti_id_button_leftpadding_2 = 0x7f06003e;
    public static final int lebian_vm_noti_id_button_leftpadding_3 = 0x7f06003f;
    public static final int lebian_vm_noti_id_button_leftpadding_4 = 0x7f060040;
    public static final int lebian_vm_noti_id_button_leftpadding_5 = 0x7f060041;
    public static final int lebian_vm_noti_id_button_leftpadding_6 = 0x7f060042;
    public static final int lebian_vm_noti_id_button_leftpadding_7 = 0x7f060043;
    public static final int lebian_vm_noti_id_button_leftpadding_8 = 0x7f060044;
    public static final int lebian_vm_noti_id_button_leftpadding_9 = 0x7f060045;
    public static final int lebian_vm_noti_id_button_toppading_0 = 0x7f060046;
    public static final int lebian_vm_noti_id_button_toppading_1 = 0x7f060047;
    public static final int lebian_vm_noti_id_button_toppading_2 = 0x7f060048;
    public static final int lebian_vm_noti_id_button_toppading_3 = 0x7f060049;
    public static final int lebian_vm_noti_id_button_toppading_4 = 0x7f06004a;
    public static final int lebian_vm_noti_id_button_toppading_5 = 0x7f06004b;
    public static final int lebian_vm_noti_id_button_toppading_6 = 0x7f06004c;
    public static final int lebian_vm_noti_id_button_toppading_7 = 0x7f06004d;
    public static final int lebian_vm_noti_id_button_toppading_8 = 0x7f06004e;
    public static final int lebian_vm_noti_id_button_toppading_9 = 0x7f06004f;
    public static final int lebian_vm_noti_id_fullcontent = 0x7f060050;
    public static final int lebian_vm_noti_id_origcontent = 0x7f060051;
    public static final int line1 = 0x7f060052;
    public static final int line3 = 0x7f060053;
    public static final int media_actions = 0x7f060054;
    public static final int normal = 0x7f060055;
    public static final int notification_background = 0x7f060056;
    public static final int notification_main_column = 0x7f060057;
    public static final int notification_main_column_container = 0x7f060058;
    public static final int right_icon = 0x7f060059;
    public static final int right_side = 0x7f06005a;
    public static final int status_bar_latest_event_content = 0x7f06005b;
    public static final int sv = 0x7f06005c;
    public static final int tag_transition_group = 0x7f06005d;
    public static final int text = 0x7f06005e;
    public static final int text2 = 0x7f06005f;
    public static final int textView1 = 0x7f060060;
    public static final int time = 0x7f060061;
    public static final int title = 0x7f060062;
    public static final int tv_price = 0x7f060063;
  }
  public static final class integer {
    private integer() {}

    public static final int cancel_button_image_alpha = 0x7f070000;
    public static final int status_bar_notification_info_maxnum = 0x7f070001;
  }
  public static final class layout {
    private layout() {}

    public static final int activity_main = 0x7f080000;
    public static final int demo_main = 0x7f080001;
    public static final int lebian_dl_notification = 0x7f080002;
    public static final int lebian_vm_cata_choose_account_row = 0x7f080003;
    public static final int lebian_vm_cata_choose_account_type = 0x7f080004;
    public static final int lebian_vm_noti_layout_contentview = 0x7f080005;
    public static final int notification_action = 0x7f080006;
    public static final int notification_action_tombstone = 0x7f080007;
    public static final int notification_media_action = 0x7f080008;
    public static final int notification_media_cancel_action = 0x7f080009;
    public static final int notification_template_big_media = 0x7f08000a;
    public static final int notification_template_big_media_custom = 0x7f08000b;
    public static final int notification_template_big_media_narrow = 0x7f08000c;
    public static final int notification_template_big_media_narrow_custom = 0x7f08000d;
    public static final int notification_template_custom_big = 0x7f08000e;
    public static final int notification_template_icon_group = 0x7f08000f;
    public static final int notification_template_lines_media = 0x7f080010;
    public static final int notification_template_media = 0x7f080011;
    public static final int notification_template_media_custom = 0x7f080012;
    public static final int notification_template_part_chronometer = 0x7f080013;
    public static final int notification_template_part_time = 0x7f080014;
  }
  public static final class mipmap {
    private mipmap() {}

    public static final int keyboard_delete_img = 0x7f090000;
    public static final int pay_add_close = 0x7f090001;
    public static final int pay_bg_radio_no = 0x7f090002;
    public static final int pay_bg_radio_yes = 0x7f090003;
    public static final int pay_btn_close_normal = 0x7f090004;
    public static final int pay_btn_close_pressed = 0x7f090005;
    public static final int pay_coupon_bg = 0x7f090006;
    public static final int pay_dialog_circle_no = 0x7f090007;
    public static final int pay_dialog_circle_yes = 0x7f090008;
    public static final int pay_return_normal = 0x7f090009;
    public static final int pay_return_pressed = 0x7f09000a;
    public static final int pay_right_arrow = 0x7f09000b;
  }
  public static final class raw {
    private raw() {}

    public static final int lebian_keep = 0x7f0a0000;
    public static final int lebian_releaseid = 0x7f0a0001;
  }
  public static final class string {
    private string() {}

    public static final int app_name = 0x7f0b0000;
    public static final int status_bar_notification_info_overflow = 0x7f0b0001;
  }
  public static final class style {
    private style() {}

    public static final int LebianMainAppTheme = 0x7f0c0000;
    public static final int LebianNextChapterTheme = 0x7f0c0001;
    public static final int LebianNoActionBarFullscreenTheme = 0x7f0c0002;
    public static final int LebianNoActionBarNoAnimation = 0x7f0c0003;
    public static final int LebianPromptTheme = 0x7f0c0004;
    public static final int LebianTranslucentNoActionBarFullscreenTheme = 0x7f0c0005;
    public static final int LebianTranslucentNoActionBarNoAnimationTheme = 0x7f0c0006;
    public static final int LebianTranslucentNoActionBarTheme = 0x7f0c0007;
    public static final int MyTranslucent = 0x7f0c0008;
    public static final int TextAppearance_Compat_Notification = 0x7f0c0009;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f0c000a;
    public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0c000b;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0c000c;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0c000d;
    public static final int TextAppearance_Compat_Notification_Media = 0x7f0c000e;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f0c000f;
    public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0c0010;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f0c0011;
    public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0c0012;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f0c0013;
    public static final int Widget_Compat_NotificationActionText = 0x7f0c0014;
    public static final int lebian_note_down_tv = 0x7f0c0015;
  }
  public static final class styleable {
    private styleable() {}

    public static final int[] FontFamily = {
      0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
      0x7f010005, 0x7f010006
    };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int[] FontFamilyFont = {
      0x01010532, 0x01010533, 0x0101053f, 0x7f010000,
      0x7f010007, 0x7f010008
    };
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_font = 3;
    public static final int FontFamilyFont_fontStyle = 4;
    public static final int FontFamilyFont_fontWeight = 5;
    public static final int[] lebian_loadingView = {
      0x7f010009
    };
    public static final int lebian_loadingView_lebian_color = 0;
  }
  public static final class xml {
    private xml() {}

    public static final int config = 0x7f0e0000;
    public static final int file_paths = 0x7f0e0001;
    public static final int lebian_network_security_config = 0x7f0e0002;
    public static final int network_config = 0x7f0e0003;
  }
}
