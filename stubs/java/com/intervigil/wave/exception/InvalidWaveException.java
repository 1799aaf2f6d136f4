// Stand-in for the outside wave library's exception: thrown for a file that is not a RIFF/WAVE
// PCM file.
package com.intervigil.wave.exception;

public class InvalidWaveException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidWaveException(String message) {
		super(message);
	}
}
