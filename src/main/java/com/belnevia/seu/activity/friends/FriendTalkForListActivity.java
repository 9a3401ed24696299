/*
 * Shows one chat thread as plain text lines. onCreate registers a receiver for incoming-message
 * and send-status broadcasts and asks LocalDataManager for the stored messages; those arrive in
 * DataTransmitResponse and are placed before anything already listed. Sending builds a message,
 * hands it to IMProcess and appends it locally, and a later status broadcast whose local_id
 * matches updates it. Every change rebuilds the whole adapter from mMessages through refresh.
 */
package com.belnevia.seu.activity.friends;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.seu.R;
import com.belnevia.seu.activity.entity.FriendTalkMsgEntity;
import com.belnevia.seu.activity.main.IMProcess;
import com.belnevia.seu.common.activity.UMActivity;
import com.belnevia.seu.common.data.localstorage.DataTransmit;
import com.belnevia.seu.common.data.localstorage.LocalDataManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The chat with "talkCode" ("talkName"): the stored messages, those that arrive while it is open,
 * and a line to send one (IMProcess.sendIM); a message the server refused is marked.
 */
public class FriendTalkForListActivity extends UMActivity implements DataTransmit {
	/**
	 * Request id that DataTransmitResponse gets back, so the answer with the stored chat can be
	 * told apart from other responses.
	 */
	private static final int REQUEST_CHAT_DATA = 121;

	private String mTalkCode;
	private String mTalkName;
	/**
	 * The list the screen is drawn from; refresh refills the adapter from it each time, with
	 * stored messages first, then those received or sent.
	 */
	private final List<FriendTalkMsgEntity> mMessages = new ArrayList<FriendTalkMsgEntity>();
	private ArrayAdapter<String> mAdapter;
	private EditText mEdit;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An incoming message is kept only if its talkCode is this thread's; any other action
			// is handled as a send-status update.
			if ("seuorgaccept_message_broadcast".equals(intent.getAction())) {
				FriendTalkMsgEntity fe = (FriendTalkMsgEntity) intent
						.getSerializableExtra("seuorgaccept_message_data");
				if (fe != null && mTalkCode.equals(fe.getTalkCode())) {
					mMessages.add(fe);
				}
			} else {
				// Each listed message whose local_id matches gets the reported status and server
				// id; status 2 makes refresh append the failed-send text.
				String localId = intent.getStringExtra("local_id");
				for (FriendTalkMsgEntity fe : mMessages) {
					if (localId != null && localId.equals(fe.getLocal_id())) {
						fe.setStatus(intent.getIntExtra("status", 0));
						fe.setServer_id(intent.getStringExtra("server_id"));
					}
				}
			}
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_talk_activity);
		mTalkCode = getIntent().getStringExtra("talkCode");
		mTalkName = getIntent().getStringExtra("talkName");
		((TextView) findViewById(R.id.chat_title)).setText(mTalkName);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.chat_list)).setAdapter(mAdapter);
		mEdit = (EditText) findViewById(R.id.chat_edit);
		findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send(mEdit.getText().toString().trim());
			}
		});
		IntentFilter filter = new IntentFilter("seuorgaccept_message_broadcast");
		filter.addAction("seuorgsend_message_broadcast");
		// RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts; the receiver is
		// unregistered in onDestroy.
		registerReceiver(mReceiver, filter, RECEIVER_NOT_EXPORTED);
		LocalDataManager.getInstance(this).getChat()
				.QueryChatData(this, localbase.getUserToken(), mTalkCode, REQUEST_CHAT_DATA);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks this thread as the one on screen while it is resumed; onPause sets it back to
		// empty.
		localbase.setTalkToken(mTalkCode);
	}

	@Override
	protected void onPause() {
		localbase.setTalkToken("");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void send(String text) {
		// The caller trims the text, so an entry of only whitespace arrives empty and is ignored
		// here.
		if (text.length() == 0) {
			return;
		}
		// The same millisecond value fills both time and timestamp; the random local_id is what
		// later status broadcasts are matched against.
		String now = String.valueOf(System.currentTimeMillis());
		FriendTalkMsgEntity fe = new FriendTalkMsgEntity();
		fe.setType("1");
		fe.setMessage(text);
		fe.setTime(now);
		fe.setTimestamp(now);
		fe.setIsUser(1);
		fe.setFriendCode(localbase.getUserToken());
		fe.setTalkCode(mTalkCode);
		fe.setTalkName(mTalkName);
		fe.setLocal_id(UUID.randomUUID().toString());
		// The message is appended right after the hand-off, before any status comes back, so it
		// shows at once.
		IMProcess.getInstance(getApplicationContext()).sendIM(fe);
		mMessages.add(fe);
		mEdit.setText("");
		refresh();
	}

	private void refresh() {
		mAdapter.clear();
		for (FriendTalkMsgEntity fe : mMessages) {
			// Type "2" shows a fixed image label and "3" a fixed audio label instead of the
			// message text; any other type shows the text.
			String text = "2".equals(fe.getType()) ? getString(R.string.chat_type_image)
					: "3".equals(fe.getType()) ? getString(R.string.chat_type_audio) : fe.getMessage();
			String line = getString(R.string.chat_notify_text,
					fe.getIsUser() == 1 ? getString(R.string.chat_me) : mTalkName, text);
			mAdapter.add(fe.getStatus() == 2 ? line + getString(R.string.chat_send_failed) : line);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void DataTransmitResponse(Serializable data, int requestID) {
		if (requestID == REQUEST_CHAT_DATA) {
			// Inserting at index 0 puts the stored history ahead of messages that were received or
			// sent before this answer came back.
			mMessages.addAll(0, (List<FriendTalkMsgEntity>) data);
			refresh();
		}
	}
}
