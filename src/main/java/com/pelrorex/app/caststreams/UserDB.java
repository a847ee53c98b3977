/*
 * Key-value store in SQLite. Each setting is a row whose type column is the key and whose value
 * column holds the text, with time holding the seconds since the epoch of its last write. setQuery
 * updates every row that already has the key, or inserts one if none does. getQuery and
 * getQueryTime read the last matching row and return the text "NULL" when there is no row or the
 * query throws. Each call opens and closes the database itself, so callers create a UserDB
 * wherever they need one.
 */
package com.pelrorex.app.caststreams;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class UserDB extends SQLiteOpenHelper {
	
	public static final String TABLE_USER = "user";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_VALUE = "value";
	public static final String COLUMN_TYPEID = "typeid";
	public static final String COLUMN_TIME = "time";
	/**
	 * Set only by the two-argument constructor; the one-argument constructor leaves it null.
	 */
	public HttpManager httpmanager;
	private static final String DATABASE_NAME = "user.db";
	private static final int DATABASE_VERSION = 2;

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_USER + "(" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_TYPE
			+ " text, " + COLUMN_TYPEID + " text, " + COLUMN_TIME + " text, " + COLUMN_VALUE
			+ " text );";

	public UserDB(Context context, HttpManager h) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		httpmanager=h;
	}

    public UserDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change drops every stored key, so the next start finds no USERNAME or TOKEN
		// and sends the user to sign in.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
		onCreate(db);
	}

	public boolean insertUser(String username, String pwd) {

		// Keys are matched exactly, so these lowercase rows are separate from the USERNAME row
		// that the activities read.
		setQuery("username",username);
		setQuery("password",pwd);
		
		return true;
	}

	public boolean removeQuery(String type){
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.delete(TABLE_USER, COLUMN_TYPE + "=?", new String[] {type});
		
		db.close();
		return true;
	}
	
	public boolean setQuery(String type,String value) {
        Log.w(type, "stored");
		SQLiteDatabase db = this.getWritableDatabase();
		// The row count only decides between insert and update; the update rewrites all rows with
		// this type.
		Cursor res =  db.rawQuery("SELECT * FROM " + TABLE_USER + " WHERE " + COLUMN_TYPE + " = ?", new String[] {type});
		
		int count = res.getCount();
		// Milliseconds are cut to whole seconds, e.g. 12345678 becomes "12345".
		String time = String.valueOf(System.currentTimeMillis() / 1000L);
		
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_TYPE , type);
		contentValues.put(COLUMN_VALUE ,value);
		contentValues.put(COLUMN_TIME ,time);

		
		if(count==0){

			// Only type, value and time are written; the typeid column is never filled here.
			db.insert(TABLE_USER, null, contentValues);

		}else{
			// Update
			db.update(TABLE_USER, contentValues, COLUMN_TYPE + " = ?", new String[] {type});
		}

		db.close();
		res.close();
		return true;
	}
	
	public String getQuery(String type){
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor res = null;
		// A query that throws returns "NULL", the same text as a missing key, so callers cannot
		// tell the two cases apart.
		try{
			res = db.rawQuery("SELECT * FROM " + TABLE_USER + " WHERE " + COLUMN_TYPE + " = ?", new String[] {type});
		}catch(Exception e){
			db.close();
			return "NULL";
		}

			int count = res.getCount();
			String value = "NULL";

			if(count>0){

				// If several rows share the type, the last row the cursor returns wins.
				res.moveToLast();
				value  =   res.getString(res.getColumnIndex(COLUMN_VALUE));
				
				db.close();
				res.close();
			}else{
				db.close();
				res.close();
			}
			
			return value;
	}

	public String getQueryTime(String type){
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor res = null;
		try{
			res = db.rawQuery("SELECT * FROM " + TABLE_USER + " WHERE " + COLUMN_TYPE + " = ?", new String[] {type});
		}catch(Exception e){
			db.close();
			return "NULL";
		}

		int count = res.getCount();
		String value = "NULL";

		if(count>0){

			res.moveToLast();
			value  =   res.getString(res.getColumnIndex(COLUMN_TIME));

			db.close();
			res.close();
		}else{
			db.close();
			res.close();
		}

		return value;
	}
	

}
