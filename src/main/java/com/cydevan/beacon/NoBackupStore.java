/*
 * Keeps a small key-value state as one JSON object in a file under the app's no-backup directory.
 * The object is loaded lazily on first access and cached. putBoolean and putString change only the
 * cached copy, and nothing reaches disk until commit() is called. Every read, write and commit
 * holds LOCK, so the cache and the file are not touched by two threads at once.
 */
package com.cydevan.beacon;

import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class NoBackupStore {
	private static final String TAG = "NoBackupStore";
	private static final String DIR_NAME = "beacon";
	private static final String FILE_NAME = "state.json";
	private static final Object LOCK = new Object();
	private static JSONObject s_state;

	public static boolean commit() {
		synchronized (LOCK) {
			File stateFile = stateFile();
			if (stateFile == null) {
				return false;
			}

			byte[] bytes = state().toString().getBytes(StandardCharsets.UTF_8);
			// Writes to a sibling .tmp file and then renames it over the real file, so a failed
			// write leaves the previous state file in place.
			File tempFile = new File(stateFile.getAbsolutePath() + ".tmp");
			try (FileOutputStream output = new FileOutputStream(tempFile)) {
				output.write(bytes);
				output.flush();
				// sync() forces the bytes to the device before the rename makes them visible.
				output.getFD().sync();
			} catch (Exception e) {
				Log.e(TAG, "Failed to write state", e);
				tempFile.delete();
				return false;
			}

			if (!tempFile.renameTo(stateFile)) {
				Log.e(TAG, "Failed to commit state");
				tempFile.delete();
				return false;
			}

			return true;
		}
	}

	public static boolean getBoolean(String key, boolean fallback) {
		synchronized (LOCK) {
			return state().optBoolean(key, fallback);
		}
	}

	public static String getString(String key, String fallback) {
		synchronized (LOCK) {
			return state().optString(key, fallback);
		}
	}

	private static JSONObject load() {
		File stateFile = stateFile();
		// A missing or unresolvable file yields an empty object, which is then cached, so the
		// getters return their fallbacks.
		if (stateFile == null || !stateFile.exists()) {
			return new JSONObject();
		}

		try (DataInputStream stream = new DataInputStream(new FileInputStream(stateFile))) {
			byte[] bytes = new byte[(int) stateFile.length()];
			stream.readFully(bytes);
			return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
		} catch (Exception e) {
			// Unreadable or malformed JSON is replaced by an empty object, and the next commit
			// overwrites the file with it.
			Log.e(TAG, "Failed to load state", e);
			return new JSONObject();
		}
	}

	private static void put(String key, Object value) {
		synchronized (LOCK) {
			try {
				state().put(key, value);
			} catch (Exception e) {
				Log.e(TAG, "Failed to set " + key, e);
			}
		}
	}

	public static void putBoolean(String key, boolean value) {
		put(key, value);
	}

	public static void putString(String key, String value) {
		put(key, value);
	}

	private static JSONObject state() {
		if (s_state == null) {
			s_state = load();
		}
		return s_state;
	}

	private static File stateFile() {
		try {
			File directory = new File(Globals.getActivity().getNoBackupFilesDir(), DIR_NAME);
			if (!directory.exists() && !directory.mkdirs()) {
				Log.e(TAG, "Failed to create state directory");
				return null;
			}
			return new File(directory, FILE_NAME);
		} catch (Exception e) {
			Log.e(TAG, "Failed to resolve state file", e);
			return null;
		}
	}
}
