/*
 * Lists the storage's favorite articles in the order returned, with no section header rows, and
 * reuses the base adapter's row rendering.
 */
package com.peltador.pressenginelib.adapter;

import android.content.Context;

import com.belrivel.conmiokit.model.Article;
import com.belrivel.conmiokit.model.Storage;

import java.util.List;

public class FavoriteAdapter extends ArticleAdapter {

	public FavoriteAdapter(Context context) {
		super(context);
	}
	
	@Override
	public void update(Storage db){
		
		clearAll();
		
		List<Article> hits = db.favoriteArticles();
		
		for(Article hit: hits)
		{
			addArticle(hit);
		}
		
		notifyDataSetChanged();
	}
}
