package com.evnovex.pressengine.Views.PhotoGalleryActivity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovex.pressengine.Model.FeedItems.ArticleGalleryDetail;
import com.evnovex.pressengine.Presenters.GalleryPagerPresenter;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.ArticleDetailActivity.CustomViewPager;
import com.evnovex.pressengine.adapters.GalleryFragmentAdapter;

import java.util.ArrayList;

/**
 * The base Gallery activity, this will be passed all the photos for a given gallery
 * It will handle displaying all the images, and will handle user interaction for
 * moving through the gallery, scaling the images, and closing the gallry.
 */

public class GalleryDetailActivity extends AppCompatActivity implements GalleryDetailView {
    private GalleryFragmentAdapter mPagerAdapter;
    private ArrayList<ArticleGalleryDetail> articleGallery;
    private PhotoFragment currentFragment;
    private CustomViewPager mPager;
    private ViewPager.SimpleOnPageChangeListener pageListener;
    private TextView vCaption;
    private TextView vCredits;
    private TextView vCountText;
    private RelativeLayout descriptionLayout;
    private GalleryPagerPresenter mGalleryPagerPresenter;

    private static final String ARTICLE_GALLERY_LIST = "articleGalleryList";

    private int galleryPosition = 0;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The list and pager position are saved so a recreated activity resumes on the same photo.
        super.onSaveInstanceState(outState);
        //save the current list of article galleries
        outState.putParcelableArrayList(ARTICLE_GALLERY_LIST, articleGallery);
        //save the current position of the carousel
        outState.putInt("cardPosition", mPager.getCurrentItem());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_photo_slider);
        // First launch reads the intent extras; recreation reads the saved bundle instead, which
        // already holds the pager's latest position.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("cardPosition")) {
                    galleryPosition = extras.getInt("cardPosition");
                }
                if (extras.containsKey("galleryListKey")) {
                    articleGallery = extras.getParcelableArrayList("galleryListKey");
                }
            }
        } else {
            galleryPosition = savedInstanceState.getInt("cardPosition");
            articleGallery = savedInstanceState.getParcelableArrayList(ARTICLE_GALLERY_LIST);
        }

        // The presenter is built only after the list and start position are known, because it owns
        // both from here on.
        mGalleryPagerPresenter = new GalleryPagerPresenter(galleryPosition, articleGallery);

        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding happens on every resume and unbinding on every pause, so the presenter never
        // holds a paused view.
        mGalleryPagerPresenter.bindView(this);
        mPager.addOnPageChangeListener(pageListener);
        //if there's only one image, hide the image count indicator
        if (articleGallery.size() == 1) vCountText.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The current page is stored before unbinding so the next bind restores it instead of the
        // original start position.
        mGalleryPagerPresenter.updateStartingPosition(mPager.getCurrentItem());
        mGalleryPagerPresenter.unbindView();
    }

    @Override
    protected void onDestroy() {
        // Dropped here so the activity holds no presenter after destruction.
        mGalleryPagerPresenter = null;
        super.onDestroy();
    }

    private void initialize() {
        //find the views we'll need to hide and show when tapped
        descriptionLayout = findViewById(R.id.hiddableContainer);
        vCredits = findViewById(R.id.pictureCredits);
        vCaption = findViewById(R.id.pictureCaption);
        vCountText = findViewById(R.id.countText);

        //setup the button that allows for the gallery to exit.
        ImageView exitImage = descriptionLayout.findViewById(R.id.exitButton);
        exitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitGallery();
            }
        });

        // The pager must be set up before onResume, which adds the page listener to it.
        mPager = findViewById(R.id.photoPager);
        mPagerAdapter = new GalleryFragmentAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        mPager.setOnSwipeOutListener(new CustomViewPager.OnSwipeDownListener() {
            @Override
            public void onSwipeDown() {
                finish();
            }
        });

        //page change listener listens for a new page change, so we can update matching views
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // instantiateItem returns the fragment the adapter already holds for this
                // position, so this gets the live page rather than a new one.
                currentFragment = (PhotoFragment) mPagerAdapter.instantiateItem(mPager, position);
                currentFragment.fragmentBecameVisible();
                // The count is 1-based; position 0 of 5 shows "1/5".
                vCountText.setText((position + 1) + "/" + articleGallery.size());
            }
        };
    }

    /**
     * Displays the description view.
     */
    @Override
    public void showDescription() {
        descriptionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the description view.
     */
    @Override
    public void hideDescription() {
        descriptionLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setDescription(String credits, String caption) {
        vCredits.setText(credits);
        vCaption.setText(caption);
    }

    @Override
    public void showImages(ArrayList<ArticleGalleryDetail> images) {
        mPagerAdapter.updateImages(images);
        mPagerAdapter.notifyDataSetChanged();
        // Posted so the selection callback runs after the adapter has created the pages; setting
        // pages alone never fires onPageSelected for the first page.
        mPager.post(new Runnable() {
            @Override
            public void run() {
                pageListener.onPageSelected(mPager.getCurrentItem());
            }
        });
    }

    @Override
    public void setCurrentImage(int currentImage) {
        mPager.setCurrentItem(currentImage);
    }

    /**
     * Triggers the description view to change visibility
     */
    public void photoTap() {
        mGalleryPagerPresenter.photoTapped();
    }

    /**
     * This will exit the gallery activity.
     */
    public void exitGallery() {
        finish();
    }
}
