/*
 * Reads a WAV file's chunk headers only as far as it needs to reject anything that isn't RIFF/WAVE
 * PCM and to find the length in milliseconds from the data size and the byte rate. Chunks are
 * walked in file order, and a data chunk counts only once fmt has supplied a byte rate.
 */
package com.telrovik.micdroid.model;

import com.intervigil.wave.exception.InvalidWaveException;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A saved take: a RIFF/WAVE PCM file, read for its name and length.
 */
public class Recording {
	private final File file;
	private final long lengthMillis;

	public Recording(File file) throws FileNotFoundException, InvalidWaveException, IOException {
		this.file = file;
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			byte[] head = new byte[12];
			in.readFully(head);
			if (!new String(head, 0, 4, "US-ASCII").equals("RIFF")
					|| !new String(head, 8, 4, "US-ASCII").equals("WAVE")) {
				throw new InvalidWaveException(file.getName() + " is not a RIFF/WAVE file");
			}
			long byteRate = 0;
			while (true) {
				byte[] id = new byte[4];
				in.readFully(id);
				// DataInputStream reads big-endian, so reverseBytes gives the little-endian size;
				// the mask keeps sizes above 2^31 positive.
				long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
				String chunk = new String(id, "US-ASCII");
				if (chunk.equals("fmt ")) {
					if (Short.reverseBytes(in.readShort()) != 1) {
						throw new InvalidWaveException(file.getName() + " is not PCM");
					}
					// Skips channels (2 bytes) and sample rate (4) to reach the byte rate.
					in.skipBytes(6);
					byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
					// 12 bytes of fmt are consumed by now; the rest plus any odd-size pad byte are
					// skipped, e.g. size 16 skips 4.
					in.skipBytes((int) size - 12 + (int) (size & 1));
				} else if (chunk.equals("data") && byteRate > 0) {
					// Example: 88,200 data bytes at 88,200 bytes/s gives 1000 ms.
					lengthMillis = size * 1000 / byteRate;
					break;
				} else {
					in.skipBytes((int) (size + (size & 1)));
				}
			}
		} catch (EOFException e) {
			throw new InvalidWaveException(file.getName() + " has no PCM data");
		}
	}

	public String getName() {
		return file.getName();
	}

	/**
	 * The take's length as minutes and seconds, mm.ss.
	 */
	public String time() {
		// Truncates: 1,999 ms shows as "00.01".
		long seconds = lengthMillis / 1000;
		return String.format("%02d.%02d", seconds / 60, seconds % 60);
	}
}
