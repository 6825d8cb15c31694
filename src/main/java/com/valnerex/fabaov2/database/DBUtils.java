/*
 * Stores video records in the "cymevan" table of "cymevan2.db", treating the name column as the
 * key for delete, update and lookup. Each write opens a writable database and closes it before
 * returning; insert and update stamp the row with the current time in milliseconds. queryAll sorts
 * by that time, newest first, so a video moves to the top whenever it is inserted or updated
 * again. Reads fill Video objects by looking up columns by name.
 */
package com.valnerex.fabaov2.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cymevan.model.Video;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 类别说明：数据库的增删改查功能实现类
 */
public class DBUtils {
	private MySQLiteHelper helper;
	private SQLiteDatabase db;
	ContentValues values;

	private static final int VERSION = 1;
	private static final String TABLE = "cymevan";

	/**
	 * 创建表结构
	 */
	public DBUtils(Context context) {
		// Opens "cymevan2.db" with VERSION as its schema version, so changing VERSION changes the
		// version the helper sees.
		helper = new MySQLiteHelper(context, "cymevan2.db", null,
				VERSION);
	}

	/*
	 * 插入新的一行数据
	 */
	public Long insert(Video video) {
		// Returns the new row id, or -1 when the insert fails, as SQLiteDatabase.insert reports
		// it.
		db = helper.getWritableDatabase();
		values = new ContentValues();
		values.put("name", video.name);
		values.put("image", video.image);
		values.put("server", video.server);
		values.put("video", video.video);
		// Time is stored as text; millisecond strings of the same length sort as text in the same
		// order as numbers, which the "time desc" ordering relies on.
		values.put("time", String.valueOf(System.currentTimeMillis()));
		Long result = db.insert(TABLE, null, values);
		db.close();
		return result;
	}

	/*
	 * 删除数据
	 */
	public Integer delete(Video video) {
		db = helper.getWritableDatabase();
		// Removes every row with this name and returns how many were removed; String.valueOf turns
		// a null name into the text "null", which then matches only rows with that literal name.
		Integer result = db.delete(TABLE, "name=?",
				new String[] { String.valueOf(video.name) });
		db.close();
		return result;
	}

	/*
	 * 修改数据
	 */
	public Integer update(Video video) {
		db = helper.getWritableDatabase();
		values = new ContentValues();
		values.put("name", video.name);
		values.put("image", video.image);
		values.put("server", video.server);
		values.put("video", video.video);
		values.put("time", String.valueOf(System.currentTimeMillis()));
		// Updates every row with this name and refreshes its time, and returns the number of rows
		// changed; 0 means no row had the name and nothing is inserted.
		Integer result = db.update(TABLE, values, "name=?",
				new String[] { String.valueOf(video.name) });
		db.close();
		return result;
	}

	/**
	 * 查询表中的指定字段,按照名称查询video
	 */
	public Video queryByName(String name) {
		List<Video> list = new LinkedList<Video>();
		db = helper.getReadableDatabase();
		Cursor cursor = db.query(TABLE, null, "name=?",
				new String[] { name }, null, null, null);
		int idIndex = cursor.getColumnIndex("id");
		int nameIndex = cursor.getColumnIndex("name");
		int serverIndex = cursor.getColumnIndex("server");
		int imageIndex = cursor.getColumnIndex("image");
		int videoIndex = cursor.getColumnIndex("video");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Video video = new Video();
			video.id = cursor.getInt(idIndex);
			video.name = cursor.getString(nameIndex);
			video.server = cursor.getString(serverIndex);
			video.image = cursor.getString(imageIndex);
			video.video = cursor.getString(videoIndex);
			list.add(video);
			cursor.moveToNext();
		}
		cursor.close();
		// All matches are collected, but only the first is returned; null means no row has this
		// name.
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 查询表中的指定字段,找出全部的video
	 */
	public ArrayList<Video> queryAll() {
		ArrayList<Video> list = new ArrayList<Video>();
		db = helper.getReadableDatabase();
		// Ordered by the time column descending, so the most recently inserted or updated video
		// comes first.
		Cursor cursor = db.query(TABLE, null, null, null, null, null, "time desc");
		int idIndex = cursor.getColumnIndex("id");
		int nameIndex = cursor.getColumnIndex("name");
		int serverIndex = cursor.getColumnIndex("server");
		int imageIndex = cursor.getColumnIndex("image");
		int videoIndex = cursor.getColumnIndex("video");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Video video = new Video();
			video.id = cursor.getInt(idIndex);
			video.name = cursor.getString(nameIndex);
			video.image = cursor.getString(imageIndex);
			video.server = cursor.getString(serverIndex);
			video.video = cursor.getString(videoIndex);
			list.add(video);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}
}
