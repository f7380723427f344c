/*
 * Checks that the crash logger writes its log file when a thread crashes, or when its bound
 * service goes away while logging is on, and writes none after an orderly stop. Each test first
 * runs connectService. It deletes the files already in the recorder's log folder, creates a
 * NexLogService and registers that service's binder for the application's bind calls. The test
 * then starts the shared NexLogRecorder and drains the main looper so the bind is delivered. Only
 * then does it cause a crash or destroy the service and count the files. The recorder is one
 * object for the whole process, so its folder and state carry over from test to test.
 */
package com.pelvelia.nexlogger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/** The crash logger: a crash, or its service going away while the app still logs, writes the log file. */
@RunWith(RobolectricTestRunner.class)
public class NexLogJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept so a test can destroy the same service instance whose binder the application was given.
	 */
	private ServiceController<NexLogService> service;

	/** Android connects a bound service; under Robolectric the test hands the service's binder to the application. Clears old logs. */
	private void connectService() {
		// Without this delete, files left by an earlier test in the shared folder would count
		// towards the exact file counts the tests assert.
		for (File f : logs()) {
			f.delete();
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The binder must be registered before startLogging binds; otherwise the bind reaches no
		// service and the recorder never connects.
		service = Robolectric.buildService(NexLogService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NexLogService.class),
				service.get().onBind(new Intent(app, NexLogService.class)));
	}

	/** The log files; the recorder is one per process, so its folder is the SD card of the first test that made it. */
	private File[] logs() {
		File[] files = new File(NexLogRecorder.getInstance().getLogPath()).listFiles();
		return files == null ? new File[0] : files;
	}

	@Test
	public void aCrashWritesTheLogFile() throws Exception {
		connectService();
		Context context = app;

		NexLogRecorder.getInstance().startLogging(context);

		// Delivers the queued service connection; without it the crash would happen before the
		// recorder holds the service.
		shadowOf(Looper.getMainLooper()).idle();
		// The exception is left uncaught on its own thread, so it reaches the default
		// uncaught-exception handler in place. join() returns only after that handler has run, so
		// the file count below sees its write.
		Thread crash = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("boom in the player");
			}
		});
		crash.start();
		crash.join();
		assertEquals(1, logs().length);
		String log = new String(Files.readAllBytes(logs()[0].toPath()), "UTF-8");
		assertTrue(log, log.contains("IllegalStateException: boom in the player"));
	}

	@Test
	public void theServiceGoingAwayWhileLoggingWritesTheLogButAStopDoesNot() throws Exception {
		connectService();
		NexLogRecorder.getInstance().startLogging(app);
		shadowOf(Looper.getMainLooper()).idle();
		// An orderly stop comes before the destroy here, so the count of 0 shows that only losing
		// the service while still logging leads to a file.
		NexLogRecorder.getInstance().stopLogging();
		shadowOf(Looper.getMainLooper()).idle();
		service.destroy();
		assertEquals(0, logs().length);

		// Reconnecting clears the folder again and binds a new service instance, so the next
		// destroy is checked on its own.
		connectService();
		NexLogRecorder.getInstance().startLogging(app);
		shadowOf(Looper.getMainLooper()).idle();
		service.destroy();
		// the logcat dump it holds is empty where the host has no logcat command
		assertEquals(1, logs().length);
	}
}
