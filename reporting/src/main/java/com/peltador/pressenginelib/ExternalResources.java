/*
 * A static, process-wide store for layout and view ids, ad settings, text labels, and feed and
 * analytics settings that the host application hands in through setResources; library code such as
 * PictureGalleryActivity reads them through the static getters. setResources overwrites every
 * field except the weather address in one call. Until it runs, the int getters return 0, the
 * boolean getters false, and the String and array getters null. The weather address is the only
 * field with a starting value and its own setter.
 */
package com.peltador.pressenginelib;

/**
 * Holds the resource IDs and settings supplied by the host application.
 * 
 */
public class ExternalResources {

    private static int toolbarBackgroundId;

    private static int activityHeaderLayoutId;

    private static int homeRefreshButtonId;

    private static int homeSettingsButtonId;

    private static int headerViewLogoImageId;

    /**
     * PictureGalleryActivity passes this id to setContentView, so the layout must contain the
     * gallery and caption views named below.
     */
    private static int pictureGalleryLayoutId;

    /**
     * Looked up in the gallery layout and cast to ArticleImageGallery, so the view with this id
     * must be of that type.
     */
    private static int pictureGalleryId;

    /**
     * Looked up in the gallery layout and cast to TextView to show image captions.
     */
    private static int pictureGalleryImageCaptionId;

    private static String pictureGalleryImageCountSeparator;

    /**
     * setResources stores the caller's array reference, so later changes to that array show up
     * here.
     */
    private static String[] articleLayoutOrder;

    private static String admarvelApiKey;

    private static boolean showAdsInLandscape;

    private static String admarvelPartnerId;

    /**
     * Stored exactly as passed, with no range check.
     */
    private static double admarvelInterstitialChancePrecent;

    private static String feedRegisterUserAgent;

    /**
     * PictureGalleryActivity passes this key to AnalyticsSessionCreator.getSession when it starts.
     */
    private static String localyticsKey;

    private static String feedRegisterAddress;

    private static boolean paragraphSpacing;

    private static boolean mergeCaptionAndImageCredit;

    private static String articleVideoText;

    private static String articleSlideshowText;

    private static boolean paragraphIndentation;

    private static int paragraphIndentAmount;

    private static String feedRegisterSchema;

    /**
     * Where the weather widget service lives; the city search and forecast paths are appended.
     */
    private static String weatherServiceAddress = "http://pressengine.accu-weather.com/widget/pressengine/";

    /**
     * Returns the starting value until setWeatherServiceAddress replaces it; setResources never
     * changes it.
     */
    public static String getWeatherServiceAddress() {
        return weatherServiceAddress;
    }

    /**
     * Independent of setResources, so it can be called before or after it.
     */
    public static void setWeatherServiceAddress(final String weatherServiceAddress) {
        ExternalResources.weatherServiceAddress = weatherServiceAddress;
    }
    
    
    /**
     * Null until setResources has run.
     */
    public static String getFeedRegisterAddress() {
        return feedRegisterAddress;
    }

    /**
     * Null until setResources has run; PictureGalleryActivity reads it in onCreate.
     */
    public static String getLocalyticsKey() {
        return localyticsKey;
    }

    /**
     * 
     * @param toolbarBackgroundId
     * @param activityHeaderLayoutId
     * @param homeRefreshButtonId
     * @param homeSettingsButtonId
     * @param headerViewLogoImageId
     * @param pictureGalleryLayoutId
     * @param pictureGalleryId
     * @param pictureGalleryImageCaptionId
     * @param pictureGalleryImageCountSeparator
     * @param articleLayoutOrder
     * @param admarvelApiKey
     * @param showAdsInLandscape
     * @param admarvelPartnerId
     * @param admarvelInterstitialChancePrecent
     * @param feedRegisterUserAgent
     * @param paragraphSpacing
     * @param mergeCaptionAndImageCredit
     * @param articleVideoText
     * @param articleSlideshowText
     * @param paragraphIndentation
     * @param paragraphIndentAmount
     * @param feedRegisterSchema
     * @param localyticsKey
     * @param feedRegisterAddress
     */
    public static void setResources(final int toolbarBackgroundId,
            final int activityHeaderLayoutId,
            final int homeRefreshButtonId, final int homeSettingsButtonId,
            final int headerViewLogoImageId, final int pictureGalleryLayoutId,
            final int pictureGalleryId, final int pictureGalleryImageCaptionId,
            final String pictureGalleryImageCountSeparator,
            final String[] articleLayoutOrder,
            final String admarvelApiKey, final boolean showAdsInLandscape,
            final String admarvelPartnerId,
            final double admarvelInterstitialChancePrecent,
            final String feedRegisterUserAgent,
            final boolean paragraphSpacing,
            final boolean mergeCaptionAndImageCredit,
            final String articleVideoText,
            final String articleSlideshowText,
            final boolean paragraphIndentation,
            final int paragraphIndentAmount,
            final String feedRegisterSchema, final String localyticsKey,
            final String feedRegisterAddress) {
        // Each parameter goes into the field with the same name; the order of the assignments does
        // not matter.
        ExternalResources.toolbarBackgroundId = toolbarBackgroundId;
        ExternalResources.activityHeaderLayoutId = activityHeaderLayoutId;
        ExternalResources.homeRefreshButtonId = homeRefreshButtonId;
        ExternalResources.homeSettingsButtonId = homeSettingsButtonId;
        ExternalResources.headerViewLogoImageId = headerViewLogoImageId;
        ExternalResources.pictureGalleryLayoutId = pictureGalleryLayoutId;
        ExternalResources.pictureGalleryId = pictureGalleryId;
        ExternalResources.pictureGalleryImageCaptionId = pictureGalleryImageCaptionId;
        ExternalResources.pictureGalleryImageCountSeparator =
                pictureGalleryImageCountSeparator;
        // Only the reference is stored; the array contents are not copied.
        ExternalResources.articleLayoutOrder = articleLayoutOrder;
        ExternalResources.admarvelApiKey = admarvelApiKey;
        ExternalResources.showAdsInLandscape = showAdsInLandscape;
        ExternalResources.admarvelPartnerId = admarvelPartnerId;
        ExternalResources.admarvelInterstitialChancePrecent =
                admarvelInterstitialChancePrecent;
        ExternalResources.feedRegisterUserAgent = feedRegisterUserAgent;
        ExternalResources.paragraphSpacing = paragraphSpacing;
        ExternalResources.mergeCaptionAndImageCredit = mergeCaptionAndImageCredit;
        ExternalResources.articleVideoText = articleVideoText;
        ExternalResources.articleSlideshowText = articleSlideshowText;
        ExternalResources.paragraphIndentation = paragraphIndentation;
        ExternalResources.paragraphIndentAmount = paragraphIndentAmount;
        ExternalResources.feedRegisterSchema = feedRegisterSchema;
        ExternalResources.localyticsKey = localyticsKey;
        ExternalResources.feedRegisterAddress = feedRegisterAddress;
    }

    /**
     * Returns 0 until setResources has run.
     */
    public static int getToolbarBackgroundId() {
        return toolbarBackgroundId;
    }

    public static int getActivityHeaderLayoutId() {
        return activityHeaderLayoutId;
    }

    public static int getHomeRefreshButtonId() {
        return homeRefreshButtonId;
    }

    public static int getHomeSettingsButtonId() {
        return homeSettingsButtonId;
    }

    public static int getHeaderViewLogoImageId() {
        return headerViewLogoImageId;
    }

    /**
     * The getter name differs from the field it returns, pictureGalleryLayoutId.
     */
    public static int getPictureGalleryActivityLayoutId() {
        return pictureGalleryLayoutId;
    }

    public static int getPictureGalleryId() {
        return pictureGalleryId;
    }

    public static int getPictureGalleryImageCaptionId() {
        return pictureGalleryImageCaptionId;
    }

    public static String getPictureGalleryImageCountSeparator() {
        return pictureGalleryImageCountSeparator;
    }

    public static String[] getArticleLayoutOrder() {
        return articleLayoutOrder;
    }

    public static String getAdmarvelApiKey() {
        return admarvelApiKey;
    }

    public static boolean isShowAdsInLandscape() {
        return showAdsInLandscape;
    }

    public static String getAdmarvelPartnerId() {
        return admarvelPartnerId;
    }

    /**
     * Returns the raw value passed to setResources.
     */
    public static double getAdmarvelInterstitialChancePrecent() {
        return admarvelInterstitialChancePrecent;
    }

    public static String getFeedRegisterUserAgent() {
        return feedRegisterUserAgent;
    }

    /**
     * Returns false until setResources has run.
     */
    public static boolean isParagraphSpacing() {
        return paragraphSpacing;
    }

    public static boolean isMergeCaptionAndImageCredit() {
        return mergeCaptionAndImageCredit;
    }

    public static String getArticleVideoText() {
        return articleVideoText;
    }

    public static String getArticleSlideshowText() {
        return articleSlideshowText;
    }

    public static boolean isParagraphIndentation() {
        return paragraphIndentation;
    }

    public static int getParagraphIndentAmount() {
        return paragraphIndentAmount;
    }

    public static String getFeedRegisterSchema() {
        return feedRegisterSchema;
    }

}
