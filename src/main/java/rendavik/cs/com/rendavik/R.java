package rendavik.cs.com.rendavik;

public final class R {

	public static final class xml {

		public static final int cs_file_path = 0x7f0d0000;
	}

	public static final class styleable {

		public static final int FontFamilyFont_font = 0;

		public static final int FontFamilyFont_fontStyle = 1;

		public static final int FontFamilyFont_fontWeight = 2;

		public static final int FontFamily_fontProviderAuthority = 0;

		public static final int FontFamily_fontProviderCerts = 1;

		public static final int FontFamily_fontProviderFetchStrategy = 2;

		public static final int FontFamily_fontProviderFetchTimeout = 3;

		public static final int FontFamily_fontProviderPackage = 4;

		public static final int FontFamily_fontProviderQuery = 5;

		public static final int[] FontFamily = { 0x7f020001, 0x7f020002, 0x7f020003, 0x7f020004, 0x7f020005, 0x7f020006 };

		public static final int[] FontFamilyFont = { 0x7f020000, 0x7f020007, 0x7f020008 };
	}

	public static final class style {

		public static final int MyDialogStyle = 0x7f0b0000;

		public static final int NotAnimationDialogStyle = 0x7f0b0001;

		public static final int TextAppearance_Compat_Notification = 0x7f0b0002;

		public static final int TextAppearance_Compat_Notification_Info = 0x7f0b0003;

		public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0b0004;

		public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0b0005;

		public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0b0006;

		public static final int TextAppearance_Compat_Notification_Media = 0x7f0b0007;

		public static final int TextAppearance_Compat_Notification_Time = 0x7f0b0008;

		public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0b0009;

		public static final int TextAppearance_Compat_Notification_Title = 0x7f0b000a;

		public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0b000b;

		public static final int Widget_Compat_NotificationActionContainer = 0x7f0b000c;

		public static final int Widget_Compat_NotificationActionText = 0x7f0b000d;

		public static final int cs_loading_dialog = 0x7f0b000e;
	}

	public static final class string {

		public static final int request_error = 0x7f0a0000;

		public static final int service_error = 0x7f0a0001;

		public static final int status_bar_notification_info_overflow = 0x7f0a0002;
	}

	public static final class layout {

		public static final int activity_main = 0x7f090000;

		public static final int cs_dialog_bulletin = 0x7f090001;

		public static final int cs_exit = 0x7f090002;

		public static final int cs_loading_dialog = 0x7f090003;

		public static final int cs_master_webview_agreement = 0x7f090004;

		public static final int cs_pay_dialog = 0x7f090005;

		public static final int cs_private_dialog = 0x7f090006;

		public static final int cs_screenshot = 0x7f090007;

		public static final int cs_show_gitcode = 0x7f090008;

		public static final int exit_webview_layout = 0x7f090009;

		public static final int layout_inside = 0x7f09000a;

		public static final int notification_action = 0x7f09000b;

		public static final int notification_action_tombstone = 0x7f09000c;

		public static final int notification_media_action = 0x7f09000d;

		public static final int notification_media_cancel_action = 0x7f09000e;

		public static final int notification_template_big_media = 0x7f09000f;

		public static final int notification_template_big_media_custom = 0x7f090010;

		public static final int notification_template_big_media_narrow = 0x7f090011;

		public static final int notification_template_big_media_narrow_custom = 0x7f090012;

		public static final int notification_template_custom_big = 0x7f090013;

		public static final int notification_template_icon_group = 0x7f090014;

		public static final int notification_template_lines_media = 0x7f090015;

		public static final int notification_template_media = 0x7f090016;

		public static final int notification_template_media_custom = 0x7f090017;

		public static final int notification_template_part_chronometer = 0x7f090018;

		public static final int notification_template_part_time = 0x7f090019;

		public static final int splash_9377 = 0x7f09001a;

		public static final int toast = 0x7f09001b;

		public static final int webview_layout = 0x7f09001c;
	}

	public static final class integer {

		public static final int cancel_button_image_alpha = 0x7f080000;

		public static final int status_bar_notification_info_maxnum = 0x7f080001;
	}

	public static final class id {

		public static final int action0 = 0x7f070000;

		public static final int action_container = 0x7f070001;

		public static final int action_divider = 0x7f070002;

		public static final int action_image = 0x7f070003;

		public static final int action_text = 0x7f070004;

		public static final int actions = 0x7f070005;

		public static final int activity_main = 0x7f070006;

		public static final int agreement_title = 0x7f070007;

		public static final int async = 0x7f070008;

		public static final int back = 0x7f070009;

		public static final int blocking = 0x7f07000a;

		public static final int btn_click = 0x7f07000b;

		public static final int btn_exit = 0x7f07000c;

		public static final int btn_login_login = 0x7f07000d;

		public static final int bulletin_title = 0x7f07000e;

		public static final int cancel_action = 0x7f07000f;

		public static final int chronometer = 0x7f070010;

		public static final int cs_bulletin_close = 0x7f070011;

		public static final int dialog_view = 0x7f070012;

		public static final int end_padder = 0x7f070013;

		public static final int forever = 0x7f070014;

		public static final int frameLayout = 0x7f070015;

		public static final int icon = 0x7f070016;

		public static final int icon_group = 0x7f070017;

		public static final int im_loding = 0x7f070018;

		public static final int imageView = 0x7f070019;

		public static final int imageView1 = 0x7f07001a;

		public static final int info = 0x7f07001b;

		public static final int inside_webview = 0x7f07001c;

		public static final int italic = 0x7f07001d;

		public static final int iv = 0x7f07001e;

		public static final int iv_back = 0x7f07001f;

		public static final int iv_exit_close = 0x7f070020;

		public static final int iv_splash = 0x7f070021;

		public static final int iv_welcome = 0x7f070022;

		public static final int line1 = 0x7f070023;

		public static final int line3 = 0x7f070024;

		public static final int ll_account = 0x7f070025;

		public static final int ll_btn = 0x7f070026;

		public static final int ll_password = 0x7f070027;

		public static final int ll_webview = 0x7f070028;

		public static final int media_actions = 0x7f070029;

		public static final int message = 0x7f07002a;

		public static final int normal = 0x7f07002b;

		public static final int notification_background = 0x7f07002c;

		public static final int notification_main_column = 0x7f07002d;

		public static final int notification_main_column_container = 0x7f07002e;

		public static final int right_icon = 0x7f07002f;

		public static final int right_side = 0x7f070030;

		public static final int rl_cancel = 0x7f070031;

		public static final int rl_layout = 0x7f070032;

		public static final int sl_view = 0x7f070033;

		public static final int status_bar_latest_event_content = 0x7f070034;

		public static final int text = 0x7f070035;

		public static final int text2 = 0x7f070036;

		public static final int textView = 0x7f070037;

		public static final int textView1 = 0x7f070038;

		public static final int time = 0x7f070039;

		public static final int tipTextView = 0x7f07003a;

		public static final int title = 0x7f07003b;

		public static final int tv1 = 0x7f07003c;

		public static final int tv2 = 0x7f07003d;

		public static final int tv_account = 0x7f07003e;

		public static final int tv_cancel = 0x7f07003f;

		public static final int tv_cancle = 0x7f070040;

		public static final int tv_fit = 0x7f070041;

		public static final int tv_gamemsg = 0x7f070042;

		public static final int tv_gitcode = 0x7f070043;

		public static final int tv_gitdes = 0x7f070044;

		public static final int tv_gittitle = 0x7f070045;

		public static final int tv_password = 0x7f070046;

		public static final int tv_submit = 0x7f070047;

		public static final int tv_title = 0x7f070048;

		public static final int txt_agreement_close = 0x7f070049;

		public static final int txt_bulletin = 0x7f07004a;

		public static final int txt_bulletin_title = 0x7f07004b;

		public static final int txt_login_register = 0x7f07004c;

		public static final int txt_privacy_instructions = 0x7f07004d;

		public static final int txt_register_agree_jq_protocol = 0x7f07004e;

		public static final int txt_register_jq_private_protocol = 0x7f07004f;

		public static final int txt_register_jq_private_protocol1 = 0x7f070050;

		public static final int txt_register_jq_protocol = 0x7f070051;

		public static final int view = 0x7f070052;

		public static final int wb_notice = 0x7f070053;

		public static final int web_agreement = 0x7f070054;

		public static final int webview = 0x7f070055;

		public static final int wv_exit = 0x7f070056;

		public static final int wv_pay = 0x7f070057;
	}

	public static final class drawable {

		public static final int account = 0x7f060000;

		public static final int bg = 0x7f060001;

		public static final int cs_back = 0x7f060002;

		public static final int cs_btn_style = 0x7f060003;

		public static final int cs_btn_white_style = 0x7f060004;

		public static final int cs_bulletin_close = 0x7f060005;

		public static final int cs_close = 0x7f060006;

		public static final int cs_d_notice = 0x7f060007;

		public static final int cs_float_close = 0x7f060008;

		public static final int cs_loading = 0x7f060009;

		public static final int cs_login_dialog_backgroud = 0x7f06000a;

		public static final int cs_login_style = 0x7f06000b;

		public static final int cs_logo = 0x7f06000c;

		public static final int cs_private_btn_selector = 0x7f06000d;

		public static final int cs_private_cancel_btn_selector = 0x7f06000e;

		public static final int cs_private_dialog_backgroud = 0x7f06000f;

		public static final int cs_txt_bulletin = 0x7f060010;

		public static final int cs_white_back = 0x7f060011;

		public static final int icon = 0x7f060012;

		public static final int input = 0x7f060013;

		public static final int notice = 0x7f060014;

		public static final int notification_action_background = 0x7f060015;

		public static final int notification_bg = 0x7f060016;

		public static final int notification_bg_low = 0x7f060017;

		public static final int notification_bg_low_normal = 0x7f060018;

		public static final int notification_bg_low_pressed = 0x7f060019;

		public static final int notification_bg_normal = 0x7f06001a;

		public static final int notification_bg_normal_pressed = 0x7f06001b;

		public static final int notification_icon_background = 0x7f06001c;

		public static final int notification_template_icon_bg = 0x7f06001d;

		public static final int notification_template_icon_low_bg = 0x7f06001e;

		public static final int notification_tile_bg = 0x7f06001f;

		public static final int notify_panel_notification_icon_bg = 0x7f060020;

		public static final int pass = 0x7f060021;

		public static final int splash = 0x7f060022;

		public static final int toaststyle = 0x7f060023;
	}

	public static final class dimen {

		public static final int activity_horizontal_margin = 0x7f050000;

		public static final int activity_vertical_margin = 0x7f050001;

		public static final int compat_button_inset_horizontal_material = 0x7f050002;

		public static final int compat_button_inset_vertical_material = 0x7f050003;

		public static final int compat_button_padding_horizontal_material = 0x7f050004;

		public static final int compat_button_padding_vertical_material = 0x7f050005;

		public static final int compat_control_corner_material = 0x7f050006;

		public static final int notification_action_icon_size = 0x7f050007;

		public static final int notification_action_text_size = 0x7f050008;

		public static final int notification_big_circle_margin = 0x7f050009;

		public static final int notification_content_margin_start = 0x7f05000a;

		public static final int notification_large_icon_height = 0x7f05000b;

		public static final int notification_large_icon_width = 0x7f05000c;

		public static final int notification_main_column_padding_top = 0x7f05000d;

		public static final int notification_media_narrow_margin = 0x7f05000e;

		public static final int notification_right_icon_size = 0x7f05000f;

		public static final int notification_right_side_padding_top = 0x7f050010;

		public static final int notification_small_icon_background_padding = 0x7f050011;

		public static final int notification_small_icon_size_as_large = 0x7f050012;

		public static final int notification_subtext_size = 0x7f050013;

		public static final int notification_top_pad = 0x7f050014;

		public static final int notification_top_pad_large_text = 0x7f050015;
	}

	public static final class color {

		public static final int colorAccent = 0x7f040000;

		public static final int colorPrimary = 0x7f040001;

		public static final int colorPrimaryDark = 0x7f040002;

		public static final int notification_action_color_filter = 0x7f040003;

		public static final int notification_icon_bg_color = 0x7f040004;

		public static final int notification_material_background_media_default_color = 0x7f040005;

		public static final int primary_text_default_material_dark = 0x7f040006;

		public static final int ripple_material_light = 0x7f040007;

		public static final int secondary_text_default_material_dark = 0x7f040008;

		public static final int secondary_text_default_material_light = 0x7f040009;
	}

	public static final class bool {

		public static final int abc_action_bar_embed_tabs = 0x7f030000;
	}

	public static final class attr {

		public static final int font = 0x7f020000;

		public static final int fontProviderAuthority = 0x7f020001;

		public static final int fontProviderCerts = 0x7f020002;

		public static final int fontProviderFetchStrategy = 0x7f020003;

		public static final int fontProviderFetchTimeout = 0x7f020004;

		public static final int fontProviderPackage = 0x7f020005;

		public static final int fontProviderQuery = 0x7f020006;

		public static final int fontStyle = 0x7f020007;

		public static final int fontWeight = 0x7f020008;
	}

	public static final class anim {

		public static final int cs_loading_animation = 0x7f010000;
	}
}
