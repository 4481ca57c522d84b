/*
 * Reads and writes gradestable, where each row holds a grade text and a description. Rows can be
 * looked up by _id or by exact grade text. The events table refers to these ids, but removing a
 * grade here leaves its events untouched.
 */
package com.minotor.trekkinglogs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class GradeDBAdapter extends AbstractDbAdapter {
		
    public static final String KEY_GRADE = "grade";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_ROWID = "_id";

    public GradeDBAdapter(Context ctx) {
    	super(ctx);
    }
    
    /**
     * A null where clause deletes every row, and the return value is the number of rows removed.
     */
    public int deleteAllGrade() {

        return mDb.delete("gradestable", null, null);

    }
    
    public boolean deleteGrade(long rowId) {
    	
    	return mDb.delete("gradestable", KEY_ROWID + "=" + rowId, null) > 0;
    }

    public Cursor getAllGrade() {
    	
    	// The sort is by text, so a grade of "10" sorts before "2".
    	String sql = "SELECT gradestable.* FROM gradestable ORDER BY gradestable." + KEY_GRADE + " ASC";
    	return mDb.rawQuery( sql, null);
    }
    
    public Cursor getGrade(long rowId) {

        Cursor mCursor =

                mDb.query(true, "gradestable", new String[] {KEY_ROWID,
                        KEY_GRADE, KEY_DESCRIPTION}, KEY_ROWID + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null) {

            mCursor.moveToFirst();

        }
        return mCursor;
    }
    
    public long insertGrade(String grade, String mDescription) {
    	
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_GRADE, grade);
        initialValues.put(KEY_DESCRIPTION, mDescription);
        return mDb.insert("gradestable", null, initialValues);
    }
    
    public boolean updateGrade(long rowId, String mGrade, String mDescription) {
    	
        ContentValues args = new ContentValues();
        args.put(KEY_GRADE, mGrade);
        args.put(KEY_DESCRIPTION, mDescription);

        return mDb.update("gradestable", args, KEY_ROWID + "=" + rowId, null) > 0;
    }
    
	/**
	 * The grade column is not unique, so several rows may come back; the cursor is moved to the
	 * first one. String.valueOf turns a null argument into the text "null", which is then matched
	 * literally.
	 */
	public Cursor getTargetGrade(String mGrade){
		String sql = "SELECT gradestable.* FROM gradestable WHERE gradestable." + KEY_GRADE + " = ?";
    	Cursor mCursor = mDb.rawQuery( sql, new String[] {String.valueOf(mGrade)});
    	
    	if (mCursor != null) {

            mCursor.moveToFirst();
        }
        return mCursor;
	}
}
