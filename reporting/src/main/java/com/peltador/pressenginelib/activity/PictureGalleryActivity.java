/*
 * A full-screen gallery of an article's images. onCreate reads image URLs and captions from intent
 * extras, connects an ArticleImageGallery to the inner GalleryAdapter, and reports the screen, the
 * article and selected images to an analytics session. The adapter keeps a queue of URLs whose
 * images are not yet on disk and downloads them one after another through ImageLoader. After each
 * download it refreshes the gallery if the image is the selected one or next to it, moves the
 * selected image to the head of the queue, and starts the next download. Tapping fades the caption
 * in or out. Caption visibility and the selected index are restored when the activity is
 * recreated.
 */
package com.peltador.pressenginelib.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivel.conmiokit.model.ImageManager;
import com.peltador.pressenginelib.ExternalResources;
import com.peltador.pressenginelib.analytics.AnalyticSession;
import com.peltador.pressenginelib.analytics.AnalyticsSessionCreator;
import com.peltador.pressenginelib.utils.ImageLoader;
import com.peltador.pressenginelib.view.ArticleImageGallery;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * This Activity shows the images of an article in a gallery.
 * 
 */
public class PictureGalleryActivity extends Activity {

    /**
     * Optional extra; when present, its value is reported as an article load.
     */
    public static final String EXTRA_ARTICLE_URL = "ArticleUrl";

    public static final String EXTRA_IMAGE_CAPTIONS = "ImageCaptions";

    public static final String EXTRA_IMAGE_ARTICLE_IMAGES = "ArticleImages";

    /**
     * Saved-state keys, written in onSaveInstanceState and read back at the end of onCreate.
     */
    private static final String IMG_CAPTION_WAS_VISIBLE =
            "ImageCaptionVisibility";

    private static final String CURRENT_IMG = "CurrentImageIndex";

    /**
     * Read by position in the selection, tap and key handlers, so it must line up one-to-one with
     * the image URL list.
     */
    private List<String> mImageCaptions;

    private ArticleImageGallery mGallery;

    /**
     * Created in onCreate; onDestroy checks it for null before clearing its queue.
     */
    private GalleryAdapter mAdapter;

    private TextView mImageCaptionView;

    /**
     * Assigned at the start of onCreate; onPause and onDestroy call it without a null check.
     */
    private AnalyticSession analyticsSession = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String key = ExternalResources.getLocalyticsKey();
        analyticsSession = AnalyticsSessionCreator.getSession(this, key);
        analyticsSession.reportActivityLoad("PictureGallery");
        setContentView(ExternalResources.getPictureGalleryActivityLayoutId());

        // The launching intent must carry extras; the image list and captions are read from them.
        final Bundle extras = getIntent().getExtras();
        if (extras.containsKey(EXTRA_ARTICLE_URL)) {
            analyticsSession.reportArticleLoad(
                    extras.getString(EXTRA_ARTICLE_URL));
        }
        final ArrayList<String> imageUrls =
                extras.getStringArrayList(EXTRA_IMAGE_ARTICLE_IMAGES);
        mImageCaptions =
                extras.getStringArrayList(EXTRA_IMAGE_CAPTIONS);

        mGallery = (ArticleImageGallery) findViewById(
                ExternalResources.getPictureGalleryId());

        mImageCaptionView = (TextView) findViewById(
                ExternalResources.getPictureGalleryImageCaptionId());
        // The caption starts visible; saved state further down may hide it again.
        mImageCaptionView.setVisibility(View.VISIBLE);

        mAdapter = new GalleryAdapter(this, imageUrls);
        mGallery.setAdapter(mAdapter);
        // The constructor has already filled the queue with images not on disk; downloadNextImage
        // starts the first download.
        mAdapter.notifyDataSetChanged();
        mAdapter.downloadNextImage();

        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(final AdapterView<?> parent,
                    final View view, final int position, final long id) {
                // The image URL for the new selection is reported only when the position is inside
                // the URL list and the URL is not null.
                if (position >= 0 && position < imageUrls.size()) {
                    final String url = imageUrls.get(position);
                    if (url != null) {
                        analyticsSession.reportGalleryImageLoad(url);
                    }
                }
                // Captions are parsed as HTML before display.
                mImageCaptionView
                        .setText(Html.fromHtml(mImageCaptions.get(position)));
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });

        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(final AdapterView<?> parent,
                    final View view, final int position, final long id) {
                if (mImageCaptionView != null) {
                    // Each tap toggles the caption. From INVISIBLE it sets the text for the tapped
                    // position and fades in over 500 ms. From VISIBLE it fades out over 500 ms.
                    // Any other visibility is left alone.
                    if (mImageCaptionView
                            .getVisibility() == View.INVISIBLE) {
                        mImageCaptionView.setText(
                                Html.fromHtml(mImageCaptions.get(position)));
                        final AlphaAnimation anim = new AlphaAnimation(0f, 1f);
                        anim.setDuration(500);
                        mImageCaptionView.startAnimation(anim);
                        mImageCaptionView.setVisibility(View.VISIBLE);
                    } else if (mImageCaptionView
                            .getVisibility() == View.VISIBLE) {
                        final AlphaAnimation anim = new AlphaAnimation(1f, 0f);
                        anim.setDuration(500);
                        anim.setAnimationListener(new Animation.AnimationListener(){
                            @Override
                            public void onAnimationEnd(
                                    final Animation animation) {
                                // The view is hidden only when the fade ends; hiding it at once
                                // would skip the fade-out.
                                mImageCaptionView
                                        .setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(
                                    final Animation animation) {
                            }

                            @Override
                            public void onAnimationStart(
                                    final Animation animation) {
                            }
                        });
                        mImageCaptionView.startAnimation(anim);
                    }
                }
            }
        });

        // Restore runtime state if there is any
        if (savedInstanceState != null) {
            // Restores the visibility saved in onSaveInstanceState, overriding the visible default
            // set above.
            if (savedInstanceState.getBoolean(IMG_CAPTION_WAS_VISIBLE)) {
                mImageCaptionView.setVisibility(View.VISIBLE);
            } else {
                mImageCaptionView.setVisibility(View.INVISIBLE);
            }

            // Jumps back to the image that was selected before recreation.
            mGallery.setSelection(savedInstanceState.getInt(CURRENT_IMG));
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle savedInstanceState) {
        // Saves only whether the caption is VISIBLE and which position is selected; captions and
        // URLs come from the intent again.
        savedInstanceState.putBoolean(IMG_CAPTION_WAS_VISIBLE,
                mImageCaptionView.getVisibility() == View.VISIBLE);
        savedInstanceState.putInt(CURRENT_IMG,
                mGallery.getSelectedItemPosition());
    }

    @Override
    protected void onDestroy() {
        // Clearing the queue ends the download chain: a download still running calls back, but
        // downloadNextImage then finds the queue empty and stops.
        analyticsSession.onDestroy();
        if (mAdapter != null) {
            mAdapter.clearQueue();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        analyticsSession.onPause();
        super.onPause();
    }

    @Override
    public boolean onKeyUp (final int keyCode,
            final KeyEvent event) {
        boolean handled = true;
        int index;

        // Right and Left move by one and stop at the ends: with 5 captions and position 4
        // selected, Right gives 5, which is not below 5, so nothing moves. These two keys count as
        // handled even at the ends; every other key goes to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                index = mGallery.getSelectedItemPosition() + 1;
                if (index < mImageCaptions.size()) {
                    mGallery.setSelection(index);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                index = mGallery.getSelectedItemPosition() - 1;
                if (index >= 0) {
                    mGallery.setSelection(index);
                }
                break;
            default:
                handled = super.onKeyUp(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * This Class represents the Adapter for the Galery for Views.
     * 
     */
    public class GalleryAdapter extends BaseAdapter {
        private Context mContext;

        private List<String> mImageUrls;

        /**
         * URLs still to download, in order; the head is the next one fetched and is removed only
         * when its callback runs.
         */
        private List<String> mDownloadQueue = new LinkedList<String>();

        /**
         * True while a download chain runs, so that getView does not start a second chain
         * alongside it.
         */
        private boolean mDownloading = false;

        /**
         * GalleryAdapter Constructor.
         * 
         * @param context
         *            the app context for the storage and other context related
         *            things needed.
         * @param imageUrls
         *            the image urls being displayed.
         */
        public GalleryAdapter(final Context context,
                final List<String>  imageUrls) {
            mContext = context;
            mImageUrls = imageUrls;
            // Only URLs whose images are not yet on disk are queued, in gallery order; downloading
            // starts when onCreate calls downloadNextImage.
            fillDownloadQueue();
        }

        /**
         * Puts all image URLs which are not in the file system already into the
         * download queue.
         */
        private void fillDownloadQueue() {
            for (final String imageUrl : mImageUrls) {
                if (!ImageManager.isImageInFileSystem(imageUrl, mContext)) {
                    mDownloadQueue.add(imageUrl);
                }
            }
        }

        /**
         * Refreshes the views of the adapter.
         */
        public void clear() {
            // Only asks the gallery to rebuild its views; the queue is left as it is.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mImageUrls.size();
        }

        @Override
        public Object getItem(final int position) {
            // Returns the position itself rather than the URL.
            return position;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView,
                final ViewGroup parent) {
            // If the image is on disk, it is shown in an ImageView. If not, a loading label is
            // shown and the URL is queued. A recycled view is reused only if it is of the needed
            // kind; for example, an ImageView passed in while the image is still missing is
            // dropped for a new loading label.
            final String imageUrl =
                    mImageUrls.get(position);
            final Drawable image =
                    ImageManager.getDrawableFromFile(imageUrl,
                            PictureGalleryActivity.this);
            View resultView;
            if (image == null) { // The image for this URL is not there yet
                if (convertView != null
                        && convertView instanceof TextView) {
                    resultView = convertView;
                } else {
                    resultView = createLoadingView();
                }
                // Queuing here also starts a download if none is running.
                addToDownloadQueueIfNotYetThere(imageUrl);
            } else { // The image for this URL is there
                if (convertView != null
                        && convertView instanceof ImageView) {
                    resultView = convertView;
                } else {
                    resultView = createImageView();
                }
                ((ImageView) resultView).setImageDrawable(image);
            }
            return resultView;
        }

        /**
         * 
         * @return a "Loading image..." label shown until the image is downloaded
         */
        private View createLoadingView() {
            final TextView loadingText = new TextView(mContext);
            loadingText.setText("Loading image...");
            loadingText.setTextSize(16);
            loadingText.setTextColor(Color.WHITE);
            loadingText.setGravity(Gravity.CENTER);
            final Gallery.LayoutParams params =
                    new Gallery.LayoutParams(
                            android.view.ViewGroup.LayoutParams
                            .MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams
                            .MATCH_PARENT);
            loadingText.setLayoutParams(params);
            return loadingText;
        }

        /**
         * Creates the image view itself.
         * 
         * @return an ImageView in the gallery which fills its parent.
         */
        private ImageView createImageView() {
            final ImageView imageView = new ImageView(mContext);
            final Gallery.LayoutParams params =
                    new Gallery.LayoutParams(
                            android.view.ViewGroup.LayoutParams
                                    .MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams
                                    .MATCH_PARENT);
            imageView.setScaleType(
                    ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(params);
            return imageView;
        }

        /**
         * Downloads the image at the head of the download queue. If there is an
         * image left in the queue. This method calls itself once the image has
         * been downloaded.
         */
        private void downloadNextImage() {
            // The flag is set first and cleared only when the queue turns out to be empty, so it
            // stays true through the whole chain of callbacks.
            mDownloading = true;
            if (mDownloadQueue.isEmpty()) {
                mDownloading = false;
            } else {
                final ImageLoader loader =
                        new ImageLoader(){
                    @Override
                    public void onImageReady(
                            final Bitmap image,
                            final String imageUrl) {

                        // A refresh happens only for the selected image or one next to it: with
                        // position 3 selected, an image at index 4 triggers notifyDataSetChanged,
                        // but one at index 6 does not.
                        final int urlIndex =
                                mImageUrls.indexOf(imageUrl);
                        final int currentIndex =
                                mGallery.getSelectedItemPosition();

                        if (Math.abs(urlIndex - currentIndex) <= 1) {
                            notifyDataSetChanged();
                        }

                        // The finished URL is removed before the selected image is moved to the
                        // head, so the next download serves what the user is looking at.
                        mDownloadQueue.remove(imageUrl);
                        moveTheCurrentlyViewedImageToFrontOfTheQueue();
                        downloadNextImage();
                    }
                    @Override
                    public void onImageError(final String url) {
                        // A failed URL is dropped and the chain goes on; getView puts it back in
                        // the queue if its view is built again without an image on disk.
                        mDownloadQueue.remove(url);
                        downloadNextImage();
                    }
                };
                // The head stays in the queue until its callback runs, so
                // addToDownloadQueueIfNotYetThere will not queue the URL being downloaded a second
                // time.
                loader.loadImage(mDownloadQueue.get(0), mContext);
            }
        }

        /**
         * Moves the URL of the currently selected image to the head of the
         * download queue if it is still queued.
         */
        private void moveTheCurrentlyViewedImageToFrontOfTheQueue() {
            final int currentlyViewedIndex =
                    mGallery.getSelectedItemPosition();
            // -1 means nothing is selected, and then the queue order is left unchanged.
            if (currentlyViewedIndex != -1) {
                String imageUrl = mImageUrls.get(
                        currentlyViewedIndex);
                // remove returns true only if the URL was still queued, so a finished image is not
                // added back.
                if (mDownloadQueue.remove(imageUrl)) {
                    mDownloadQueue.add(0, imageUrl);
                }
            }
        }

        /**
         * Adds the image URL to the download queue if it is not there yet and
         * starts downloading when no download is running.
         * 
         * @param imageUrl
         *            image url that should be added to the queue.
         */
        private void addToDownloadQueueIfNotYetThere(
                final String imageUrl) {
            // The contains check keeps each URL in the queue at most once, however often getView
            // runs for it.
            if (!mDownloadQueue.contains(imageUrl)) {
                mDownloadQueue.add(imageUrl);
                if (!mDownloading) {
                    downloadNextImage();
                }
            }
        }

        /**
         * This method is used for clear the Queue.
         */
        public void clearQueue() {
            // Emptying the queue makes the next downloadNextImage call end the chain.
            if (mDownloadQueue != null) {
                mDownloadQueue.clear();
            }
        }
    }
}
