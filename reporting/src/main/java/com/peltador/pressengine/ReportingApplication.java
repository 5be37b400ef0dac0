/*
 * Fills the two libraries' static settings from this app's resources when the process starts.
 * onCreate runs setupBelrivelKit and then setupPressEngineLib, both ahead of super.onCreate.
 * Activities are created only after Application.onCreate returns, so the values are in place
 * before the first one. Each setup hands over resource IDs, strings and parsed booleans and
 * numbers through static setters and public static fields.
 */
package com.peltador.pressengine;

import android.app.Application;

import com.belrivel.conmiokit.ExternalResources;

// The ExternalResources and app-specific code lives here.
public class ReportingApplication extends Application {
	
	@Override
	public void onCreate() {
		setupBelrivelKit();
		setupPressEngineLib();
		super.onCreate();
	}
	
	private void setupBelrivelKit() {
		// The arguments are positional: three image variant names and then two video variant
		// names, all of them strings read from resources. Swapping two of them would still
		// compile.
		ExternalResources.setResources(
				getString(R.string.thumbnail_variant_name),
				getString(R.string.article_variant),
				getString(R.string.full_size_variant_name),
				getString(R.string.video_wifi_variant),
				getString(R.string.video_cellular_variant)
		);
	}
	
	private void setupPressEngineLib() {
		// One long positional call where the inline labels mark the parameter each value fills.
		// Many arguments share a type, so a misordered value compiles silently.
		// Boolean.parseBoolean gives true only for "true" in any letter case, so a typo reads as
		// false. parseDouble and parseInt throw NumberFormatException on a malformed resource,
		// which stops startup.
		com.peltador.pressenginelib.ExternalResources.setResources(
				// id_toolbar_background,
				R.drawable.toolbar_background,
				// id_home_header_layout,
				R.layout.activity_header,
				// id_home_refresh_button,
				R.id.home_refresh_button,
				// id_home_settings_button,
				R.id.home_settings_button,
				// id_home_title_image,
				R.id.home_title_image,
				
				// id_picture_gallery_layout,
				R.layout.picture_gallery_activity,
				// id_picture_gallery_adapter_view,
				R.id.PictureGallery,
				// id_picture_gallery_image_counter,
				R.id.PictureGalleryImageCaption,
				// str_picture_gallery_image_count_separator,
				getString(R.string.picture_gallery_image_count_separator),
				// article_layout_order
				getResources().getStringArray(R.array.article_layout_order),
				// admarvel_siteid
				getString(R.string.admarvel_api_key),
				// show_ads_in_landscape
				Boolean.parseBoolean(getString(R.string.show_ads_in_landscape)),
				// admarvl_partnerId
				getString(R.string.admarvel_partner_id),
				// admarvl_interstitialAdChancePercent
				Double.parseDouble(getString(R.string.admarvel_interstitial_chance_percent)),
				getString(R.string.feed_register_user_agent),
				Boolean.parseBoolean(getString(R.string.paragraph_spacing)),
				Boolean.parseBoolean(getString(R.string.merge_caption_and_image_credit)),
				getString(R.string.article_video_text),
				getString(R.string.article_slideshow_text),
				Boolean.parseBoolean(getString(R.string.paragraph_indentation)),
				Integer.parseInt(getString(R.string.paragraph_indentation_amount)),
				getString(R.string.feed_register_schema),
				getString(R.string.localytics_key),
				getString(R.string.feed_register_address)
	    );
		// The weather address goes through its own setter, separate from setResources.
		com.peltador.pressenginelib.ExternalResources.setWeatherServiceAddress(getString(R.string.weather_service_address));
		
		// These public static fields receive this app's layout, view and string resource IDs, and
		// they are assigned during onCreate.
		com.peltador.pressenginelib.adapter.ArticleAdapter.layout_article_list_header = R.layout.article_list_header;
		com.peltador.pressenginelib.adapter.ArticleAdapter.id_article_header = R.id.article_header;
		com.peltador.pressenginelib.adapter.ArticleAdapter.layout_article_list_item = R.layout.article_list_item;
		com.peltador.pressenginelib.adapter.ArticleAdapter.id_article_title = R.id.article_title;
		com.peltador.pressenginelib.adapter.ArticleAdapter.id_article_summary = R.id.article_summary;
		com.peltador.pressenginelib.adapter.ArticleAdapter.id_article_header_arrow = R.id.article_header_arrow;
		com.peltador.pressenginelib.adapter.ArticleAdapter.id_article_date = R.id.article_date;
		com.peltador.pressenginelib.adapter.ArticleAdapter.id_article_premium = R.id.article_premium;
		com.peltador.pressenginelib.adapter.ArticleAdapter.id_picture_count = R.id.picture_count;
		com.peltador.pressenginelib.adapter.ArticleAdapter.id_article_thumbnail = R.id.article_thumbnail;
		com.peltador.pressenginelib.adapter.ArticleAdapter.id_string_home_article_list_item_photo_count_text = R.string.home_article_list_item_photo_count_text;
		com.peltador.pressenginelib.adapter.ArticleAdapter.id_string_show_requires_subscription = R.string.show_requires_subscription;
		com.peltador.pressenginelib.adapter.ArticleAdapter.id_string_show_summary_in_article_list = R.string.show_summary_in_article_list;
		
		// Font names are given without an extension; the extension is set once through
		// FontTextView.setFontExtension below.
		com.peltador.pressenginelib.adapter.ArticleAdapter.dateFont = "lte51250";
		com.peltador.pressenginelib.adapter.ArticleAdapter.sectionHeaderFont  = "lte51252";
		com.peltador.pressenginelib.adapter.ArticleAdapter.headlineFont = "timb____";
		
		// The date helper receives string resource IDs, not the format strings themselves.
		com.peltador.pressenginelib.utils.DateFormatHelper.id_string_article_date_format = R.string.article_date_format;
		com.peltador.pressenginelib.utils.DateFormatHelper.id_string_article_date_format_old = R.string.article_date_format_old;
		
		com.peltador.pressenginelib.view.FontTextView.setFontExtension(".ttf");
	}
}
