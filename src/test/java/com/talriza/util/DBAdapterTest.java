/*
 * Robolectric tests of DBAdapter that compare the stored table with the static
 * Constants.DOWNLOAD_TASK_LIST the adapter keeps in step with it. setUp empties that list and adds
 * one row, v1, with every field set.
 */
package com.talriza.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talriza.bean.DownloadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

	private DBAdapter db;

	@Before
	public void setUp() {
		// The list is static and outlives each test, so it is emptied first.
		Constants.DOWNLOAD_TASK_LIST.clear();
		db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		DownloadTask task = new DownloadTask();
		task.setId("v1");
		task.setTitle("A Title");
		task.setStatus("D");
		task.setKey("<CustomData/>");
		task.setDuration(90);
		task.setFileSize(2048);
		task.setResumePosition(5000);
		task.setHasRight("N");
		task.setParentID("p1");
		assertTrue(db.addDownloadTask(task) > 0);
	}

	@Test
	public void updateChangesOnlyTheFieldsGiven() {
		DownloadTask change = new DownloadTask();
		change.setId("v1");
		change.setStatus("F");
		change.setHasRight("Y");
		// Only status and hasRight are set, so the reads below show that the unset fields keep
		// their stored values.
		assertTrue(db.updateDownloadTask(change));
		assertEquals("F", Constants.DOWNLOAD_TASK_LIST.get(0).getStatus());

		// read back from the table, not the in-memory list
		Constants.DOWNLOAD_TASK_LIST.clear();
		// Lookup kind 1 matches by id; kind 2 below matches by status.
		DownloadTask row = db.getDownloadTask(1, "v1");
		assertEquals("F", row.getStatus());
		assertEquals("Y", row.getHasRight());
		assertEquals("A Title", row.getTitle());
		assertEquals("<CustomData/>", row.getKey());
		assertEquals(90, row.getDuration());
		assertEquals(2048, row.getFileSize());
		assertEquals(5000, row.getResumePosition());
		assertEquals("p1", row.getParentID());
		// Reading the row back also put it into the emptied list.
		assertEquals(1, Constants.DOWNLOAD_TASK_LIST.size());
	}

	@Test
	public void pauseQueuesDownloadingRowsAndDeleteRemovesThem() {
		// Pausing moves the D row to Q, so a status lookup for D finds nothing.
		assertTrue(db.pauseDownloadTask());
		assertNull(db.getDownloadTask(2, "D"));
		assertEquals("v1", db.getDownloadTask(2, "Q").getId());

		assertTrue(db.deleteDownloadTask("v1"));
		// With no rows left, getDownloadTasks returns null rather than an empty list.
		assertNull(db.getDownloadTasks());
		assertTrue(Constants.DOWNLOAD_TASK_LIST.isEmpty());
	}
}
