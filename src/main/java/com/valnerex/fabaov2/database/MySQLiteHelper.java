/*
 * Creates the history table the first time the named database file is opened; later opens reuse
 * the table as it is.
 */
package com.valnerex.fabaov2.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the play history database that DBUtils reads and writes.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

	public MySQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is autoincremented, so every insert gets a new key and rows are never merged; time is
		// kept as text.
		db.execSQL("create table cymevan (id integer primary key autoincrement, name text, image text, "
				+ "server text, video text, time text)");
	}

	/**
	 * No migration is done: raising the version keeps the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
