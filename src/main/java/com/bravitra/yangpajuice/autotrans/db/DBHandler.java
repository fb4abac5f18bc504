/*
 * Reads and writes the app's SQLite rows for server connection settings, tracked programs and
 * their per-episode detail rows, turning cursor rows into ServerItem, ProgramItem and
 * ProgramDetailItem objects and back through ContentValues. A DBHelper built with schema version 3
 * owns the file. The select methods fetch the database from it and store it in mDB, and every
 * insert, update and delete then writes through that same mDB, so a select must run before any
 * write. Each method catches and logs its own exceptions, so callers get null, an empty list or 0
 * instead of an error. Programs are removed softly by setting USE to "N", and selectProgram hides
 * those rows.
 */
package com.bravitra.yangpajuice.autotrans.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bravitra.yangpajuice.autotrans.common.CommonUtil;
import com.bravitra.yangpajuice.autotrans.item.ProgramDetailItem;
import com.bravitra.yangpajuice.autotrans.item.ProgramItem;
import com.bravitra.yangpajuice.autotrans.item.ServerItem;

import java.util.ArrayList;

public class DBHandler {
	private final String LOG_TAG = "DBHandler";
	
	/**
	 * Opens, creates and migrates the database file; close() closes it.
	 */
	SQLiteOpenHelper mHelper = null;
	/**
	 * Database handle shared by all queries and writes; only the select methods assign it.
	 */
	SQLiteDatabase mDB = null;
	
	/**
	 * Only builds the helper; the file is opened on the first select. Version 3 must match the
	 * last migration in DBHelper.onUpgrade.
	 */
	public DBHandler(Context context, String name) {
		mHelper = new DBHelper(context, name, null, 3);
	}
	
	/**
	 * Static factory with the same effect as the constructor.
	 */
	public static DBHandler open(Context context, String name) {
		return new DBHandler(context, name);
	}
	
	/**
	 * Closes the helper and any database it opened.
	 */
	public void close() {
		mHelper.close();
	}
	
	/**
	 * Looks up the server row whose IDX equals idx; returns null when no row matches or the query
	 * fails.
	 */
	public ServerItem selectServer(int idx) {
		ServerItem result = null;
		Cursor cursor = null;
		try {
			mDB = mHelper.getReadableDatabase();
			String[] columns = {"IDX",
								"SERVER_ADDRESS",
								"SERVER_PORT",
								"RPC_ADDRESS",
								"ID",
								"PASSWORD",
								"NAME",
								"DELETE_COMPLETED_ITEM"};
			String where = "IDX = ?";
			cursor = mDB.query("TB_SERVER", columns, where, new String[]{String.valueOf(idx)}, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				result = new ServerItem();
				
				// Cursor indexes follow the order of the columns array, so 0 is IDX and 7 is
				// DELETE_COMPLETED_ITEM.
				result.setIdx(cursor.getInt(0));
				result.setServerAddress(cursor.getString(1));
				result.setServerPort(cursor.getString(2));
				result.setRpcAddress(cursor.getString(3));
				result.setId(cursor.getString(4));
				// The stored password goes through CommonUtil.getDecodedString, the counterpart of
				// the getEncodedString call in insertServer and updateServer.
				result.setPw(CommonUtil.getDecodedString(cursor.getString(5)));
				result.setName(cursor.getString(6));
				// Only "N" and "Y" are mapped; any other stored value leaves the flag as
				// ServerItem sets it.
				if (cursor.getString(7).equals("N")) {
					result.setDeleteCompletedItem(false);
				} else if (cursor.getString(7).equals("Y")) {
					result.setDeleteCompletedItem(true);
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, Log.getStackTraceString(e));
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}
	
	/**
	 * Inserts with the caller's IDX, so a duplicate IDX makes the insert fail. Returns the new row
	 * ID, -1 when SQLite rejects the row, or 0 when an exception is caught.
	 */
	public long insertServer(ServerItem serverItem) {
		long res = 0;
		try {
			ContentValues addRowValue = new ContentValues();
			addRowValue.put("IDX", serverItem.getIdx());
			addRowValue.put("SERVER_ADDRESS", serverItem.getServerAddress());
			addRowValue.put("SERVER_PORT", serverItem.getServerPort());
			addRowValue.put("RPC_ADDRESS", serverItem.getRpcAddress());
			addRowValue.put("ID", serverItem.getId());
			addRowValue.put("PASSWORD", CommonUtil.getEncodedString(serverItem.getPw()));
			addRowValue.put("NAME", serverItem.getName());
			// The boolean is stored as "Y" or "N", the two values selectServer reads back.
			addRowValue.put("DELETE_COMPLETED_ITEM", serverItem.isDeleteCompletedItem() ? "Y" : "N");
			
			res = mDB.insert("TB_SERVER", null, addRowValue);
		} catch (Exception e) {
			Log.e(LOG_TAG, Log.getStackTraceString(e));
		}
		return res;
	}
	
	/**
	 * Rewrites every column except IDX in the row matching serverItem's IDX. Returns the number of
	 * rows changed, which is 0 if none matched or on error.
	 */
	public long updateServer(ServerItem serverItem) {
		long res = 0;
		try {
			ContentValues updateRowValue = new ContentValues();
			updateRowValue.put("SERVER_ADDRESS", serverItem.getServerAddress());
			updateRowValue.put("SERVER_PORT", serverItem.getServerPort());
			updateRowValue.put("RPC_ADDRESS", serverItem.getRpcAddress());
			updateRowValue.put("ID", serverItem.getId());
			updateRowValue.put("PASSWORD", CommonUtil.getEncodedString(serverItem.getPw()));
			updateRowValue.put("NAME", serverItem.getName());
			updateRowValue.put("DELETE_COMPLETED_ITEM", serverItem.isDeleteCompletedItem() ? "Y" : "N");
			
			res = mDB.update("TB_SERVER", updateRowValue, "IDX = ?", new String[]{String.valueOf(serverItem.getIdx())});
		} catch (Exception e) {
			Log.e(LOG_TAG, Log.getStackTraceString(e));
		}
		return res;
	}
	
	/**
	 * IDX is left out so SQLite's autoincrement assigns it. Returns that new ID, -1 on rejection,
	 * or 0 on exception.
	 */
	public long insertProgram(ProgramItem programItem) {
		long res = 0;
		try {
			ContentValues addRowValue = new ContentValues();
			addRowValue.put("NAME", programItem.getName());
			addRowValue.put("START_EPISODE", programItem.getStartEpisode());
			addRowValue.put("RESOLUTION", programItem.getResolution());
			addRowValue.put("ADD_DATE", programItem.getAddDate());
			addRowValue.put("USE", programItem.getUse());
			
			res = mDB.insert("TB_PROGRAM", null, addRowValue);
		} catch (Exception e) {
			Log.e(LOG_TAG, Log.getStackTraceString(e));
		}
		return res;
	}
	
	/**
	 * Changes only name, start episode and resolution; ADD_DATE and USE keep their stored values.
	 */
	public long updateProgram(ProgramItem programItem) {
		long res = 0;
		try {
			ContentValues updateRowValue = new ContentValues();
			updateRowValue.put("NAME", programItem.getName());
			updateRowValue.put("START_EPISODE", programItem.getStartEpisode());
			updateRowValue.put("RESOLUTION", programItem.getResolution());
			
			res = mDB.update("TB_PROGRAM", updateRowValue, "IDX = ?", new String[]{String.valueOf(programItem.getIdx())});
		} catch (Exception e) {
			Log.e(LOG_TAG, Log.getStackTraceString(e));
		}
		return res;
	}

	/**
	 * Soft delete: the row stays, with USE set to "N" so selectProgram skips it. Returns the
	 * number of rows changed.
	 */
	public long deleteProgram(ProgramItem programItem) {
		long res = 0;
		try {
			ContentValues updateRowValue = new ContentValues();
			updateRowValue.put("USE", "N");
			res = mDB.update("TB_PROGRAM", updateRowValue, "IDX = ?", new String[]{String.valueOf(programItem.getIdx())});
		} catch (Exception e) {
			Log.e(LOG_TAG, Log.getStackTraceString(e));
		}
		return res;
	}
	
	/**
	 * Returns only programs whose USE is "Y", each with its detail rows attached. An empty table
	 * or a failure gives an empty list.
	 */
	public ArrayList<ProgramItem> selectProgram() {
		ArrayList<ProgramItem> result = new ArrayList<ProgramItem>();
		Cursor cursor = null;
		try {
			mDB = mHelper.getReadableDatabase();
			String[] columns = {"IDX",
								"NAME",
								"START_EPISODE",
								"RESOLUTION",
								"ADD_DATE",
								"USE"};
			cursor = mDB.query("TB_PROGRAM", columns, null, null, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				// moveToNext starts from before the first row, so the loop visits each row once,
				// beginning with the first.
				while (cursor.moveToNext()) {
					ProgramItem item = new ProgramItem();
					item.setIdx(cursor.getInt(0));
					item.setName(cursor.getString(1));
					item.setStartEpisode(cursor.getString(2));
					item.setResolution(cursor.getString(3));
					item.setAddDate(cursor.getString(4));
					item.setUse(cursor.getString(5));
					
					if (item.getUse().equals("Y")) {
						// Runs a second query for each active program while this cursor is still
						// open; selectProgramDetail reassigns mDB from the same helper.
						item.setDetailList(selectProgramDetail(item.getIdx()));
						result.add(item);
					}
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, Log.getStackTraceString(e));
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}
	
	/**
	 * Lists the detail rows of one program, ordered by the EPISODE column descending.
	 */
	public ArrayList<ProgramDetailItem> selectProgramDetail(int prgIdx) {
		ArrayList<ProgramDetailItem> result = new ArrayList<ProgramDetailItem>();
		Cursor cursor = null;
		try {
			mDB = mHelper.getReadableDatabase();
			String[] columns = {"IDX",
								"PROGRAM_IDX",
								"NAME",
								"EPISODE",
								"RESOLUTION",
								"ADD_DATE",
								"START_DATE",
								"END_DATE",
								"MAGNET",
								"TORRENT_ID",
								"REMOVE_DATE"};
			String where = "PROGRAM_IDX = ?";
			// EPISODE is a text column, so the descending order compares strings: "9" sorts above
			// "10", and "10" sorts above "1".
			cursor = mDB.query("TB_PROGRAM_DETAIL", columns, where, new String[]{String.valueOf(prgIdx)}, null, null, "EPISODE DESC", null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ProgramDetailItem item = new ProgramDetailItem();
					item.setIdx(cursor.getInt(0));
					item.setProgramIdx(cursor.getInt(1));
					item.setName(cursor.getString(2));
					item.setEpisode(cursor.getString(3));
					item.setResolution(cursor.getString(4));
					item.setAddDate(cursor.getString(5));
					item.setStartDate(cursor.getString(6));
					item.setEndDate(cursor.getString(7));
					item.setMagnet(cursor.getString(8));
					item.setTorrentId(cursor.getString(9));
					item.setRemoveDate(cursor.getString(10));
					
					result.add(item);
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, Log.getStackTraceString(e));
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}
	
	/**
	 * REMOVE_DATE is not written, so a new detail row starts with it null. Returns the new row ID,
	 * -1 or 0, as insertProgram does.
	 */
	public long insertProgramDetail(ProgramDetailItem programItem) {
		long res = 0;
		try {
			ContentValues addRowValue = new ContentValues();
			addRowValue.put("PROGRAM_IDX", programItem.getProgramIdx());
			addRowValue.put("NAME", programItem.getName());
			addRowValue.put("EPISODE", programItem.getEpisode());
			addRowValue.put("RESOLUTION", programItem.getResolution());
			addRowValue.put("ADD_DATE", programItem.getAddDate());
			addRowValue.put("START_DATE", programItem.getStartDate());
			addRowValue.put("END_DATE", programItem.getEndDate());
			addRowValue.put("MAGNET", programItem.getMagnet());
			addRowValue.put("TORRENT_ID", programItem.getTorrentId());
			
			res = mDB.insert("TB_PROGRAM_DETAIL", null, addRowValue);
		} catch (Exception e) {
			Log.e(LOG_TAG, Log.getStackTraceString(e));
		}
		return res;
	}
	
	/**
	 * Sets only REMOVE_DATE on the row with the item's IDX; every other column is left as it was.
	 */
	public long updateProgramDetail(ProgramDetailItem programItem) {
		long res = 0;
		try {
			ContentValues updateRowValue = new ContentValues();
			updateRowValue.put("REMOVE_DATE", programItem.getRemoveDate());
			
			res = mDB.update("TB_PROGRAM_DETAIL", updateRowValue, "IDX = ?", new String[]{String.valueOf(programItem.getIdx())});
		} catch (Exception e) {
			Log.e(LOG_TAG, Log.getStackTraceString(e));
		}
		return res;
	}
}
