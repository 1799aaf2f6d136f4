/*
 * Robolectric tests of the recording flow: a fake 440 Hz microphone feeds Mic, and Host records
 * about a second and opens FileNameEntry on the take. The entry's result is then fed back to Mic,
 * so saving, refusing and cancelling can be checked against the library folder and the toasts.
 */
package com.telrovik.micdroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.recordl.micdroid.helper.ApplicationHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

/** The start: record a take in Mic, name it in FileNameEntry, save it in the library. */
@RunWith(RobolectricTestRunner.class)
public class MicTest {
	private final Host host = new Host();
	private MicApplication app;
	private Mic mic;

	@Before
	public void setUp() throws Exception {
		app = (MicApplication) RuntimeEnvironment.getApplication();
		// Granted before Mic is built, so its permission check passes and AudioRecord initializes.
		Host.startMicrophone(app);
		mic = Robolectric.buildActivity(Mic.class).setup().get();
	}

	@After
	public void tearDown() {
		// The audio source is static, so it is cleared to keep it out of other tests.
		ShadowAudioRecord.clearSource();
	}

	private void returnToMic(FileNameEntry entry) {
		assertTrue(entry.isFinishing());
		// Delivers the entry's result to Mic's onActivityResult, matched to Mic's pending request
		// by the target class.
		shadowOf(mic).receiveResult(new Intent(mic, FileNameEntry.class), shadowOf(entry).getResultCode(),
				shadowOf(entry).getResultIntent());
	}

	@Test
	public void recordsNamesAndSavesATake() throws Exception {
		FileNameEntry entry = host.recordTake(mic).get();
		assertEquals(FileNameEntry.Tag1, entry.getIntent().getStringExtra(FileNameEntry.Tag));
		String length = ((TextView) entry.findViewById(R.id.recording_time)).getText().toString();
		// About 1.1 s of recording, truncated to whole seconds.
		assertEquals("00.01", length);
		String name = ((EditText) entry.findViewById(R.id.recording_name)).getText().toString();
		// The default name has a date-and-time shape.
		assertTrue(name, name.matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d\\.\\d\\d\\.\\d\\d"));

		entry.findViewById(R.id.filename_entry_btn_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
		returnToMic(entry);

		File saved = new File(ApplicationHelper.getLibraryDirectory(), name + ".wav");
		short[] samples = Host.samples(saved);
		// At least 0.8 s of samples, leaving slack for thread timing.
		assertTrue(samples.length > 44100 * 0.8);
		assertEquals(440, Host.frequency(samples), 5);
		// With no effect chosen, the saved file is a byte-for-byte copy of the cache take.
		assertArrayEquals(Files.readAllBytes(new File(mic.getCacheDir(), "record.wav").toPath()),
				Files.readAllBytes(saved.toPath()));
		assertEquals(mic.getString(R.string.recording_save_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyNameIsRefusedAndCancelSavesNothing() throws Exception {
		FileNameEntry entry = host.recordTake(mic).get();
		((EditText) entry.findViewById(R.id.recording_name)).setText("");
		// An empty name shows a toast, keeps the screen open and sets no result.
		entry.findViewById(R.id.filename_entry_btn_ok).performClick();
		assertEquals(entry.getString(R.string.invalid_name_alert_message), ShadowToast.getTextOfLatestToast());
		assertFalse(entry.isFinishing());
		assertNull(shadowOf(entry).getResultIntent());

		entry.findViewById(R.id.filename_entry_btn_cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(entry).getResultCode());
		returnToMic(entry);
		assertEquals(mic.getString(R.string.recording_save_canceled), ShadowToast.getTextOfLatestToast());
		// Nothing is saved when the naming screen is cancelled.
		assertEquals(0, new File(ApplicationHelper.getLibraryDirectory()).list().length);
	}
}
