/*
 * Reads category lookup data from the "categories.sqlite" database: provinces, the cities of one
 * province, the large case categories and the small categories under one large category. Each
 * query opens a readable database through the helper, reads every matching row into a new model
 * object by looking up columns by name, closes the cursor and returns the list. A query that
 * matches no rows returns an empty list, not null. The db field is replaced on each call, so the
 * methods share no state between calls.
 */
package com.valnerex.fabaov2.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cymevan.model.BigSkill;
import com.cymevan.model.City;
import com.cymevan.model.Provience;
import com.cymevan.model.SmallSkill;

import java.util.ArrayList;

public class CymevanDB {
	private SQLiteOpenHelper helper;

	private SQLiteDatabase db;
	ContentValues values;

	public CymevanDB(Context context) {
		// Database file name and schema version 1 are passed to the helper, which handles creating
		// or opening the file.
		helper = new CymevanSQLiteHelper(context, "categories.sqlite", null, 1);
	}

	/*
	 * 省份类别查询
	 */
	public ArrayList<Provience> queryAllProvience() {
		ArrayList<Provience> list = new ArrayList<Provience>();
		db = helper.getReadableDatabase();
		// A null column list returns every column, and the indexes are then looked up by name, so
		// column order in the table does not matter.
		Cursor cursor = db.query("provienceTable", null, null, null, null, null, null);
		int provienceIdIndex = cursor.getColumnIndex("provienceId");
		int provienceNameIndex = cursor.getColumnIndex("provienceName");
		int isIncludeCityIndex = cursor.getColumnIndex("isIncludeCity");
		// On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped and
		// the empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Provience provience = new Provience();
			provience.provienceId = cursor.getInt(provienceIdIndex);
			provience.provienceName = cursor.getString(provienceNameIndex);
			// isIncludeCity is read as a string, not a boolean, and stored as-is.
			provience.isIncludeCity = cursor.getString(isIncludeCityIndex);
			list.add(provience);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	/*
	 * 城市类别查询
	 */
	public ArrayList<City> queryCitysById(String provienceId) {
		ArrayList<City> list = new ArrayList<City>();
		db = helper.getReadableDatabase();
		// The province id is bound as a selection argument rather than pasted into the SQL, so any
		// string value is matched literally.
		Cursor cursor = db.query("cityTable", null, "provienceId=?",
				new String[] { provienceId }, null, null, null);
		int cityIdIndex = cursor.getColumnIndex("cityId");
		int provienceIdIndex = cursor.getColumnIndex("provienceId");
		int cityNameIndex = cursor.getColumnIndex("cityName");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			City city = new City();
			city.cityId = cursor.getInt(cityIdIndex);
			city.provienceId = cursor.getString(provienceIdIndex);
			city.cityName = cursor.getString(cityNameIndex);
			list.add(city);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	/*
	 * 案件大类别查询
	 */
	public ArrayList<BigSkill> queryAllBigSkillTable() {
		ArrayList<BigSkill> list = new ArrayList<BigSkill>();
		db = helper.getReadableDatabase();
		Cursor cursor = db.query("bigSkillTable", null, null, null, null, null,
				null);
		int idIndex = cursor.getColumnIndex("id");
		int nameIndex = cursor.getColumnIndex("name");
		// isIncludeSmallSkill is likewise kept as the raw string from the table.
		int isIncludeIndex = cursor.getColumnIndex("isIncludeSmallSkill");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			BigSkill bigSkill = new BigSkill();
			bigSkill.id = cursor.getInt(idIndex);
			bigSkill.name = cursor.getString(nameIndex);
			bigSkill.isIncludeSmallSkill = cursor.getString(isIncludeIndex);
			list.add(bigSkill);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	/*
	 * 案件小类别查询
	 */
	public ArrayList<SmallSkill> queryBigSkillById(String bigSkillId) {
		ArrayList<SmallSkill> list = new ArrayList<SmallSkill>();
		db = helper.getReadableDatabase();
		// Only small categories whose bigSkillId equals the given id are returned; an unknown id
		// gives an empty list.
		Cursor cursor = db.query("smallSkillTable", null, "bigSkillId=?",
				new String[] { bigSkillId }, null, null, null);
		int idIndex = cursor.getColumnIndex("ID");
		int nameIndex = cursor.getColumnIndex("name");
		int bigSkillIdIndex = cursor.getColumnIndex("bigSkillId");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SmallSkill smallSkill = new SmallSkill();
			smallSkill.id = cursor.getInt(idIndex);
			smallSkill.name = cursor.getString(nameIndex);
			smallSkill.bigSkillId = cursor.getString(bigSkillIdIndex);
			list.add(smallSkill);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}
}
