/*
 * Names the TB_SERVER table and its columns and builds its create statement. Each row describes
 * one download server: its address, port, RPC path, login and whether completed items are deleted.
 */
package com.bravitra.yangpajuice.autotrans.db.table;

import android.provider.BaseColumns;

public final class TbServer implements BaseColumns {

	static public final String _TABLENAME0 = "TB_SERVER";

    static public final String IDX = "IDX";
    static public final String NAME = "NAME";
    static public final String SERVER_ADDRESS = "SERVER_ADDRESS";
    static public final String SERVER_PORT = "SERVER_PORT";
    static public final String RPC_ADDRESS = "RPC_ADDRESS";
    static public final String DELETE_COMPLETED_ITEM = "DELETE_COMPLETED_ITEM";
    static public final String ID = "ID";
    static public final String PASSWORD = "PASSWORD";

	/**
	 * SERVER_ADDRESS is the only column that must be set. DELETE_COMPLETED_ITEM defaults to 'N',
	 * and SQLite assigns IDX on insert.
	 */
	static public final String _CREATE0 = "create table if not exists "
										+ _TABLENAME0 + "("
                                        + IDX + " integer primary key autoincrement, "
                                        + NAME + " text, "
                                        + SERVER_ADDRESS + " text not null, "
										+ SERVER_PORT + " text, "
										+ RPC_ADDRESS + " text, "
										+ DELETE_COMPLETED_ITEM + " text default 'N', "
                                        + ID + " text, "
                                        + PASSWORD + " text"
										+ "); ";
}
