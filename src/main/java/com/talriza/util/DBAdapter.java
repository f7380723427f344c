/*
 * Keeps the download-task table of the SQLite database in step with the shared in-memory list
 * Constants.DOWNLOAD_TASK_LIST, and reads and writes the play-log and local EPG tables. Callers
 * must call open() before any query method, because each of them uses the db field that open()
 * sets, and close() shuts both the database and the helper. Each database call runs inside
 * synchronized on the string literal "VS_DB". Equal string literals are one interned object, so
 * every instance shares this one lock. Download-task writers change the in-memory list first and
 * then the table, while getDownloadTasks replaces the list with a fresh copy read from the table.
 */
package com.talriza.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talriza.bean.Channel;
import com.talriza.bean.DownloadTask;
import com.talriza.bean.PlayLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBAdapter {
	private final DBHelper dbHelper;
	private final String TAG = DBAdapter.class.getSimpleName();
	/**
	 * Null until open() succeeds; the query methods use it without a null check.
	 */
	private SQLiteDatabase db;

	public DBAdapter(Context context) {
		dbHelper = new DBHelper(context, 4);
	}

	/**
	 * Requires open() to have run first, since db starts out null.
	 */
	public boolean isDBOpened() {
		return db.isOpen();
	}

	/**
	 * Returns this, so a caller can write new DBAdapter(context).open(). An SQLException passes
	 * through unchanged, and any other exception is wrapped in a RuntimeException, so every
	 * failure the caller sees is unchecked.
	 */
	public DBAdapter open() {
		synchronized ("VS_DB") {
			// A failure of getWritableDatabase is logged and rethrown, so open() does not retry
			// while holding the lock.
			try {
				db = dbHelper.getWritableDatabase();
			} catch (SQLException e) {
				Log.e(TAG, TAG, e);
				throw e;
			} catch (Exception e) {
				Log.e(TAG, TAG, e);
				throw new RuntimeException(e);
			}
		}

		return this;
	}

	public void close() {
		synchronized ("VS_DB") {
			// The null check lets close() run even when open() was never called or failed; the
			// helper is closed after the database in every case.
			if (db != null) {
				db.close();
			}
			dbHelper.close();
		}
	}

	public boolean deleteLocalEPGTable() {
		synchronized ("VS_DB") {
			// A null where clause deletes every row. The result is true only when at least one row
			// was removed, so an already empty table gives false.
			return db.delete(DBHelper.TABLE_LOCAL_EPG, null, null) > 0;
		}
	}

	/**
	 * Returns 0 when the task is null or its id is null or empty. Otherwise it returns what
	 * SQLiteDatabase.insert gives: the new row id, or -1 on error. The task is added to the shared
	 * list before the insert and stays there whatever the insert returns.
	 */
	public long addDownloadTask(DownloadTask downloadTask) {
		long result = 0;

		// Only a task with a non-empty id joins the in-memory list and reaches the table.
		if (downloadTask != null && downloadTask.getId() != null
				&& !downloadTask.getId().equals("")) {
			Constants.DOWNLOAD_TASK_LIST.add(downloadTask);

			ContentValues initialValues = new ContentValues();
			initialValues.put("id", downloadTask.getId());
			initialValues.put("key", downloadTask.getKey());
			initialValues.put("title", downloadTask.getTitle());
			initialValues.put("status", downloadTask.getStatus());
			initialValues.put("imgURL", downloadTask.getImgURL());
			initialValues.put("duration", downloadTask.getDuration());
			initialValues.put("videoURL", downloadTask.getVideoURL());
			initialValues.put("hasRight", downloadTask.getHasRight());
			initialValues.put("fileSize", downloadTask.getFileSize());
			initialValues.put("parentId", downloadTask.getParentID());
			initialValues.put("expiryDate", downloadTask.getExpiryDate());
			initialValues.put("resumePosition",
					downloadTask.getResumePosition());

			synchronized ("VS_DB") {
				result = db.insert(DBHelper.TABLE_DOWNLOAD, "id", initialValues);
			}
		}
		return result;
	}

	/**
	 * Merges the set fields of downloadTask into the matching list entry and the matching row. A
	 * null string, or a zero duration, file size or resume position, means keep the current value.
	 * For example, a task carrying only id and status "Q" changes just the status. The table is
	 * updated even when no list entry matches, and the result is true only when a row with this id
	 * exists.
	 */
	public boolean updateDownloadTask(DownloadTask downloadTask) {
		boolean result = false;

		// Each list entry's id is dereferenced; addDownloadTask admits only tasks with a non-empty
		// id.
		for (int i = 0; i < Constants.DOWNLOAD_TASK_LIST.size(); i++) {
			if (Constants.DOWNLOAD_TASK_LIST.get(i).getId()
					.equals(downloadTask.getId())) {
				DownloadTask t = Constants.DOWNLOAD_TASK_LIST.get(i);

				if (downloadTask.getKey() != null)
					t.setKey(downloadTask.getKey());
				if (downloadTask.getTitle() != null)
					t.setTitle(downloadTask.getTitle());
				if (downloadTask.getStatus() != null)
					t.setStatus(downloadTask.getStatus());
				if (downloadTask.getImgURL() != null)
					t.setImgURL(downloadTask.getImgURL());
				if (downloadTask.getDuration() != 0)
					t.setDuration(downloadTask.getDuration());
				if (downloadTask.getVideoURL() != null)
					t.setVideoURL(downloadTask.getVideoURL());
				if (downloadTask.getHasRight() != null)
					t.setHasRight(downloadTask.getHasRight());
				if (downloadTask.getFileSize() != 0)
					t.setFileSize(downloadTask.getFileSize());
				if (downloadTask.getParentID() != null)
					t.setParentID(downloadTask.getParentID());
				if (downloadTask.getExpiryDate() != null)
					t.setExpiryDate(downloadTask.getExpiryDate());
				t.setIsParamount(downloadTask.getIsParamount());
				int mypos = downloadTask.getResumePosition();
				if (mypos != 0) {
					t.setResumePosition(downloadTask.getResumePosition());
				}

				// t is the same object already at index i, so the list keeps its order and size.
				Constants.DOWNLOAD_TASK_LIST.set(i, t);

				break;
			}
		}

		// The columns follow the same null-or-zero rule as the list entry, so unset fields keep
		// their stored values; id is written back with the value it is matched on.
		ContentValues newValues = new ContentValues();
		newValues.put("id", downloadTask.getId());
		if (downloadTask.getKey() != null)
			newValues.put("key", downloadTask.getKey());
		if (downloadTask.getTitle() != null)
			newValues.put("title", downloadTask.getTitle());
		if (downloadTask.getStatus() != null)
			newValues.put("status", downloadTask.getStatus());
		if (downloadTask.getImgURL() != null)
			newValues.put("imgURL", downloadTask.getImgURL());
		if (downloadTask.getDuration() != 0)
			newValues.put("duration", downloadTask.getDuration());
		if (downloadTask.getVideoURL() != null)
			newValues.put("videoURL", downloadTask.getVideoURL());
		if (downloadTask.getHasRight() != null)
			newValues.put("hasRight", downloadTask.getHasRight());
		if (downloadTask.getFileSize() != 0)
			newValues.put("fileSize", downloadTask.getFileSize());
		if (downloadTask.getParentID() != null)
			newValues.put("parentId", downloadTask.getParentID());
		if (downloadTask.getExpiryDate() != null)
			newValues.put("expiryDate", downloadTask.getExpiryDate());

		int mypos = downloadTask.getResumePosition();
		if (mypos != 0) {
			newValues.put("resumePosition", mypos);
		}

		String[] whereArgs = { downloadTask.getId() };
		synchronized ("VS_DB") {
			result = db.update(DBHelper.TABLE_DOWNLOAD, newValues, "id=?",
					whereArgs) > 0;
		}
		return result;
	}

	/**
	 * Removes the first list entry with this id and the table row with it, which is at most one
	 * row because id is the primary key. The result is true only when the table had such a row,
	 * whether or not the list did.
	 */
	public boolean deleteDownloadTask(String id) {
		boolean result = false;

		DownloadTask downloadTaskToBeDeleted = null;
		for (DownloadTask task : Constants.DOWNLOAD_TASK_LIST) {
			if (task.getId().equals(id)) {
				downloadTaskToBeDeleted = task;
				break;
			}
		}
		if (downloadTaskToBeDeleted != null)
			Constants.DOWNLOAD_TASK_LIST.remove(downloadTaskToBeDeleted);

		String[] whereArgs = { id };

		synchronized ("VS_DB") {
			result = db.delete(DBHelper.TABLE_DOWNLOAD, "id=?", whereArgs) > 0;
		}

		return result;
	}

	/**
	 * Reads every row, with no ORDER BY, into new DownloadTask objects and installs that list as
	 * Constants.DOWNLOAD_TASK_LIST. When the table is empty it returns null and leaves the shared
	 * list as it was.
	 */
	public List<DownloadTask> getDownloadTasks() {
		List<DownloadTask> list = new ArrayList<DownloadTask>();

		synchronized ("VS_DB") {
			Cursor cursor = db.query(DBHelper.TABLE_DOWNLOAD, null, null, null,
					null, null, null);

			try {
				// Returning here still runs the finally block, so the cursor is closed.
				if (!cursor.moveToFirst()) {
					return null;
				}

				// moveToPosition(i) walks rows 0 to getCount()-1, and the column indexes are
				// looked up again for each row.
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);

					int idx_id = cursor.getColumnIndex("id");
					int idx_key = cursor.getColumnIndex("key");
					int idx_title = cursor.getColumnIndex("title");
					int idx_status = cursor.getColumnIndex("status");
					int idx_imgURL = cursor.getColumnIndex("imgURL");
					int idx_duration = cursor.getColumnIndex("duration");
					int idx_videoURL = cursor.getColumnIndex("videoURL");
					int idx_hasRight = cursor.getColumnIndex("hasRight");
					int idx_fileSize = cursor.getColumnIndex("fileSize");
					int idx_parentId = cursor.getColumnIndex("parentId");
					int idx_expiryDate = cursor.getColumnIndex("expiryDate");
					int idx_resumePosition = cursor
							.getColumnIndex("resumePosition");

					DownloadTask downloadTask = new DownloadTask();
					downloadTask.setId(cursor.getString(idx_id));
					downloadTask.setKey(cursor.getString(idx_key));
					downloadTask.setTitle(cursor.getString(idx_title));
					downloadTask.setStatus(cursor.getString(idx_status));
					downloadTask.setImgURL(cursor.getString(idx_imgURL));
					downloadTask.setDuration(cursor.getInt(idx_duration));
					downloadTask.setFileSize(cursor.getInt(idx_fileSize));
					downloadTask.setVideoURL(cursor.getString(idx_videoURL));
					downloadTask.setHasRight(cursor.getString(idx_hasRight));
					downloadTask.setParentID(cursor.getString(idx_parentId));
					downloadTask.setExpiryDate(cursor.getString(idx_expiryDate));
					downloadTask.setResumePosition(cursor
							.getInt(idx_resumePosition));

					list.add(downloadTask);
				}
			} finally {
				cursor.close();
			}
		}
		// This assigns a new list object, so code still holding the old list reference keeps the
		// old contents.
		Constants.DOWNLOAD_TASK_LIST = list;
		return list;
	}

	// flag: 1 search by id; 2 search by status
	public DownloadTask getDownloadTask(int flag, String keywords) {
		// Returns the first matching row as a new DownloadTask. It returns null when flag is
		// neither 1 nor 2, when no row matches, or when the query or a read throws; the exception
		// is only logged.
		List<DownloadTask> list = new ArrayList<DownloadTask>();
		DownloadTask downloadTask = null;
		String[] whereArgs = { keywords };
		synchronized ("VS_DB") {
			Cursor cursor = null;

			try {
				if (flag == 1) {
					// load all download tasks from the database first
					if (Constants.DOWNLOAD_TASK_LIST.size() == 0) {
						// getDownloadTasks takes the same "VS_DB" lock. Java monitors are
						// reentrant, so calling it while holding the lock does not block.
						getDownloadTasks();
					}
					cursor = db.query(DBHelper.TABLE_DOWNLOAD, null, "id=?",
							whereArgs, null, null, null);
				} else if (flag == 2) {
					cursor = db.query(DBHelper.TABLE_DOWNLOAD, null,
							"status=?", whereArgs, null, null, null);
				} else {
					return null;
				}
			} catch (Exception e) {
				Log.e(TAG, TAG, e);
				return null;
			}

			// The inner finally closes the cursor even on the early null return, and the outer
			// catch turns any read error into a null result.
			try {
				try {
					if (!cursor.moveToFirst()) {
						return null;
					}

					// Every matching row is read into list, but only the first is returned. With
					// flag 1 the primary key allows at most one row; with flag 2 several tasks can
					// share a status.
					for (int i = 0; i < cursor.getCount(); i++) {
						cursor.moveToPosition(i);

						int idx_id = cursor.getColumnIndex("id");
						int idx_key = cursor.getColumnIndex("key");
						int idx_title = cursor.getColumnIndex("title");
						int idx_status = cursor.getColumnIndex("status");
						int idx_imgURL = cursor.getColumnIndex("imgURL");
						int idx_duration = cursor.getColumnIndex("duration");
						int idx_videoURL = cursor.getColumnIndex("videoURL");
						int idx_hasRight = cursor.getColumnIndex("hasRight");
						int idx_fileSize = cursor.getColumnIndex("fileSize");
						int idx_parentId = cursor.getColumnIndex("parentId");
						int idx_expiryDate = cursor.getColumnIndex("expiryDate");
						int idx_resumePosition = cursor
								.getColumnIndex("resumePosition");

						downloadTask = new DownloadTask();
						downloadTask.setId(cursor.getString(idx_id));
						downloadTask.setKey(cursor.getString(idx_key));
						downloadTask.setTitle(cursor.getString(idx_title));
						downloadTask.setStatus(cursor.getString(idx_status));
						downloadTask.setImgURL(cursor.getString(idx_imgURL));
						downloadTask.setDuration(cursor.getInt(idx_duration));
						downloadTask.setFileSize(cursor.getInt(idx_fileSize));
						downloadTask.setVideoURL(cursor.getString(idx_videoURL));
						downloadTask.setHasRight(cursor.getString(idx_hasRight));
						downloadTask.setParentID(cursor.getString(idx_parentId));
						downloadTask.setExpiryDate(cursor.getString(idx_expiryDate));
						downloadTask.setResumePosition(cursor
								.getInt(idx_resumePosition));

						list.add(downloadTask);
					}

				} finally {
					cursor.close();
				}
			} catch (Exception e) {
				Log.e(TAG, TAG, e);
				return null;
			}
		}

		// list holds at least one element here, because an empty cursor has already returned null.
		downloadTask = list.get(0);
		return downloadTask;
	}

	/**
	 * Sets status "D" to "Q". In memory the loop stops at the first task with status "D", while
	 * the update changes every row with status "D". With two such rows, the list changes one and
	 * the table changes both. The result is true when at least one row changed.
	 */
	public boolean pauseDownloadTask() {
		boolean result = false;

		for (DownloadTask task : Constants.DOWNLOAD_TASK_LIST) {
			if (task.getStatus().equals("D")) {
				task.setStatus("Q");
				break;
			}
		}

		ContentValues newValues = new ContentValues();
		newValues.put("status", "Q");
		String[] whereArgs = { "D" };

		synchronized ("VS_DB") {
			result = db.update(DBHelper.TABLE_DOWNLOAD, newValues, "status=?",
					whereArgs) > 0;
		}

		return result;
	}

	/**
	 * Writes one play-log row and keeps no in-memory copy. The log's id goes into the itemId
	 * column, since the table's own id is an autoincrement key. Returns 0 when the log or its id
	 * is null or empty; otherwise it returns insert's row id, or -1.
	 */
	public long addPlayLog(PlayLog playLog) {
		long result = 0;

		if (playLog != null && playLog.getId() != null
				&& !playLog.getId().equals("")) {

			ContentValues initialValues = new ContentValues();
			initialValues.put("itemId", playLog.getId());
			initialValues.put("act", playLog.getAct());
			initialValues.put("remark", playLog.getRemark());
			initialValues.put("dt", playLog.getDt());

			synchronized ("VS_DB") {
				result = db.insert(DBHelper.TABLE_PLAY_LOG, "itemId",
						initialValues);
			}
		}
		return result;
	}

	public boolean deletePlayLogs() {
		synchronized ("VS_DB") {
			// Empties the play-log table; the result is true only if at least one row was removed.
			return db.delete(DBHelper.TABLE_PLAY_LOG, null, null) > 0;
		}
	}

	/**
	 * Returns null for an empty table rather than an empty list. Rows come back with no ORDER BY,
	 * and the autoincrement id is not read.
	 */
	public List<PlayLog> getPlayLogs() {
		List<PlayLog> retVal = new ArrayList<PlayLog>();

		synchronized ("VS_DB") {
			Cursor cursor = db.query(DBHelper.TABLE_PLAY_LOG, null, null, null,
					null, null, null);

			try {
				if (!cursor.moveToFirst()) {
					return null;
				}

				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);

					int idx_id = cursor.getColumnIndex("itemId");
					int idx_act = cursor.getColumnIndex("act");
					int idx_rmk = cursor.getColumnIndex("remark");
					int idx_dt = cursor.getColumnIndex("dt");

					PlayLog playLog = new PlayLog();
					playLog.setId(cursor.getString(idx_id));
					playLog.setAct(cursor.getString(idx_act));
					playLog.setRemark(cursor.getString(idx_rmk));
					playLog.setDt(cursor.getString(idx_dt));

					retVal.add(playLog);
				}
			} finally {
				cursor.close();
			}
		}

		return retVal;
	}

	/**
	 * Reads every row of the local EPG table into a Channel that carries only id, number, package,
	 * name and icon path. The query has no selection, so all rows are returned, and an empty table
	 * gives null.
	 */
	public List<Channel> getEPG(Date currentRefreshDate,
			Date currentRefreshEndDate) {
		List<Channel> retVal = new ArrayList<Channel>();

		synchronized ("VS_DB") {
			Cursor cursor = db.query(DBHelper.TABLE_LOCAL_EPG, null, null, null,
					null, null, null);
			try {
				if (!cursor.moveToFirst()) {
					return null;
				}

				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);

					int idx_channel_id = cursor.getColumnIndex("channelID");
					int idx_channel_num = cursor
							.getColumnIndex("channelNumber");
					int idx_pkg = cursor.getColumnIndex("packageID");
					int idx_channel_name = cursor.getColumnIndex("channelName");
					int idx_channel_icon = cursor.getColumnIndex("IconPath");

					Channel channel = new Channel();
					// The channelID column is stored as the channel's EPG id.
					channel.setEpgChannelID(cursor.getString(idx_channel_id));
					channel.setChannelNumber(cursor.getString(idx_channel_num));
					channel.setPackageID(cursor.getString(idx_pkg));
					channel.setChannelName(cursor.getString(idx_channel_name));
					channel.setIconPath(cursor.getString(idx_channel_icon));

					retVal.add(channel);
				}
			} finally {
				cursor.close();
			}
		}

		return retVal;
	}

}
