/*
 * Registers the tables and request ids of the selected-post, home-page and notice caches with
 * LocalDataManager. getSaveData calls register, and exec then dispatches each request by its id.
 * The registered flag lets the body run only once, so repeated getSaveData calls add nothing. Each
 * Work receives the caller's data and returns what the caller's DataTransmit gets.
 */
package com.belnevia.seu.common.data.selected;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belnevia.seu.activity.entity.HomePageEntity;
import com.belnevia.seu.activity.entity.NoticeEntity;
import com.belnevia.seu.activity.entity.SelectedPoster;
import com.belnevia.seu.common.data.localstorage.LocalDataManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The local cache of the selected posts, the home page and the unread notice counts: one request
 * id per query or insert, and one that clears the post caches after a post is deleted.
 */
public class SelectedData {
	/**
	 * These ids share one map in LocalDataManager with every other register caller, and a later
	 * register with the same number replaces the earlier work.
	 */
	public static final int QUERY_SELECTED = 150;
	public static final int INSERT_SELECTED = 151;
	public static final int QUERY_HOME_PAGE = 152;
	public static final int DELETE_POST_DATA = 153;
	public static final int INSERT_HOME_PAGE = 154;
	public static final int QUERY_NOTICE_NO_READ = 155;
	public static final int INSERT_NOTICE_NO_READ = 156;

	/**
	 * It is read and set only inside the synchronized register, so two threads cannot both run the
	 * body.
	 */
	private static boolean registered;

	public static synchronized void register() {
		if (registered) {
			return;
		}
		registered = true;
		LocalDataManager.table("CREATE TABLE IF NOT EXISTS selected_poster (idPost TEXT, titlePost TEXT, posterURI TEXT)");
		LocalDataManager.table("CREATE TABLE IF NOT EXISTS home_page (data TEXT)");
		LocalDataManager.table("CREATE TABLE IF NOT EXISTS notice_no_read (type TEXT PRIMARY KEY, noRead INTEGER)");
		LocalDataManager.register(QUERY_SELECTED, new LocalDataManager.Work() {
			public Serializable run(SQLiteDatabase db, Serializable data) {
				ArrayList<SelectedPoster> list = new ArrayList<SelectedPoster>();
				// rowid order returns posts in the order INSERT_SELECTED wrote them. An empty
				// table gives an empty list, not null.
				Cursor c = db.rawQuery("SELECT idPost, titlePost, posterURI FROM selected_poster ORDER BY rowid", null);
				while (c.moveToNext()) {
					SelectedPoster sp = new SelectedPoster();
					sp.setIdPost(c.getString(0));
					sp.setTitlePost(c.getString(1));
					sp.setPosterURI(c.getString(2));
					list.add(sp);
				}
				c.close();
				return list;
			}
		});
		LocalDataManager.register(INSERT_SELECTED, new LocalDataManager.Work() {
			@SuppressWarnings("unchecked")
			public Serializable run(SQLiteDatabase db, Serializable data) {
				// The delete and the inserts run in one transaction, so a failure part-way keeps
				// the old list instead of leaving a partial one.
				db.beginTransaction();
				try {
					db.delete("selected_poster", null, null);
					// data must be a List of SelectedPoster; anything else fails with a
					// ClassCastException here.
					for (SelectedPoster sp : (List<SelectedPoster>) data) {
						db.execSQL("INSERT INTO selected_poster (idPost, titlePost, posterURI) VALUES (?, ?, ?)",
								new Object[] { sp.getIdPost(), sp.getTitlePost(), sp.getPosterURI() });
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				// The given list goes back to the caller unchanged.
				return data;
			}
		});
		LocalDataManager.register(QUERY_HOME_PAGE, new LocalDataManager.Work() {
			public Serializable run(SQLiteDatabase db, Serializable data) {
				Cursor c = db.rawQuery("SELECT data FROM home_page", null);
				HomePageEntity hpe = null;
				// Only the first row is read. With no cached page the result is null.
				if (c.moveToFirst()) {
					hpe = new HomePageEntity();
					hpe.setData(c.getString(0));
				}
				c.close();
				return hpe;
			}
		});
		LocalDataManager.register(INSERT_HOME_PAGE, new LocalDataManager.Work() {
			public Serializable run(SQLiteDatabase db, Serializable data) {
				// Clearing first keeps at most one cached page. data must be a HomePageEntity.
				db.delete("home_page", null, null);
				db.execSQL("INSERT INTO home_page (data) VALUES (?)", new Object[] { ((HomePageEntity) data).getData() });
				return data;
			}
		});
		LocalDataManager.register(DELETE_POST_DATA, new LocalDataManager.Work() {
			public Serializable run(SQLiteDatabase db, Serializable data) {
				// Both post caches are emptied, so the next queries return an empty list and null
				// until new data is saved.
				db.delete("selected_poster", null, null);
				db.delete("home_page", null, null);
				return null;
			}
		});
		LocalDataManager.register(QUERY_NOTICE_NO_READ, new LocalDataManager.Work() {
			public Serializable run(SQLiteDatabase db, Serializable data) {
				ArrayList<NoticeEntity> list = new ArrayList<NoticeEntity>();
				Cursor c = db.rawQuery("SELECT type, noRead FROM notice_no_read", null);
				while (c.moveToNext()) {
					NoticeEntity ne = new NoticeEntity();
					ne.setType(c.getString(0));
					ne.setNoRead(c.getInt(1));
					list.add(ne);
				}
				c.close();
				return list;
			}
		});
		LocalDataManager.register(INSERT_NOTICE_NO_READ, new LocalDataManager.Work() {
			public Serializable run(SQLiteDatabase db, Serializable data) {
				NoticeEntity ne = (NoticeEntity) data;
				ContentValues values = new ContentValues();
				values.put("type", ne.getType());
				values.put("noRead", ne.getNoRead());
				// type is the primary key, so saving a type again replaces its count instead of
				// adding to it; for example, saving 3 and then 5 for one type leaves 5.
				db.insertWithOnConflict("notice_no_read", null, values, SQLiteDatabase.CONFLICT_REPLACE);
				return ne;
			}
		});
	}
}
