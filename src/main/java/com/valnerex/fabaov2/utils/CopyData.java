/*
 * Streams the bundled raw resource into the app's database directory in 4096-byte chunks, so that
 * SQLite can open it as an ordinary file.
 */
package com.valnerex.fabaov2.utils;

import android.content.Context;

import com.valnerex.fabaov2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the categories database that ships in res/raw where CymevanDB opens it.
 */
public class CopyData {

	/** Copies res/raw/categories to databases/categories.sqlite, unless it is already there. */
	public static void copyDatabaseFile(Context context) {
		File file = context.getDatabasePath("categories.sqlite");
		// Any existing file is kept whatever its contents, so a changed resource never replaces a
		// copy made earlier.
		if (file.exists()) {
			return;
		}
		// On a fresh install the databases directory may not exist yet, and the FileOutputStream
		// needs it.
		file.getParentFile().mkdirs();
		try (InputStream in = context.getResources().openRawResource(R.raw.categories);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
		} catch (IOException e) {
			// Errors are only logged; the caller is not told whether the copy succeeded.
			e.printStackTrace();
		}
	}
}
