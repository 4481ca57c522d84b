/*
 * Reads and writes eventstable through the inherited mDb, so open() must come first. Each event
 * points at a grade through gradeId, and deleteGradeEvents removes all events of one grade. The
 * returned cursors stay open for the caller to close, except in getEventsCount, which closes its
 * own.
 */
package com.minotor.trekkinglogs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class EventsDBAdapter extends AbstractDbAdapter{
    
	public static final String KEY_SUBJECT = "subject";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_MOVING = "movingTime";
    public static final String KEY_STILL = "stillTime";
    public static final String KEY_CLIMB = "climbElevation";
    public static final String KEY_DROP = "dropElevation";
    public static final String KEY_HIGHALTITUDE = "highAltitude";
    
    public static final String KEY_ROWID = "_id";
    public static final String KEY_GRADEID = "gradeId";
    public static final String KEY_IMAGEPATH = "imagepath";
  

    public EventsDBAdapter(Context ctx) {
		super(ctx);
	}
    
	/**
	 * Deletes every event whose gradeId equals the given grade id. Returns true if at least
	 * one row went.
	 */
	public boolean deleteGradeEvents(long gradeId) {
		
		// The id is appended as a long literal. delete returns the number of affected rows, so a
		// grade with two events gives 2, and the method returns true.
		return mDb.delete("eventstable", KEY_GRADEID + "=" + gradeId, null) > 0;
	}
	
    public boolean deleteEvent(long rowId) {
    	
    	// Returns false when no row has this _id.
    	return mDb.delete("eventstable", KEY_ROWID + "=" + rowId, null) > 0;
    }
    
    public Cursor getAllEvents() {
    	
    	// Sorting on gradeId groups events by grade. The order of events that share a grade is not
    	// fixed by this query.
    	String sql = "SELECT eventstable.* FROM eventstable ORDER BY eventstable." + KEY_GRADEID + " ASC";
    	return mDb.rawQuery( sql, null);

    }
    
    public Cursor getEvent(long rowId) {

        // _id is the primary key, so at most one row matches. If no row matches, the cursor is
        // empty and moveToFirst returns false, so the caller must check the count before reading
        // columns.
        Cursor mCursor =

                mDb.query(true, "eventstable", new String[] {KEY_ROWID,
                		KEY_SUBJECT, KEY_GRADEID, KEY_DURATION, KEY_MOVING, KEY_STILL,
                        KEY_CLIMB, KEY_DROP, KEY_HIGHALTITUDE, KEY_DESCRIPTION, KEY_IMAGEPATH}, KEY_ROWID + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null) {

            mCursor.moveToFirst();

        }
        return mCursor;

    }
    
    /**
     * Gets the count by loading every row and reading getCount, and returns 0 for an empty table.
     * The finally block closes the cursor whether or not reading the count throws.
     */
    public Integer getEventsCount() {

		String sql = "SELECT eventstable.* FROM eventstable ";
		Cursor mCursor = null;
		Integer count = 0;
	   
	    try {
	        mCursor = mDb.rawQuery(sql, null);
	        if (mCursor !=null) {
	        	count = mCursor.getCount();
	        }
	    } finally {
	        if (mCursor != null)
	        	mCursor.close();
	    }
	    return count;
	}
    
    public long insertEvent(String mSubject, long mGradeId, Integer mDuration,
    		Integer mMoving, Integer mStill, Integer mClimb, Integer mDrop, Integer mHigh, 
    		String mDescription, String mImage) {
    	
    	// A null Integer is stored as NULL in its column. insert returns the new row id, or -1 if
    	// the insert fails.
    	ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_SUBJECT, mSubject);
        initialValues.put(KEY_GRADEID, mGradeId);
        initialValues.put(KEY_DURATION, mDuration);
        initialValues.put(KEY_MOVING, mMoving);
        initialValues.put(KEY_STILL, mStill);
        initialValues.put(KEY_CLIMB, mClimb);
        initialValues.put(KEY_DROP, mDrop);
        initialValues.put(KEY_HIGHALTITUDE, mHigh);
        initialValues.put(KEY_DESCRIPTION, mDescription);
        initialValues.put(KEY_IMAGEPATH, mImage);
        return mDb.insert("eventstable", null, initialValues);
    }
    
    /**
     * Overwrites all ten columns, so callers must pass the current values for fields they do not
     * mean to change. Returns true only when a row with rowId exists.
     */
    public boolean updateEvent(long rowId, String mSubject, long mGradeId,
        Integer mDuration, Integer mMoving, Integer mStill, Integer mClimb,
        Integer mDrop, Integer mHigh, String mDescription, String mImage) {
    	
        ContentValues args = new ContentValues();
        args.put(KEY_SUBJECT, mSubject);
        args.put(KEY_GRADEID, mGradeId);
        args.put(KEY_DURATION, mDuration);
        args.put(KEY_MOVING, mMoving);
        args.put(KEY_STILL, mStill);
        args.put(KEY_CLIMB, mClimb);
        args.put(KEY_DROP, mDrop);
        args.put(KEY_HIGHALTITUDE, mHigh);
        args.put(KEY_DESCRIPTION, mDescription);
        args.put(KEY_IMAGEPATH, mImage);
        return mDb.update("eventstable", args, KEY_ROWID + "=" + rowId, null) > 0;
    }
}
