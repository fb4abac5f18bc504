/*
 * Creates and migrates the app's three SQLite tables for server settings, programs and program
 * details as a SQLiteOpenHelper. A new file gets the full current schema in onCreate. A file at an
 * older version is brought forward by adding the columns that later versions introduced. The
 * helper opens the file only when a database is first requested, and that is when these callbacks
 * run.
 */
package com.bravitra.yangpajuice.autotrans.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
	private final String LOG_TAG = "DBHelper";
	private Context context = null;

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	/**
	 * Runs only when the file has no schema yet. The tables already include DELETE_COMPLETED_ITEM
	 * and REMOVE_DATE, so a fresh database needs no migration. Errors are logged, not thrown.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			StringBuilder strBuf;
			strBuf = new StringBuilder();

			strBuf.append("create table if not exists TB_SERVER");
			strBuf.append("(");
			strBuf.append("IDX integer primary key autoincrement, ");
			strBuf.append("NAME text, ");
			strBuf.append("SERVER_ADDRESS text not null, ");
			strBuf.append("SERVER_PORT text, ");
			strBuf.append("RPC_ADDRESS text, ");
			strBuf.append("DELETE_COMPLETED_ITEM text default 'N', ");
			strBuf.append("ID text, ");
			strBuf.append("PASSWORD text");
			strBuf.append("); ");
			db.execSQL(strBuf.toString());
			Log.i(LOG_TAG, "onCreate() sql = " + strBuf.toString());
			
			strBuf = new StringBuilder();
			strBuf.append("create table if not exists TB_PROGRAM");
			strBuf.append("(");
			strBuf.append("IDX integer primary key autoincrement, ");
			strBuf.append("NAME text not null, ");
			strBuf.append("START_EPISODE text, ");
			strBuf.append("RESOLUTION text, ");
			strBuf.append("ADD_DATE text, ");
			strBuf.append("USE text default \"N\" ");
			strBuf.append(") ");
			db.execSQL(strBuf.toString());
			Log.i(LOG_TAG, "onCreate() sql = " + strBuf.toString());
			
			strBuf = new StringBuilder();
			strBuf.append("create table if not exists TB_PROGRAM_DETAIL");
			strBuf.append("(");
			strBuf.append("IDX integer primary key autoincrement, ");
			strBuf.append("PROGRAM_IDX integer not null, ");
			strBuf.append("NAME text not null, ");
			strBuf.append("EPISODE text, ");
			strBuf.append("RESOLUTION text, ");
			strBuf.append("ADD_DATE text, ");
			strBuf.append("REMOVE_DATE text, ");
			strBuf.append("START_DATE text, ");
			strBuf.append("END_DATE text, ");
			strBuf.append("MAGNET text, ");
			strBuf.append("TORRENT_ID text ");
			strBuf.append(") ");
			db.execSQL(strBuf.toString());
			Log.i(LOG_TAG, "onCreate() sql = " + strBuf.toString());
		} catch (Exception e) {
			Log.e(LOG_TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Each step adds one column inside its own transaction. Because the cases fall through from
	 * oldVersion, a version 1 file gets both columns and a version 2 file gets only REMOVE_DATE.
	 * Only IllegalStateException is caught; any other exception from execSQL propagates after
	 * endTransaction rolls the step back.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(LOG_TAG, "onUpgrade() oldVersion = " + oldVersion + " / newVersion = " + newVersion);
		switch (oldVersion) {
		case 1:		// DB_VERSION 2 Update
			try {
				db.beginTransaction();
				db.execSQL("ALTER TABLE TB_SERVER " +
						   "ADD COLUMN DELETE_COMPLETED_ITEM " +
						   "text DEFAULT 'N'");
				db.setTransactionSuccessful();
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, Log.getStackTraceString(e));
			} finally {
				db.endTransaction();
			}
			// fall through: later migrations must also run
		case 2:		// DB_VERSION 3 Update
			try {
				db.beginTransaction();
				db.execSQL("ALTER TABLE TB_PROGRAM_DETAIL " +
						   "ADD COLUMN REMOVE_DATE " +
						   "text ");
				db.setTransactionSuccessful();
			} catch (IllegalStateException e) {
				Log.e(LOG_TAG, Log.getStackTraceString(e));
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Requesting a readable database makes the helper open the file, which runs onCreate or
	 * onUpgrade when needed.
	 */
	public void testDB() {
		this.getReadableDatabase();
	}
}
