/*
 * Lists search hits for the stored term, at most maxSearchResults of them, keeping only hits the
 * storage reports as visible, with no section headers.
 */
package com.peltador.pressenginelib.adapter;

import android.content.Context;

import com.belrivel.conmiokit.model.Article;
import com.belrivel.conmiokit.model.Storage;

import java.util.ArrayList;

public class SearchAdapter extends ArticleAdapter {

	private String searchTerm = "";
	
	private int maxSearchResults = 20;
	
	public SearchAdapter(Context context) {
		super(context);
	}
	
	@Override
	public void update(Storage db){
		
		clearAll();
		
		// A null or empty term leaves the list empty.
		if (searchTerm != null && searchTerm.length() > 0)
		{
			ArrayList<Article> hits = db.searchArticles(searchTerm, maxSearchResults);
			
			for(Article hit: hits)
			{
				if (db.isVisibleArticle(hit.getArticleID()))
					addArticle(hit);
			}
		}
		
		notifyDataSetChanged();
	}

	public String getSearchTerm() {
		return searchTerm;
	}

	public void setSearchTerm(String searchTerm) {
		// The term is stored trimmed and lower-cased; a null argument throws NullPointerException.
		this.searchTerm = searchTerm.trim().toLowerCase();
	}
	
	public void setMaxSearchResults(int number){
		this.maxSearchResults = number;
	}
}
