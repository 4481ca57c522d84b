/*
 * Holds the shared SQLite setup for the four table adapters: the schema strings, the database name
 * and version, and a helper that creates or migrates the schema. A subclass is built with a
 * Context, and open() must run before any query, because it creates the helper and stores the
 * writable database in mDb, which every subclass method uses directly. close() closes that helper.
 * Each adapter instance opens its own helper, and all of them point at the same database name.
 */
package com.minotor.trekkinglogs.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public abstract class AbstractDbAdapter {
	
	public static final String TAG = "travelLogDbAdapter";
	
	/**
	 * Both fields stay null until open() runs, so any subclass query or close() called before
	 * open() throws a NullPointerException.
	 */
	public DatabaseHelper mDbHelper;
    public SQLiteDatabase mDb;
    
    public static final String TABLE_CREATE_GRADETABLE =
            "create table gradestable (_id integer primary key autoincrement, grade text not null, description text);";
    
    public static final String TABLE_CREATE_EVENTSTABLE =
            "create table eventstable (_id integer primary key autoincrement, subject text not null, gradeId long not null, duration Integer,movingTime Integer, stillTime Integer, climbElevation Integer, dropElevation Integer, highAltitude Integer,description text, imagepath text);";
    
    public static final String TABLE_CREATE_LOGSTABLE =
            "create table logstable (_id integer primary key autoincrement, eventid long not null, picture text, name text not null, description text, lat double not null, lng double not null, ele double not null, datetime text not null);";
    
    public static final String TABLE_CREATE_TRKPTSTABLE =
            "create table trkptstable (_id integer primary key autoincrement, lat double not null, lng double not null, ele double not null, datetime text not null);";

    public static final String DATABASE_NAME = "DB4TravelLog";
    /**
     * When this is raised, SQLiteOpenHelper calls onUpgrade on an existing database, passing the
     * stored version as oldVersion; onCreate runs only when no database exists yet.
     */
    public static final int DATABASE_VERSION = 2;

    public final Context mCtx;

    protected static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
		public void onCreate(SQLiteDatabase db) {

            // The statements declare no foreign keys, so the order in which the four tables are
            // created has no effect.
            db.execSQL(TABLE_CREATE_EVENTSTABLE);
            db.execSQL(TABLE_CREATE_LOGSTABLE);
            db.execSQL(TABLE_CREATE_TRKPTSTABLE);
            db.execSQL(TABLE_CREATE_GRADETABLE);
        }

        @Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Only the move from version 1 to DATABASE_VERSION (2) changes anything. It adds the
            // five columns that the version-2 eventstable statement already contains, so upgraded
            // and fresh tables end up with the same columns. Existing rows get NULL in the new
            // columns, and any other pair of versions leaves the schema as it is.
            switch (oldVersion) {
            case 1:
                switch (newVersion){
                case DATABASE_VERSION:
                    db.execSQL("ALTER TABLE eventstable ADD COLUMN " +EventsDBAdapter.KEY_MOVING+" Integer");
                    db.execSQL("ALTER TABLE eventstable ADD COLUMN " +EventsDBAdapter.KEY_STILL+" Integer");
                    db.execSQL("ALTER TABLE eventstable ADD COLUMN " +EventsDBAdapter.KEY_CLIMB+" Integer");
                    db.execSQL("ALTER TABLE eventstable ADD COLUMN " +EventsDBAdapter.KEY_DROP+" Integer");
                    db.execSQL("ALTER TABLE eventstable ADD COLUMN " +EventsDBAdapter.KEY_HIGHALTITUDE+" Integer");
                    break;
                }
            }
        }
    }
    
	public AbstractDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}
	
	/**
	 * getWritableDatabase creates or upgrades the database on first use. Returning this allows
	 * chaining, for example new GradeDBAdapter(ctx).open().
	 */
	public AbstractDbAdapter open() {

        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;

    }

    /**
     * Calling open() again afterwards builds a fresh helper and a fresh mDb.
     */
    public void close() {
        mDbHelper.close();
    }

}
