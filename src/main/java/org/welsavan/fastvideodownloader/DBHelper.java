/*
 * Stores download records in one SQLite table and exposes plain methods over it. Callers insert a
 * row with status 0, keep the returned id, and then rewrite single columns of that row by id; the
 * two list readers split rows on status 0 or 1, newest id first, and turn each row into a
 * Downloads_data. Each method opens the database through SQLiteOpenHelper itself, so a helper
 * built with a Context needs no other setup.
 */
package org.welsavan.fastvideodownloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Column names used when reading rows back. The create statement and the ContentValues keys
	 * repeat the same names as literals, so renaming a column means changing all three places.
	 */
	public static final String DATABASE_NAME = "vBoltDownloads.db";
	public static final String DOWNLOADS_TABLE_NAME = "downloads";
	public static final String DOWNLOADS_COLUMN_ID = "id";
	public static final String DOWNLOADS_COLUMN_FILE_NAME = "file_name";
	public static final String DOWNLOADS_COLUMN_FILE_SIZE ="file_size";
	public static final String DOWNLOADS_COLUMN_DOWNLOADED_SIZE ="downloaded_size";
	public static final String DOWNLOADS_COLUMN_DOWNLOADED_SIZE_LAST ="downloaded_size_last";
	public static final String DOWNLOADS_COLUMN_URL ="file_url";
	public static final String DOWNLOADS_COLUMN_AVERAGE_SPEED ="average_speed";
	public static final String DOWNLOADS_COLUMN_TIME_TAKEN ="time_taken";
	public static final String DOWNLOADS_COLUMN_HASH ="hash";
	public static final String DOWNLOADS_COLUMN_STATUS ="status";
	public static final String DOWNLOADS_COLUMN_LOCAL_URI ="local_uri";
	public static final String DOWNLOADS_COLUMN_END_TIME ="end_time";
	private HashMap hp;

	public DBHelper(Context context) {
		// Schema version 1 with the default cursor factory. Raising this number makes
		// SQLiteOpenHelper call onUpgrade on databases created at a lower version.
		super(context, DATABASE_NAME , null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because id is declared integer primary key, it is the rowid, so the value insert returns
		// is the id the update methods look rows up by. Sizes and speeds are stored as text.
		db.execSQL("create table downloads " +
				"(id integer primary key, file_name text,file_size text,downloaded_size text, " +
				"average_speed text,time_taken text,file_url text,hash integer,status integer" +
				",local_uri text,end_time int,downloaded_size_last text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards every stored download: the table is dropped and onCreate rebuilds it
		// empty.
		db.execSQL("DROP TABLE IF EXISTS downloads");
		onCreate(db);
	}

	/**
	 * Returns the new row id, or -1 if SQLite rejects the insert. end_time and
	 * downloaded_size_last are not set here, so they stay null until their update methods run.
	 */
	public long insertDownload  (String file_name, String file_url, String file_size,
			String downloaded_size,String average_speed,  String time_taken,long hash,int status,String local_uri)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("file_name", file_name);
		contentValues.put("file_size", file_size);
		contentValues.put("file_url", file_url);
		contentValues.put("average_speed", average_speed);
		contentValues.put("time_taken", time_taken);
		contentValues.put("downloaded_size", downloaded_size);
		contentValues.put("hash", hash);
		contentValues.put("status", status);
		contentValues.put("local_uri", local_uri);
		return db.insert("downloads", null, contentValues);
	}

	public Cursor getData(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		// The caller owns the returned cursor and must close it. Because id is an int, the
		// concatenated SQL is always a plain numeric comparison.
		Cursor res =  db.rawQuery( "select * from downloads where id="+id+"", null );
		return res;
	}

	public int numberOfRows(){
		SQLiteDatabase db = this.getReadableDatabase();
		int numRows = (int) DatabaseUtils.queryNumEntries(db, DOWNLOADS_TABLE_NAME);
		return numRows;
	}

	/**
	 * Rewrites the six descriptive columns of one row and leaves status, hash, local_uri and the
	 * time columns as they were. It returns true whether or not a row with that id existed.
	 */
	public boolean updateDownload (Integer id, String file_name, String file_url, String file_size,
			String downloaded_size,String average_speed,  String time_taken)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("file_name", file_name);
		contentValues.put("file_size", file_size);
		contentValues.put("file_url", file_url);
		contentValues.put("average_speed", average_speed);
		contentValues.put("time_taken", time_taken);
		contentValues.put("downloaded_size", downloaded_size);
		db.update("downloads", contentValues, "id = ? ", new String[] { Integer.toString(id) } );
		return true;
	}

	/**
	 * This and the next five methods share one pattern: each writes a single column of the row
	 * whose id matches, then returns true without checking how many rows update changed.
	 */
	public boolean updateFileSize (Integer id,String size)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("file_size",size);
		db.update("downloads", contentValues, "id = ? ", new String[] { Integer.toString(id) } );
		return true;
	}

	public boolean updateStatus (Integer id,int status)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("status", status);
		db.update("downloads", contentValues, "id = ? ", new String[] { Integer.toString(id) } );
		return true;
	}

	public boolean updateHash (Integer id,long time)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("hash", time);
		db.update("downloads", contentValues, "id = ? ", new String[] { Integer.toString(id) } );
		return true;
	}
	
	public boolean updateEndTime (Integer id,long time)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("end_time", time);
		db.update("downloads", contentValues, "id = ? ", new String[] { Integer.toString(id) } );
		return true;
	}
	
	public boolean updateDownloadedSize_Last (Integer id,String size)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("downloaded_size_last",size);
		db.update("downloads", contentValues, "id = ? ", new String[] { Integer.toString(id) } );
		return true;
	}

	public boolean updateDownloadedSize (Integer id,String size)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("downloaded_size",size);
		db.update("downloads", contentValues, "id = ? ", new String[] { Integer.toString(id) } );
		return true;
	}


	public Integer deleteDownload (Integer id)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Returns how many rows were deleted: 1 when the id exists, 0 when it does not, since id
		// is the primary key.
		return db.delete("downloads", "id = ? ", new String[] { Integer.toString(id) });
	}

	/**
	 * Lists rows whose status is 0, highest id first, so the most recently inserted download comes
	 * first.
	 */
	public List<Downloads_data> getAllDownloading() 
	 {
		  List<Downloads_data> lList = new ArrayList<Downloads_data>();
		 
		  SQLiteDatabase db = this.getReadableDatabase();
		  Cursor res =  db.rawQuery("select * from downloads where status=0 order by id desc", null );
		  // On an empty result, moveToFirst finds no row and isAfterLast is already true, so the
		  // loop is skipped and an empty list is returned.
		  res.moveToFirst();
		 
		  while(res.isAfterLast() == false)
		  {
		  // Columns are looked up by name on every row, so the column order of select * does not
		  // matter. The arguments must still follow the Downloads_data constructor order, which
		  // differs from the table order.
		  Downloads_data ddata=new Downloads_data(res.getInt(res.getColumnIndex(DOWNLOADS_COLUMN_ID)),
				  res.getString(res.getColumnIndex(DOWNLOADS_COLUMN_FILE_NAME)),
				  res.getString(res.getColumnIndex(DOWNLOADS_COLUMN_FILE_SIZE)),
				  res.getString(res.getColumnIndex(DOWNLOADS_COLUMN_DOWNLOADED_SIZE)),
				  res.getString(res.getColumnIndex(DOWNLOADS_COLUMN_URL)),
				  res.getString(res.getColumnIndex(DOWNLOADS_COLUMN_AVERAGE_SPEED)),
				  res.getString(res.getColumnIndex(DOWNLOADS_COLUMN_TIME_TAKEN)),
				  res.getInt(res.getColumnIndex(DOWNLOADS_COLUMN_STATUS)),
				  res.getString(res.getColumnIndex(DOWNLOADS_COLUMN_LOCAL_URI)),
				  res.getInt(res.getColumnIndex(DOWNLOADS_COLUMN_HASH)),
				  res.getInt(res.getColumnIndex(DOWNLOADS_COLUMN_END_TIME)),
				  res.getString(res.getColumnIndex(DOWNLOADS_COLUMN_DOWNLOADED_SIZE_LAST)));
				 lList.add(ddata);
		  res.moveToNext();
		  }
		  res.close();
		  Log.i("log",lList.toString());
		  return lList;
		 }

	/**
	 * Uses the same row mapping as getAllDownloading, but for rows with status 1, again highest id
	 * first.
	 */
	public List<Downloads_data> getAllDownloaded() 
	 {
		  List<Downloads_data> lList = new ArrayList<Downloads_data>();
		 
		  SQLiteDatabase db = this.getReadableDatabase();
		  Cursor res =  db.rawQuery("select * from downloads where status=1 order by id desc", null );
		  res.moveToFirst();
		 
		  while(res.isAfterLast() == false)
		  {
		  Downloads_data ddata=new Downloads_data(res.getInt(res.getColumnIndex(DOWNLOADS_COLUMN_ID)),
				  res.getString(res.getColumnIndex(DOWNLOADS_COLUMN_FILE_NAME)),
				  res.getString(res.getColumnIndex(DOWNLOADS_COLUMN_FILE_SIZE)),
				  res.getString(res.getColumnIndex(DOWNLOADS_COLUMN_DOWNLOADED_SIZE)),
				  res.getString(res.getColumnIndex(DOWNLOADS_COLUMN_URL)),
				  res.getString(res.getColumnIndex(DOWNLOADS_COLUMN_AVERAGE_SPEED)),
				  res.getString(res.getColumnIndex(DOWNLOADS_COLUMN_TIME_TAKEN)),
				  res.getInt(res.getColumnIndex(DOWNLOADS_COLUMN_STATUS)),
				  res.getString(res.getColumnIndex(DOWNLOADS_COLUMN_LOCAL_URI)),
				  res.getInt(res.getColumnIndex(DOWNLOADS_COLUMN_HASH)),
				  res.getInt(res.getColumnIndex(DOWNLOADS_COLUMN_END_TIME)),
				  res.getString(res.getColumnIndex(DOWNLOADS_COLUMN_DOWNLOADED_SIZE_LAST)));
				 lList.add(ddata);
		  res.moveToNext();
		  }
		  res.close();
		  Log.i("log",lList.toString());
		  return lList;
		 }
}
