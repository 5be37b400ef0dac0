package com.belrivel.conmiokit.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Model objects that round-trip through a database row: init reads a Cursor row, export produces
 * values for insert or update.
 */
public interface Syncable {
	/**
	 * Restores the state of this Syncable with data from Cursor.
	 * 
	 * @param c The {@link Cursor} containing the data to initialize this object with.
	 * 
	 * @return
	 * True if the initialization succeeds.
	 * False otherwise.
	 */
	public boolean init(Cursor c);
	
	/**
	 * Exports the state of the Syncable to a {@link ContentValues}.
	 * 
	 * @return
	 * {@link ContentValues} that this state has been exported to.
	 */
	public ContentValues export();
}
