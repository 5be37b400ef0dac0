package com.google.firebase.inappmessaging;

public final class R {
	private R() {
	}

	public static final class styleable {
		public static final int[] FontFamily = {2130903319, 2130903320, 2130903321, 2130903322, 2130903323, 2130903324};
		public static final int FontFamilyFont_android_font = 0;
		public static final int FontFamilyFont_android_fontStyle = 2;
		public static final int FontFamilyFont_android_fontVariationSettings = 4;
		public static final int FontFamilyFont_android_fontWeight = 1;
		public static final int FontFamilyFont_android_ttcIndex = 3;
		public static final int FontFamilyFont_font = 5;
		public static final int FontFamilyFont_fontStyle = 6;
		public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903317, 2130903325, 2130903326, 2130903327, 2130903725};
		public static final int FontFamilyFont_fontVariationSettings = 7;
		public static final int FontFamilyFont_fontWeight = 8;
		public static final int FontFamilyFont_ttcIndex = 9;
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;
		public static final int[] LoadingImageView = {2130903196, 2130903359, 2130903360};
		public static final int LoadingImageView_circleCrop = 0;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 2;
		public static final int[] SignInButton = {2130903158, 2130903220, 2130903548};
		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;
		public static final int SignInButton_scopeUris = 2;

		private styleable() {
		}
	}

	public static final class style {
		public static final int TextAppearance_Compat_Notification = 2131755357;
		public static final int TextAppearance_Compat_Notification_Info = 2131755358;
		public static final int TextAppearance_Compat_Notification_Info_Media = 2131755359;
		public static final int TextAppearance_Compat_Notification_Line2 = 2131755360;
		public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755361;
		public static final int TextAppearance_Compat_Notification_Media = 2131755362;
		public static final int TextAppearance_Compat_Notification_Time = 2131755363;
		public static final int TextAppearance_Compat_Notification_Time_Media = 2131755364;
		public static final int TextAppearance_Compat_Notification_Title = 2131755365;
		public static final int TextAppearance_Compat_Notification_Title_Media = 2131755366;
		public static final int Widget_Compat_NotificationActionContainer = 2131755541;
		public static final int Widget_Compat_NotificationActionText = 2131755542;

		private style() {
		}
	}

	public static final class string {
		public static final int common_google_play_services_enable_button = 2131689554;
		public static final int common_google_play_services_enable_text = 2131689555;
		public static final int common_google_play_services_enable_title = 2131689556;
		public static final int common_google_play_services_install_button = 2131689557;
		public static final int common_google_play_services_install_text = 2131689558;
		public static final int common_google_play_services_install_title = 2131689559;
		public static final int common_google_play_services_notification_channel_name = 2131689560;
		public static final int common_google_play_services_notification_ticker = 2131689561;
		public static final int common_google_play_services_unknown_issue = 2131689562;
		public static final int common_google_play_services_unsupported_text = 2131689563;
		public static final int common_google_play_services_update_button = 2131689564;
		public static final int common_google_play_services_update_text = 2131689565;
		public static final int common_google_play_services_update_title = 2131689566;
		public static final int common_google_play_services_updating_text = 2131689567;
		public static final int common_google_play_services_wear_update_text = 2131689568;
		public static final int common_open_on_phone = 2131689569;
		public static final int common_signin_button_text = 2131689570;
		public static final int common_signin_button_text_long = 2131689571;
		public static final int status_bar_notification_info_overflow = 2131689774;

		private string() {
		}
	}

	public static final class layout {
		public static final int notification_action = 2131492972;
		public static final int notification_action_tombstone = 2131492973;
		public static final int notification_media_action = 2131492974;
		public static final int notification_media_cancel_action = 2131492975;
		public static final int notification_template_big_media = 2131492976;
		public static final int notification_template_big_media_custom = 2131492977;
		public static final int notification_template_big_media_narrow = 2131492978;
		public static final int notification_template_big_media_narrow_custom = 2131492979;
		public static final int notification_template_custom_big = 2131492980;
		public static final int notification_template_icon_group = 2131492981;
		public static final int notification_template_lines_media = 2131492982;
		public static final int notification_template_media = 2131492983;
		public static final int notification_template_media_custom = 2131492984;
		public static final int notification_template_part_chronometer = 2131492985;
		public static final int notification_template_part_time = 2131492986;

		private layout() {
		}
	}

	public static final class integer {
		public static final int cancel_button_image_alpha = 2131361796;
		public static final int google_play_services_version = 2131361800;
		public static final int status_bar_notification_info_maxnum = 2131361809;

		private integer() {
		}
	}

	public static final class id {
		public static final int action0 = 2131296262;
		public static final int action_container = 2131296275;
		public static final int action_divider = 2131296278;
		public static final int action_image = 2131296280;
		public static final int action_text = 2131296286;
		public static final int actions = 2131296287;
		public static final int adjust_height = 2131296291;
		public static final int adjust_width = 2131296292;
		public static final int async = 2131296311;
		public static final int auto = 2131296313;
		public static final int blocking = 2131296332;
		public static final int cancel_action = 2131296376;
		public static final int chronometer = 2131296403;
		public static final int dark = 2131296425;
		public static final int end_padder = 2131296467;
		public static final int forever = 2131296515;
		public static final int icon = 2131296539;
		public static final int icon_group = 2131296542;
		public static final int icon_only = 2131296543;
		public static final int info = 2131296560;
		public static final int italic = 2131296568;
		public static final int light = 2131296588;
		public static final int line1 = 2131296589;
		public static final int line3 = 2131296590;
		public static final int media_actions = 2131296614;
		public static final int none = 2131296634;
		public static final int normal = 2131296635;
		public static final int notification_background = 2131296637;
		public static final int notification_main_column = 2131296638;
		public static final int notification_main_column_container = 2131296639;
		public static final int right_icon = 2131296681;
		public static final int right_side = 2131296682;
		public static final int standard = 2131296747;
		public static final int status_bar_latest_event_content = 2131296749;
		public static final int text = 2131296769;
		public static final int text2 = 2131296771;
		public static final int time = 2131296784;
		public static final int title = 2131296788;
		public static final int wide = 2131296850;

		private id() {
		}
	}

	public static final class drawable {
		public static final int common_full_open_on_phone = 2131165290;
		public static final int common_google_signin_btn_icon_dark = 2131165291;
		public static final int common_google_signin_btn_icon_dark_focused = 2131165292;
		public static final int common_google_signin_btn_icon_dark_normal = 2131165293;
		public static final int common_google_signin_btn_icon_dark_normal_background = 2131165294;
		public static final int common_google_signin_btn_icon_disabled = 2131165295;
		public static final int common_google_signin_btn_icon_light = 2131165296;
		public static final int common_google_signin_btn_icon_light_focused = 2131165297;
		public static final int common_google_signin_btn_icon_light_normal = 2131165298;
		public static final int common_google_signin_btn_icon_light_normal_background = 2131165299;
		public static final int common_google_signin_btn_text_dark = 2131165300;
		public static final int common_google_signin_btn_text_dark_focused = 2131165301;
		public static final int common_google_signin_btn_text_dark_normal = 2131165302;
		public static final int common_google_signin_btn_text_dark_normal_background = 2131165303;
		public static final int common_google_signin_btn_text_disabled = 2131165304;
		public static final int common_google_signin_btn_text_light = 2131165305;
		public static final int common_google_signin_btn_text_light_focused = 2131165306;
		public static final int common_google_signin_btn_text_light_normal = 2131165307;
		public static final int common_google_signin_btn_text_light_normal_background = 2131165308;
		public static final int googleg_disabled_color_18 = 2131165358;
		public static final int googleg_standard_color_18 = 2131165359;
		public static final int notification_action_background = 2131165496;
		public static final int notification_bg = 2131165497;
		public static final int notification_bg_low = 2131165498;
		public static final int notification_bg_low_normal = 2131165499;
		public static final int notification_bg_low_pressed = 2131165500;
		public static final int notification_bg_normal = 2131165501;
		public static final int notification_bg_normal_pressed = 2131165502;
		public static final int notification_icon_background = 2131165503;
		public static final int notification_template_icon_bg = 2131165504;
		public static final int notification_template_icon_low_bg = 2131165505;
		public static final int notification_tile_bg = 2131165506;
		public static final int notify_panel_notification_icon_bg = 2131165507;

		private drawable() {
		}
	}

	public static final class dimen {
		public static final int compat_button_inset_horizontal_material = 2131099748;
		public static final int compat_button_inset_vertical_material = 2131099749;
		public static final int compat_button_padding_horizontal_material = 2131099750;
		public static final int compat_button_padding_vertical_material = 2131099751;
		public static final int compat_control_corner_material = 2131099752;
		public static final int notification_action_icon_size = 2131099889;
		public static final int notification_action_text_size = 2131099890;
		public static final int notification_big_circle_margin = 2131099891;
		public static final int notification_content_margin_start = 2131099892;
		public static final int notification_large_icon_height = 2131099893;
		public static final int notification_large_icon_width = 2131099894;
		public static final int notification_main_column_padding_top = 2131099895;
		public static final int notification_media_narrow_margin = 2131099896;
		public static final int notification_right_icon_size = 2131099897;
		public static final int notification_right_side_padding_top = 2131099898;
		public static final int notification_small_icon_background_padding = 2131099899;
		public static final int notification_small_icon_size_as_large = 2131099900;
		public static final int notification_subtext_size = 2131099901;
		public static final int notification_top_pad = 2131099902;
		public static final int notification_top_pad_large_text = 2131099903;

		private dimen() {
		}
	}

	public static final class color {
		public static final int common_google_signin_btn_text_dark = 2131034185;
		public static final int common_google_signin_btn_text_dark_default = 2131034186;
		public static final int common_google_signin_btn_text_dark_disabled = 2131034187;
		public static final int common_google_signin_btn_text_dark_focused = 2131034188;
		public static final int common_google_signin_btn_text_dark_pressed = 2131034189;
		public static final int common_google_signin_btn_text_light = 2131034190;
		public static final int common_google_signin_btn_text_light_default = 2131034191;
		public static final int common_google_signin_btn_text_light_disabled = 2131034192;
		public static final int common_google_signin_btn_text_light_focused = 2131034193;
		public static final int common_google_signin_btn_text_light_pressed = 2131034194;
		public static final int common_google_signin_btn_tint = 2131034195;
		public static final int notification_action_color_filter = 2131034294;
		public static final int notification_icon_bg_color = 2131034295;
		public static final int notification_material_background_media_default_color = 2131034296;
		public static final int primary_text_default_material_dark = 2131034302;
		public static final int ripple_material_light = 2131034307;
		public static final int secondary_text_default_material_dark = 2131034308;
		public static final int secondary_text_default_material_light = 2131034309;

		private color() {
		}
	}

	public static final class bool {
		public static final int abc_action_bar_embed_tabs = 2130968576;

		private bool() {
		}
	}

	public static final class attr {
		public static final int buttonSize = 2130903158;
		public static final int circleCrop = 2130903196;
		public static final int colorScheme = 2130903220;
		public static final int font = 2130903317;
		public static final int fontProviderAuthority = 2130903319;
		public static final int fontProviderCerts = 2130903320;
		public static final int fontProviderFetchStrategy = 2130903321;
		public static final int fontProviderFetchTimeout = 2130903322;
		public static final int fontProviderPackage = 2130903323;
		public static final int fontProviderQuery = 2130903324;
		public static final int fontStyle = 2130903325;
		public static final int fontWeight = 2130903327;
		public static final int imageAspectRatio = 2130903359;
		public static final int imageAspectRatioAdjust = 2130903360;
		public static final int scopeUris = 2130903548;

		private attr() {
		}
	}
}
