package com.telrovik.player;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Tools {
	/**
	 * One dialog for the whole app. It is static so any screen can close it.
	 */
	private static ProgressDialog mDialog;

	/**
	 * Shows a progress dialog with the given message, closing one still open.
	 */
	public static void showProgressDialog(Context context, String message) {
		dismissProgressDialog();
		// Indeterminate and not cancelable. The user can't close it, so a call to
		// dismissProgressDialog must follow.
		mDialog = ProgressDialog.show(context, null, message, true, false);
	}

	/**
	 * Closes the progress dialog, if one is open.
	 */
	public static void dismissProgressDialog() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = null;
		}
	}

	/**
	 * Makes a name usable as a folder name: each character a file system refuses becomes "_".
	 */
	public static String replaceInvalidChar(String name) {
		// For example, "a:b/c" becomes "a_b_c".
		return name.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	/**
	 * Serializes object into the app-private file fileName.
	 */
	public static void saveObjectToFile(Context context, String fileName, Object object) {
		try (ObjectOutputStream out = new ObjectOutputStream(
				context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
			// object and everything it references must be Serializable. A failure is only logged.
			out.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the object saved in the app-private file fileName; null when it is missing or
	 * unreadable.
	 */
	public static Object loadObjectFromFile(Context context, String fileName) {
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName))) {
			return in.readObject();
		} catch (Exception e) {
			// Also null when a class changed since saving no longer deserializes.
			return null;
		}
	}
}
