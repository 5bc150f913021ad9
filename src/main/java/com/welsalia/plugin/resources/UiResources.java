/*
 * Gathers image resource paths and default UI strings as static values under two nested classes.
 */
package com.welsalia.plugin.resources;

/**
 * UI资源类：图片及字符串资源统一管理
 */
public final class UiResources {

	/** 图片 */
	public final static class DrawableResources {

		/**
		 * basePath is not final, but the image paths below are concatenated once at class
		 * initialization, so reassigning basePath later does not move them.
		 */
		public static String basePath = "/com/welsalia/plugin/resource/drawable/";

		public final static String bg = basePath + "welsalia_bg.png",
				loadingImage = basePath + "welsalia_loading.png",
				dialogBg = basePath + "welsalia_dialog_bg.9.png"
						,
				 checkboxFalse = basePath
						+ "checkbox_false.png",
				checkboxTrue = basePath
						+ "checkbox_true.png",
				clearEditIcon = basePath
						+ "clear_edit_n.png",
				filterChecked = basePath + "filter_checked.png",
				backImage = basePath + "img_back.png",
				btnBgNormal = basePath + "img_btnbg_n.9.png",
				btnBgPressed = basePath + "img_btnbg_p.9.png",
				detailBg = basePath + "img_detail.9.png",
				logoImage = basePath + "img_welsalia_logo.png",
				titleBg = basePath + "top_title_bg.9.png",
				btnBlackTrue = basePath + "btn_black_true.9.png",
				itemClickTrue = basePath + "item_click_true.9.png";
	}

	/** 默认字符串资源 */
	public final static class StringResources {
		/**
		 * Not final, so any code can replace these texts at runtime, and readers get whatever
		 * value was last assigned.
		 */
		public static String cancelText = "取消", confirmText = "确定",
				noNetworkText = "当前没有可用网络", loadingText = "正在为您加载...",
				tipTitle = "温馨提示";
	}
}
