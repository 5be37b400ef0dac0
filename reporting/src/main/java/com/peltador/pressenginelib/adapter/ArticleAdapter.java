/*
 * Builds the rows of an Android list view from a Storage. update walks the sections in storage
 * order and can insert each Section as a header row before its articles; getView renders the two
 * row kinds with different layouts. items holds Sections and Articles mixed in display order.
 * listOfArticles, articleVisualParentSection and articleImageVariants hold per-article data that
 * getView reads back, and clearAll resets all of them together. Layout, view and string resource
 * IDs and fonts come from public static fields, which must be assigned before construction or
 * inflation. A thumbnail comes from a shared cache, a local file, or a background download that is
 * matched back to its row by view tag.
 */
package com.peltador.pressenginelib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivel.conmiokit.model.Article;
import com.belrivel.conmiokit.model.Image;
import com.belrivel.conmiokit.model.ImageManager;
import com.belrivel.conmiokit.model.ImageVariant;
import com.belrivel.conmiokit.model.Section;
import com.belrivel.conmiokit.model.Storage;
import com.peltador.pressenginelib.utils.AsyncFileDownloader;
import com.peltador.pressenginelib.utils.DateFormatHelper;
import com.peltador.pressenginelib.utils.DownloadImage;
import com.peltador.pressenginelib.utils.DownloadItem;
import com.peltador.pressenginelib.utils.ThumbnailCache;
import com.peltador.pressenginelib.view.FontTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArticleAdapter extends BaseAdapter{

	/**
	 * Section header rows and Article rows in display order; getItemViewType tells them apart by
	 * runtime type.
	 */
	protected ArrayList<Object> items = new ArrayList<Object>();
	/**
	 * Records which section each article was listed under; getView reads it to decide whether to
	 * show a picture count.
	 */
	protected HashMap<Article, Section> articleVisualParentSection = new HashMap<Article, Section>();
    /**
     * Maps an article ID to its thumbnail URL. An ID is present only when the article had a
     * section-front image, and the value is empty when that image had no thumbnail variant.
     */
    private HashMap<String, String> articleImageVariants = new HashMap<String, String>();
	protected boolean showSections = true;
	/**
	 * Caps how many articles update adds per section; only articles actually added count, not
	 * skipped entries.
	 */
	protected int maxArticlesPerSection = 200;
	/**
	 * When null, every section is shown; otherwise only sections whose ID is in this list.
	 */
	protected List<String> sectionsIdsToShow;
	protected Context context;
    /**
     * Article IDs in the same order as their rows, with no header rows.
     */
    private List<String> listOfArticles = new ArrayList<String>();
    private DateFormatHelper dateHelper;
	private boolean showRequiresSubscription = false;
    private boolean showSummary = false;
	
	/**
	 * Resource IDs are assigned from outside; the constructor reads the two string IDs, so those
	 * must be set before any adapter is created.
	 */
	public static int layout_article_list_header;
	public static int id_article_header;
	public static int id_article_date;
	public static int id_article_premium;
	public static int id_article_header_arrow;
	public static int id_article_header_image;
	public static int layout_article_list_item;
	public static int id_article_thumbnail;
	public static int id_article_title;
    public static int id_article_summary;
	public static int	id_string_show_requires_subscription;
    public static int id_picture_count;
    public static int id_string_home_article_list_item_photo_count_text;
    public static int id_string_show_summary_in_article_list;
	public static String sectionHeaderFont;
	public static String headlineFont;
	public static String dateFont;
	
	
	public ArticleAdapter(Context context){
		this.context = context;
		// parseBoolean yields true only for the text "true", in any letter case; any other string
		// value turns the feature off.
		showRequiresSubscription = Boolean.parseBoolean(context.getString(id_string_show_requires_subscription));
		showSummary = Boolean.parseBoolean(context.getString(id_string_show_summary_in_article_list));
		dateHelper = new DateFormatHelper(context);
	}
	
	public void update(Storage db){
		
		// Everything derived from the previous update is dropped first, so calling update twice
		// does not duplicate rows.
		clearAll();
		List<String> sectionIds = db.sections(null);
		for(int i = 0; i < sectionIds.size(); i++)
		{
			Section section = db.getSection(sectionIds.get(i));
			
			if (sectionsIdsToShow == null || sectionsIdsToShow.indexOf(section.getSectionId()) != -1){
			
				// Example: a section with 0 articles gives a count of 0 and is skipped entirely,
				// header included.
				int count = Math.min(maxArticlesPerSection, section.getArticleCount());
				
				if (count > 0){
				
					if (showSections){
						items.add(section);
					}
					
					int added = 0;
					
					List<Section.ArticleEntry> entries = section.getArticleEntries();
					
					// Walks all entries but stops once the cap is reached. With a cap of 3 and
					// five entries where the second has priority Integer.MAX_VALUE, entries 0, 2
					// and 3 are added.
					for (int j = 0; j < section.getArticleCount() && added < maxArticlesPerSection; j++)
					{
						// Entries whose priority is Integer.MAX_VALUE are never listed.
						if (entries.get(j).priority != Integer.MAX_VALUE){
							String id = entries.get(j).articleId;
							Article article = db.getArticle(id);
							// A missing article is logged and skipped and does not count toward
							// the cap.
							if (article == null)
							{
								Log.d("PressEngine", "null article in articleadapter. articleid: " + id);
							}
							else
							{
								articleVisualParentSection.put(article, section);
								addArticle(article);
								added++;
							}
						}
					}
					
					// Drop the section header again if none of its articles could be added
					if (added == 0 && showSections){
						// The cast holds because, with showSections on, the header was the last
						// item added and no article followed it; the ID check guards the removal.
						Section s = (Section)items.get(items.size() - 1);
						if (s.getSectionId().equals(section.getSectionId()))
							items.remove(items.size() - 1);
					}
				}
			}
		}
		
		// Listeners are notified once, after the whole rebuild.
		notifyDataSetChanged();
	}
	
	protected void clearAll(){
		items.clear();
		articleVisualParentSection.clear();
		this.listOfArticles.clear();
	}
	
	/**
	 * Null is ignored. The passed Article is changed in place: its body is set to null and its
	 * abstract is converted from HTML to plain text, so later readers of this object see those
	 * values.
	 */
	protected void addArticle(Article article){
		if (article != null){
			String thumbSrc = "";
			
			Image image = article.getSectionFrontImage(this.context);
			if (image != null)
			{
				ImageVariant variant = image.getThumbnail(context);
				if (variant != null)
					thumbSrc = variant.getUrl();
				this.articleImageVariants.put(article.getArticleID(), thumbSrc);
			}
			
			article.setBody(null);
			
            if (article.getAbstract() != null)
            	article.setAbstract(Html.fromHtml(article.getAbstract()).toString());

            
			items.add(article);
			this.listOfArticles.add(article.getArticleID());
		}
	}
		
	public void clear()
	{
		clearAll();
		notifyDataSetChanged();
	}
	
	public List<Object> getItems(){
		return items;
	}
	
	public List<String> getArticles(){
		return this.listOfArticles;
	}
	
	public boolean isShowSections() {
		return showSections;
	}

	public void setShowSections(boolean showSections) {
		this.showSections = showSections;
	}	
	
	public int getMaxArticlesPerSection() {
		return maxArticlesPerSection;
	}

	public void setMaxArticlesPerSection(int maxArticlesPerSection) {
		this.maxArticlesPerSection = maxArticlesPerSection;
	}
	
	public List<String> getSectionsIdsToShow() {
		return sectionsIdsToShow;
	}

	public void setSectionsIdsToShow(List<String> sectionsIdsToShow) {
		this.sectionsIdsToShow = sectionsIdsToShow;
	}
	
	/**
	 * Returns null for articles added without a section, as happens in subclasses whose update
	 * does not fill this map.
	 */
	public Section getArticleVisualSection(Article article) {
		return articleVisualParentSection.get(article);
	}	

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the ID, which is why hasStableIds reports false.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Header rows are type 0 and article rows type 1, matching the count of 2 below, so a
		// recycled convertView always comes from the same layout as the row.
		return isSection(position) ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	public boolean isSection(int position)
	{
		return items.get(position) instanceof Section;
	}
	
	public boolean isArticle(int position)
	{
		return items.get(position) instanceof Article;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
				
		// A non-null convertView is a view of the same row type, so only its contents are reset
		// below.
		View v = convertView;
		
		if(isSection(position)) {
			
			if (v == null)
			{
				LayoutInflater vi = LayoutInflater.from(context);
				v = vi.inflate(layout_article_list_header, parent, false);

				// Give each header its own drawable so the color filter is not shared
				ImageView arrow = (ImageView) v.findViewById(id_article_header_arrow);
				arrow.getDrawable().mutate();
			}
			
			Section section = (Section)getItem(position);
			ImageView arrow = (ImageView) v.findViewById(id_article_header_arrow);
			Drawable arrowDrawable = arrow.getDrawable();
			// Clears any tint left from the section this recycled header showed before.
			arrowDrawable.setColorFilter(null);
			FontTextView headerText = (FontTextView)v.findViewById(id_article_header);
			// Black is the fallback when there is no section; otherwise it is replaced by the
			// section colour just below.
			headerText.setTextColor(Color.BLACK);
			
			if (section == null)
				headerText.setText("No section");
			else{
				headerText.setText(checkValue(section.getName()));
				headerText.setTextColor(section.getColor());
				if (sectionHeaderFont != null)
					headerText.updateTypeface(sectionHeaderFont);
				
				// A black section leaves the arrow untinted; any other colour is multiplied onto
				// the mutated drawable.
				if (section.getColor() != Color.BLACK)
					arrowDrawable.setColorFilter(section.getColor(), PorterDuff.Mode.MULTIPLY);
			}
			headerText.setVisibility(View.VISIBLE);
		
			ImageView headerImage  = (ImageView) v.findViewById(id_article_header_image);
			if (headerImage != null)
				headerImage.setVisibility(View.GONE);
				
			// With a per-section cap of zero, the arrow keeps its space but is not drawn.
			int visibility = maxArticlesPerSection == 0 ? View.INVISIBLE : View.VISIBLE;
			arrow.setVisibility(visibility);
		}
		else if (isArticle(position)) {
			
			if (v == null)
			{
				LayoutInflater vi = LayoutInflater.from(context);
				v = vi.inflate(layout_article_list_item, parent, false);
			}
			
			Article article = (Article)getItem(position);
			
			FontTextView articleHeadline = (FontTextView) v.findViewById(id_article_title);
			if (headlineFont != null)
				articleHeadline.updateTypeface(headlineFont);
			articleHeadline.setText(checkValue(article.getHeadline()));

            TextView articleSummary = (TextView) v.findViewById(id_article_summary);
            // The summary shows only when the string resource enables it and the article has a
            // non-empty abstract. Otherwise it is hidden, which also resets recycled rows.
            if (articleSummary != null && showSummary)
            {
                if (article.getAbstract() != null && (article.getAbstract().length() > 0))
                {
                    articleSummary.setText(article.getAbstract());
                    articleSummary.setEnabled(true);
                    articleSummary.setVisibility(View.VISIBLE);
                }
                else
                {
                    articleSummary.setEnabled(false);
                    articleSummary.setVisibility(View.GONE);
                }
            }
            else if (articleSummary != null)
            {
                articleSummary.setVisibility(View.GONE);
            }

			FontTextView articleDate = (FontTextView) v.findViewById(id_article_date);
			if (articleDate != null){
				if (dateFont != null)
					articleDate.updateTypeface(dateFont);
				articleDate.setText(dateHelper.formatTimestamp(article.getPublished()));
			}
			
			// The premium marker needs both the subscription flag from resources and a premium
			// article.
			ImageView premium = (ImageView) v.findViewById(id_article_premium);
			if (showRequiresSubscription && article.isPremium())
				premium.setVisibility(View.VISIBLE);
			else
				premium.setVisibility(View.GONE);
            
		
            Section section = getArticleVisualSection(article);
            TextView pictureCount = (TextView) v.findViewById(id_picture_count);
            // Only articles listed under a section of type TYPE_PHOTO_GALLERY show a picture
            // count. For example, a format string with one integer placeholder and an article with
            // three images gives that text with 3.
            if (section != null && section.getType() != null && section.getType().equals(Section.TYPE_PHOTO_GALLERY))
            {
            	pictureCount.setVisibility(View.VISIBLE);
            	String countText = context.getString(id_string_home_article_list_item_photo_count_text);
            	pictureCount.setText(String.format(countText, article.getImages().size()));
            }
            else
            {
            	pictureCount.setVisibility(View.GONE);
            }
			
			ImageView thumbnail = (ImageView) v.findViewById(id_article_thumbnail);

            thumbnail.setVisibility(View.VISIBLE);
            // Clears the tag left by this view's previous row, so a download for that row cannot
            // find and overwrite it.
            thumbnail.setTag(null);
            String fileUrl = this.articleImageVariants.get(article.getArticleID());
			
			// Cache the Downloaded Drawable
			if (fileUrl != null){
                // The lookup order is the memory cache, then a local file via ImageManager, then a
                // network download.
                Drawable image = ThumbnailCache.getInstance().get(fileUrl);
                if (image == null)
                {
                	image = ImageManager.getDrawableFromFile(fileUrl, this.context);
                	ThumbnailCache.getInstance().put(fileUrl, (BitmapDrawable)image);
                }

                if (image != null)
                {
                    thumbnail.setImageDrawable(image);
                    thumbnail.setVisibility(View.VISIBLE);
                }
                else
                {
                    // The view stays INVISIBLE, keeping its space, until the download finishes;
                    // the tag lets the callback find this exact view.
                    thumbnail.setVisibility(View.INVISIBLE);
                    thumbnail.setTag(fileUrl);
                    addImageDownload(article, fileUrl, parent);
                }
            }
            else
            {
                // Articles with no section-front image have no map entry and no thumbnail space.
                thumbnail.setVisibility(View.GONE);
            }
		}
		
		return v;
	}
	
	/**
	 * Substitutes the literal "Empty" for a null name or headline.
	 */
	protected String checkValue(String value){
		return value == null ? "Empty" : value;
	}
	
	/**
	 * Each call starts its own download task. The result is applied only if a view inside parent
	 * still carries this URL as its tag.
	 */
	private void addImageDownload(final Article article, final String url, final ViewGroup parent) {
		DownloadImage download = new DownloadImage(this.context, url) {
			
			@Override
			public void onFinishedImage(Bitmap result)
			{				
				// If the row has been rebound to another article, no view has this tag, so the
				// bitmap is neither shown nor cached.
				ImageView image = (ImageView) parent.findViewWithTag(this.getFileUrl());
				if (image != null){
					
					BitmapDrawable imageDrawable = new BitmapDrawable(result);
					
					image.setImageDrawable(imageDrawable);
					image.setVisibility(View.VISIBLE);
					
					ThumbnailCache.getInstance().put(this.getFileUrl(), imageDrawable);
				}
			}
			
			@Override
			public void onError() {}
			
			
		};
		
		AsyncFileDownloader downloader = new AsyncFileDownloader();
		downloader.execute(new DownloadItem[]{download});
	}
}
