/*
 * Builds a Video for an Article from a video element. Variant elements directly inside the
 * variants child become VideoVariants with a type attribute and URL text, kept only if the type is
 * in ExternalResources.getVideoVariants(). Caption text is set on the video. Everything inside
 * posterFrame is handed to a nested ImagesElementHandler on the same article. At the video end the
 * video is set on the article unless a variant lacked its type.
 */
package com.belrivel.conmiokit.feed;

import android.util.Log;

import com.belrivel.conmiokit.ExternalResources;
import com.belrivel.conmiokit.model.Article;
import com.belrivel.conmiokit.model.Video;
import com.belrivel.conmiokit.model.VideoVariant;

import org.xml.sax.Attributes;

public class VideosElementHandler extends ElementHandler {
    
    private static final String WARN_MESSAGE = "Invalid video declaration in a feed. Ignoring it.";
    private static final String WARN_TAG = "VideoElementHandler";
    
    private static final String VIDEO_TAG = "video";
    private static final String POSTER_FRAME_TAG = "posterFrame";
    private static final String VARIANTS_TAG = "variants";
    
    private static final String VARIANT_TAG = "variant";
    
    private static final String TYPE_ATTRIBUTE = "type";
    
    private static final String CAPTION_TAG = "caption";
    
    /**
     * Non-null only between the posterFrame start and end tags; while set, starts, text and ends
     * inside it go to this handler. The posterFrame tag itself is not forwarded, so that handler
     * only sees the image elements within it.
     */
    private ImagesElementHandler imageElementHandler;
    
    private Video video;
    private VideoVariant videoVariant;
    private boolean invalidVideo = false;
    
    private Article article;
    
    public VideosElementHandler(Article article) {
        this.article = article;
    }
    
    @Override
    public void startElement(String tag, Attributes atts) {
        if (invalidVideo) {
            return;
        }
        
        if (imageElementHandler != null) {
            imageElementHandler.handleElementStart(tag, atts);
        } else if (tag.equals(VIDEO_TAG)) {
            startNewVideoElement();
        } else {
            startNewElementInsideVideo(tag, atts);
        }
    }
    
    private void startNewVideoElement() {
        video = new Video();
    }
    
    private void startNewElementInsideVideo(String tag, Attributes atts) {
        if (isVideoVariantTag(tag)) {
            startNewVideoVariantElement(atts);
        } else if (tag.equals(POSTER_FRAME_TAG)) {
            imageElementHandler = new ImagesElementHandler(article);
        }
    }
    
    /**
     * Requires a tag stack of exactly three entries with variants at index 1, so variant tags at
     * other depths are not treated as video variants.
     */
    private boolean isVideoVariantTag(String tag) {
        return tag != null && tag.equals(VARIANT_TAG)
                && getTagStack().size() == 3
                && getTagStack().indexOf(VARIANTS_TAG) == 1;
    }
    
    private void startNewVideoVariantElement(Attributes atts) {
        String variantType = atts.getValue(TYPE_ATTRIBUTE);
        if (variantType == null) {
            invalidVideo = true;
            return;
        }
        videoVariant = new VideoVariant();
        videoVariant.setType(variantType);
    }

    @Override
    public void characters(String characterData) {
        String currentTag = getCurrentTag();
        if (invalidVideo || currentTag == null) {
            return;
        }
        
        if (imageElementHandler != null) {
            imageElementHandler.handleCharacters(characterData);
        } else if (isVideoVariantTag(getCurrentTag())) {
            videoVariant.setUrl(characterData);
        } else if (currentTag.equals(CAPTION_TAG)) {
            video.setCaption(characterData);
        }
    }
    
    @Override
    public void endElement(String tag) {
        // Checked before delegation so the posterFrame end tag closes the nested handler instead
        // of reaching it.
        if (tag.equals(POSTER_FRAME_TAG)) {
            endPosterFrameElement();
        } else if (imageElementHandler != null) {
            imageElementHandler.handleElementEnd(tag);
        } else if (isVideoVariantTag(tag)) {
            endVideoVariantElement();
        } else if (tag.equals(VIDEO_TAG)) {
            endVideoElement();
        }
    }
    
    private void endPosterFrameElement() {
        imageElementHandler = null;
    }
    
    private void endVideoVariantElement() {
        // videoVariant is null when the variant start failed on a missing type, hence the guard.
        if (videoVariant != null && !invalidVideo
                && ExternalResources.getVideoVariants().contains(videoVariant.getType())) {
            video.addVariant(videoVariant);
        }
        
        this.videoVariant = null;
    }
    
    private void endVideoElement() {
        if (invalidVideo) {
            Log.w(WARN_TAG, WARN_MESSAGE);
        } else {
            article.setVideo(video);
        }
        video = null;
    }

}
