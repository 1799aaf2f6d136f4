// Stand-in for the outside AndroidJNI library: its soundStretch binds the native glue in
// stubs/jni, which does the work with Debian's libsoundtouch.
package org.tecunhuman;

public class AndroidJNI {
	public static final SoundStretch soundStretch = new SoundStretch();

	public static class SoundStretch {
		/**
		 * Writes the 16-bit PCM WAV file in to out with its tempo changed by tempo percent, its
		 * pitch by pitch semitones and its rate by rate percent.
		 *
		 * @return 0 when out was written, -1 otherwise
		 */
		public native int process(String in, String out, float tempo, float pitch, float rate);
	}
}
