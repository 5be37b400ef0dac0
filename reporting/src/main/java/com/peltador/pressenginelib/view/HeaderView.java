/*
 * Draws a header bar: the constructor applies a background, inflates a layout whose ids come from
 * ExternalResources and shows a logo. The logo URL lives in default SharedPreferences. setLogo
 * either reuses the image cached under LOGO_ASSET_ID or downloads the URL asynchronously, caches
 * the decoded bytes and displays them. setLogoUrl stores a URL and reloads it with a fade only
 * when it differs from the stored one.
 */
package com.peltador.pressenginelib.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrivel.conmiokit.model.ImageManager;
import com.peltador.pressenginelib.ExternalResources;
import com.peltador.pressenginelib.utils.AsyncFileDownloader;
import com.peltador.pressenginelib.utils.DownloadItem;

public class HeaderView extends LinearLayout {

    private static final String LOGO_ASSET_ID = "header_view_logo";
    public static final String LOGO_URL_PREFERENCE = "header_view_logo_url";
    /**
     * Milliseconds for each fade half, so an animated swap lasts 700 ms in total.
     */
    private static final int FADE_ANIMATION_DURATION = 350;

    public HeaderView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);

        int backgroundId = ExternalResources.getToolbarBackgroundId();
        this.setBackgroundResource(backgroundId);

        this.setGravity(Gravity.CENTER);
        int layoutId = ExternalResources.getActivityHeaderLayoutId();
        // With a null parent, the XML layout attributes of the layout root are not applied;
        // addView then gives the root default LinearLayout parameters.
        View menuView = LayoutInflater.from(context).inflate(layoutId, null);
        this.addView(menuView);

        // Shows the cached logo at once. With no cache but a stored URL it downloads the logo, and
        // with no stored URL nothing is shown.
        setLogo(false);
    }

    public void setLogoUrl(String logoUrl) {
        // Null or empty URLs are ignored, so the stored URL can't be cleared here.
        if(logoUrl != null  &&  logoUrl.length() > 0) {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getContext());
            String curLogoUrl = p.getString(LOGO_URL_PREFERENCE, null);
            SharedPreferences.Editor e = p.edit();
            e.putString(LOGO_URL_PREFERENCE, logoUrl);
            // Committed before setLogo runs, because setLogo reads the URL back from preferences
            // instead of taking it as an argument.
            e.commit();
            // On a first call the stored value is null, so equals is false and the logo is
            // downloaded and faded in; repeating the same URL changes nothing visible.
            if(!logoUrl.equals(curLogoUrl)) {
                setLogo(true);
            }
        }
    }

    private String getLogoUrl() {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getString(LOGO_URL_PREFERENCE, null);
    }

    private void setLogo(final boolean animate) {
        final String logoUrl = getLogoUrl();
        if(logoUrl != null) {
            final Drawable logo = ImageManager.getAssetDrawableFromFile(LOGO_ASSET_ID, getContext());
            // setLogoUrl animates only when the URL has changed, so the cached logo is then
            // replaced by a download from the new URL.
            if(logo == null  ||  animate) {
                DownloadItem download = new DownloadItem() {
                    @Override
                    public void onFinishedBinary(byte[] data) {
                        // decodeByteArray returns null for bytes that aren't an image, so such
                        // responses are neither cached nor shown and the old logo stays.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if(bitmap != null) {
                            ImageManager.writeAssetImageDataToFile(LOGO_ASSET_ID, logoUrl, HeaderView.this.getContext(), data);
                            HeaderView.this.setLogoDrawable(new BitmapDrawable(bitmap), animate);
                        }
                    }
                };
                download.setFileUrl(logoUrl);
                download.setFileType(DownloadItem.TYPE_BINARY);
                AsyncFileDownloader fileDownloader = new AsyncFileDownloader();
                fileDownloader.execute(download);
            }
            else {
                setLogoDrawable(logo, animate);
            }
        }
    }

    private void setLogoDrawable(final Drawable logo, boolean animate) {
        // Fades the old image out, swaps the drawable when that animation ends, then fades the new
        // one in.
        if(animate) {
            AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setDuration(FADE_ANIMATION_DURATION);
            Animation.AnimationListener listener = new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    setLogoDrawable(logo);
                    AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
                    fadeIn.setDuration(FADE_ANIMATION_DURATION);
                    findImageView().startAnimation(fadeIn);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            };
            fadeOut.setAnimationListener(listener);
            findImageView().startAnimation(fadeOut);
        }
        else {
            setLogoDrawable(logo);
        }
    }

    private void setLogoDrawable(Drawable logo) {
        if(logo instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable)logo;
            bitmapDrawable.setTargetDensity(0);
            findImageView().setImageBitmap(bitmapDrawable.getBitmap());
        }
        else {
            findImageView().setImageDrawable(logo);
        }
    }

    private ImageView findImageView() {
        // Looked up by id on every call, so the image view must be inside the layout inflated by
        // the constructor.
        return (ImageView) findViewById(ExternalResources.getHeaderViewLogoImageId());
    }

    public void setRefreshClickListener(View.OnClickListener listener) {
        // The button must belong to the inflated header layout, because findViewById searches only
        // this view's descendants.
        findViewById(ExternalResources.getHomeRefreshButtonId()).setOnClickListener(listener);
    }

    public void setSettingsClickListener(View.OnClickListener listener) {
        findViewById(ExternalResources.getHomeSettingsButtonId()).setOnClickListener(listener);
    }
}
