/*
 * Stores group messages and per-circle unread counts in the shared local database through
 * LocalDataManager's single background thread. The static block registers both tables. Sent and
 * received messages go through the same insert, which writes the entity's Gson JSON with its
 * friend, circle and read flag and hands the entity back to the caller.
 */
package com.belnevia.seu.common.data.chat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.belnevia.seu.activity.entity.MTalkMsgEntity;
import com.belnevia.seu.activity.entity.MTalkNoReadEntity;
import com.belnevia.seu.common.data.localstorage.DataTransmit;
import com.belnevia.seu.common.data.localstorage.LocalDataManager;

import java.io.Serializable;

/**
 * The group talk store: each message of a circle (mtalk_msg, the entity's JSON) and the unread
 * count of each circle (mtalk_noread).
 */
public class IMTalkDBManager {
	static {
		LocalDataManager.table("CREATE TABLE IF NOT EXISTS mtalk_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " friendCode TEXT, idCircle TEXT, isRead TEXT, body TEXT)");
		LocalDataManager.table("CREATE TABLE IF NOT EXISTS mtalk_noread (idCircle TEXT PRIMARY KEY, noRead INTEGER)");
	}

	private final LocalDataManager mManager;

	public IMTalkDBManager(LocalDataManager manager) {
		mManager = manager;
	}

	public void InsertMTalkSendData(DataTransmit dt, MTalkMsgEntity mme, int requestID) {
		insert(dt, mme, requestID);
	}

	public void InsertMTalkAcceptData(DataTransmit dt, MTalkMsgEntity mme, int requestID) {
		insert(dt, mme, requestID);
	}

	/** One more unread message in mnre's circle (counting on from mnre's noRead for a new circle). */
	public void InsertNoReadMTalkData(DataTransmit dt, final MTalkNoReadEntity mnre, int requestID) {
		mManager.exec(dt, requestID, mnre, new LocalDataManager.Work() {
			public Serializable run(SQLiteDatabase db, Serializable data) {
				Cursor c = db.rawQuery("SELECT noRead FROM mtalk_noread WHERE idCircle = ?",
						new String[] { mnre.getIdCircle() });
				// A stored count wins over mnre's. mnre's noRead is parsed only for a circle with
				// no row, and text that is not an integer throws there. Example: a stored 4 gives
				// 5; no row and noRead "2" gives 3.
				int noRead = (c.moveToFirst() ? c.getInt(0) : Integer.parseInt(mnre.getNoRead())) + 1;
				c.close();
				ContentValues v = new ContentValues();
				v.put("idCircle", mnre.getIdCircle());
				v.put("noRead", noRead);
				// idCircle is the primary key, so replace overwrites the circle's old row instead
				// of adding a second one.
				db.insertWithOnConflict("mtalk_noread", null, v, SQLiteDatabase.CONFLICT_REPLACE);
				// The entity is updated in place, so the caller receives the new count in the
				// object it passed.
				mnre.setNoRead(String.valueOf(noRead));
				return mnre;
			}
		});
	}

	private void insert(DataTransmit dt, final MTalkMsgEntity mme, int requestID) {
		mManager.exec(dt, requestID, mme, new LocalDataManager.Work() {
			public Serializable run(SQLiteDatabase db, Serializable data) {
				ContentValues v = new ContentValues();
				v.put("friendCode", mme.getFriendCode());
				v.put("idCircle", mme.getIdCircle());
				v.put("isRead", mme.getIsRead());
				v.put("body", new Gson().toJson(mme));
				db.insert("mtalk_msg", null, v);
				return mme;
			}
		});
	}
}
