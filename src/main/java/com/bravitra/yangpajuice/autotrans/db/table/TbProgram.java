/*
 * Names the TB_PROGRAM table and its columns and builds the statement that creates it, so queries
 * and inserts can share the same strings.
 */
package com.bravitra.yangpajuice.autotrans.db.table;

import android.provider.BaseColumns;

public class TbProgram implements BaseColumns {
	static public final String _TABLENAME0 = "TB_PROGRAM";

    static public final String IDX = "IDX";
    static public final String NAME = "NAME";
    static public final String START_EPISODE = "START_EPISODE";
    static public final String RESOLUTION = "RESOLUTION";
    static public final String ADD_DATE = "ADD_DATE";
    static public final String USE = "USE";

	/**
	 * Because of "if not exists", running this against an existing table leaves its columns as
	 * they are. USE defaults to the text "N", and SQLite assigns IDX on insert. The _ID name
	 * inherited from BaseColumns is not a column here.
	 */
	static public final String _CREATE0 = "create table if not exists "
										+ _TABLENAME0 + "("
                                        + IDX + " integer primary key autoincrement, "
                                        + NAME + " text not null, "
                                        + START_EPISODE + " text, "
										+ RESOLUTION + " text, "
										+ ADD_DATE + " text, "
                                        + USE + " text default \"N\" "
										+ ") ";
}
