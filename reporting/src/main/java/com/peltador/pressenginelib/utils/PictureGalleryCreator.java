/*
 * Builds the intent that opens PictureGalleryActivity for an article. It carries the article URL,
 * the full-screen URLs of its images, and an HTML caption for each image. Images without a
 * full-screen variant are dropped, and the URL and caption lists stay index-aligned.
 */
package com.peltador.pressenginelib.utils;

import android.content.Context;
import android.content.Intent;

import com.belrivel.conmiokit.model.Article;
import com.belrivel.conmiokit.model.Image;
import com.belrivel.conmiokit.model.ImageVariant;
import com.peltador.pressenginelib.ExternalResources;
import com.peltador.pressenginelib.activity.PictureGalleryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to create picture gallery intent.
 */
public class PictureGalleryCreator {

    public static final String EXTRA_ARTICLE_URL = "ArticleUrl";

    public static final String EXTRA_IMAGE_ARTICLE_IMAGES = "ArticleImages";

    public static final String EXTRA_IMAGE_CAPTIONS = "ImageCaptions";

    /**
     * Creates the picture gallery intent from article.
     *
     * @param article - article, which images are used to fill image gallery
     * @param context - the context for which to create intent.
     * @return intent
     */
    public static Intent create(final Article article, final Context context) {
        final Intent res = new Intent(context, PictureGalleryActivity.class);

        ArrayList<String> images = new ArrayList<String>();
        ArrayList<String> captions = new ArrayList<String>();

        // The first pass keeps only images with a full-screen variant, so the total in every
        // caption counts just the images that will be shown.
        final List<Image> allImages = article.getImages();
        List<Image> fullScreenImages = new ArrayList<Image>();
        for (Image imageDesc : allImages) {
            ImageVariant fullVariant = imageDesc.getFullScreen(context);
            if (fullVariant != null) {
                fullScreenImages.add(imageDesc);

                images.add(fullVariant.getUrl());
            }
        }

        int imageCounter = 1;
        for (Image imageDesc : fullScreenImages) {
            // Example: with 4 images of which 3 have a full-screen variant, the captions start
            // with 1, 2 and 3, each followed by the separator and 3.
            String descString = "<b>" + String.valueOf(imageCounter) + ExternalResources.getPictureGalleryImageCountSeparator() + String.valueOf(fullScreenImages.size()) + "</b><br/><br/>";
            if (imageDesc.getCaption() != null) {
                descString += imageDesc.getCaption() + "<br/><br/>";
            }
            if (imageDesc.getAuthor() != null) {
                // The author is upper-cased using the default locale.
                descString += "<b>" + imageDesc.getAuthor().toUpperCase() + "</b>";
            }

            // One caption per kept image, in the same order as the URL list.
            captions.add(descString);

            imageCounter++;
        }

        res.putExtra(PictureGalleryCreator.EXTRA_ARTICLE_URL, article.getUrl());
        res.putStringArrayListExtra(PictureGalleryCreator.EXTRA_IMAGE_ARTICLE_IMAGES, images);
        res.putStringArrayListExtra(PictureGalleryCreator.EXTRA_IMAGE_CAPTIONS, captions);
        return res;
    }
}
