/*
 * Flattens an Article, with its content elements and crop info, into an Android Parcel and
 * rebuilds it from one. writeToParcel writes a presence marker and then calls writeArticle, which
 * writes every field and hands nested objects to writeStoryContentElement and writeCropInfo;
 * writeCropInfo in turn calls the three ratio writers. The Parcel constructor, reached through
 * CREATOR, reads that marker and calls readArticle, which uses the matching read helpers in the
 * same sequence. A Parcel carries no field names, so each read must take values in exactly the
 * order and width they were written.
 */
package com.evnovex.pressengine.Model.FeedItems;

import android.os.Parcel;
import android.os.Parcelable;

import com.evnovex.pressengine.Model.ContentElements.StoryContentElement;
import com.evnovex.pressengine.Model.CropInfo;
import com.evnovex.pressengine.Model.CropInfo$$PackageHelper;
import com.evnovex.pressengine.Model.CropPoints$$PackageHelper;
import com.evnovex.pressengine.Model.FlexRatio;
import com.evnovex.pressengine.Model.Ratio1x1;
import com.evnovex.pressengine.Model.Ratio3x2;

import java.util.ArrayList;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class Article$$Parcelable implements Parcelable, ParcelWrapper<Article> {

    /**
     * The Android Parcelable mechanism requires a public static CREATOR field so it can rebuild
     * wrappers from a Parcel.
     */
    public static final Creator$$7 CREATOR = new Creator$$7();

    /**
     * The wrapped article. It may be null, and a null article is written as the -1 marker alone.
     */
    private Article article;

    /**
     * Expects the Parcel to be positioned at data written by writeToParcel. Any marker other than
     * -1 means an article follows.
     */
    public Article$$Parcelable(Parcel parcel) {
        if (parcel.readInt() == -1) {
            article = null;
        } else {
            article = readArticle(parcel);
        }
    }

    /**
     * Wraps an existing article for writing. The reference is stored as given.
     */
    public Article$$Parcelable(Article pArticle) {
        article = pArticle;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The marker lets a null article come back as null rather than as an empty Article.
        if (article == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeArticle(article, parcel, flags);
        }
    }

    /**
     * Builds an Article with its no-arg constructor and fills its fields in exactly the order
     * writeArticle wrote them. initialize is not called here, so whatAmI, referenceTime and
     * formattedPublishDate keep the parceled values instead of being recomputed.
     */
    private Article readArticle(Parcel parcel) {

        Article article = new Article();

        Class<com.evnovex.pressengine.Model.FeedItems.Article> articleClass = Article.class;
        // Booleans travel as ints, and only 1 reads back as true.
        article.isBookmarked = parcel.readInt() == 1;
        article.primarySection = parcel.readString();
        article.description = parcel.readString();

        // A length of -1 stands for a null list, and 0 gives an empty list. Each element has its
        // own marker, so null entries survive: a list [a, null, b] is written as 3, then 1 with
        // a's id and type, then -1, then 1 with b's id and type.
        int length = parcel.readInt();
        ArrayList<com.evnovex.pressengine.Model.ContentElements.StoryContentElement> arrayList;

        if (length < 0) {
            arrayList = null;
        } else {
            arrayList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                arrayList.add((parcel.readInt() == -1) ? null : readStoryContentElement(parcel));
            }
        }

        article.contentElementList = arrayList;

        article.section = parcel.readString();
        article.source = parcel.readString();
        article.title = parcel.readString();
        article.imageCredit = parcel.readString();

        CropInfo cropInfo;

        if (parcel.readInt() == -1) {
            cropInfo = null;
        } else {
            cropInfo = readCropInfo(parcel);
        }

        // cropInfo and subtype are private in Article, so they are set by field name through
        // InjectionUtil. The name string must match the field's name in Article, or the call fails
        // at run time.
        InjectionUtil.setField(articleClass, article, "cropInfo", cropInfo);

        article.imageCaption = parcel.readString();
        article.referenceTime = parcel.readLong();
        article.publishedTime = parcel.readString();

        String subType = parcel.readString();

        InjectionUtil.setField(articleClass, article, "subtype", subType);

        article.imageUrl = parcel.readString();
        article.isSelected = parcel.readInt() == 1;
        article.subSection = parcel.readString();
        article.id = parcel.readString();
        article.byline = parcel.readString();
        article.contentType = parcel.readString();

        Integer integer;

        // Nullable Integers use a flag: a negative int means null, and otherwise the value follows
        // in a second int. A word count of 850 takes two ints, 1 then 850, while null takes only
        // -1.
        if (parcel.readInt() < 0) {
            integer = null;
        } else {
            integer = parcel.readInt();
        }

        article.articleWordCount = integer;

        article.pubdate = parcel.readString();

        Integer integer1;

        if (parcel.readInt() < 0) {
            integer1 = null;
        } else {
            integer1 = parcel.readInt();
        }

        article.imageWidth = integer1;

        article.topStory = parcel.readInt() == 1;

        Boolean aBoolean;

        // The nullable Boolean uses a flag and then 1 or 0 for the value, so null, false and true
        // all stay distinct.
        if (parcel.readInt() < 0) {
            aBoolean = null;
        } else {
            aBoolean = parcel.readInt() == 1;
        }

        article.comments = aBoolean;

        article.item_id = parcel.readInt();
        article.author = parcel.readString();
        article.synopsis = parcel.readString();
        article.formattedPublishDate = parcel.readString();

        Integer integer2;

        if (parcel.readInt() < 0) {
            integer2 = null;
        } else {
            integer2 = parcel.readInt();
        }

        article.imageHeight = integer2;

        article.subSubSection = parcel.readString();

        String string = parcel.readString();

        FeedItemType feedItemType;

        // The enum travels as its constant's name. Enum.valueOf throws IllegalArgumentException if
        // the string matches no FeedItemType constant, so renaming a constant breaks reading a
        // string written under the old name.
        if (string != null) {
            feedItemType = Enum.valueOf(FeedItemType.class, string);
        } else {
            feedItemType = null;
        }

        article.whatAmI = feedItemType;
        article.articleLengthLabel = parcel.readString();
        article.subHeadlines = parcel.readString();
        article.articleUpdateTime = parcel.readString();
        article.clickabilityId = parcel.readString();
        article.publishedDate = parcel.readString();
        article.itemUrl = parcel.readString();
        // mFeedItemId was written last, so it must be read last.
        article.mFeedItemId = parcel.readInt();

        return article;
    }

    /**
     * Reads the two private fields, id and then type, by name, in the order
     * writeStoryContentElement wrote them.
     */
    private StoryContentElement readStoryContentElement(Parcel parcel) {

        StoryContentElement storyContentElement = new StoryContentElement();

        String idString = parcel.readString();

        InjectionUtil.setField(StoryContentElement.class, storyContentElement, "id", idString);

        String typeString = parcel.readString();

        InjectionUtil.setField(StoryContentElement.class, storyContentElement, "type", typeString);

        return storyContentElement;
    }

    /**
     * Reads three optional crop ratios, each behind its own -1/1 marker, in the order 1x1, 3x2,
     * flex. They are stored through the CropInfo$$PackageHelper setters.
     */
    private CropInfo readCropInfo(Parcel parcel) {

        CropInfo cropInfo = new CropInfo();

        Ratio1x1 ratio1x1;

        if (parcel.readInt() == -1) {
            ratio1x1 = null;
        } else {
            ratio1x1 = readRatio1x1(parcel);
        }

        CropInfo$$PackageHelper.accessCropInfo$FS$ratio1x1(cropInfo, ratio1x1);

        Ratio3x2 ratio3x2;

        if (parcel.readInt() == -1) {
            ratio3x2 = null;
        } else {
            ratio3x2 = readRatio3x2(parcel);
        }

        CropInfo$$PackageHelper.accessCropInfo$FS$ratio3x2(cropInfo, ratio3x2);

        FlexRatio flexRatio;

        if (parcel.readInt() == -1) {
            flexRatio = null;
        } else {
            flexRatio = readFlexRatio(parcel);
        }

        CropInfo$$PackageHelper.accessCropInfo$FS$flexRatio(cropInfo, flexRatio);

        return cropInfo;
    }

    /**
     * Each ratio is four ints in the order top, left, bottom, right. The three ratio readers
     * differ only in which type they create.
     */
    private Ratio1x1 readRatio1x1(Parcel parcel) {

        Ratio1x1 ratio1x1 = new Ratio1x1();

        CropPoints$$PackageHelper.accessCropPoints$FS$top(ratio1x1, parcel.readInt());
        CropPoints$$PackageHelper.accessCropPoints$FS$left(ratio1x1, parcel.readInt());
        CropPoints$$PackageHelper.accessCropPoints$FS$bottom(ratio1x1, parcel.readInt());
        CropPoints$$PackageHelper.accessCropPoints$FS$right(ratio1x1, parcel.readInt());

        return ratio1x1;
    }

    private Ratio3x2 readRatio3x2(Parcel parcel) {

        Ratio3x2 ratio3x2 = new Ratio3x2();

        CropPoints$$PackageHelper.accessCropPoints$FS$top(ratio3x2, parcel.readInt());
        CropPoints$$PackageHelper.accessCropPoints$FS$left(ratio3x2, parcel.readInt());
        CropPoints$$PackageHelper.accessCropPoints$FS$bottom(ratio3x2, parcel.readInt());
        CropPoints$$PackageHelper.accessCropPoints$FS$right(ratio3x2, parcel.readInt());

        return ratio3x2;
    }

    private FlexRatio readFlexRatio(Parcel parcel) {

        FlexRatio flexRatio = new FlexRatio();

        CropPoints$$PackageHelper.accessCropPoints$FS$top(flexRatio, parcel.readInt());
        CropPoints$$PackageHelper.accessCropPoints$FS$left(flexRatio, parcel.readInt());
        CropPoints$$PackageHelper.accessCropPoints$FS$bottom(flexRatio, parcel.readInt());
        CropPoints$$PackageHelper.accessCropPoints$FS$right(flexRatio, parcel.readInt());

        return flexRatio;
    }

    /**
     * Writes every Article field in a fixed order that readArticle matches one for one, so a field
     * added here needs a read at the same position there. flags is passed down, but none of the
     * writers in this class uses it.
     */
    private void writeArticle(Article article, Parcel parcel, int flags) {

        parcel.writeInt(article.isBookmarked ? 1 : 0);
        parcel.writeString(article.primarySection);
        parcel.writeString(article.description);

        if (article.contentElementList == null) {
            parcel.writeInt(-1);
        } else {
            // The list size is written first, so the reader knows how many marked elements follow.
            parcel.writeInt(article.contentElementList.size());
            for (StoryContentElement storyContentElement : article.contentElementList) {
                if (storyContentElement == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    writeStoryContentElement(storyContentElement, parcel, flags);
                }
            }
        }

        parcel.writeString(article.section);
        parcel.writeString(article.source);
        parcel.writeString(article.title);
        parcel.writeString(article.imageCredit);

        // cropInfo is fetched by name twice, once for the null check and once for writing.
        if (InjectionUtil.getField(CropInfo.class, Article.class, article, "cropInfo") == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            CropInfo cropInfo = InjectionUtil.getField(CropInfo.class, Article.class, article, "cropInfo");
            writeCropInfo(cropInfo, parcel, flags);
        }

        parcel.writeString(article.imageCaption);
        parcel.writeLong(article.referenceTime);
        parcel.writeString(article.publishedTime);

        // subtype is read by field name because it is private in Article.
        String string = InjectionUtil.getField(String.class, Article.class, article, "subtype");
        parcel.writeString(string);

        parcel.writeString(article.imageUrl);
        parcel.writeInt(article.isSelected ? 1 : 0);
        parcel.writeString(article.subSection);
        parcel.writeString(article.id);
        parcel.writeString(article.byline);
        parcel.writeString(article.contentType);

        // A nullable Integer is written either as -1 alone or as 1 followed by its value.
        if (article.articleWordCount == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(article.articleWordCount);
        }

        parcel.writeString(article.pubdate);

        if (article.imageWidth == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(article.imageWidth);
        }

        parcel.writeInt(article.topStory ? 1 : 0);

        if (article.comments == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            // comments takes a flag and a 0/1 value, so null can be told apart from false.
            parcel.writeInt(article.comments ? 1 : 0);
        }

        parcel.writeInt(article.item_id);
        parcel.writeString(article.author);
        parcel.writeString(article.synopsis);
        parcel.writeString(article.formattedPublishDate);

        if (article.imageHeight == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(article.imageHeight);
        }

        parcel.writeString(article.subSubSection);

        // The enum is written as its constant's name, or as a null string when unset.
        String string1 = (article.whatAmI == null) ? null : article.whatAmI.name();

        parcel.writeString(string1);
        parcel.writeString(article.articleLengthLabel);
        parcel.writeString(article.subHeadlines);
        parcel.writeString(article.articleUpdateTime);
        parcel.writeString(article.clickabilityId);
        parcel.writeString(article.publishedDate);
        parcel.writeString(article.itemUrl);
        parcel.writeInt(article.mFeedItemId);
    }

    private void writeStoryContentElement(StoryContentElement storyContentElement, Parcel parcel, int flags) {

        String string = InjectionUtil.getField(String.class, StoryContentElement.class, storyContentElement, "id");

        parcel.writeString(string);

        String string1 = InjectionUtil.getField(String.class, StoryContentElement.class, storyContentElement, "type");

        parcel.writeString(string1);
    }

    /**
     * Writes each ratio as a marker followed by four ints, in the order readCropInfo expects: 1x1,
     * 3x2, flex.
     */
    private void writeCropInfo(CropInfo cropInfo, Parcel parcel, int flags) {

        if (CropInfo$$PackageHelper.accessCropInfo$FG$ratio1x1(cropInfo) == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            Ratio1x1 ratio1x1 = CropInfo$$PackageHelper.accessCropInfo$FG$ratio1x1(cropInfo);
            writeRatio1x1(ratio1x1, parcel, flags);
        }

        if (CropInfo$$PackageHelper.accessCropInfo$FG$ratio3x2(cropInfo) == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            Ratio3x2 ratio3x2 = CropInfo$$PackageHelper.accessCropInfo$FG$ratio3x2(cropInfo);
            writeRatio3x2(ratio3x2, parcel, flags);
        }

        if (CropInfo$$PackageHelper.accessCropInfo$FG$flexRatio(cropInfo) == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            FlexRatio flexRatio = CropInfo$$PackageHelper.accessCropInfo$FG$flexRatio(cropInfo);
            writeFlexRatio(flexRatio, parcel, flags);
        }
    }

    /**
     * The order top, left, bottom, right must match readRatio1x1. The other two ratio writers use
     * the same order.
     */
    private void writeRatio1x1(Ratio1x1 ratio1x1, Parcel parcel, int flags) {

        parcel.writeInt(CropPoints$$PackageHelper.accessCropPoints$FG$top(ratio1x1));
        parcel.writeInt(CropPoints$$PackageHelper.accessCropPoints$FG$left(ratio1x1));
        parcel.writeInt(CropPoints$$PackageHelper.accessCropPoints$FG$bottom(ratio1x1));
        parcel.writeInt(CropPoints$$PackageHelper.accessCropPoints$FG$right(ratio1x1));
    }

    private void writeRatio3x2(Ratio3x2 ratio3x2, Parcel parcel, int flags) {

        parcel.writeInt(CropPoints$$PackageHelper.accessCropPoints$FG$top(ratio3x2));
        parcel.writeInt(CropPoints$$PackageHelper.accessCropPoints$FG$left(ratio3x2));
        parcel.writeInt(CropPoints$$PackageHelper.accessCropPoints$FG$bottom(ratio3x2));
        parcel.writeInt(CropPoints$$PackageHelper.accessCropPoints$FG$right(ratio3x2));
    }

    private void writeFlexRatio(FlexRatio flexRatio, Parcel parcel, int flags) {

        parcel.writeInt(CropPoints$$PackageHelper.accessCropPoints$FG$top(flexRatio));
        parcel.writeInt(CropPoints$$PackageHelper.accessCropPoints$FG$left(flexRatio));
        parcel.writeInt(CropPoints$$PackageHelper.accessCropPoints$FG$bottom(flexRatio));
        parcel.writeInt(CropPoints$$PackageHelper.accessCropPoints$FG$right(flexRatio));
    }

    /**
     * Returns the wrapped article, which is null if a null article was written.
     */
    public Article getParcel() {
        return article;
    }

    /**
     * Returning 0 declares that the contents hold no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel delegates to the Parcel constructor. newArray returns an array of the
     * requested size with every slot null.
     */
    public static final class Creator$$7 implements Parcelable.Creator<Article$$Parcelable> {

        @Override
        public Article$$Parcelable createFromParcel(Parcel parcel) {

            return new Article$$Parcelable(parcel);
        }

        @Override
        public Article$$Parcelable[] newArray(int size) {

            return new Article$$Parcelable[size];
        }
    }
}
