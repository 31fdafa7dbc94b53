/*
 * Checks that Logger.logToFile writes eleven lines (one error, one event, nine info) to its file
 * on mounted external storage. The file is polled for up to about 5 s, since the lines may land
 * after the calls return.
 */
package com.ralnevan.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
	@Test
	public void logToFileWritesLevelAndEventLinesFlushedEveryEleventh() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File log = new File(Environment.getExternalStorageDirectory() + Logger.LOGGING_FILE);
		Logger.logToFile(Log.ERROR, "Tag", "broken");
		Logger.logToFile(Logger.EVENT_PRIORITY, "Tag", "registered");
		for (int i = 0; i < 9; i++)
			Logger.logToFile(Log.INFO, "Tag", "info " + i);
		List<String> lines = null;
		for (int i = 0; i < 50 && (lines == null || lines.size() < 11); i++) {
			Thread.sleep(100);
			lines = log.exists() ? Files.readAllLines(log.toPath()) : null;
		}
		assertEquals(11, lines.size());
		// ERROR plus three spaces and INFO plus four spaces both fill eight characters before the
		// slash.
		assertTrue(lines.get(0), lines.get(0).endsWith(" ERROR   / Tag broken"));
		// Events take their own form: the word event, a yyyy/MM/dd HH:mm:ss time, the tag, then
		// the message.
		assertTrue(lines.get(1), lines.get(1).matches("event, \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d , Tag , registered"));
		assertTrue(lines.get(2), lines.get(2).endsWith(" INFO    / Tag info 0"));
	}
}
