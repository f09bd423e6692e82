package com.calretor.htuodanyy.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calretor.htuodanyy.bean.UserInfo;

/**
 * The users whose profiles were opened (id, nick, face), kept on the device.
 */
public class UserInfoStore extends SQLiteOpenHelper {

	public UserInfoStore(Context context) {
		super(context, "users.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE users (id INTEGER PRIMARY KEY, nick TEXT, face TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Adds the user, or replaces the row of the same id. */
	public void saveUserInfo(UserInfo user) {
		ContentValues values = new ContentValues();
		values.put("id", user.getUserID());
		values.put("nick", user.getNick());
		values.put("face", user.getFace());
		SQLiteDatabase db = getWritableDatabase();
		db.insertWithOnConflict("users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		close();
	}
}
