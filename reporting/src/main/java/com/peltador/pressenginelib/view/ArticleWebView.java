/*
 * A WebView that shows an Article as an HTML page built in code and handles two link targets
 * inside that page itself. showArticle stores the article and, unless a subscription is required,
 * builds the page in convert. convert emits fragments from the create methods in the layout order
 * given by ExternalResources, then loads the page from a string. ArticleWebClient turns a tap on
 * the image link into a gallery activity and a tap on the video link into a player intent chosen
 * by network type. It also passes page start and finish on to onPageLoadBegin and onPageLoaded,
 * which do nothing here and can be overridden.
 */
package com.peltador.pressenginelib.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.belrivel.conmiokit.model.Article;
import com.belrivel.conmiokit.model.Image;
import com.belrivel.conmiokit.model.ImageVariant;
import com.belrivel.conmiokit.model.Video;
import com.belrivel.conmiokit.model.VideoVariant;
import com.peltador.pressenginelib.ExternalResources;
import com.peltador.pressenginelib.analytics.AnalyticSession;
import com.peltador.pressenginelib.utils.DateFormatHelper;
import com.peltador.pressenginelib.utils.PictureGalleryCreator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.List;

public class ArticleWebView extends WebView {
	private String stylesheet = null;
	/**
	 * Refers to this same view, so the inner client can reach its context.
	 */
	private ArticleWebView pointer = this;
	/**
	 * Replaced on every showArticle call, null included. The tag links that the client handles
	 * appear only in pages that convert built from a non-null article.
	 */
	private Article current_article = null;
	private AnalyticSession analyticsSession = null;
	/**
	 * True after a subscription-required article or showEmpty. False once an article has been
	 * rendered.
	 */
	private boolean registerationPage = false;

	/**
	 * Unlike the two-argument constructor, this one installs no ArticleWebClient; one is installed
	 * only when showArticle renders an article.
	 */
	public ArticleWebView(Context context) {
		super(context);
		this.setVerticalFadingEdgeEnabled(false);
		this.setHorizontalFadingEdgeEnabled(false);
		this.getSettings().setJavaScriptEnabled(true);
		this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	public ArticleWebView(Context context, AttributeSet attr) {
		super(context, attr);
		this.setVerticalFadingEdgeEnabled(false);
		this.setHorizontalFadingEdgeEnabled(false);
		this.setWebViewClient(new ArticleWebClient());
		this.getSettings().setJavaScriptEnabled(true);
		this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}
	
	public void setAnalyticsSession(AnalyticSession analyticsSession) {
		this.analyticsSession = analyticsSession;
	}

	// Callbacks
	public void onPageLoadBegin(String identifer) {
	}

	/**
	 * Called from onPageFinished with the current article's ID. Empty here; a subclass can
	 * override it.
	 */
	public void onPageLoaded(String identifier) {
	}

	// Setters and other public methods used by external classes
	public void setStyleSheet(int id) {
		// readRawTextFile returns the resource text URL-encoded, or null if reading fails, and
		// that becomes the stylesheet value.
		this.stylesheet = readRawTextFile(this.getContext(), id);
	}

	public void setStyleSheet(String string) {
		this.stylesheet = string;
	}

	public void setArticleTextSize(WebSettings.TextSize size) {
		this.getSettings().setTextSize(size);
	}

	public void showArticle(Article article) {
		this.current_article = article;
		if (article != null) {
			// A subscription-required article only sets the flag. Nothing is loaded, so the page
			// shown before stays on screen.
			if (article.subscriptionIsRequired()) {
				this.registerationPage = true;
			} else {
				this.registerationPage = false;
				// A fresh client is installed before each load, which also covers views built with
				// the one-argument constructor.
				this.setWebViewClient(new ArticleWebClient());
				String html = this.convert(article, this.stylesheet);
				this.loadDataWithBaseURL(null, html, "text/html", "utf-8","about:blank");
			}
		}
	}

	public void showEmpty() {
		this.loadDataWithBaseURL(null, "<html></html>", "text/html", "utf-8", "about:blank");
		// current_article is left as it was, so the page callbacks still report the previous
		// article's ID.
		this.registerationPage = true;
	}
	
	@Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    public void forceSize() {
    	// Setting the same layout params again makes the view request a new layout.
    	this.setLayoutParams(this.getLayoutParams());
    }
    
    public Article getCurrentlyShownArticle() {
		return this.current_article;
	}
    
    public boolean isRegisterationPage() {
		return this.registerationPage;
	}

	// Internal functions
	private String readRawTextFile(Context ctx, int resId) {
		InputStream inputStream = ctx.getResources().openRawResource(resId);

		InputStreamReader inputreader = new InputStreamReader(inputStream);
		BufferedReader buffreader = new BufferedReader(inputreader);
		String line;
		StringBuilder text = new StringBuilder();
		try {
			while ((line = buffreader.readLine()) != null) {
				// URLEncoder turns spaces into '+', so they are swapped for %20. For example, "my
				// style.css" becomes "my%20style.css". A newline follows each encoded line.
				line = URLEncoder.encode(line).replace("+","%20");
				text.append(line);
				text.append('\n');
			}
		} catch (IOException e) {
			// A read error throws away everything read so far and yields null.
			return null;
		}
		return text.toString();
	}
	
	private String convert(Article article, String stylesheet) {
		String html = "";
		html += "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">";
		html += "<html>";
		html += "<head>";
		html += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">";
		if (article.getHeadline() != null)
			html += "<title>" + TextUtils.htmlEncode(article.getHeadline()) + "</title>";
		// A stylesheet that was never set is concatenated as the text "null".
		html += "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/"+ stylesheet + "\">";
		html += "<style type=\"text/css\">";
		if(!ExternalResources.isParagraphSpacing()) {
			// With paragraph spacing turned off, body paragraphs lose their top and bottom
			// margins.
			html += "div#articlebody p { margin-top: 0px; margin-bottom: 0px; }";
		}
		html += "* { -webkit-tap-highlight-color: rgba(0,0,0,0); }";
		html += "</style>";
		html += "</head>";
		html += "<body>";
		Image image = article.getArticleImage(this.getContext());
		Video video = article.getVideo();
		// Fragments are emitted in the configured order. Unknown names are skipped, and a name
		// listed twice emits its fragment twice.
		String order[] = ExternalResources.getArticleLayoutOrder();
		boolean mergeAuthor = ExternalResources.isMergeCaptionAndImageCredit();
		for(int i = 0; i < order.length; i++) {
			if(order[i].equals("kicker")) {
				html += createKicker(article);
			} else if(order[i].equals("headline")) {
				html += createHeadline(article);
			} else if(order[i].equals("article_author")) {
				html += createArticleAuthor(article);
			} else if(order[i].equals("published")) {
				html += createPublishedDate(article);
			} else if(order[i].equals("image")) {
				html += createImage(article,image,video);
			} else if(order[i].equals("image_author") && !mergeAuthor) { //If merge is enabled automatically we don't want the extra element.
				html += createImageAuthor(image,video);
			} else if(order[i].equals("caption")) {
				html += createCaption(article,image,video,mergeAuthor);
			} else if(order[i].equals("body")) {
				html += createBody(article,image);
			}
		}
		html += "</body>";
		html += "</html>";
		return html;
	}
	private String createKicker(Article article) {
		return article.getKicker() != null ? ("<div id=\"kicker\">"
				+ TextUtils.htmlEncode(article.getKicker()) + "</div>") : "";
	}

	private String createHeadline(Article article) {
		return article.getHeadline() != null ? ("<h1 id=\"headline\">"
				+ TextUtils.htmlEncode(article.getHeadline()) + "</h1>") : "";
	}

	private String createArticleAuthor(Article article) {
		return article.getAuthor() != null ? ("<div id=\"author\">"
				+ TextUtils.htmlEncode(article.getAuthor()) + "</div>") : "";
	}

	private String createPublishedDate(Article article) {
		if (article.getPublishDate() != null) {
			DateFormatHelper formatter = new DateFormatHelper(this.getContext());
			// The "Published: " prefix is fixed text, not taken from resources.
			return "<div id=\"published\">Published: "
					+ formatter.formatTimestamp(article.getPublished())
					+ "</div>";
		} else {
			return "";
		}
	}

	private String createImage(Article article, Image image, Video video) {
		String html = "";
		if (image != null) {
			ImageVariant variant = image.getFullScreen(this.getContext());
			if (variant != null) {
				// The link goes to the video tag when a video exists, otherwise to the image tag
				// when the variant has a URL. With neither, the image is not wrapped in a link.
				if (video != null) {
					html += "<a href=\"article_video_tag\">";
				} else if (variant.getUrl() != null) {
					html += "<a href=\"article_image_tag\">";
				}
				html += "<div id=\"image_wrapper\">";
				// The gallery icon marks either a video or a gallery of more than one image.
				if (video != null || article.getImages().size() > 1) {
					html += "<img id=\"gallery_icon\" src=\"file:///android_asset/ic_video.png\" />";
				}
				// A variant without a URL gets the text null as its src.
				html += "<img id=\"image\" src=\"" + (variant.getUrl() != null ? TextUtils.htmlEncode(variant.getUrl()) : null) + "\"/>";
				html += "</div>";
				// Closes the link only under the same conditions that opened it.
				if (video != null || variant.getUrl() != null) {
					html += "</a>";
				}
			}
		}
		return html;
	}

	private String createImageAuthor(Image image,Video video) {
		String html = "";
		if (image != null && image.getAuthor() != null) {
			html += "<div id=\"image_author\">";
			// Upper-cased here, whereas the author merged into the caption keeps its case.
			html += TextUtils.htmlEncode(image.getAuthor().toUpperCase());
			html += "</div>";
		}
		return html;
	}

	private String createCaption(Article article, Image image, Video video,boolean includeImageAuthor) {
		String html = "";
		// A caption block appears only when there is an image, and then only if that image has a
		// caption or there is a video.
		if (image != null && (image.getCaption() != null || video != null)) {
			html += "<div id=\"caption\">";
			String caption;
			html += "<strong class=\"click_image_hint\">";
			// The hint is the video text if there is a video, otherwise the slideshow text for
			// more than one image; in any other case the strong element stays empty.
			if (video != null) {
				html += ExternalResources.getArticleVideoText();
			} else if (article.getImages().size() > 1) {
				html += ExternalResources.getArticleSlideshowText();
			}
			html += "</strong>";
			// With a video, the separator is always written and the video's caption replaces the
			// image's caption.
			if (video != null) {
				html += "| ";
				caption = video.getCaption();
				if (caption != null) {
					html += TextUtils.htmlEncode(caption);
				}
			} else {
				// The separator follows only when a slideshow hint was written before it.
				if (article.getImages().size() > 1) {
					html += "| ";
				}
				caption = image.getCaption();
				if (caption != null) {
					html += TextUtils.htmlEncode(caption);
				}
			}
			//Check if we're merging in the image author in the caption.
			if(includeImageAuthor && image.getAuthor() != null) {
				html += "<span id=\"merged_image_author\"> (" + TextUtils.htmlEncode(image.getAuthor()) + ")" + "</span>";
			}
			html += "</div>";
		}
		return html;
	}

	private String createBody(Article article, Image image) {
		String body = article.getBody();
		String result;
		if (body != null) {
			// A single non-space character inside the end marker span is replaced with the &#9632;
			// entity, a filled square.
			body = body.replaceAll(
					"<span class=\"article_end_marker\">\\S</span>",
					"<span class=\"article_end_marker\">&#9632;</span>");
			String stylestring = "";
			if(ExternalResources.isParagraphIndentation()) {
				// For example, an indent amount of 20 gives "text-indent: 20px;".
				stylestring += "text-indent: " + String.valueOf(ExternalResources.getParagraphIndentAmount()) + "px;";
			}
			if (image == null) {
				// Without an image at the top, the body gets extra space above it.
				stylestring += "margin-top: 15px;";
			}
			// The body is inserted as HTML without escaping, unlike the other text fields.
			result = "<div id=\"articlebody\" style=\"" + stylestring + "\">"
					+ body + "</div>";
		} else {
			result = "";
		}
		return result;
	}

	public class ArticleWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean overrideURL = false;

			// Only exact matches with the two tag hrefs that createImage writes are handled. Any
			// other URL returns false and loads inside the WebView.
			if (url.equals("article_image_tag")) {
				List<Image> images = current_article.getImages();
				// The tap is consumed even when the article has no image list and no gallery
				// opens.
				if (images != null) {
					Intent gallery_intent = PictureGalleryCreator.create(current_article, pointer.getContext());
					pointer.getContext().startActivity(gallery_intent);
				}
				overrideURL = true;
			} else if (url.equals("article_video_tag")) {
				Video video = current_article.getVideo();
				VideoVariant v = null;
				ConnectivityManager cm = (ConnectivityManager) (getContext()
						.getSystemService(Context.CONNECTIVITY_SERVICE));
				NetworkInfo network_info = cm.getActiveNetworkInfo();
				// No active network and unknown network types use the default variant. Wi-Fi uses
				// the high-speed variant and mobile the low-speed one.
				if (network_info == null) {
					v = video.getDefaultVariant(getContext());
				} else if (network_info.getType() == ConnectivityManager.TYPE_WIFI) {
					v = video.getHiSpeedVariant(getContext());
				} else if (network_info.getType() == ConnectivityManager.TYPE_MOBILE) {
					v = video.getLowSpeedVariant(getContext());
				} else {
					v = video.getDefaultVariant(getContext());
				}
				if (v != null) {
					String video_url = v.getUrl();
					// A variant with no URL consumes the tap and does nothing.
					if (video_url == null)
						return true;
					// The MIME type comes from the text after the last dot of the last path segment,
					// so ".../clip.mp4" gives "video/mp4". A segment with no dot, or ending in a dot,
					// is ignored.
					String last_segment = Uri.parse(video_url).getLastPathSegment();
					int pos = last_segment == null ? -1 : last_segment.lastIndexOf('.');
					if (pos == -1)
						return true;
					String extension = last_segment.substring(pos + 1);
					if (extension.length() < 1)
						return true;
					//Report playback to analytics session.
					if(analyticsSession != null) {
						analyticsSession.reportVideoPlayback(video_url);
					}
					// Create intent and start video player.
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setDataAndType(Uri.parse(video_url), "video/" + extension);
					try {
						// If no activity can play the video, a toast is shown rather than letting
						// the exception escape.
						pointer.getContext().startActivity(i);
					} catch (Exception e) {
						Toast toast = Toast.makeText(pointer.getContext(),
								"Can't start a video activity", Toast.LENGTH_LONG);
						toast.show();
					}
				}
				// The video tap is consumed even when no variant was found.
				overrideURL = true;
			}

			return overrideURL;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// No article is set when an empty page is shown
			if (current_article != null) {
				onPageLoadBegin(current_article.getArticleID());
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (current_article != null) {
				onPageLoaded(current_article.getArticleID());
			}
		}
	}
}
