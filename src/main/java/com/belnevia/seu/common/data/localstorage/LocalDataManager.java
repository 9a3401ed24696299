package com.belnevia.seu.common.data.localstorage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.belnevia.seu.common.data.chat.ChatDBManager;
import com.belnevia.seu.common.data.chat.IMTalkDBManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's local store: one SQLite database. Each request id names a piece of work on it; the
 * work runs on one background thread, in the order asked, and its result goes back to the
 * caller's DataTransmit on the main thread.
 */
public class LocalDataManager {
	private static final String DB_NAME = "seu.db";
	private static final int DB_VERSION = 1;
	/** "CREATE TABLE IF NOT EXISTS ..." statements of the parts that keep data here. */
	private static final List<String> TABLES = new ArrayList<String>();
	private static final Map<Integer, Work> WORKS = new HashMap<Integer, Work>();

	private static LocalDataManager instance;

	/** A piece of work on the database for one request id. */
	public interface Work {
		Serializable run(SQLiteDatabase db, Serializable data);
	}

	private final Context appContext;
	private final SQLiteOpenHelper helper;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private LocalDataManager(Context context) {
		appContext = context.getApplicationContext();
		helper = new SQLiteOpenHelper(appContext, DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized LocalDataManager getInstance(Context context) {
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new LocalDataManager(context);
		}
		return instance;
	}

	public static synchronized void table(String createSql) {
		if (!TABLES.contains(createSql)) {
			TABLES.add(createSql);
		}
	}

	public static synchronized void register(int requestID, Work work) {
		WORKS.put(requestID, work);
	}

	/** The database, with every table registered so far. */
	public SQLiteDatabase getDatabase() {
		SQLiteDatabase db = helper.getWritableDatabase();
		synchronized (LocalDataManager.class) {
			for (String sql : TABLES) {
				db.execSQL(sql);
			}
		}
		return db;
	}

	/** The store's own requests (those of common.data.selected), run with execData. */
	public LocalDataManager getSaveData() {
		com.belnevia.seu.common.data.selected.SelectedData.register();
		return this;
	}

	public void execData(int requestID, DataTransmit caller) {
		exec(caller, requestID, null);
	}

	/** Runs the work registered for requestID. */
	public void exec(DataTransmit caller, int requestID, Serializable data) {
		Work work;
		synchronized (LocalDataManager.class) {
			work = WORKS.get(requestID);
		}
		if (work != null) {
			exec(caller, requestID, data, work);
		}
	}

	public void exec(final DataTransmit caller, final int requestID, final Serializable data, final Work work) {
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			public void run() {
				final Serializable result = work.run(getDatabase(), data);
				if (caller != null) {
					handler.post(new Runnable() {
						public void run() {
							caller.DataTransmitResponse(result, requestID);
						}
					});
				}
			}
		});
	}

	/** The chat store (one-to-one messages and chat heads). */
	public ChatDBManager getChat() {
		return new ChatDBManager(this);
	}

	/** The group talk store. */
	public IMTalkDBManager getIMtalk() {
		return new IMTalkDBManager(this);
	}
}
