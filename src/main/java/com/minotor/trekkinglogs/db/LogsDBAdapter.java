/*
 * Stores named log entries (picture, description, position, datetime text), each tied to an event
 * row through eventid. Logs can be read one at a time, for a whole event in time order, or for one
 * day of an event. They can be deleted singly, per event or all at once. open() must be called
 * first, and the returned cursors are left for the caller to close.
 */
package com.minotor.trekkinglogs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class LogsDBAdapter extends AbstractDbAdapter {
    
	/**
	 * Holds the _id of the eventstable row that this log belongs to.
	 */
	public static final String KEY_EVENTID = "eventid";
    public static final String KEY_PICTURE = "picture";
    public static final String KEY_NAME = "name";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_LAT = "lat";
    public static final String KEY_LNG = "lng";
    public static final String KEY_ELE = "ele";
    public static final String KEY_DATETIME = "datetime";
    public static final String KEY_ROWID = "_id";

    
    public LogsDBAdapter(Context ctx) {
		super(ctx);
	}

    /**
     * Removes every row and returns how many were deleted.
     */
    public int deleteAllLogs() {

        return mDb.delete("logstable", null, null);
    }
    
    public boolean deleteLog(long rowId) {

        return mDb.delete("logstable", KEY_ROWID + "=" + rowId, null) > 0;
    }
    
    /**
     * Deletes every log whose eventid equals eventId; a log _id plays no part.
     */
    public void deleteLogs(long eventId) {

    	// execSQL returns nothing, so unlike deleteLog the caller gets no count and cannot tell
    	// whether any row matched.
    	String sql = "DELETE FROM logstable WHERE logstable." + KEY_EVENTID + " =" + eventId;
        mDb.execSQL(sql);

    }
    
    public Cursor getLog(long rowId) {

        Cursor mCursor =

                mDb.query(true, "logstable", new String[] {KEY_ROWID,
                		KEY_EVENTID, KEY_PICTURE, KEY_NAME, KEY_DESCRIPTION,
                        KEY_LAT, KEY_LNG, KEY_ELE, KEY_DATETIME}, KEY_ROWID + "="
                        + rowId, null, null, null, null, null);
        if (mCursor != null) {

            mCursor.moveToFirst();

        }
        return mCursor;
    }
    
    public Cursor getLogsOfEvent(long eventId) {

    	// DATETIME() parses the stored text. Any value it cannot parse yields NULL, and such rows
    	// sort first in ascending order.
    	String sql = "SELECT logstable.* FROM logstable WHERE logstable." + KEY_EVENTID + " = " + eventId + " ORDER BY DATETIME(logstable.datetime) ASC";
    	return mDb.rawQuery( sql, null);

    }
    // Compares only the date part (yyyy-MM-dd) of the stored datetime with selectedDate
    public Cursor getLogsOfEventSelectedDate(long eventId, String selectedDate) {

    	// Each side is rebuilt from characters 1–4, 6–7 and 9–10 joined with dashes. The
    	// separators at positions 5 and 8 are therefore ignored, so yyyy/MM/dd and yyyy-MM-dd text
    	// compare equal.
    	String sql = "SELECT logstable.* FROM logstable WHERE logstable." + KEY_EVENTID + " = " + eventId 
    			+ " AND DATE(substr(logstable.datetime,1,4)||'-'||substr(logstable.datetime,6,2)||'-'||substr(logstable.datetime,9,2)) = " 
    			+ "DATE(substr(?,1,4)||'-'||substr(?,6,2)||'-'||substr(?,9,2)) " 
    			+ "ORDER BY DATE(substr(logstable.datetime,1,4)||'-'||substr(logstable.datetime,6,2)||'-'||substr(logstable.datetime,9,2))DESC";
    	// The same date is bound to all three placeholders, one for each substr call on the
    	// parameter side.
    	String date = String.valueOf(selectedDate);
    	
    	return mDb.rawQuery( sql, new String[] {date, date, date});
    }
    
    /**
     * lat, lng and ele are NOT NULL columns, which the primitive double parameters always satisfy.
     * Returns the new row id, or -1 if the insert fails.
     */
    public long insertLog(long mEventId, String mPicture, String mName,
        String mDescription, double mLat, double mLng, double mEle,
        String mDatetime) {
    	
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_EVENTID, mEventId);
        initialValues.put(KEY_PICTURE, mPicture);
        initialValues.put(KEY_NAME, mName);
        initialValues.put(KEY_DESCRIPTION, mDescription);
        initialValues.put(KEY_LAT, mLat);
        initialValues.put(KEY_LNG, mLng);
        initialValues.put(KEY_ELE, mEle);
        initialValues.put(KEY_DATETIME, mDatetime);
        return mDb.insert("logstable", null, initialValues);
        
    }
    
    /**
     * Every column is rewritten, including eventid, so passing a different mEventId moves the log
     * to another event.
     */
    public boolean updateLog(long rowId, long mEventId, String mPicture,
        String mName, String mDescription, double mLat, double mLng,
        double mEle, String mDatetime) {
    	
        ContentValues args = new ContentValues();
        args.put(KEY_EVENTID, mEventId);
        args.put(KEY_PICTURE, mPicture);
        args.put(KEY_NAME, mName);
        args.put(KEY_DESCRIPTION, mDescription);
        args.put(KEY_LAT, mLat);
        args.put(KEY_LNG, mLng);
        args.put(KEY_ELE, mEle);
        args.put(KEY_DATETIME, mDatetime);
		
        return mDb.update("logstable", args, KEY_ROWID + "=" + rowId, null) > 0;
    }
}
