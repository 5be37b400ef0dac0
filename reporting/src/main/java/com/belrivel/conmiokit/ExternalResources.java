/*
 * Holds, in static fields shared by the whole process, the five media variant names given to
 * setResources, and groups them into one set of image variant names and one set of video variant
 * names. Until setResources runs, every getter returns null and both sets are empty; each later
 * call replaces all five names and rebuilds both sets.
 */
package com.belrivel.conmiokit;

import java.util.HashSet;
import java.util.Set;

public class ExternalResources {

	public static void setResources(String thumbnailImageVariantName, String articleImageVariantName,
									String fullSizeImageVariantName, String wifiVideoVariantName,
									String cellularVideoVariantName) {
		ExternalResources.thumbnailImageVariantName = thumbnailImageVariantName;
		ExternalResources.articleImageVariantName = articleImageVariantName;
		ExternalResources.fullSizeImageVariantName = fullSizeImageVariantName;
		ExternalResources.wifiVideoVariantName = wifiVideoVariantName;
		ExternalResources.cellularVideoVariantName = cellularVideoVariantName;

		// Clearing first drops the names from an earlier call. Because the sets are HashSets,
		// equal names collapse: passing the same name for thumbnail and article leaves two image
		// entries, not three.
		imageVariants.clear();
		videoVariants.clear();

		imageVariants.add(thumbnailImageVariantName);
		imageVariants.add(articleImageVariantName);
		imageVariants.add(fullSizeImageVariantName);
		videoVariants.add(wifiVideoVariantName);
		videoVariants.add(cellularVideoVariantName);
	}

	public static String getThumbnailImageVariantName() {
		return thumbnailImageVariantName;
	}

	public static String getArticleImageVariantName() {
		return articleImageVariantName;
	}

	public static String getFullSizeImageVariantName() {
		return fullSizeImageVariantName;
	}

	public static String getWifiVideoVariantName() {
		return wifiVideoVariantName;
	}

	public static String getCellularVideoVariantName() {
		return cellularVideoVariantName;
	}

	/**
	 * Returns the set itself, so a caller holding it sees it emptied and refilled by the next
	 * setResources call.
	 */
	public static Set<String> getImageVariants() {
		return imageVariants;
	}

	public static Set<String> getVideoVariants() {
		return videoVariants;
	}

	private static String thumbnailImageVariantName;
	private static String articleImageVariantName;
	private static String fullSizeImageVariantName;
	private static String wifiVideoVariantName;
	private static String cellularVideoVariantName;

	private static Set<String> imageVariants = new HashSet<String>();
	private static Set<String> videoVariants = new HashSet<String>();
}
