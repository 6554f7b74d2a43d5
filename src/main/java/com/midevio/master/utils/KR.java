/*
 * Resource names kept as string constants, grouped into nested classes named after Android
 * resource types, mirroring the layout of a generated R class. Several groups hold no constants.
 * Every value shown equals its field name, so a lookup by name uses the same text as the field.
 */
package com.midevio.master.utils;

/**
 * 声明项目所需要的资源名称
 */
public final class KR {
	/**
	 * Empty group that keeps the set of resource-type classes complete.
	 */
	public static final class anim {
	}

	public static final class attr {
	}

	public static final class color {
	}

	public static final class dimen {
	}

	public static final class drawable {
	}

	/**
	 * View ids for layouts and menus; each value is the id's name, not a numeric id.
	 */
	public static final class id {
		public static final String action_settings = "action_settings";
		public static final String login_rlayout_username = "login_rlayout_username";
		public static final String test = "test";
		public static final String tv_gitcode = "tv_gitcode";
		public static final String tv_gittitle ="tv_gittitle";
		public static final String tv_gitdes ="tv_gitdes";
		public static final String wv_left_layout = "wv_left_layout";
		public static final String img_back = "img_back";
		public static final String myProgressBar = "myProgressBar";
		public static final String textView1 = "textView1";
		public static final String relativeLayout2 = "relativeLayout2";
		public static final String tv_cancle = "tv_cancle";
		public static final String tv_submit = "tv_submit";
		public static final String txt_floatmenu_title ="txt_floatmenu_title";

	}

	
	/**
	 * Layout file names.
	 */
	public static final class layout {
		public static final String cs_show_gitcode = "cs_show_gitcode";
		public static final String csgame_popup_dialog = "csgame_popup_dialog";
	}

	public static final class menu {
		public static final String main = "main";
	}

	/**
	 * String resource names; action_settings appears both here and under id, as separate
	 * constants.
	 */
	public static final class string {
		public static final String app_name = "app_name";
		public static final String action_settings = "action_settings";
	}

	/**
	 * Style names; the two dialog styles have their purpose noted beside them.
	 */
	public static final class style {
		public static final String AppBaseTheme = "AppBaseTheme";
        //通用弹出样式
		public static final String PopupDialogStyle = "PopupDialogStyle";
		//无动画对话框样式
		public static final String NotAnimationDialogStyle = "NotAnimationDialogStyle";
	}
}
