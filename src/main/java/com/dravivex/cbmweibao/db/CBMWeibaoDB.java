/*
 * Serves the "mark" table through a ContentProvider, with a SQLiteOpenHelper that creates and
 * upgrades the database file. Each CRUD method matches the incoming URI to either the whole table
 * or a single row. For a single row it folds the id from the path into the WHERE clause. After a
 * change it notifies observers of the URI. Query cursors register for that same URI, so they are
 * told about later changes.
 */
package com.dravivex.cbmweibao.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.HashMap;

public class CBMWeibaoDB extends ContentProvider {

    /**
     * Shared by every instance: "mark" maps to MARK_READ and "mark/#" maps to MARK_READ_ID; "#"
     * only matches a numeric path segment, and any other URI gives NO_MATCH.
     */
    private static final UriMatcher mUriMatcher ;
    private static HashMap<String, String> mMarkreadMap;
    static {
            mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            mUriMatcher.addURI(CBMWeibao.AUTHORITY,
            		CBMWeibao.Markread.TABLE_NAME, CBMWeibaoDB.MARK_READ);
            mUriMatcher.addURI(CBMWeibao.AUTHORITY,
            		CBMWeibao.Markread.TABLE_NAME+"/#", CBMWeibaoDB.MARK_READ_ID);
            
            // Projection map for the query builder; it lists _id and isread, so only these two
            // column names may be requested in a projection.
            mMarkreadMap = new HashMap<String, String>();
            mMarkreadMap.put(CBMWeibao.Markread._ID, CBMWeibao.Markread._ID);
            mMarkreadMap.put(CBMWeibao.Markread.IS_READ, CBMWeibao.Markread.IS_READ);
    }
    private static final String DATABASE_NAME = "cbmweibao.db";
    private static final int DATABASE_VERSION = 1;
    private static final int MARK_READ = 1;
    private static final int MARK_READ_ID = 2;
    private DatabaseHelper mDbHelper;
    private static CBMWeibaoDB instance = null;

    public CBMWeibaoDB() {
	}
    /**
     * Returns the cached instance when one is set; otherwise it builds a new provider through the
     * Context constructor.
     */
    public static CBMWeibaoDB getInstance(Context context) {
		return instance == null ? new CBMWeibaoDB(context) : instance;
	}

    /**
     * Creates the helper here, so an instance built outside the system's provider lifecycle can
     * work without onCreate being called.
     */
    public CBMWeibaoDB(Context context) {
        super(context, null, null, null);
        mDbHelper = new DatabaseHelper(context);
    }
    @Override
    public boolean onCreate() {
        // The system calls this when it creates the provider through the no-argument constructor;
        // the helper needs getContext(), which is set by then.
        mDbHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Deletes every row without going through a URI and sends no change notification. It closes
     * the database it opened; the next helper call opens it again.
     */
    public void clearData(){
    	SQLiteDatabase db = mDbHelper.getWritableDatabase();
    	db.execSQL("DELETE FROM "+CBMWeibao.Markread.TABLE_NAME);
    	db.close();
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String table = null;
        String where;
        switch (mUriMatcher.match(uri)) {
        case MARK_READ:
        	table = CBMWeibao.Markread.TABLE_NAME;
        	where = selection;
            break;
        // For .../mark/5 with selection "isread=1" the clause becomes "_id = 5 AND isread=1"; the
        // selection is appended with no parentheses around it.
        case MARK_READ_ID:
        	table =CBMWeibao.Markread.TABLE_NAME;
            where = CBMWeibao.Markread._ID
                    + " = " + uri.getPathSegments().get(CBMWeibao.Markread.MARK_ID_PATH_POSITION);
            if (selection != null) {
                where = where + " AND " + selection;
            }
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // A null where removes every row; the count returned is the number of rows deleted.
        int count = db.delete(table, where, selectionArgs);
        // Notifies the URI that was passed in, so cursors registered on it are told to reload.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    public String getType(Uri uri) {
        switch (mUriMatcher.match(uri)) {
        case MARK_READ:
            return CBMWeibao.Markread.CONTENT_TYPE;
        case MARK_READ_ID:
            return CBMWeibao.Markread.CONTENT_ITEM_TYPE;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
    /**
     * Copies the caller's values so the caller's object is left as it is; null is treated as an
     * empty set of values.
     */
    public Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues values;
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        Uri currentUri ;
        String table;
        switch (mUriMatcher.match(uri)) {
        case MARK_READ:
        		table = CBMWeibao.Markread.TABLE_NAME;
                currentUri = CBMWeibao.Markread.CONTENT_ID_URI;
                break;
        case MARK_READ_ID:
                // Inserting into a single-item URI is not supported
                currentUri = CBMWeibao.Markread.CONTENT_ID_URI;
                throw new IllegalArgumentException("Unknown URI " + uri);
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Because _ID is TEXT NOT NULL with no default, values missing _ID fail the insert and end
        // in the SQLException below.
        long rowId = db.insert(table, null, values);
        // SQLiteDatabase.insert returns -1 on failure. On success the row's _ID is appended to the
        // item URI, and observers of that URI are notified.
        if (rowId > 0) {
        	// The returned URI is built from the _ID value the caller supplied, not from rowId,
        	// because the key is the TEXT _ID column.
        	Uri euri = Uri.withAppendedPath(currentUri, values.getAsString(CBMWeibao.Markread._ID));
            getContext().getContentResolver().notifyChange(euri, null);
            return euri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Only the two matched URI shapes set a table; any other URI throws before the database is
        // opened.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (mUriMatcher.match(uri)) {
        case MARK_READ:
            qb.setTables(CBMWeibao.Markread.TABLE_NAME);
            qb.setProjectionMap(mMarkreadMap);
            break;
        case MARK_READ_ID:
            qb.setTables(CBMWeibao.Markread.TABLE_NAME);
            qb.setProjectionMap(mMarkreadMap);
            // Added with appendWhere, so the id condition is combined with any caller selection
            // that query() receives.
            qb.appendWhere(CBMWeibao.Markread._ID + "="
                    + uri.getPathSegments().get(CBMWeibao.Markread.MARK_ID_PATH_POSITION));
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null,
                sortOrder);
        // Ties the cursor to this URI so that notifyChange from insert, update or delete marks it
        // for reload.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }
    /**
     * Builds the WHERE clause the same way delete does; the count returned is the number of rows
     * changed.
     */
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String table ;
        String where;
        switch (mUriMatcher.match(uri)) {
        case MARK_READ:
            table= CBMWeibao.Markread.TABLE_NAME;
            where = selection;
            break;
        case MARK_READ_ID:
            table= CBMWeibao.Markread.TABLE_NAME;
            where = CBMWeibao.Markread._ID + "="
                    + uri.getPathSegments().get(CBMWeibao.Markread.MARK_ID_PATH_POSITION);
            if (selection != null) {
                where = where + " AND " + selection;
            }
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int count = db.update(table, values, where, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Opens cbmweibao.db at version 1 and creates the mark table the first time the database is
     * opened.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CBMWeibao.Markread.TABLE_SQL);
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	 // Any upgrade drops the table and recreates it, so all stored read marks are lost.
        	 if(newVersion > oldVersion)
             {
        		 db.execSQL("DROP TABLE IF EXISTS " + CBMWeibao.Markread.TABLE_NAME + " ;");
        		 db.execSQL(CBMWeibao.Markread.TABLE_SQL);
             }
        }
    }
	
}
