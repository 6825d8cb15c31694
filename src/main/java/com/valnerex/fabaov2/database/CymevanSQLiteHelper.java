/*
 * Opens an existing database by the name and version the caller passes. Neither hook touches the
 * schema, so raising the version migrates nothing.
 */
package com.valnerex.fabaov2.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the categories database. Its tables come filled from res/raw (see CopyData), so there is
 * nothing to create here.
 */
public class CymevanSQLiteHelper extends SQLiteOpenHelper {

	public CymevanSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * A higher version number arrives here and leaves the existing tables exactly as they were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
