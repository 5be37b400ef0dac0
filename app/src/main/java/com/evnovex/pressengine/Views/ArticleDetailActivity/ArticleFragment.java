/*
 * Shows one article page by carrying out calls from a presenter. The presenter comes from
 * bindPresenter or, after the fragment is recreated, from PresenterManager, using a key saved in
 * the state bundle. The presenter is bound to this view in onResume and unbound in onPause. It is
 * dropped from PresenterManager only when the activity is finishing. The body is built in one pass
 * over the article's content elements: text-like blocks collect in an HTML buffer, and each block
 * drawn by its own view first flushes that buffer into a web view, so the screen keeps the list's
 * order. Web views and the lifecycle observers of body views are tracked so that zoom changes
 * reach every web view and a rebuild can detach the old observers.
 */
package com.evnovex.pressengine.Views.ArticleDetailActivity;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LifecycleObserver;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evnovex.pressengine.Events.CardClickInfo;
import com.evnovex.pressengine.Events.SingleImageClick;
import com.evnovex.pressengine.Global.Constants;
import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.PrefsDebugModeManager;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.ContentElements.AdvertisementElement;
import com.evnovex.pressengine.Model.ContentElements.CorrectionElement;
import com.evnovex.pressengine.Model.ContentElements.DividerElement;
import com.evnovex.pressengine.Model.ContentElements.EndorsementElement;
import com.evnovex.pressengine.Model.ContentElements.GalleriesContentElement;
import com.evnovex.pressengine.Model.ContentElements.GalleriesElement;
import com.evnovex.pressengine.Model.ContentElements.Header;
import com.evnovex.pressengine.Model.ContentElements.ImageElement;
import com.evnovex.pressengine.Model.ContentElements.InterstitialLinkElement;
import com.evnovex.pressengine.Model.ContentElements.ListElement;
import com.evnovex.pressengine.Model.ContentElements.NumericRatingElement;
import com.evnovex.pressengine.Model.ContentElements.OembedResponseElement;
import com.evnovex.pressengine.Model.ContentElements.QuoteElement;
import com.evnovex.pressengine.Model.ContentElements.RawHtmlElement;
import com.evnovex.pressengine.Model.ContentElements.RowItem;
import com.evnovex.pressengine.Model.ContentElements.StoryContentElement;
import com.evnovex.pressengine.Model.ContentElements.Table;
import com.evnovex.pressengine.Model.ContentElements.TextElement;
import com.evnovex.pressengine.Model.ContentElements.VideoElement;
import com.evnovex.pressengine.Model.CropInfo;
import com.evnovex.pressengine.Model.DataModelController;
import com.evnovex.pressengine.Model.FeedItems.Article;
import com.evnovex.pressengine.Model.FeedItems.ArticleGalleryDetail;
import com.evnovex.pressengine.Presenters.ArticleDetailPresenter;
import com.evnovex.pressengine.Presenters.PresenterManager;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.AdsView;
import com.evnovex.pressengine.Views.ContentElements.CustomVideoPlayerView;
import com.evnovex.pressengine.Views.ContentElements.InterstitialLinkView;
import com.evnovex.pressengine.Views.ContentElements.NumericRatingView;
import com.evnovex.pressengine.Views.PhotoGalleryActivity.GalleryDetailActivity;
import com.evnovex.pressengine.adapters.ImageGalleryAdapter;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the article reader: header, image and the body. Text-like body blocks come as HTML
 * and are shown in web views (runs of them share one); videos, galleries, images, read-more links,
 * ratings and ad slots get their own views.
 */
public class ArticleFragment extends Fragment implements ArticleDetailView, Visibility {

    /**
     * Bundle key for the presenter's toString(), which is also its key in PresenterManager.
     */
    private static final String PRESENTER_ID_KEY = "presenterIdKey";
    /**
     * Wraps every flushed HTML run: a device-width viewport, 16px side margins, images and iframes
     * capped at the page width, and styles for correction and blockquote blocks.
     */
    private static final String HTML_HEAD = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<style>body{font-family:sans-serif;color:#000;margin:0 16px;}img,iframe{max-width:100%;}"
            + ".correction{color:#555;}blockquote{border-left:3px solid #ccc;margin:8px 0;padding-left:12px;}</style>"
            + "</head><body>";
    private static final String HTML_TAIL = "</body></html>";

    private ArticleDetailPresenter mPresenter;

    private NestedScrollView vScroll;
    private ImageView vHeaderImage;
    private TextView vImageCredit;
    private TextView vSection;
    private TextView vHeadline;
    private TextView vByline;
    private TextView vDate;
    private View vProgress;
    private LinearLayout vBody;
    private View vShareButton;
    private ViewGroup vAdContainer;
    private View vBottomLogo;

    /**
     * Every web view made by newWebView, so changeTextZoom can reach all of them; the list is
     * emptied when the body is rebuilt.
     */
    private final List<WebView> webViews = new ArrayList<>();
    /**
     * Observers added to the fragment lifecycle by video and ad views in the body; clearBody
     * removes them so old views stop getting lifecycle events.
     */
    private final List<LifecycleObserver> bodyObservers = new ArrayList<>();
    /**
     * The body list on screen, so the same body is not built twice.
     */
    private List<StoryContentElement> renderedElements;
    /**
     * The web page shown as the body of a long-form article.
     */
    private String loadedPageUrl;
    /**
     * Text zoom in percent given to each new web view, so a view made after a zoom change starts
     * at that zoom; 100 is normal size.
     */
    private int textZoom = 100;
    /**
     * The one bottom ad made by loadAd; once set, later loadAd calls do nothing.
     */
    private AdsView adsView;
    /**
     * Set once the bottom ad has been seen on screen, so its display event is recorded at most
     * once per fragment instance.
     */
    private boolean isAdViewRecorded = false;
    /**
     * Set when fragmentBecameVisible arrives before the fragment has resumed; onResume then
     * repeats the call.
     */
    private boolean isVisiblePending = false;

    public ArticleFragment() {
    }

    /**
     * The scroll listener is attached in onCreateView only if a presenter is bound by then.
     */
    public void bindPresenter(ArticleDetailPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on recreation without a bound presenter; the presenter is found by the key
        // written in onSaveInstanceState.
        if (savedInstanceState != null && mPresenter == null) {
            mPresenter = (ArticleDetailPresenter) PresenterManager.getInstance().get(savedInstanceState.getString(PRESENTER_ID_KEY));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPresenter != null) {
            // Stores the presenter under its toString() and writes the same string to the bundle,
            // so the recreated fragment finds this same instance.
            PresenterManager.getInstance().put(mPresenter.toString(), mPresenter);
            outState.putString(PRESENTER_ID_KEY, mPresenter.toString());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article, container, false);
        vScroll = view.findViewById(R.id.articleScroll);
        vHeaderImage = view.findViewById(R.id.articleHeaderImage);
        vImageCredit = view.findViewById(R.id.articleImageCredit);
        vSection = view.findViewById(R.id.articleSectionName);
        vHeadline = view.findViewById(R.id.articleHeadline);
        vByline = view.findViewById(R.id.articleByline);
        vDate = view.findViewById(R.id.articleDate);
        vProgress = view.findViewById(R.id.articleProgress);
        vBody = view.findViewById(R.id.articleBody);
        vShareButton = view.findViewById(R.id.articleShareButton);
        vAdContainer = view.findViewById(R.id.articleAdContainer);
        vBottomLogo = view.findViewById(R.id.articleBottomLogo);

        if (mPresenter != null) {
            // The presenter itself is the scroll-change listener.
            vScroll.setOnScrollChangeListener(mPresenter);
        }
        vScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch-down tells the presenter; returning false leaves the gesture to the
                // scroll view.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mPresenter != null) {
                    mPresenter.fragmentTouched();
                }
                return false;
            }
        });
        vShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null && getActivity() != null) {
                    mPresenter.shareArticle(getActivity());
                }
            }
        });
        // A new view has no body yet.
        renderedElements = null;
        // Resetting both guards lets the next body call build into this new, empty container, even
        // for the same article.
        loadedPageUrl = null;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter == null) {
            return;
        }
        // The context and the event bus are set up before bindView; any pending visibility call is
        // replayed only after the view is bound.
        mPresenter.setContext(getActivity());
        mPresenter.registerCommunicationBus();
        mPresenter.bindView(this);
        if (isVisiblePending) {
            isVisiblePending = false;
            fragmentBecameVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            // Mirrors onResume: while paused, the presenter hears no bus events and holds no view.
            mPresenter.unRegisterCommunicationBus();
            mPresenter.unbindView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is removed and unregistered only when the activity is finishing; on a
        // configuration change it stays stored for the recreated fragment.
        if (mPresenter != null && getActivity() != null && getActivity().isFinishing()) {
            PresenterManager.getInstance().removePresenter(mPresenter.toString());
            DataModelController.getInstance().unregisterArticleDetailPresenter();
        }
    }

    @Override
    public void fragmentBecameVisible() {
        // Nothing is tracked until both a presenter and its model exist.
        if (mPresenter == null || mPresenter.getModel() == null) {
            return;
        }
        // The page may be told before it is on screen; it then reports once it has resumed.
        if (!isResumed()) {
            isVisiblePending = true;
            return;
        }
        // Screen tracking uses the model's title; articleVisible is then called with false.
        mPresenter.manualTrackScreen(getActivity(), mPresenter.getModel().getTitle());
        mPresenter.articleVisible(false);
    }

    // ---------- header ----------

    @Override
    public void showHeadline(String headline) {
        vHeadline.setText(headline);
    }

    @Override
    public void showArticleSection(String section) {
        // A null or empty section falls back to the news string resource.
        vSection.setText(TextUtils.isEmpty(section) ? getString(R.string.news) : section);
    }

    @Override
    public void showArticleDate(long epochMs) {
        // A zero or negative timestamp hides the date view instead of showing a formatted date.
        if (epochMs > 0) {
            vDate.setText(Utils.formatDate(epochMs, Constants.DATE_FORMAT_8));
            vDate.setVisibility(View.VISIBLE);
        } else {
            vDate.setVisibility(View.GONE);
        }
    }

    @Override
    public void showArticleByLine(String byline) {
        vByline.setText(byline);
        vByline.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideArticleByLine() {
        vByline.setVisibility(View.GONE);
    }

    @Override
    public void showArticleImage(String url, CropInfo cropInfo) {
        vHeaderImage.setVisibility(View.VISIBLE);
        // Asks Utils for a resized URL with 1200 and 0, passing the crop info's 3x2 ratio when
        // crop info exists and null otherwise; Glide center-crops the result into the header.
        Glide.with(this)
                .load(Utils.generateResizedImageURL(url, 1200, 0, cropInfo != null ? cropInfo.getRatio3x2() : null))
                .centerCrop()
                .into(vHeaderImage);
    }

    @Override
    public void shrinkImageView() {
        vHeaderImage.setVisibility(View.GONE);
    }

    @Override
    public void showImageCredit(String credit) {
        vImageCredit.setText(credit);
        vImageCredit.setVisibility(View.VISIBLE);
    }

    @Override
    public void shrinkCreditView() {
        vImageCredit.setVisibility(View.GONE);
    }

    // ---------- body ----------

    @Override
    public void retrieveArticle(Article article) {
        // A long-form article's body is its web page, as in the presenter's updateView.
        if (Utils.isOpenInWebBrowser(article.getSubtype())) {
            loadBodyLongFormArticle(article);
        } else {
            showArticleBody(article);
        }
    }

    @Override
    public void showArticleBody(Article article) {
        // Returns early when detached, when there is no element list, or when this same list
        // instance is already shown; the check compares references, so an equal but new list is
        // rebuilt.
        if (getActivity() == null || article.getContentElementList() == null
                || article.getContentElementList() == renderedElements) {
            return;
        }
        // clearBody also unregisters the presenter's text views, so the text views of native
        // blocks are registered again below.
        clearBody();
        // Forgetting the page URL lets a later long-form load of that same URL run again.
        loadedPageUrl = null;
        renderedElements = article.getContentElementList();
        // An empty list leaves the body cleared and skips the presenter's progress and done
        // callbacks.
        if (renderedElements.isEmpty()) {
            return;
        }
        // Title and label text views of native blocks, passed to the presenter in one call after
        // the loop.
        List<TextView> nativeTexts = new ArrayList<>();
        StringBuilder html = new StringBuilder();
        // Element types not matched below add nothing. Example: text, text, image, text gives a
        // web view holding both texts, then the image and its caption if any, then a web view with
        // the last text.
        for (StoryContentElement element : renderedElements) {
            if (element instanceof TextElement) {
                append(html, ((TextElement) element).getContent());
            } else if (element instanceof QuoteElement) {
                append(html, ((QuoteElement) element).getContent());
            } else if (element instanceof CorrectionElement) {
                append(html, ((CorrectionElement) element).getTextContent());
            } else if (element instanceof ListElement) {
                append(html, ((ListElement) element).getContent());
            } else if (element instanceof RawHtmlElement) {
                append(html, ((RawHtmlElement) element).getContent());
            } else if (element instanceof OembedResponseElement) {
                // An oembed with no raw content adds nothing.
                if (((OembedResponseElement) element).getRawOembeds() != null) {
                    append(html, ((OembedResponseElement) element).getRawOembeds().getContent());
                }
            } else if (element instanceof EndorsementElement) {
                String endorsement = ((EndorsementElement) element).getEndorsement();
                if (!TextUtils.isEmpty(endorsement)) {
                    html.append("<p><em>").append(endorsement).append("</em></p>");
                }
            } else if (element instanceof Table) {
                // Tables and dividers stay in the current HTML run.
                html.append(tableHtml((Table) element));
            } else if (element instanceof DividerElement) {
                html.append("<hr/>");
            } else if (element instanceof AdvertisementElement) {
                // The HTML so far is flushed even when addAd adds nothing because article ads are
                // off.
                flushHtml(html);
                addAd(article);
            } else if (element instanceof ImageElement) {
                // Blocks drawn by views: the HTML so far goes first, in its own web view.
                flushHtml(html);
                addImage((ImageElement) element);
            } else if (element instanceof VideoElement || element instanceof GalleriesElement
                    || element instanceof InterstitialLinkElement || element instanceof NumericRatingElement) {
                flushHtml(html);
                addNativeElement(element, nativeTexts);
            }
        }
        // Writes out the HTML after the last view-drawn block, or the whole body when there were
        // none.
        flushHtml(html);
        // These calls follow the synchronous build; the web views may still be loading, and
        // onPageFinished calls disableProgressBar again.
        mPresenter.registerTextViews(nativeTexts);
        mPresenter.disableProgressBar();
        mPresenter.contentDoneLoading();
    }

    @Override
    public void loadBodyLongFormArticle(Article article) {
        // Skips when detached, when the article has no URL, or when that URL is already loaded, so
        // repeated calls do not reload the page.
        if (getActivity() == null || TextUtils.isEmpty(article.getItemUrl())
                || article.getItemUrl().equals(loadedPageUrl)) {
            return;
        }
        clearBody();
        loadedPageUrl = article.getItemUrl();
        // The page gets the same zoom, JavaScript and link handling as body web views.
        WebView webView = newWebView();
        webView.loadUrl(article.getItemUrl());
        vBody.addView(webView);
    }

    private void addNativeElement(StoryContentElement element, List<TextView> nativeTexts) {
        if (element instanceof VideoElement) {
            // The video view is also a lifecycle observer and follows the fragment's lifecycle
            // until the body is rebuilt.
            CustomVideoPlayerView videoView = new CustomVideoPlayerView(getActivity(), (VideoElement) element);
            vBody.addView(videoView.onCreateView());
            addBodyObserver(videoView);
        } else if (element instanceof GalleriesElement) {
            addGallery((GalleriesElement) element);
        } else if (element instanceof InterstitialLinkElement) {
            InterstitialLinkView linkView = new InterstitialLinkView(getActivity());
            linkView.initData((InterstitialLinkElement) element, true);
            vBody.addView(linkView);
            // Both text views of the read-more link join the native text list.
            nativeTexts.add(linkView.getReadMoreTv());
            nativeTexts.add(linkView.getHeaderArticleTv());
        } else if (element instanceof NumericRatingElement) {
            NumericRatingElement ratingElement = (NumericRatingElement) element;
            NumericRatingView ratingView = new NumericRatingView(getActivity());
            // The rating view is built from the element's units and rating value.
            vBody.addView(ratingView.onCreateView(ratingElement.getUnits(), ratingElement.getNumericRating(), true));
            nativeTexts.add(ratingView.getLabelText());
        }
    }

    /**
     * An ad slot of the body, for the article's sections, when article ads are on.
     */
    private void addAd(Article article) {
        // This debug-mode preference gates every in-body ad.
        if (!PrefsDebugModeManager.getInstance().isEnableArticleAds()) {
            return;
        }
        AdsView ad = new AdsView(getActivity());
        // The ad unit is chosen from the article's primary section, sub-section and
        // sub-sub-section, with false.
        vBody.addView(ad.onCreateView(Utils.getAdUnit(article.getPrimarySection(), article.getSubSection(),
                article.getSubSubSection(), false)));
        addBodyObserver(ad);
    }

    private void addImage(ImageElement element) {
        // An image with no URL adds nothing, not even a caption.
        if (TextUtils.isEmpty(element.getUrl())) {
            return;
        }
        // A one-item gallery list, final so the click listener can capture it.
        final ArrayList<ArticleGalleryDetail> images = new ArrayList<>();
        images.add(element.toGalleryDetail());
        ImageView imageView = new ImageView(getActivity());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setContentDescription(getString(R.string.image_accessibility, element.getCaption()));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager presenter adds the topic and the article and starts the photo viewer.
                Bundle gallery = new Bundle();
                // The viewer opens at index 0, the only image in the list.
                gallery.putInt("cardPosition", 0);
                gallery.putParcelableArrayList("galleryListKey", images);
                CardClickInfo info = new CardClickInfo();
                info.setExtras(gallery);
                info.setActivityClassName(GalleryDetailActivity.class.getName());
                // The click is posted on the app event bus instead of starting the activity here.
                PhillyApplication.eventBus.post(new SingleImageClick(info));
            }
        });
        vBody.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Glide.with(this).load(Utils.generateResizedImageURL(element.getUrl(), 1200, 0, null)).into(imageView);
        // Example: caption "Harbor at dawn" with credit "Staff" gives "Harbor at dawn (Staff)";
        // with an empty credit, only the caption is shown.
        String caption = TextUtils.isEmpty(element.getCreditName()) ? element.getCaption()
                : element.getCaption() + " (" + element.getCreditName() + ")";
        if (!TextUtils.isEmpty(caption)) {
            TextView captionView = new TextView(getActivity());
            captionView.setText(caption);
            captionView.setTextColor(getResources().getColor(R.color.by_line_color));
            // 16 dp padding on the sides and bottom, with none on top, so the caption sits right
            // under the image.
            int padding = Utils.dpToPx(getActivity(), 16);
            captionView.setPadding(padding, 0, padding, padding);
            vBody.addView(captionView);
        }
    }

    private void addGallery(GalleriesElement element) {
        // A null or empty gallery adds nothing.
        if (element.getGalleriesContentElements() == null || element.getGalleriesContentElements().isEmpty()) {
            return;
        }
        List<ArticleGalleryDetail> images = new ArrayList<>();
        for (GalleriesContentElement image : element.getGalleriesContentElements()) {
            images.add(image.toGalleryDetail());
        }
        RecyclerView galleryList = new RecyclerView(getActivity());
        // The gallery images scroll horizontally in one row.
        galleryList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        ImageGalleryAdapter adapter = new ImageGalleryAdapter();
        adapter.updateImage(images);
        galleryList.setAdapter(adapter);
        vBody.addView(galleryList);
    }

    private void append(StringBuilder html, String part) {
        // Null or empty parts are skipped, so missing content adds no text.
        if (!TextUtils.isEmpty(part)) {
            html.append(part);
        }
    }

    /**
     * Builds one header row when headers exist, then one row per row list, each cell holding the
     * joined content of its text elements. Example: headers A, B and one row 1, 2 give
     * <table><tr><th>A</th><th>B</th></tr><tr><td>1</td><td>2</td></tr></table>.
     */
    private String tableHtml(Table table) {
        StringBuilder html = new StringBuilder("<table>");
        if (table.getHeader() != null) {
            html.append("<tr>");
            for (Header header : table.getHeader()) {
                html.append("<th>").append(cellText(header.getItems())).append("</th>");
            }
            html.append("</tr>");
        }
        if (table.getRows() != null) {
            for (List<RowItem> row : table.getRows()) {
                html.append("<tr>");
                for (RowItem cell : row) {
                    html.append("<td>").append(cellText(cell.getItems())).append("</td>");
                }
                html.append("</tr>");
            }
        }
        return html.append("</table>").toString();
    }

    private String cellText(List<TextElement> items) {
        StringBuilder text = new StringBuilder();
        // Null items give an empty cell.
        if (items != null) {
            for (TextElement item : items) {
                append(text, item.getContent());
            }
        }
        return text.toString();
    }

    private void flushHtml(StringBuilder html) {
        // An empty buffer makes no web view, so back-to-back native blocks leave no blank web
        // views between them.
        if (html.length() == 0) {
            return;
        }
        WebView webView = newWebView();
        // The HTML is loaded from data with an https base URL, and the buffer is then emptied so
        // the next run starts fresh.
        webView.loadDataWithBaseURL("https://", HTML_HEAD + html + HTML_TAIL, "text/html", "utf-8", null);
        vBody.addView(webView);
        html.setLength(0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView newWebView() {
        WebView webView = new WebView(getActivity());
        // JavaScript is on for every web view made here, including the long-form page.
        webView.getSettings().setJavaScriptEnabled(true);
        // New web views start at the current zoom.
        webView.getSettings().setTextZoom(textZoom);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links in the body open in the in-app browser.
                Utils.openInternalWebView(view.getContext(), url, false);
                // Returning true stops the web view from navigating on its own.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A body shorter than the screen never scrolls to its end, so its bottom part
                // (share button, ad, logo) is shown once it has loaded.
                if (mPresenter != null) {
                    mPresenter.disableProgressBar();
                    // canScrollVertically(1) is false when the scroll view cannot move further
                    // down.
                    if (vScroll != null && !vScroll.canScrollVertically(1)) {
                        mPresenter.displayBottomView();
                    }
                }
            }
        });
        // Tracked here so changeTextZoom reaches this view too.
        webViews.add(webView);
        return webView;
    }

    private void addBodyObserver(LifecycleObserver observer) {
        bodyObservers.add(observer);
        // Tracked so clearBody can remove it from the lifecycle later.
        getLifecycle().addObserver(observer);
    }

    private void clearBody() {
        for (LifecycleObserver observer : bodyObservers) {
            getLifecycle().removeObserver(observer);
        }
        bodyObservers.clear();
        // Only the references are dropped here; the views leave the container on the next line.
        webViews.clear();
        vBody.removeAllViews();
        // Calls the presenter directly, so clearBody needs a bound presenter.
        mPresenter.unregisterTextViews();
    }

    // ---------- text size, bottom and ads ----------

    @Override
    public void changeTextZoom(int percent) {
        // Stored so web views made later start at this zoom.
        textZoom = percent;
        for (WebView webView : webViews) {
            webView.getSettings().setTextZoom(percent);
        }
    }

    @Override
    public void changeTextViewSize(int viewId, float size) {
        // Nothing happens when the fragment has no view or the id is not a TextView; the size is
        // applied in dp units.
        View view = getView() != null ? getView().findViewById(viewId) : null;
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    @Override
    public void showToastMessage(String message, int duration) {
        // Every open page hears the text-size change; only the page on screen says so.
        if (getActivity() != null && getUserVisibleHint()) {
            // The toast uses the application context.
            Toast.makeText(getActivity().getApplicationContext(), message, duration).show();
        }
    }

    @Override
    public void showButtonShare() {
        vShareButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadAd(AdSize adSize, String adUnitId) {
        // At most one bottom ad per fragment; nothing is added while detached.
        if (adsView != null || getActivity() == null) {
            return;
        }
        adsView = new AdsView(getActivity());
        vAdContainer.addView(adsView.onCreateView(adUnitId));
        // The bottom ad sits outside the body, so clearBody does not remove it or its observer.
        getLifecycle().addObserver(adsView);
    }

    @Override
    public void checkIsAdsInView() {
        // Does nothing with no ad, after the ad has been recorded, or with an empty container.
        if (adsView == null || isAdViewRecorded || vAdContainer.getChildCount() == 0) {
            return;
        }
        View ad = vAdContainer.getChildAt(0);
        Rect visible = new Rect();
        // The ad counts as seen only if it is visible, laid out with a height, and has some part
        // inside its local visible rect.
        if (ad.getVisibility() == View.VISIBLE && ad.getHeight() > 0 && ad.getLocalVisibleRect(visible)) {
            isAdViewRecorded = true;
            FAEventManager.getInstance().recordAdDisplayAdView();
        }
    }

    @Override
    public void hideProgressBar() {
        vProgress.setVisibility(View.GONE);
    }

    @Override
    public void showBottomLogo() {
        vBottomLogo.setVisibility(View.VISIBLE);
    }
}
