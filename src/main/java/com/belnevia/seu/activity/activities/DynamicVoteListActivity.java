/*
 * Edits a list of vote options passed in by the caller, along with a vote type, and hands them
 * back through setResult with code 60. onCreate reads the "voteItem" and "voteType" extras and
 * pads the list to at least two entries. It then looks up the views, attaches listeners and builds
 * one row per entry in voteItemLayout. Each row's SearchEdittext is bound to its VoteEntity, so
 * finishActivity can read the typed text straight from lve. The finish button returns only the
 * non-empty options, while back and the left button offer to discard everything.
 */
package com.belnevia.seu.activity.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnevia.seu.R;
import com.belnevia.seu.common.activity.UMActivity;
import com.belnevia.seu.common.widget.CustomDialog;
import com.belnevia.seu.common.widget.SearchEdittext;
import com.belnevia.seu.util.ManyUtils;
import com.belnevia.seu.util.ScreenUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DynamicVoteListActivity extends UMActivity {
	private TextView titleText;
	private Button leftBtn, rightBtn;
	private Button singleBtn,singleBtnText, doubleBtn,doubleBtnText;
	private Button addVoteBtn;
	private LinearLayout voteItemLayout;
	private ScrollView scrollView;
	/**
	 * 1 selects singleBtn and 2 selects doubleBtn, both on screen and in the result extra; it
	 * defaults to 1.
	 */
	int voteType = 1;
	/**
	 * Entries in display order: row n of voteItemLayout (1-based) shows lve.get(n-1), and the
	 * delete and add handlers keep the two in step.
	 */
	List<VoteEntity> lve = new ArrayList<VoteEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_vote_list_activity);
    	    lve = (List<VoteEntity>) getIntent().getSerializableExtra("voteItem");
    	    try{
    	    // A null extra gives 1 and "2" gives 2, while text such as "abc" throws
    	    // NumberFormatException and is reset to 1 below. A number other than 1 or 2 is kept as
    	    // is.
    	    voteType = getIntent().getStringExtra("voteType")==null?1:Integer.parseInt(getIntent().getStringExtra("voteType"));
    	    }catch(Exception e)
    	    {
    	    	e.printStackTrace();
    	    	voteType=1;
    	    }
    	    if(lve==null)
    	    	lve = new ArrayList<VoteEntity>();//定义一个空的，防止空指针
    	    // voteType must be parsed before findView, which sets the selected buttons from it,
    	    // and setValue must pad lve before addView draws the rows.
    	    findView();
    	    setValue();
    	    setListener();
    	    addView();
	}

	private void findView() {
		titleText = (TextView)findViewById(R.id.titlebar_tv_title);
		leftBtn = (Button) findViewById(R.id.titlebar_btn_left_bt);
		rightBtn = (Button) findViewById(R.id.titlebar_btn_right_submit);
		singleBtn = (Button) findViewById(R.id.vote_single_btn);
		singleBtnText = (Button) findViewById(R.id.vote_single_text_btn);
		doubleBtn = (Button) findViewById(R.id.vote_double_btn);
		doubleBtnText = (Button) findViewById(R.id.vote_double_text_btn);
		addVoteBtn = (Button) findViewById(R.id.add_vote_title_et);
		voteItemLayout = (LinearLayout)findViewById(R.id.vote_item_layout);
		scrollView = (ScrollView) findViewById(R.id.dynamic_scroll);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_finish);
		titleText.setText(getString(R.string.hdsq_set_text_hint_43));
		// Any value other than 1 or 2 leaves both buttons unselected.
		if(voteType==1)
		{
			singleBtn.setSelected(true);
			doubleBtn.setSelected(false);
		}else if(voteType==2)
		{
			singleBtn.setSelected(false);
			doubleBtn.setSelected(true);
		}
	}
	/**
	 * The 200 ms delay lets the row that was just added be laid out before addVoteBtn.getBottom()
	 * is read in the handler.
	 */
	private void selectBottom()
	{
		mHandler.sendEmptyMessageDelayed(0, 200);
	}
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// ScrollView clamps both calls to its scroll range, so the view lands at or toward
				// the bottom, where the add button sits.
				scrollView.scrollTo(0, addVoteBtn.getBottom());
				scrollView.scrollBy(0, addVoteBtn.getBottom());
				break;

			default:
				break;
			}
		}
	}
	;
	/**
	 * The missing break is deliberate. A size of 0 falls through and adds two empty entries, a
	 * size of 1 adds one, and a size of 2 or more adds nothing, so the screen always starts with
	 * at least two rows.
	 */
	private void setValue() {
		switch(lve.size())
		{
			case 0:
				VoteEntity voteEntity = new VoteEntity();
				lve.add(voteEntity);
			case 1:
				voteEntity = new VoteEntity();
				lve.add(voteEntity);
		}
	}

	/**
	 * Drops entries whose text is empty. For example, three rows with the second left blank return
	 * a list of two. The discard dialog also uses result code 60, but it sends voteType "0" with
	 * an empty list.
	 */
	private void finishActivity(){
		Intent intent=new Intent();
		List<VoteEntity> mlve = new ArrayList<VoteEntity>();
		for(int i = 0;i<lve.size();i++)
		{
			if(ManyUtils.isNotEmpty(lve.get(i).getVoteItem()))
				mlve.add(lve.get(i));
		}
		// The cast selects the Serializable overload of putExtra, which ArrayList satisfies.
		intent.putExtra("voteItem",(Serializable)mlve);
		intent.putExtra("voteType", String.valueOf(voteType));
		setResult(60,intent);
		finish();
	}

	private void setListener() {
		leftBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showDialog(9);
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finishActivity();
			}
		});
		// The new entry's 1-based row number is the list size after the append. setDelVisible then
		// reveals the delete controls of the first two rows once there are more than two.
		addVoteBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				VoteEntity ve = new VoteEntity();
				lve.add(ve);
				addItem(ve,lve.size());
				selectBottom();
				setDelVisible(true);
				// Twenty options is the cap. addView makes the button visible again whenever a
				// rebuild leaves fewer than 20.
				if(lve.size()==20)
					addVoteBtn.setVisibility(View.GONE);
			}
		});
		singleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				voteType = 1;
				singleBtn.setSelected(true);
				doubleBtn.setSelected(false);
			}
		});
		singleBtnText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				voteType = 1;
				singleBtn.setSelected(true);
				doubleBtn.setSelected(false);
			}
		});
		doubleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				voteType = 2;
				singleBtn.setSelected(false);
				doubleBtn.setSelected(true);
			}
		});
		doubleBtnText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				voteType = 2;
				singleBtn.setSelected(false);
				doubleBtn.setSelected(true);
			}
		});
	}
	
	/**
	 * Toggles only the delete control (child 2 of each row's RelativeLayout) on the first two
	 * rows, because later rows set their own visibility in addItem. If there are fewer than two
	 * rows, getChildAt returns null, and the resulting exception is caught and logged.
	 */
	private void setDelVisible(boolean visible)
	{
		try{
		// With three or more entries even the first two rows can be deleted. With two they cannot,
		// so the UI never takes the list below two.
		if (visible&&lve.size()>2) {
			RelativeLayout relativeLayout = (RelativeLayout) voteItemLayout.getChildAt(0);
			relativeLayout.getChildAt(2).setVisibility(View.VISIBLE);
			relativeLayout = (RelativeLayout) voteItemLayout.getChildAt(1);
			relativeLayout.getChildAt(2).setVisibility(View.VISIBLE);
		} else {
			RelativeLayout relativeLayout = (RelativeLayout) voteItemLayout.getChildAt(0);
			relativeLayout.getChildAt(2).setVisibility(View.INVISIBLE);
			relativeLayout = (RelativeLayout) voteItemLayout.getChildAt(1);
			relativeLayout.getChildAt(2).setVisibility(View.INVISIBLE);
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates one 50 dp row for ve. index is its 1-based position and is used both for the label
	 * and to locate the row again on delete.
	 */
	private void addItem(final VoteEntity ve,final int index) {// 添加项目
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.open_vote_item_layout, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, ScreenUtil.dip2px(50)));
		TextView titleText = (TextView) view.findViewById(R.id.vote_item_tv_title);
		final TextView delBtn = (TextView) view.findViewById(R.id.vote_item_btn_del);
		SearchEdittext contentEdit =(SearchEdittext) view.findViewById(R.id.vote_item_et_title);
		contentEdit.setIsPassword(false);
		contentEdit.setVoteEntity(ve);
		contentEdit.setBackground();
		contentEdit.setHint(getString(R.string.hdsq_set_text_hint_42));
		
		// One-digit numbers get two non-breaking spaces (&#160;) appended through Html.fromHtml,
		// which makes labels 1 to 9 wider than plain text would. From 10 upward the plain label is
		// used.
		if(index<10)
			titleText.setText(Html.fromHtml(getString(R.string.night_date_format_tips_42) + String.valueOf(index) + "&#160;&#160;"));
		else
			titleText.setText(getString(R.string.night_date_format_tips_42) + String.valueOf(index));
		if(ve!=null)
			contentEdit.setText(ve.getVoteItem());
		// Visibility is decided from the list size at creation time. Earlier rows are corrected by
		// setDelVisible or by a full addView rebuild.
		if(lve.size()<=2)
			delBtn.setVisibility(View.INVISIBLE);
		else
			delBtn.setVisibility(View.VISIBLE);
		delBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// The captured index stays valid because addView rebuilds every row with fresh
					// indices after each removal. For example, deleting row 2 of 4 removes child 1
					// and lve[1], then redraws rows 1 to 3.
					voteItemLayout.removeViewAt(index - 1);
					lve.remove(index - 1);
					addView();
			}
		});
		view.setPadding(0, 15, 0, 0);
		voteItemLayout.addView(view);
	}
	
	/**
	 * Clears voteItemLayout and recreates every row from lve, so row numbers and delete listeners
	 * always match the current list.
	 */
	private void addView()
	{
		voteItemLayout.removeAllViews();
		if(lve!=null)
		{
			int i = lve.size();
			for(int j = 0;j<i;j++)
			{
				addItem(lve.get(j),j+1);
			}
			if(lve.size()<20)
			addVoteBtn.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back does not return the edited list. It asks whether to discard it, and the key
			// event stops here so the screen stays open until the user answers.
			showDialog(9);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Only id 9 builds a dialog, and any other id returns null. Confirm sends back an empty list
	 * with voteType "0" and closes the screen, while cancel only dismisses the dialog.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		switch (id) {
			case 9:
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setTitle(getResources().getString(R.string.Dialog_titlebar_text));
				builder.setMessage(getResources().getString(R.string.Dialog_messages_votenull));
				builder.setPositiveButton(getResources().getString(R.string.Dialog_Confirm_btn), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dismissDialog(id);
						Intent intent=new Intent();
						intent.putExtra("voteItem",new ArrayList<VoteEntity>());
						intent.putExtra("voteType", String.valueOf(0));
						setResult(60,intent);
						finish();
					}
				});
				builder.setNegativeButton(getResources().getString(com.solrifen.service.R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dismissDialog(id);
					}
				});
				dialog = builder.create();
				break;
		}
		return dialog;
	}
}
