package androidx.core;

public final class R {
	private R() {
	}

	public static final class attr {
		public static final int alpha = 2130903079;
		public static final int font = 2130903166;
		public static final int fontProviderAuthority = 2130903168;
		public static final int fontProviderCerts = 2130903169;
		public static final int fontProviderFetchStrategy = 2130903170;
		public static final int fontProviderFetchTimeout = 2130903171;
		public static final int fontProviderPackage = 2130903172;
		public static final int fontProviderQuery = 2130903173;
		public static final int fontStyle = 2130903174;
		public static final int fontVariationSettings = 2130903175;
		public static final int fontWeight = 2130903176;
		public static final int ttcIndex = 2130903323;

		private attr() {
		}
	}

	public static final class color {
		public static final int notification_action_color_filter = 2131034194;
		public static final int notification_icon_bg_color = 2131034195;
		public static final int ripple_material_light = 2131034210;
		public static final int secondary_text_default_material_light = 2131034213;

		private color() {
		}
	}

	public static final class dimen {
		public static final int compat_button_inset_horizontal_material = 2131099738;
		public static final int compat_button_inset_vertical_material = 2131099739;
		public static final int compat_button_padding_horizontal_material = 2131099740;
		public static final int compat_button_padding_vertical_material = 2131099741;
		public static final int compat_control_corner_material = 2131099742;
		public static final int compat_notification_large_icon_max_height = 2131099743;
		public static final int compat_notification_large_icon_max_width = 2131099744;
		public static final int notification_action_icon_size = 2131099756;
		public static final int notification_action_text_size = 2131099757;
		public static final int notification_big_circle_margin = 2131099758;
		public static final int notification_content_margin_start = 2131099759;
		public static final int notification_large_icon_height = 2131099760;
		public static final int notification_large_icon_width = 2131099761;
		public static final int notification_main_column_padding_top = 2131099762;
		public static final int notification_media_narrow_margin = 2131099763;
		public static final int notification_right_icon_size = 2131099764;
		public static final int notification_right_side_padding_top = 2131099765;
		public static final int notification_small_icon_background_padding = 2131099766;
		public static final int notification_small_icon_size_as_large = 2131099767;
		public static final int notification_subtext_size = 2131099768;
		public static final int notification_top_pad = 2131099769;
		public static final int notification_top_pad_large_text = 2131099770;

		private dimen() {
		}
	}

	public static final class drawable {
		public static final int notification_action_background = 2131165423;
		public static final int notification_bg = 2131165424;
		public static final int notification_bg_low = 2131165425;
		public static final int notification_bg_low_normal = 2131165426;
		public static final int notification_bg_low_pressed = 2131165427;
		public static final int notification_bg_normal = 2131165428;
		public static final int notification_bg_normal_pressed = 2131165429;
		public static final int notification_icon_background = 2131165430;
		public static final int notification_template_icon_bg = 2131165431;
		public static final int notification_template_icon_low_bg = 2131165432;
		public static final int notification_tile_bg = 2131165433;
		public static final int notify_panel_notification_icon_bg = 2131165434;

		private drawable() {
		}
	}

	public static final class id {
		public static final int action_container = 2131230744;
		public static final int action_divider = 2131230746;
		public static final int action_image = 2131230747;
		public static final int action_text = 2131230754;
		public static final int actions = 2131230755;
		public static final int async = 2131230767;
		public static final int blocking = 2131230777;
		public static final int chronometer = 2131230789;
		public static final int forever = 2131230837;
		public static final int icon = 2131230861;
		public static final int icon_group = 2131230862;
		public static final int info = 2131230872;
		public static final int italic = 2131230876;
		public static final int line1 = 2131230898;
		public static final int line3 = 2131230899;
		public static final int normal = 2131230924;
		public static final int notification_background = 2131230925;
		public static final int notification_main_column = 2131230926;
		public static final int notification_main_column_container = 2131230927;
		public static final int right_icon = 2131230975;
		public static final int right_side = 2131230976;
		public static final int tag_transition_group = 2131231030;
		public static final int tag_unhandled_key_event_manager = 2131231031;
		public static final int tag_unhandled_key_listeners = 2131231032;
		public static final int text = 2131231034;
		public static final int text2 = 2131231035;
		public static final int time = 2131231050;
		public static final int title = 2131231053;

		private id() {
		}
	}

	public static final class integer {
		public static final int status_bar_notification_info_maxnum = 2131296261;

		private integer() {
		}
	}

	public static final class layout {
		public static final int notification_action = 2131361886;
		public static final int notification_action_tombstone = 2131361887;
		public static final int notification_template_custom_big = 2131361888;
		public static final int notification_template_icon_group = 2131361889;
		public static final int notification_template_part_chronometer = 2131361890;
		public static final int notification_template_part_time = 2131361891;

		private layout() {
		}
	}

	public static final class string {
		public static final int status_bar_notification_info_overflow = 2131558714;

		private string() {
		}
	}

	public static final class style {
		public static final int TextAppearance_Compat_Notification = 2131624179;
		public static final int TextAppearance_Compat_Notification_Info = 2131624180;
		public static final int TextAppearance_Compat_Notification_Line2 = 2131624181;
		public static final int TextAppearance_Compat_Notification_Time = 2131624182;
		public static final int TextAppearance_Compat_Notification_Title = 2131624183;
		public static final int Widget_Compat_NotificationActionContainer = 2131624287;
		public static final int Widget_Compat_NotificationActionText = 2131624288;

		private style() {
		}
	}

	public static final class styleable {
		public static final int[] ColorStateListItem = {
				16843173, 16843551, 2130903079
		};
		public static final int ColorStateListItem_alpha = 2;
		public static final int ColorStateListItem_android_alpha = 1;
		public static final int ColorStateListItem_android_color = 0;
		public static final int[] FontFamily = {
				2130903168, 2130903169, 2130903170, 2130903171, 2130903172, 2130903173
		};
		public static final int[] FontFamilyFont = {
				16844082, 16844083, 16844095, 16844143, 16844144, 2130903166, 2130903174, 2130903175, 2130903176, 2130903323
		};
		public static final int FontFamilyFont_android_font = 0;
		public static final int FontFamilyFont_android_fontStyle = 2;
		public static final int FontFamilyFont_android_fontVariationSettings = 4;
		public static final int FontFamilyFont_android_fontWeight = 1;
		public static final int FontFamilyFont_android_ttcIndex = 3;
		public static final int FontFamilyFont_font = 5;
		public static final int FontFamilyFont_fontStyle = 6;
		public static final int FontFamilyFont_fontVariationSettings = 7;
		public static final int FontFamilyFont_fontWeight = 8;
		public static final int FontFamilyFont_ttcIndex = 9;
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;
		public static final int[] GradientColor = {
				16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051
		};
		public static final int[] GradientColorItem = {
				16843173, 16844052
		};
		public static final int GradientColorItem_android_color = 0;
		public static final int GradientColorItem_android_offset = 1;
		public static final int GradientColor_android_centerColor = 7;
		public static final int GradientColor_android_centerX = 3;
		public static final int GradientColor_android_centerY = 4;
		public static final int GradientColor_android_endColor = 1;
		public static final int GradientColor_android_endX = 10;
		public static final int GradientColor_android_endY = 11;
		public static final int GradientColor_android_gradientRadius = 5;
		public static final int GradientColor_android_startColor = 0;
		public static final int GradientColor_android_startX = 8;
		public static final int GradientColor_android_startY = 9;
		public static final int GradientColor_android_tileMode = 6;
		public static final int GradientColor_android_type = 2;

		private styleable() {
		}
	}
}
