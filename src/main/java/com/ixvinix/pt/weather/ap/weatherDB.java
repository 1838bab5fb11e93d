/*
 * Wraps a SQLite database named "weather" with three tables: weather rows keyed by the wid column,
 * ad entries, and zoom values. open() must be called before any other method, because until then
 * mDb and mDbHelper are null. Weather rows are inserted, updated and matched by wid. The ad and
 * zoom updates have no where clause, so they rewrite every row in their table. The delete methods
 * empty a whole table.
 */
package com.ixvinix.pt.weather.ap;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class weatherDB {

	public static final String KEY_ROWID = "_id";
	public static final String W_RAIN	= "rain";
	public static final String W_TITLE =  "title";
	public static final String W_RANK =  "rank";
	public static final String W_SEQ =  "weather_seq";
	public static final String W_H =  "temp_h";
	public static final String W_CATE =  "weather_category";
	public static final String W_LOC =  "weather_location";
	public static final String W_L =  "temp_l";
	public static final String W_UV =  "uv";
	public static final String W_DESC =  "desc";
	public static final String W_TIME =  "time";
	public static final String W_ID =  "wid";
	
	
	public static final String AD_TYPE =  "ad_type";
	public static final String AD_NAME =  "ad_name";
	public static final String AD_URL =  "ad_url";
	public static final String ZOOM =    "zoom"; 

	private static final String TAG = "weatherDB";
	
	/**
	 * Both fields are set only by open(). Calling close() or any query before open() throws a
	 * NullPointerException.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Every weatherList column except _id is NOT NULL. A null array element therefore makes insert
	 * fail and return -1, while update throws.
	 */
	private static final String DATABASE_CREATE1 =
		"create table weatherList (_id integer primary key autoincrement, "
		+ "rain text not null, title text not null, rank text not null,"
		+ "weather_seq text not null, temp_h text not null, weather_category text not null,"
		+ "weather_location text not null, temp_l text not null, uv text not null,"
		+ "desc text not null, time text not null, wid text not null);";

	private static final String DATABASE_CREATE2 =
		"create table weatherAD (_id integer primary key autoincrement,"
		+ "ad_type text, ad_name text, ad_url text);";
	
	private static final String DATABASE_CREATE3 =
		"create table weatherZoom (_id integer primary key autoincrement,"
		+ "zoom text);";
	
	
	private static final String DATABASE_NAME = "weather";
	private static final String DATABASE_TABLE1 = "weatherList";
	private static final String DATABASE_TABLE2 = "weatherAD";
	private static final String DATABASE_TABLE3 = "weatherZoom";
	/**
	 * Raising this number makes onUpgrade drop all three tables and their rows when the database
	 * is next opened.
	 */
	private static final int DATABASE_VERSION = 2;

	private final Context mCtx;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A failure is only logged. The later tables are then not created, yet onCreate
			// returns normally, so the helper still records the version.
			try{
				db.execSQL(DATABASE_CREATE1);
				db.execSQL(DATABASE_CREATE2);
				db.execSQL(DATABASE_CREATE3);
			}catch (Exception e) {
				Log.e("createDB","" + e);
			}
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops the three tables so that onCreate makes them again; MainActivity refills them.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE1);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE2);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE3);
			onCreate(db);
		}
	}

	// Constructor - takes the context to allow the database to be opened/created
	public weatherDB(Context ctx) {
		this.mCtx = ctx;
	}

	// Opens the writable database, creating it if needed
	public weatherDB open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
		
	public void close() {
		// Closes through the helper. mDb is not cleared, so open() must be called again before
		// further use.
		mDbHelper.close();
	}
	
	// Inserts a weather row; returns the row id, or -1 on failure
	public long createWeather(String[] weatherlist, String wid) throws SQLException {
		ContentValues initialValues = new ContentValues();
		initialValues.put(W_RAIN, weatherlist[0]);		
		initialValues.put(W_TITLE, weatherlist[1]);
		initialValues.put(W_RANK, weatherlist[2]);
		initialValues.put(W_SEQ, weatherlist[3]);		
		initialValues.put(W_H, weatherlist[4]);
		initialValues.put(W_CATE, weatherlist[5]);
		initialValues.put(W_LOC, weatherlist[6]);
		initialValues.put(W_L, weatherlist[7]);
		initialValues.put(W_UV, weatherlist[8]);
		initialValues.put(W_DESC, weatherlist[9]);
		initialValues.put(W_TIME, weatherlist[10]);
		initialValues.put(W_ID, wid);

		return  mDb.insert(DATABASE_TABLE1, null, initialValues);
	}
	
	public long createAD(String ad_type, String ad_name, String ad_url) throws SQLException {
		ContentValues initialValues = new ContentValues();
		initialValues.put(AD_TYPE, ad_type);		
		initialValues.put(AD_NAME, ad_name);
		initialValues.put(AD_URL, ad_url);		
		
		return mDb.insert(DATABASE_TABLE2, null, initialValues);
	}
	
	public long createZOOM(String zoom) throws SQLException {
		ContentValues initialValues = new ContentValues();
		initialValues.put(ZOOM, zoom);
		
		return mDb.insert(DATABASE_TABLE3, null, initialValues);
	}


	public Cursor fetchAllWeather() throws SQLException {   
		// Returns every row, unordered. Because _id is column 0, each value sits one index later
		// than in weatherlist, for example rain at 1, time at 11 and wid at 12.
		return mDb.query(DATABASE_TABLE1, new String[] {KEY_ROWID, W_RAIN, W_TITLE,
				W_RANK, W_SEQ, W_H, W_CATE, W_LOC, W_L, W_UV, W_DESC, W_TIME, W_ID}, 
				null, null, null, null, null);
	}
	    
	public Cursor fetchAllAD() throws SQLException {   
		// _id is not selected, so ad_type is column 0.
		return mDb.query(DATABASE_TABLE2, new String[] { AD_TYPE, AD_NAME, AD_URL}, 
				null, null, null, null, null);
	}
	
	public Cursor fetchAllZOOM() throws SQLException {   
		return mDb.query(DATABASE_TABLE3, new String[] { ZOOM}, 
				null, null, null, null, null);
	}
	
	/**
	 * Needs 12 elements. Element 11 is the wid to match and is not itself written. The method
	 * returns false when no row has that wid.
	 */
	public boolean updateWeather(String weatherlist[]) throws SQLException {
        ContentValues args = new ContentValues();
        args.put(W_RAIN,    weatherlist[0]);
        args.put(W_TITLE,   weatherlist[1]);
        args.put(W_RANK,    weatherlist[2]);
        args.put(W_SEQ,     weatherlist[3]);
        args.put(W_H,       weatherlist[4]);
        args.put(W_CATE,    weatherlist[5]);
        args.put(W_LOC,     weatherlist[6]);
        args.put(W_L,       weatherlist[7]);
        args.put(W_UV,      weatherlist[8]);
        args.put(W_DESC,    weatherlist[9]);
        args.put(W_TIME,    weatherlist[10]);

        return mDb.update(DATABASE_TABLE1, args, W_ID + "=?", new String[] { weatherlist[11] }) > 0;
    }
	
	/**
	 * Changes only the time column of the rows whose wid matches.
	 */
	public boolean updateWeatherTime(String times, String wid) throws SQLException {
        ContentValues args = new ContentValues();
        args.put(W_TIME,    times);
        
        return mDb.update(DATABASE_TABLE1, args, W_ID + "=?", new String[] { wid }) > 0;
    }
	
    public boolean updateAD(String ad_type, String ad_name, String ad_url) throws SQLException {
        ContentValues args = new ContentValues();
        args.put(AD_TYPE,    ad_type);
        args.put(AD_NAME,    ad_name);
        args.put(AD_URL,     ad_url);
 
        // With a null where clause, every weatherAD row gets the same values. On an empty table it
        // returns false and nothing is stored.
        return mDb.update(DATABASE_TABLE2, args, null, null) > 0;
    }
    
    public boolean updateZOOM(String zoom) throws SQLException {
        ContentValues args = new ContentValues();
        args.put(ZOOM,    zoom);
 
        // Same as updateAD, applied to every weatherZoom row.
        return mDb.update(DATABASE_TABLE3, args, null, null) > 0;
    }
    
	/**
	 * Returns false when the table was already empty.
	 */
	public boolean deleteWeather() {
		return mDb.delete(DATABASE_TABLE1, null, null) > 0;
	}
	
	public boolean deleteAD() {
		return mDb.delete(DATABASE_TABLE2, null, null) > 0;
	}
	
	public boolean deleteZOOM() {
		return mDb.delete(DATABASE_TABLE3, null, null) > 0;
	}
}
