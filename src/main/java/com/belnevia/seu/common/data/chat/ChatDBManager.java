/*
 * Stores one-to-one chat messages and chat heads in the shared local SQLite database. The static
 * block registers both tables with LocalDataManager, whose getDatabase runs those statements
 * before every piece of work. Each public method hands a Work to the manager, which runs it on its
 * single background thread in call order and posts the returned value to the caller's DataTransmit
 * on the main thread with the same request id. Inserts write the message row and then create or
 * refresh the head of its chat; the queries read heads and message lists back.
 */
package com.belnevia.seu.common.data.chat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.belnevia.seu.activity.entity.FriendTalkMsgEntity;
import com.belnevia.seu.common.data.localstorage.DataTransmit;
import com.belnevia.seu.common.data.localstorage.LocalDataEntity;
import com.belnevia.seu.common.data.localstorage.LocalDataManager;
import com.belnevia.seu.common.data.localstorage.SerialContainer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The chat store: each message (chat_msg, the entity's JSON with the columns it is found by) and
 * the head of each chat (chat_head: partner's profile, unread count).
 */
public class ChatDBManager {
	static {
		// friendCode and talkCode pick a conversation, local_id matches a sent message to the
		// server's answer, and body holds the whole entity as Gson JSON. _id records insertion
		// order.
		LocalDataManager.table("CREATE TABLE IF NOT EXISTS chat_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " friendCode TEXT, talkCode TEXT, local_id TEXT, server_id TEXT, status INTEGER, body TEXT)");
		// The composite key allows one head per (userToken, fromName) pair, which is why insert
		// looks for an existing row before inserting.
		LocalDataManager.table("CREATE TABLE IF NOT EXISTS chat_head (userToken TEXT, fromName TEXT,"
				+ " hasIcon INTEGER DEFAULT 0, talkIconUrl TEXT, talkName TEXT, sex TEXT, userCertifyUrl TEXT,"
				+ " noRead INTEGER DEFAULT 0, PRIMARY KEY (userToken, fromName))");
	}

	private final LocalDataManager mManager;
	/**
	 * One Gson instance both writes body and reads it back, so both sides use the same mapping.
	 */
	private final Gson mGson = new Gson();

	public ChatDBManager(LocalDataManager manager) {
		mManager = manager;
	}

	/** Stores a message the user sent; answers a LocalDataEntity holding it. */
	public void InsertChatSendData(DataTransmit dt, final FriendTalkMsgEntity fe, final ChatListHeadEntity clhe,
			int requestID) {
		mManager.exec(dt, requestID, fe, new LocalDataManager.Work() {
			public Serializable run(SQLiteDatabase db, Serializable data) {
				return insert(db, fe, clhe);
			}
		});
	}

	/** Stores a message received (its serverId from the head when the body had none). */
	public void InsertChatAcceptData(DataTransmit dt, final FriendTalkMsgEntity fe, final ChatListHeadEntity clhe,
			int requestID) {
		mManager.exec(dt, requestID, fe, new LocalDataManager.Work() {
			public Serializable run(SQLiteDatabase db, Serializable data) {
				// A received message with a null or empty server id takes the head's serverId, so
				// its row can later be found by server_id.
				if (fe.getServer_id() == null || fe.getServer_id().length() == 0) {
					fe.setServer_id(clhe.getServerId());
				}
				return insert(db, fe, clhe);
			}
		});
	}

	/** The sent message localID got serverID and state from the server. */
	public void updateState(DataTransmit dt, final String localID, final String serverID, final int state,
			int requestID) {
		mManager.exec(dt, requestID, null, new LocalDataManager.Work() {
			public Serializable run(SQLiteDatabase db, Serializable data) {
				ContentValues v = new ContentValues();
				v.put("server_id", serverID);
				v.put("status", state);
				// Matches by local id only. If no row has that id, nothing changes and no error is
				// raised. The work returns null, so the caller receives null.
				db.update("chat_msg", v, "local_id = ?", new String[] { localID });
				return null;
			}
		});
	}

	/**
	 * Answers a SerialContainer: data = the stored head of clhe's chat (null if none; flagged
	 * duplicateByServerId when clhe's serverId is already stored), obj1 and obj2 as given.
	 */
	public void QueryWhoseChatIcon(DataTransmit dt, final ChatListHeadEntity clhe, int requestID, final Object obj1,
			final Object obj2) {
		mManager.exec(dt, requestID, clhe, new LocalDataManager.Work() {
			public Serializable run(SQLiteDatabase db, Serializable data) {
				SerialContainer container = new SerialContainer();
				container.obj1 = obj1;
				container.obj2 = obj2;
				Cursor c = db.rawQuery("SELECT hasIcon, talkIconUrl, talkName, sex, userCertifyUrl"
						+ " FROM chat_head WHERE userToken = ? AND fromName = ?",
						new String[] { clhe.getUserToken(), clhe.getFromName() });
				// With no stored head, container.data stays null, while obj1 and obj2 are still
				// returned.
				if (c.moveToFirst()) {
					// The returned head copies identity and the unread flag from clhe but its
					// profile from the row. serverId is not copied.
					ChatListHeadEntity head = new ChatListHeadEntity(clhe.getFromName(), clhe.getUserToken(),
							clhe.isAddNoRead());
					head.setHasIcon(c.getInt(0) == 1);
					head.setTalkIconUrl(c.getString(1));
					head.setTalkName(c.getString(2));
					head.setSex(c.getString(3));
					head.setUserCertifyUrl(c.getString(4));
					// An empty serverId skips the lookup and gives false. Otherwise the flag is
					// true when a message of this chat already stores that server_id; for example,
					// a message with server id "s1" arriving twice is flagged the second time.
					head.setDuplicateByServerId(clhe.getServerId().length() > 0
							&& exists(db, "SELECT 1 FROM chat_msg WHERE friendCode = ? AND talkCode = ? AND server_id = ?",
									clhe.getUserToken(), clhe.getFromName(), clhe.getServerId()));
					container.data = head;
				}
				c.close();
				return container;
			}
		});
	}

	/** Answers the messages of the user friendCode with talkCode, oldest first (an ArrayList). */
	public void QueryChatData(DataTransmit dt, final String friendCode, final String talkCode, int requestID) {
		mManager.exec(dt, requestID, null, new LocalDataManager.Work() {
			public Serializable run(SQLiteDatabase db, Serializable data) {
				ArrayList<FriendTalkMsgEntity> list = new ArrayList<FriendTalkMsgEntity>();
				// Ordering by _id returns messages in the order they were stored, not by any time
				// inside the body.
				Cursor c = db.rawQuery("SELECT body, server_id, status FROM chat_msg"
						+ " WHERE friendCode = ? AND talkCode = ? ORDER BY _id", new String[] { friendCode, talkCode });
				while (c.moveToNext()) {
					// server_id and status are taken from their columns rather than from the JSON,
					// because updateState changes only the columns.
					FriendTalkMsgEntity fe = mGson.fromJson(c.getString(0), FriendTalkMsgEntity.class);
					fe.setServer_id(c.getString(1));
					fe.setStatus(c.getInt(2));
					list.add(fe);
				}
				c.close();
				return list;
			}
		});
	}

	/**
	 * Writes the message, then keeps its head in step. A missing head is inserted with whatever
	 * profile clhe carries. An existing head is updated only when clhe has an icon. The unread
	 * count rises by one when addNoRead is set.
	 */
	private LocalDataEntity insert(SQLiteDatabase db, FriendTalkMsgEntity fe, ChatListHeadEntity clhe) {
		ContentValues v = new ContentValues();
		v.put("friendCode", fe.getFriendCode());
		v.put("talkCode", fe.getTalkCode());
		v.put("local_id", fe.getLocal_id());
		v.put("server_id", fe.getServer_id());
		v.put("status", fe.getStatus());
		// The body is serialised after InsertChatAcceptData may have filled server_id, so the JSON
		// agrees with the columns at insert time.
		v.put("body", mGson.toJson(fe));
		db.insert("chat_msg", null, v);

		String[] key = new String[] { clhe.getUserToken(), clhe.getFromName() };
		boolean stored = exists(db, "SELECT 1 FROM chat_head WHERE userToken = ? AND fromName = ?", key);
		ContentValues h = new ContentValues();
		if (clhe.getHasIcon()) {
			h.put("hasIcon", 1);
			h.put("talkIconUrl", clhe.getTalkIconUrl());
			h.put("talkName", clhe.getTalkName());
			h.put("sex", clhe.getSex());
			h.put("userCertifyUrl", clhe.getUserCertifyUrl());
		}
		if (!stored) {
			h.put("userToken", clhe.getUserToken());
			h.put("fromName", clhe.getFromName());
			db.insert("chat_head", null, h);
		} else if (h.size() > 0) {
			db.update("chat_head", h, "userToken = ? AND fromName = ?", key);
		}
		// This runs after the insert, so a brand-new head goes from the column default 0 to 1.
		if (clhe.isAddNoRead()) {
			db.execSQL("UPDATE chat_head SET noRead = noRead + 1 WHERE userToken = ? AND fromName = ?", key);
		}
		LocalDataEntity entity = new LocalDataEntity();
		entity.setFtme(fe);
		return entity;
	}

	/**
	 * True when the query returns at least one row. The cursor is closed before the result is
	 * returned.
	 */
	private static boolean exists(SQLiteDatabase db, String sql, String... args) {
		Cursor c = db.rawQuery(sql, args);
		boolean found = c.moveToFirst();
		c.close();
		return found;
	}
}
