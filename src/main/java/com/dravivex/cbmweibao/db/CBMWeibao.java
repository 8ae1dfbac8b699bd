/*
 * Declares the content-provider contract for the "mark" table: the authority string, the table's
 * column names and creation SQL, the MIME types, and the content URIs that clients pass to the
 * provider to reach all rows or one row by _ID.
 */
package com.dravivex.cbmweibao.db;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public final class CBMWeibao {
    public static final String AUTHORITY ="com.dravivex.cbmweibao.provier.CBMWeibao";
    private static final String SCHEME = "content://";
    public static final class Markread implements BaseColumns {

		public static final String TABLE_NAME = "mark";
		/**
		 * The _ID column is TEXT and is the primary key, so each key holds at most one row;
		 * IS_READ is stored as an integer.
		 */
		public static final String TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " (" +
										  _ID + " TEXT NOT NULL," +
										  Markread.IS_READ + " INT," +
										  "PRIMARY KEY (" + _ID + ")" +
								  		  ")";
		public static final String IS_READ = "isread";
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
		+ "/vnd.eebochian.btn.mark";
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
		+ "/vnd.eebochian.btn.mark";
		private static final String PATH_MARK = "/mark";
		private static final String PATH_MARK_ID = "/mark/";
		public static final int MARK_ID_PATH_POSITION = 1;
		public static final Uri CONTENT_URI =
	        Uri.parse( SCHEME + AUTHORITY+ PATH_MARK);
	    public static final Uri CONTENT_ID_URI =
	        Uri.parse( SCHEME + AUTHORITY + PATH_MARK_ID);
	    public static final Uri CONTENT_ID_URI_PATTERN =
	        Uri.parse( SCHEME + AUTHORITY + PATH_MARK_ID + "/" + "#");
	}
    }
