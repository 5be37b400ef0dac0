/*
 * Keeps thumbnails in one process-wide map from identifier to a soft reference, so the garbage
 * collector may reclaim a bitmap under memory pressure. Because of that, get returns null both for
 * an identifier never stored and for one whose bitmap was reclaimed. Each put also sweeps out
 * entries whose bitmap is already gone.
 */
package com.peltador.pressenginelib.utils;

import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ThumbnailCache {
	private Map<String,SoftReference<BitmapDrawable>> cache;
	
	private static ThumbnailCache singletonInstance = null;
	
	private ThumbnailCache() {
		this.cache = new HashMap<String,SoftReference<BitmapDrawable>>();
	}
	
	public static ThumbnailCache getInstance() {
		if(singletonInstance == null) {
			synchronized(ThumbnailCache.class) {
				if(singletonInstance == null) {
					singletonInstance = new ThumbnailCache();
				}
			}
		}
		return singletonInstance;
	}
	
	public void put(String identifier,BitmapDrawable thumb) {
		if(thumb != null) {
			cache.put(identifier,new SoftReference<BitmapDrawable>(thumb));
			// Sweeping on every put stops cleared entries from piling up, at the cost of one pass
			// over the whole map per insert.
			removeInvalidReferences();
		}
	}
	
	private void removeInvalidReferences() {
		// Keys are collected first and removed afterwards, because removing through the map while
		// iterating its entry set would throw ConcurrentModificationException.
		List<String> removables = new ArrayList<String>();
		Iterator<Entry<String, SoftReference<BitmapDrawable>>> i = cache.entrySet().iterator();
		while(i.hasNext()) {
			Entry<String, SoftReference<BitmapDrawable>> entry = i.next();
			BitmapDrawable ref = entry.getValue().get();
			if(ref == null) {
				removables.add(entry.getKey());
			}
		}
		Iterator<String> i2 = removables.iterator();
		while(i2.hasNext()) {
			cache.remove(i2.next());
		}
	}
	
	public BitmapDrawable get(String identifier) {
		SoftReference<BitmapDrawable> ref = cache.get(identifier);
		if(ref != null) {
			BitmapDrawable t = ref.get();
			if(t != null) {
				return t;
			}
		}
		return null;
	}
	
	public void clear() {
		// Drops every entry at once, including ones whose bitmaps are still reachable.
		cache.clear();
	}
}
