/*
 * Creates and migrates the SQLite database file "VS_DB". SQLiteOpenHelper calls onCreate when the
 * file does not exist and onUpgrade when the stored version is lower than the version passed to
 * the constructor. onCreate builds the download-task and play-log tables. onUpgrade first records
 * the old version in shared preferences and then runs the CREATE or ALTER steps for that one
 * starting version.
 */
package com.talriza.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
	public static final String TABLE_LOCAL_EPG = "tbl_local_epg";
	public static final String TABLE_CHANNEL_PACKAGE = "tbl_channel_package";
	public static final String TABLE_CHANNEL = "tbl_channel";
	public static final String TABLE_DOWNLOAD = "tbl_download_task";
	public static final String TABLE_PLAY_LOG = "tbl_play_log";

	private final String TAG = DBHelper.class.getSimpleName();
	/**
	 * id is a varchar primary key, so a second insert with the same task id is rejected by SQLite.
	 */
	private final String CREATE_TABLE_DOWNLOAD = "create table "
			+ TABLE_DOWNLOAD
			+ "("
			+ "id varchar primary key, "
			+ "key varchar, "
			+ "title varchar, "
			+ "status varchar, "
			+ "imgURL varchar, "
			+ "duration integer, "
			+ "videoURL varchar, "
			+ "hasRight varchar, "
			+ "fileSize integer, "
			+ "expiryDate varchar, "
			+ "resumePosition integer, "
			+ "parentId varchar);";

	/**
	 * The autoincrement id is separate from itemId, so several rows can log the same item.
	 */
	private final String CREATE_TABLE_PLAY_LOG = "create table "
			+ TABLE_PLAY_LOG + "(" + "id integer primary key autoincrement, "
			+ "itemId varchar, " + "act varchar, " + "remark varchar, "
			+ "dt varchar);";

	private final Context context;

	public DBHelper(Context context, int version) {
		// No cursor factory is given. DBAdapter passes version 4.
		super(context, "VS_DB", null, version);

		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "onCreate() called");

		db.execSQL(CREATE_TABLE_DOWNLOAD);
		db.execSQL(CREATE_TABLE_PLAY_LOG);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "onUpgrade() called; oldVersion = " + oldVersion
				+ "; newVersion = " + newVersion);
		// Write down the old database version in SharedPreferences
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("ExiteTV", 0);
		// commit() saves the preference synchronously, before any schema step runs; its boolean
		// result is not checked.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("old_db_version", oldVersion);
		editor.commit();

		// Each branch handles one starting version, and none falls through to the next. For
		// example, upgrading from 1 creates the play-log table, which already includes dt, and
		// then adds parentId to the download table in the same pass.
		if (oldVersion == 1) {
			db.execSQL(CREATE_TABLE_PLAY_LOG);
			String sql = "ALTER TABLE " + TABLE_DOWNLOAD
					+ " ADD COLUMN parentId varchar;";
			db.execSQL(sql);
		} else if (oldVersion == 2) {
			String sql = "ALTER TABLE " + TABLE_PLAY_LOG
					+ " ADD COLUMN dt varchar;";
			db.execSQL(sql);
			sql = "ALTER TABLE " + TABLE_DOWNLOAD
					+ " ADD COLUMN parentId varchar;";
			db.execSQL(sql);
		} else if (oldVersion == 3) {
			String sql = "ALTER TABLE " + TABLE_DOWNLOAD
					+ " ADD COLUMN isParamount varchar;";
			db.execSQL(sql);
		} else if (oldVersion == 4) {
			String sql = "ALTER TABLE " + TABLE_DOWNLOAD
					+ " ADD COLUMN isParamount varchar;";
			db.execSQL(sql);
		}
	}
}
