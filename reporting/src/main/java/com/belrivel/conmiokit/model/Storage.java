/*
 * Stores article content in SQLite: sections and their article lists, articles with images,
 * videos, their variants, related links, favorites and a last-update stamp. Two instances exist,
 * each on one of two alternating database files: getDataService opens the file whose index is kept
 * in shared preferences, and getTemporaryDataService copies that file onto the other name and
 * opens the copy so a refresh can be written beside the live data. commitTemporaryDataService
 * stores the other index and swaps the two helpers, so the live instance then reads the refreshed
 * file. Writes can be grouped between beginUpdates and one of the endUpdates methods, which route
 * every write through a single open transaction.
 */
package com.belrivel.conmiokit.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Storage {
	private static final String TAG = "pressengine_database";

	/**
	 * Preference key for the index, 0 or 1, into DATABASE_NAMES of the file the live instance
	 * uses.
	 */
	private static final String NAME_INDEX_ID          = "storage_current_database_name_index";
    /**
     * The live and temporary files alternate between these two names; the temporary one is always
     * the name the live index does not point at.
     */
    private static final String[] DATABASE_NAMES       = { "pressengine1.db",  "pressengine2.db" };
	private static final String LAST_UPDATE_TABLE      = "last_update";
	private static final String[] LAST_UPDATE_COLUMNS   = { "timestamp" };
	/**
	 * setLastUpdate deletes every row before inserting, so this table holds at most one timestamp.
	 */
	private static final String[] LAST_UPDATE_COLUMN_TYPES = { "text PRIMARY KEY" };
	
	/**
	 * Any change of this number makes SQLiteOpenHelper call onUpgrade, which drops and recreates
	 * every table, so all stored content is lost on a version change.
	 */
	private static final int DATABASE_VERSION = 19;

	/**
	 * Process-wide live instance, created lazily by getDataService and kept for the life of the
	 * process; commit swaps its helper rather than replacing the object.
	 */
	private static Storage dataService = null;
	/**
	 * Instance on the alternate file; non-null only between getTemporaryDataService and
	 * commitTemporaryDataService.
	 */
	private static Storage tempDataService = null;

	private DatabaseHelper mHelper;
	
	/**
	 * Non-null only between beginUpdates and an endUpdates call; while set, getWritableDatabase
	 * returns it so every write joins the same transaction.
	 */
	private SQLiteDatabase transactionDatabase = null;
	

	private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context, String name) {
			super(context, name, null, DATABASE_VERSION);
		}

		/**
		 * Empties the database by dropping and recreating all tables on the writable connection.
		 */
		public void clearAll() {
			SQLiteDatabase db = getWritableDatabase();
			dropAll(db);
			createTables(db);
		}

		private void createTables(SQLiteDatabase db) {
			db.execSQL(createClause( "section", Section.COLUMN_NAMES, Section.COLUMN_TYPES,"" ) );
			db.execSQL(createClause( "article", Article.COLUMN_NAMES, Article.COLUMN_TYPES,"" ) );
			// The composite key lets db.replace overwrite an image that has the same article and
			// position instead of adding a second row.
			db.execSQL(createClause( "image",   Image.COLUMN_NAMES,   Image.COLUMN_TYPES,  "PRIMARY KEY (article_id, image_index)"));			
			db.execSQL(createClause( "video",   Video.COLUMN_NAMES,   Video.COLUMN_TYPES,  "" ) );			
			db.execSQL(createClause( "section_articles", SectionArticles.COLUMN_NAMES, SectionArticles.COLUMN_TYPES, "PRIMARY KEY (section_id, article_id)"));
			// Variants are keyed by article, image position and type, so a replace with the same
			// three values overwrites the earlier variant.
			db.execSQL(createClause( "image_variants", ImageVariant.COLUMN_NAMES, ImageVariant.COLUMN_TYPES, "PRIMARY KEY ( article_id,image_index, type)"));
			db.execSQL(createClause( "video_variants", VideoVariant.COLUMN_NAMES, VideoVariant.COLUMN_TYPES, "PRIMARY KEY ( article_id, type)"));
			db.execSQL(createClause( "favorite_articles", FavoriteArticles.COLUMN_NAMES, FavoriteArticles.COLUMN_TYPES, ""));
			db.execSQL(createClause( "related_articles", RelatedArticles.COLUMN_NAMES, RelatedArticles.COLUMN_TYPES, ""));
		

			// Created from the constants of this class, unlike the other tables, whose columns
			// come from their model classes.
			db.execSQL(createClause( LAST_UPDATE_TABLE,   LAST_UPDATE_COLUMNS,   LAST_UPDATE_COLUMN_TYPES,  "" ) );
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Dropping first is harmless on a new file because every DROP uses IF EXISTS.
			dropAll(db);
			createTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// onCreate drops again before creating; the second pass finds nothing and changes
			// nothing.
			dropAll(db);
			onCreate(db);
		}

		private void dropAll(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS section");
			db.execSQL("DROP TABLE IF EXISTS article");
			db.execSQL("DROP TABLE IF EXISTS image");
			db.execSQL("DROP TABLE IF EXISTS video");
			db.execSQL("DROP TABLE IF EXISTS section_articles");
			db.execSQL("DROP TABLE IF EXISTS image_variants");
			db.execSQL("DROP TABLE IF EXISTS video_variants");
			db.execSQL("DROP TABLE IF EXISTS favorite_articles");
			db.execSQL("DROP TABLE IF EXISTS related_articles");
			db.execSQL("DROP TABLE IF EXISTS " + LAST_UPDATE_TABLE);
		}

	    /**
	     * Builds a CREATE TABLE statement by pairing names and types by position; for example
	     * names {"a","b"}, types {"text","int"} and constraints "PRIMARY KEY (a)" give "CREATE
	     * TABLE t ( a text, b int, PRIMARY KEY (a) ) ;". When the two arrays differ in length it
	     * logs a warning and returns an empty string.
	     */
	    private String createClause(String tableName, String[] columnNames, String[] columnTypes, String constraints) {		
		    String clause = "";
		    if( columnNames.length == columnTypes.length ) {
			    clause += "CREATE TABLE " + tableName + " ( " ;
			
			    for( int i=0; i < columnNames.length; ++i ) {
			    	clause += columnNames[i] + " " + columnTypes[i];
				
			    	if( i < columnNames.length-1) {
			    		clause += ", ";
			    	}			
			    }  

			    // The table constraint is appended only when given, so an empty string adds no
			    // trailing comma.
			    if( constraints.length() > 0 )
			    	clause += ", " + constraints;
			
			    clause += " ) ";
			    clause += ";";
			
		    } else {
			    Log.w(TAG, "column sizes did not match");
			    clause = "";
		    }
		
		    return clause;
	    }

	    /**
	     * Same pairing as createClause but produces an fts3 virtual table statement and takes no
	     * table constraints.
	     */
	    private String createFTS3TableClause(String tableName, String[] columnNames, String[] columnTypes) {		
		    String clause = "";
		    if( columnNames.length == columnTypes.length ) {
			    clause += "CREATE VIRTUAL TABLE " + tableName + " USING fts3( " ;
			
			    for( int i=0; i < columnNames.length; ++i ) {
			    	clause += columnNames[i] + " " + columnTypes[i];
				
			    	if( i < columnNames.length-1) {
			    		clause += ", ";
			    	}			
			    }  
			    clause += " ) ";
			    clause += ";";
			
		    } else {
			    Log.w(TAG, "column sizes did not match");
			    clause = "";
		    }
		
		    return clause;
	    }
				
	}

    private static int getCurrentDataBaseNameIndex(Context ctx) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Defaults to 0 when the key was never written, so a first run uses the first name in
        // DATABASE_NAMES.
        return pref.getInt(NAME_INDEX_ID, 0);
    }

    private static int getTempDataBaseNameIndex(Context ctx) {
        int currentIndex = getCurrentDataBaseNameIndex(ctx);
        // Flips between the two slots: 0 gives 1 and 1 gives 0, which holds only while the stored
        // index is 0 or 1.
        return 1 - currentIndex;
    }

    private static void setCurrentDataBaseNameIndex(Context ctx, int nameIndex) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(NAME_INDEX_ID, nameIndex);
        // commit writes synchronously, so the new index is on disk before the helpers are swapped.
        editor.commit();
    }

    /**
     * Double-checked locking on the class so only one instance is created; the application context
     * keeps the helper from holding a shorter-lived context.
     */
    public static Storage getDataService(Context ctx) {
        if(dataService == null){
            synchronized ( Storage.class ){
                if(dataService == null){
                    int nameIndex = getCurrentDataBaseNameIndex(ctx);
                    dataService = new Storage(ctx.getApplicationContext(), DATABASE_NAMES[nameIndex]);
                }
            }
        }
        return dataService;
    }


    public static Storage getTemporaryDataService(Context ctx) {
        // Creates the live instance first so a later commit has something to swap into.
        getDataService(ctx);  // Initialize data service

        if(tempDataService == null){
            synchronized ( Storage.class ){
                if(tempDataService == null){
                    // The copy runs once per temporary session, before the helper opens the file,
                    // so the temporary database starts with exactly the live content.
                    copyDatabaseToTempDatabase(ctx);
                    int nameIndex = getTempDataBaseNameIndex(ctx);
                    tempDataService = new Storage(ctx.getApplicationContext(), DATABASE_NAMES[nameIndex]);
                }
            }
        }
        return tempDataService;
    }

    /**
     * Trace with index 0: the temporary instance sits on pressengine2.db; commit stores index 1,
     * the live instance takes the helper on pressengine2.db, and the helper on pressengine1.db,
     * now held by tempDataService, is closed. The next getTemporaryDataService copies
     * pressengine2.db over pressengine1.db. Does nothing when no temporary instance is open.
     */
    public static void commitTemporaryDataService(Context ctx) {
        if(tempDataService != null){
            synchronized ( Storage.class ){
                if(tempDataService != null){
                    int newIndex = getTempDataBaseNameIndex(ctx);
                    setCurrentDataBaseNameIndex(ctx,newIndex);
                    // Holds the live instance's monitor, the same one its synchronized methods
                    // take, so none of them runs while its helper is replaced.
                    synchronized ( dataService ) {
                        dataService.swap(tempDataService);
                        // After the swap tempDataService owns the old live helper, so this closes
                        // the previous file, not the refreshed one.
                        tempDataService.close();
                    }
                    tempDataService = null;
                }
            }
        }
    }


    /**
     * Copies the live database file onto the temporary name inside the app's database directory.
     */
    private static void copyDatabaseToTempDatabase(Context ctx) {
        int dataBaseNameIndex = getCurrentDataBaseNameIndex(ctx);
        int tempDataBaseNameIndex = getTempDataBaseNameIndex(ctx);

        final File dataBaseFile = ctx.getDatabasePath(DATABASE_NAMES[dataBaseNameIndex]);
        final File tempDatabaseFile = ctx.getDatabasePath(DATABASE_NAMES[tempDataBaseNameIndex]);

        copyFile(dataBaseFile, tempDatabaseFile);
    }

    /**
     * Copies the whole source from position 0 through channels; FileOutputStream truncates the
     * destination first. Any exception, such as a missing source file, is only printed, so the
     * caller continues with whatever the destination holds.
     */
    private static void copyFile(File sourceFile, File destinationFile) {
        FileChannel src = null;
        FileChannel dst = null;
        try {
            FileInputStream fis = new FileInputStream(sourceFile);
            FileOutputStream fos = new FileOutputStream(destinationFile);

            src = fis.getChannel();
            dst = fos.getChannel();
            dst.transferFrom(src, 0, src.size());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Each channel is closed separately; a failure while closing is printed and not
            // thrown.
            try {
                if( src!= null) {
                    src.close();
                }
                if( dst!= null) {
                    dst.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


	/**
	 * Closes the helper this instance currently holds, which after a swap is the other file's
	 * helper.
	 */
	private void close(){
        mHelper.close();
    }

    /**
     * Exchanges only the helpers; transactionDatabase stays with its own instance, so a swap
     * during an open transaction leaves it pointing at the old connection.
     */
    private void swap(Storage anotherStorage){
        DatabaseHelper temp = mHelper;
        mHelper = anotherStorage.mHelper;
        anotherStorage.mHelper = temp;
    }

    private Storage(Context ctx, String name) {
        mHelper = new DatabaseHelper(ctx,name);
    }


    /**
     * Opens a transaction on the writable connection; writes made until endUpdatesSuccesful or
     * endUpdatesRollback commit or roll back together.
     */
    public void beginUpdates()  {
		Log.d(TAG, "Begin updates");
		transactionDatabase = mHelper.getWritableDatabase();		
		transactionDatabase.beginTransaction();
	}

	/**
	 * Ending without setTransactionSuccessful rolls back every write since beginUpdates; a call
	 * without an open transaction does nothing.
	 */
	public void endUpdatesRollback()  {
		if(transactionDatabase != null) {
			Log.d(TAG, "End updates rollback");
			transactionDatabase.endTransaction();
			transactionDatabase = null;
		}

	}
	
	/**
	 * Marks the transaction successful before ending it so its writes commit; clearing the field
	 * sends later writes back to the helper's connection.
	 */
	public void endUpdatesSuccesful() {
		if( transactionDatabase != null) {
			Log.d(TAG, "End updates successful");
			transactionDatabase.setTransactionSuccessful();
			transactionDatabase.endTransaction();
			transactionDatabase = null;
		}
	}
	
	/**
	 * Returns null when no row matches or Article.init rejects the row; otherwise the base row is
	 * completed by fillArticle with favorite state, images, video and related ids.
	 */
	public synchronized Article getArticle( String articleID ) {
		String[] args = { articleID };
		
		SQLiteDatabase db = getReadableDatabase();
		
		Cursor c = db.query("article", null, "article_id = ?", args , null, null, null );
		
		Article article = null;
		
		if( c.getCount() < 1 ) {
			c.close();
			return null;
			
		}
		
		
		 c.moveToFirst();

		 
		article = new Article();		
		if( !article.init(c) ) {
            c.close();
			return null;
		} 
		 
		c.close();	
		
		// The cursor is closed before fillArticle so only the child queries' cursors are open
		// while it runs.
		fillArticle(article,db);
		
		return article;
	}
	
	/**
	 * Marks the article favorite when any favorites row holds its id, then loads images, video and
	 * related ids on the same database object.
	 */
	private void fillArticle(Article article,SQLiteDatabase db) {
		
		String[] args = { article.getArticleID() };
		
		Cursor favorite = db.query("favorite_articles", FavoriteArticles.COLUMN_NAMES, "article_id = ?", args, null, null, null);
		
		if( favorite.getCount() > 0 ) {
			article.setFavorite(true);
		}
		
		favorite.close();
		
		
		getArticlesImages(article,db);
		getArticleVideo(article,db);
		
		getRelatedArticles(article,db);

	}
	
	/**
	 * Writes the given columns to the article row with matching id; the private overload is the
	 * single place the public ones reach the database.
	 */
	private synchronized void updateArticleField(String articleId, ContentValues updateValues) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.update( "article", updateValues, "article_id = ?", new String[] {articleId} );
	}
	
	/**
	 * The String and Integer overloads differ only in how ContentValues stores the value, as text
	 * or as an integer.
	 */
	public void updateArticleField(String articleId, String field, String value) {

		ContentValues updateValues = new ContentValues();
		updateValues.put(field, value);
		updateArticleField(articleId,updateValues);
		
	}
	
	public void updateArticleField(String articleId, String field, Integer value) {

		ContentValues updateValues = new ContentValues();
		updateValues.put(field, value);
		updateArticleField(articleId,updateValues);
		
	}
	
	/**
	 * Images come back ordered by image_index, so they are added to the article in stored position
	 * order; a row Image.init rejects is logged and skipped with its variants.
	 */
	private void getArticlesImages(Article article, SQLiteDatabase db) {

		String[] args = { article.getArticleID() };
		
		Cursor images = null;
		String argString = "article_id= ? ";
		images = db.query("image", Image.COLUMN_NAMES, argString, args, null, null, "image_index");

		while( images.moveToNext()) {
			int index = images.getInt(images.getColumnIndex("image_index"));
			Image image = new Image();
			
			if( image.init(images) ) {

				// The image position is appended to the selection as a literal while the article
				// id stays a bound argument, so variants are fetched per image.
				Cursor imageVariants = db.query("image_variants", null,"article_id = ?  AND image_index = " + String.valueOf(index), args, null, null, null );
				
				while( imageVariants.moveToNext()) {
					ImageVariant variant = new ImageVariant();					
					if( variant.init(imageVariants) ) {
						image.addVariant(variant);
					}
				}
				
				imageVariants.close();
				
				article.addImage(image);
			} else {
				Log.w(TAG, "failed initing image");
			}
			
		}
		
		images.close();
	}
	
	
	/**
	 * Only the first video row of the article is used; its variants are read only when Video.init
	 * accepts that row.
	 */
	private void getArticleVideo(Article article,SQLiteDatabase db) {
		
		String[] args = { article.getArticleID() };
		Cursor videos = db.query("video", null, "article_id = ?", args , null, null, null);
		
		
		if( !videos.moveToFirst() ) {
			videos.close();
			return;
		} else {
			
			Video video = new Video();
			
			if( video.init(videos)) {
				Cursor videoVariants = db.query("video_variants", null,"article_id = ?", args, null, null, null );
				
				if( videoVariants.getCount() > 0 ) {
					while( videoVariants.moveToNext() ) {
						VideoVariant videoVariant = new VideoVariant();
						if( videoVariant.init(videoVariants) ) {
							video.addVariant(videoVariant);
						}
						
					}
				}
				videoVariants.close();;
				
				article.setVideo(video);

			}
			videos.close();
			
		}
		
	}
		
	private void getRelatedArticles(Article article,SQLiteDatabase db) {
		String[] args = { article.getArticleID() };
		
		Cursor related = db.query("related_articles", RelatedArticles.COLUMN_NAMES, "article_id = ?", args, null, null, null);
		
		// Related ids are kept only if isVisibleArticle finds them in a section, so links to
		// articles outside every section are dropped while reading.
		if( related.moveToFirst() ) {
			while( !related.isAfterLast() ) {
				String relatedArticleID = related.getString(related.getColumnIndex("related_article"));
			
				if( isVisibleArticle( relatedArticleID ) ) {
					article.addRelatedArticle(relatedArticleID);
				}
				if( !related.moveToNext() ) {
					break;
				}
			}
		}
		
		related.close();
		
		
	}

	/**
	 * True when at least one section_articles row for the article has a priority other than
	 * Integer.MAX_VALUE, which is passed as the string "2147483647"; rows holding that value do
	 * not count.
	 */
	public synchronized boolean isVisibleArticle(String articleId) {
		SQLiteDatabase db = getReadableDatabase();
		String[] args = { articleId, Integer.MAX_VALUE + "" };
		Cursor c = db.query("section_articles", null, "article_id = ? AND priority != ?", args, null, null, null);
		boolean retValue = false;
		if (c.moveToFirst()) {
			retValue = true;
		}
		c.close();
		return retValue;
	}

	/**
	 * Keeps the input order and drops ids that are not visible; each id costs one query.
	 */
	public ArrayList<String> filterVisibleArticles(List<String> articleList) {
		ArrayList<String> newList = new ArrayList<String>();

		for (String id : articleList) {
			if (isVisibleArticle(id)) {
				newList.add(id);
			}
		}
		return newList;
	}

	/**
	 * Adds one section per membership row, in cursor order; getSection's result is added as
	 * returned, null included.
	 */
	public synchronized List<Section> getSectionsForArticle(Article article) {

		List<Section> sections = new ArrayList<Section>();

		String[] args = { article.getArticleID() };
		SQLiteDatabase db = getReadableDatabase();

		Cursor c_sections = db.query("section_articles", SectionArticles.COLUMN_NAMES, "article_id = ?", args, null, null, null);

		if (c_sections.moveToFirst()) {

			while (!c_sections.isAfterLast()) {
				String sectionId = c_sections.getString(c_sections.getColumnIndex("section_id"));

				Section section = getSection(sectionId);
				sections.add(section);
				if (!c_sections.moveToNext()) {
					break;
				}
			}
		}

		c_sections.close();

		return sections;
	}

    /**
     * Returns the first section whose name matches exactly, or null when none matches or
     * Section.init rejects the row.
     */
    public synchronized Section getSectionByName(String name) {
        String[] args = { name };
        SQLiteDatabase db = getReadableDatabase();
        Cursor hit = db.query("section", null, "name = ?", args, null, null, null);
        if (hit.moveToFirst()) {
            Section s = new Section();
            if (s.init(hit)) {
                hit.close();
                return s;
            }
        }
        hit.close();
        return null;
    }



    /**
     * Searches headline, then body, then author, stopping once maxMatches articles are collected;
     * the shared id set keeps an article found in two columns from being added twice. With
     * maxMatches 5 and three headline hits, the body pass adds at most two more and the author
     * pass is skipped.
     */
    public synchronized ArrayList<Article> searchArticles(String term, int maxMatches) {
		ArrayList<Article> retList = new ArrayList<Article>();
        Set<String> articleIds = new HashSet<String>();

        SQLiteDatabase db = getReadableDatabase();

        // Find from headline first
        String column = "headline";
        searchBy(db,column,term,retList,articleIds,maxMatches);

        // Then from body
        if( retList.size() < maxMatches ) {
            column = "body";
            searchBy(db,column,term,retList,articleIds,maxMatches);

            // Then from author
            if( retList.size() < maxMatches ) {
                column = "author";
                searchBy(db,column,term,retList,articleIds,maxMatches);
            }
        }

		return retList;
	}

    private void searchBy(SQLiteDatabase db,String column, String term, List<Article> articleList,Set<String> alreadyFoundIds, int maxMatches) {
        String table = "article";
        // The term is wrapped in % for a substring LIKE; % or _ inside the term also act as
        // wildcards because they are not escaped.
        String[] args = { "%" + term + "%" };
        String selection = column + " LIKE ?";

        Cursor c = db.query(table, null, selection, args, null, null, null);

        while( c.moveToNext() ) {
            // The limit is checked before each row is read, so the result never exceeds
            // maxMatches.
            if( articleList.size() >= maxMatches ) {
                break;
            }

            String currentId = c.getString(c.getColumnIndex("article_id"));

            if( !alreadyFoundIds.contains(currentId) ) {
                Article article = new Article();
                if( article.init(c) ) {

                    fillArticle(article,db);

                    articleList.add(article);
                    alreadyFoundIds.add(article.getArticleID());
                }
            }
        }
        c.close();
    }


	/**
	 * Loads one section by id and fills its article list with ids and priorities ordered by
	 * ascending priority; returns null when Section.init rejects the row.
	 */
	public synchronized Section getSection(String sectionId) {		
		SQLiteDatabase db = getReadableDatabase();
				
		String[] args = {sectionId};
				
		Cursor c = db.query("section", null, "section_id = ?", args, null, null, null);
		c.moveToFirst();
		Section s = new Section();
		if( s.init(c) ) {			
			
			Cursor articles = db.query( "section_articles", SectionArticles.COLUMN_NAMES, "section_id = ?", args, null, null, "priority ASC");
			
			int articleIndex = articles.getColumnIndex("article_id");
			int prioIndex = articles.getColumnIndex("priority");	
			articles.moveToFirst();
			while( !articles.isAfterLast() ) {
				String articleId = articles.getString(articleIndex);
				int priority = articles.getInt(prioIndex);
				s.addArticle(articleId,priority);
				articles.moveToNext();
			}
			articles.close();
		} else {
			s = null;				
		}

		c.close();;
		
		return s;
		
	}


	/**
	 * Replaces an article and everything stored under it: old images, video, variants and outgoing
	 * related links are deleted first, then the article row, images at their list positions, the
	 * video if any and the related ids are written.
	 */
	public synchronized void putArticle(Article article) {
        ContentValues values = article.export();

        SQLiteDatabase db = getWritableDatabase();
        // Passing false keeps other articles' related links that point at this one, so re-storing
        // an article does not cut those links.
        removeArticlePrivate(db, article.getArticleID() , false);

        db.replace("article", null, values);

        List<Image> imageList = article.getImages();

        for (int i = 0; i < imageList.size(); ++i) {
            Image img = imageList.get(i);
            putImage(img, i, article.getArticleID(), db);
        }

        Video video = article.getVideo();
        if (video != null) {
            putVideo(video, article.getArticleID(), db);
        }

        List<String> relatedArticles = article.getRelatedArticles();

        Iterator<String> iter = relatedArticles.iterator();

        while (iter.hasNext()) {
            String currentId = iter.next();
            // Related links are inserted one at a time; their connection comes from
            // getWritableDatabase, so they join any open transaction.
            putRelateArticle(article.getArticleID(), currentId);
        }
    }

	private void putRelateArticle( String articleId, String relatedArticleId ) {
		SQLiteDatabase db = getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		values.put("article_id", articleId );
		values.put("related_article", relatedArticleId );
	
		db.insert("related_articles", null, values);
	
		
	}
	
	/**
	 * Rewrites one section: its old memberships are deleted first so articles dropped from the
	 * section do not linger, then the row and current entries are written.
	 */
	private void putSection( Section section, int index ) {
		
		ContentValues values = section.export();
		// sort_index is the section's position in the list passed to putSections, and sections()
		// orders child sections by it.
		values.put("sort_index",index);
		
		SQLiteDatabase db = getWritableDatabase();
		
		db.delete("section_articles", "section_id = ? ", new String[] {section.getSectionId()} );
		db.replace("section", null, values);
		
		ContentValues articleValues = new ContentValues();
		
		List<Section.ArticleEntry> entries = section.getArticleEntries();
		
		// One ContentValues is reused; each put overwrites the same three keys, so every replace
		// writes only the current entry.
		for( Section.ArticleEntry entry : entries ) {
			articleValues.put("section_id", section.getSectionId() );		
			articleValues.put("article_id", entry.articleId);
			articleValues.put("priority", entry.priority);
			
			db.replace("section_articles", null, articleValues);		
		}
		
	}
	
	/**
	 * Clears every section and membership first, so the list given becomes the complete set;
	 * position i becomes each section's sort_index.
	 */
	public synchronized void putSections(List<Section> sections){
		clearSections();
		
		for( int i=0; i<sections.size(); ++i) {
			Section section = sections.get(i);
			putSection(section, i);
		}
	}
	
	/**
	 * Ignores a null or empty id; otherwise removes the article, its media and related links in
	 * both directions.
	 */
	public synchronized void removeArticle(String articleId) {
		
		if( articleId == null || articleId.length() <= 0 ) {
			return;
		}
		
		SQLiteDatabase db = getWritableDatabase();		
		removeArticlePrivate(db,articleId,true);
		
	}

    private void clearSections() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("section", null, null);
        db.delete("section_articles", null, null);
    }


    /**
     * Variants are deleted before their images and videos, and the article row last;
     * removeRelatedEntries also deletes links from other articles that point at this one.
     */
    private void removeArticlePrivate(SQLiteDatabase db,String articleId, boolean removeRelatedEntries) {
	    String[] args = { articleId };

	    db.delete("image_variants", "article_id = ?", args);
	    db.delete("image", "article_id = ?", args);
	    db.delete("video_variants", "article_id = ?", args);
	    db.delete("video", "article_id = ?", args);
	    db.delete("related_articles", "article_id = ?", args);

	    if( removeRelatedEntries ) {
	    	db.delete("related_articles", "related_article = ?", args);
	    }

	    db.delete("article", "article_id = ?", args);
    }

	/**
	 * With a non-empty start id returns the ids of its direct children ordered by sort_index; with
	 * null or empty returns every section id in no set order.
	 */
	public synchronized List<String> sections( String startSectionId) {
		SQLiteDatabase db = getReadableDatabase();
		List<String> sections= new ArrayList<String>();
	
		Cursor c;
		
		if( startSectionId != null && startSectionId.length() > 0 ) {
			c = db.query("section", new String[] {"section_id"}, "parent_section = ?", new String[] {startSectionId}, null, null, "sort_index ASC");
		} else {
			c = db.query("section", new String[] {"section_id"}, null, null, null, null, null);
		}
		
		while( c.moveToNext())  {

			sections.add(c.getString(0));
			
		}
		
		c.close();
		
		return sections;
		
	}
	
	/**
	 * Drops and recreates every table, favorites and last update included.
	 */
	public synchronized void clear() {
		mHelper.clearAll();
	}
	
	
	/**
	 * Loads each favorite through getArticle, re-entering this instance's lock; a favorite whose
	 * article row is gone yields a null entry in the list.
	 */
	public synchronized List<Article> favoriteArticles() {
		ArrayList<Article> retList = new ArrayList<Article>();
		
		SQLiteDatabase db = getReadableDatabase();
		
		Cursor c = db.query("favorite_articles", new String[] {"article_id"}, null, null, null,null,null );
		
		while( c.moveToNext() ) {
			Article article = getArticle(c.getString(0));
			retList.add(article);
		}
		c.close();
		return retList;
	}
	
	public synchronized void addToFavorites(String articleId) {
		SQLiteDatabase db = getWritableDatabase();
		
		ContentValues favorite = new ContentValues();
		favorite.put("article_id", articleId);
		
		// replace writes the id as a favorites row; fillArticle treats any row with that id as
		// favorite.
		db.replace("favorite_articles", null, favorite);
	}
	
	public synchronized void removeFromFavorites(String articleId) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("favorite_articles", "article_id = ?", new String[] {articleId} );
	}
	
	public synchronized void removeAllFavorites() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("favorite_articles", null, null);
	}
	
	
	/**
	 * Maps every image variant url through FilenameGenerator; the set removes duplicates when urls
	 * map to the same name.
	 */
	public synchronized Set<String> getAllImageFiles() {
		SQLiteDatabase db = getReadableDatabase();
		Set<String> imageSet = new HashSet<String>();

		Cursor c = db.query("image_variants", new String[] {"url"} , null, null,null,null,null);

		while( c.moveToNext() ) {
			String url = c.getString(0);
			imageSet.add(FilenameGenerator.imageUrlToFilename(url));
		}

		c.close();

		return imageSet;
	}

    /**
     * SQL comparison with NULL is never true, so rows whose requires_subscription is NULL are left
     * out alongside rows holding 0.
     */
    public synchronized Set<String> getSubscriptionArticles() {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Set<String> articleSet = new HashSet<String>();

        Cursor articles = db.query("article",new String[] { "article_id" }, "requires_subscription != 0", null, null,null,null);
        while( articles.moveToNext() ) {
            String articleId = articles.getString(0);
            if( articleId != null ) {
                articleSet.add(articleId);
            }
        }

        articles.close();

        return articleSet;
    }

	private final static String notInSection = " NOT IN (SELECT article_id FROM section_articles)";
	private final static String notInFavorites = " NOT IN (SELECT article_id FROM favorite_articles)";
	
	/**
	 * For "article_id" this yields "article_id NOT IN (SELECT article_id FROM section_articles)
	 * AND article_id NOT IN (SELECT article_id FROM favorite_articles)", matching articles in no
	 * section and not marked favorite.
	 */
	private String obsoleteString(String articleIdField) {
		String s = articleIdField + notInSection + " AND " + articleIdField + notInFavorites;
		return s;
	}
	
	/**
	 * Memberships of vanished articles are removed first so those rows stop counting an article as
	 * in a section; then every article in no section and not favorite is deleted with its media
	 * and related links in both directions.
	 */
	public synchronized void articleCleanup() {
		Log.d(TAG,"Started database cleanup");
		SQLiteDatabase db = getWritableDatabase();
	
		// If article has been removed clean the section_articles
		db.execSQL("DELETE FROM section_articles WHERE article_id NOT IN (SELECT article_id FROM article)");
		
		// The ids are collected and the cursor closed before any delete runs, so the loop does not
		// read rows it is removing.
		List<String> obsoleteArticles = obsoleteArticles(db);
		for( String articleId : obsoleteArticles ) {
			removeArticlePrivate(db,articleId,true);
		}
		
		Log.d(TAG,"Database cleanup done");
		
	}
	
	private List<String> obsoleteArticles(SQLiteDatabase db) {
		String whereClause = obsoleteString("article_id");
		Cursor removing = db.query("article",new String[] {"article_id" }, whereClause, null,null,null,null);
		List<String> retList = new ArrayList<String>();
		
		while( removing.moveToNext() ) {
			String articleId = removing.getString(0);
			if( articleId != null ) {
				retList.add(articleId);
			}
		}
		
		removing.close();
		return retList;
	}

	/**
	 * A null value is ignored and keeps the stored timestamp; otherwise the table is emptied and
	 * the new value inserted.
	 */
	public synchronized void setLastUpdate(String lastUpdate) {
		
	
		if(lastUpdate != null)  {
			SQLiteDatabase db = getWritableDatabase();
			db.delete(LAST_UPDATE_TABLE, null, null);
			ContentValues updateValues = new ContentValues();
			updateValues.put(LAST_UPDATE_COLUMNS[0],lastUpdate);
			db.insert(LAST_UPDATE_TABLE, null, updateValues);
			Log.w(TAG, "Last update date updated");
		}
	}

	/**
	 * Returns the single stored timestamp, or null when none has been set since the tables were
	 * created or cleared.
	 */
	public synchronized String getLastUpdate() {
		SQLiteDatabase db = getReadableDatabase();
		String lastUpdateString = null;
		
		Cursor c = db.query(LAST_UPDATE_TABLE, LAST_UPDATE_COLUMNS, null, null, null, null, null);
		if( c.moveToFirst() ) {
			lastUpdateString = c.getString(0);
		}
		c.close();
		
		return lastUpdateString;
	}
	

	/**
	 * Stores an image under its article and list position, then each variant with the same two
	 * keys; replace overwrites rows that share the primary key.
	 */
	private void putImage(Image image, int imageIndex, String articleId, SQLiteDatabase db ) {
		ContentValues imageValues = image.export();
    	imageValues.put("image_index",imageIndex);
    	imageValues.put("article_id", articleId);
    	db.replace("image", null, imageValues);
    	
    	List<ImageVariant> variants = image.getVariants();
		for( ImageVariant imageVariant : variants ) {
			ContentValues variantValues = imageVariant.export();
			variantValues.put("image_index", imageIndex);
			variantValues.put("article_id", articleId);
			
			db.replace("image_variants", null, variantValues);
		}
		
	}
		
	/**
	 * Video rows are keyed only by article id in the child table, so each variant's type tells
	 * variants of one video apart in video_variants.
	 */
	private void putVideo(Video video, String articleId, SQLiteDatabase db) {
		ContentValues videoValues = video.export();
		videoValues.put("article_id", articleId);
		
		db.replace("video", null, videoValues);
		
		List<VideoVariant> variants = video.getVariants();
		
		for( VideoVariant videoVariant : variants ) {
			ContentValues variantValues = videoVariant.export();
			variantValues.put("article_id", articleId);
			
			db.replace("video_variants", null, variantValues);
		}
	}

	/**
	 * Returns the open transaction's connection while one exists so writes made inside putArticle,
	 * putSection and the rest join it.
	 */
	private SQLiteDatabase getWritableDatabase(){
      	return transactionDatabase != null ? transactionDatabase : mHelper.getWritableDatabase();        
    }
	
	/**
	 * Reads always go through the helper, never through transactionDatabase.
	 */
	private SQLiteDatabase getReadableDatabase(){
      	return mHelper.getReadableDatabase();        
    }
	
}
