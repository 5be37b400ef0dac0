/*
 * Lists the articles related to one given article, looking each up by ID in storage. Nothing is
 * listed when that article is null or requires a subscription.
 */
package com.peltador.pressenginelib.adapter;

import android.content.Context;

import com.belrivel.conmiokit.model.Article;
import com.belrivel.conmiokit.model.Storage;

import java.util.List;

public class RelatedArticleAdapter extends ArticleAdapter {
	
	private Article mArticle = null;

	public RelatedArticleAdapter(Context context, Article article) {
		super(context);
		mArticle = article;
	}
	
	@Override
	public void update(Storage db){
		
		clearAll();
		
		if (mArticle != null && !mArticle.subscriptionIsRequired()){
			
			List<String> related_ids = mArticle.getRelatedArticles();
			
			for(String id: related_ids)
			{
				Article article = db.getArticle(id);
				// An ID with no stored article yields null, which addArticle ignores.
				addArticle(article);
			}
		}
		
		notifyDataSetChanged();
	}

    @Override
    public int getItemViewType(int position)
    {
        return isSection(position) ? 0 : (isArticle(position) ? 1 : -2);
    }

    @Override
    public int getViewTypeCount()
    {
        return 3;
    }
}
