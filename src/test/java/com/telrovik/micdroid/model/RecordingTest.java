/*
 * Checks that building a Recording fails with InvalidWaveException for bytes that are not a
 * complete RIFF/WAVE header, and with FileNotFoundException for an absent file; TemporaryFolder
 * deletes the files after the test.
 */
package com.telrovik.micdroid.model;

import static org.junit.Assert.assertThrows;

import com.intervigil.wave.exception.InvalidWaveException;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RecordingTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void refusesWhatIsNotAWaveFile() throws Exception {
		File text = folder.newFile("notes.wav");
		Files.write(text.toPath(), "RIFF but no WAVE here".getBytes());
		assertThrows(InvalidWaveException.class, () -> new Recording(text));
		// The header ends right after the fmt tag, so the format chunk is cut short.
		File cut = folder.newFile("cut.wav");
		Files.write(cut.toPath(), "RIFF\0\0\0\0WAVEfmt ".getBytes());
		assertThrows(InvalidWaveException.class, () -> new Recording(cut));
		assertThrows(FileNotFoundException.class, () -> new Recording(new File(folder.getRoot(), "none.wav")));
	}
}
