/*
 * Keeps a list of track points (latitude, longitude, elevation, datetime text) with no link to
 * events or logs. Points can be inserted, read one at a time or all newest first, updated, and
 * deleted singly or all together. All of this goes through the inherited mDb after open().
 */
package com.minotor.trekkinglogs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class TrkpointDBAdapter extends AbstractDbAdapter {
	
    public static final String KEY_LAT = "lat";
    public static final String KEY_LNG = "lng";
    public static final String KEY_ELE = "ele";
    public static final String KEY_DATE = "datetime";
    public static final String KEY_ROWID = "_id";
    
    public TrkpointDBAdapter(Context ctx) {
		super(ctx);
	}

    public int deleteTrkpts() {

        // A null where clause removes every track point, and the return value is the count
        // deleted.
        return mDb.delete("trkptstable", null, null);

    }
    
    public boolean deleteTrkpt(long rowId) {

        return mDb.delete("trkptstable", KEY_ROWID + "=" + rowId, null) > 0;

    }
    
    public Cursor getAllTrkpts() {

    	// Autoincrement ids grow with each insert, so descending _id puts the most recently
    	// inserted point first, whatever its datetime text says.
    	String sql = "SELECT trkptstable.* FROM trkptstable ORDER BY trkptstable." + KEY_ROWID + " DESC";
    	return mDb.rawQuery( sql, null);
    }
    
    public Cursor getTrkpt(long rowId) {

        Cursor mCursor =

                mDb.query(true, "trkptstable", new String[] {
                        KEY_ROWID, KEY_LAT, KEY_LNG, KEY_ELE,
                        KEY_DATE}, KEY_ROWID + "=" + rowId, null,
                        null, null, null, null);
        // The cursor is empty when no row has rowId, and moveToFirst then returns false.
        if (mCursor != null) {

            mCursor.moveToFirst();

        }
        return mCursor;
    }
    
    public long insertTrkpt(double mLat, double mLng, double mEle, String mDatetime) {
    	
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_LAT, mLat);
        initialValues.put(KEY_LNG, mLng);
        initialValues.put(KEY_ELE, mEle);
        initialValues.put(KEY_DATE, mDatetime);
        // Returns the new row id, or -1 if the insert fails.
        return mDb.insert("trkptstable", null, initialValues);
        
    }
    
    /**
     * Updates a row of trkptstable and overwrites all four columns.
     */
    public boolean updateTrkpt(long rowId, double mLat, double mLng, double mEle, String mDatetime) {
    	
        ContentValues args = new ContentValues();
        args.put(KEY_LAT, mLat);
        args.put(KEY_LNG, mLng);
        args.put(KEY_ELE, mEle);
        args.put(KEY_DATE, mDatetime);
		
        // Returns true only when a row with rowId exists.
        return mDb.update("trkptstable", args, KEY_ROWID + "=" + rowId, null) > 0;
    }
}
