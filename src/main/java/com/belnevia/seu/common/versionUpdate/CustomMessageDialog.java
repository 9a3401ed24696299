/*
 * Shows a version update message dialog whose title, button labels and body all depend on an
 * integer dialog type. The constructor loads string arrays that are indexed by that type.
 * SetDialogUpdateContent fills the body for types 0 and 1 and should be called before the dialog
 * is first shown, or those types show an empty body. onCreate builds the view and wires both
 * buttons to report the type to the caller before dismissing.
 */
package com.belnevia.seu.common.versionUpdate;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnevia.qac.R;

public class CustomMessageDialog extends Dialog{
	
	private TextView mTitle = null;
	private TextView mTContent = null;
	private Button  mBOk = null;
	private Button  mBCancel = null;
	private String mContent = null;
	private IDialogClickCaller mIDialogCaller = null;
	/**
	 * Used both as the case selector and as the index into the three string arrays, so each array
	 * needs an entry at that index; type 5 needs at least six entries.
	 */
	private int mDialogType = 0;
	private String[] mTitleTx = null;
	private String[] mButtonTx1 = null;
	private String[] mButtonTx2 = null;
	private String mException = null;
	private String mNoNeedUpdate = null;
	private Context mContext = null;
	public CustomMessageDialog(Context context,IDialogClickCaller caller,int dialogtype) {
		super(context,R.style.Dialog);
		mContext = context;
		Resources res=context.getResources();
		mTitleTx = res.getStringArray(R.array.update_dialog_titles);
		mButtonTx1 = res.getStringArray(R.array.update_dialog_ok);
	    mButtonTx2 = res.getStringArray(R.array.update_dialog_cancel);
	    mException = res.getString(R.string.update_exception);
	    mNoNeedUpdate = res.getString(R.string.update_no_need);
		mIDialogCaller = caller;
		mDialogType = dialogtype;
	}
	
	/**
	 * Only types 0 and 1 produce text: 0 includes the upgrade description and 1, the forced
	 * update, omits it; for other types mContent stays as it was.
	 */
	public void SetDialogUpdateContent(String versionName,String apkSize,String upgradeDesc)
	{
		if(mDialogType == 0)
			mContent = mContext.getString(R.string.update_content,versionName,apkSize,upgradeDesc);
		else if(mDialogType == 1)
			mContent = mContext.getString(R.string.update_force_content,versionName,apkSize);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_dialog);
		initView();
		
	}
	

	private void initView()
	{
		mTitle = (TextView)findViewById(R.id.id_title_update_dialog);
		mTitle.setText(mTitleTx[mDialogType]);
		
		mBOk = (Button)findViewById(R.id.id_button_ok_update_dialog);
		mBOk.setText(mButtonTx1[mDialogType]);
		
		mBCancel = (Button)findViewById(R.id.id_button_cancel_update_dialog);
		mBCancel.setText(mButtonTx2[mDialogType]);
		
		mTContent = (TextView)findViewById(R.id.id_content_update_dialog);
		
		// Every listed case stops the back key from cancelling; types 1 and 5 also hide the cancel
		// button so only OK remains. Types not listed leave the body unset and the dialog
		// cancelable.
		switch(mDialogType)
		{
		case 5: // no update needed
			mTContent.setText(mNoNeedUpdate);
			mBCancel.setVisibility(View.GONE);
			setCancelable(false);
			break;
		case 0: // optional update
			mTContent.setText(mContent);
			setCancelable(false);
			break;
		case 3:
			mTContent.setText(mException);
			setCancelable(false);
			break;
		case 1: // forced update
			mTContent.setText(mContent);
			mBCancel.setVisibility(View.GONE);
			setCancelable(false);
			break;
		case 2:
			mTContent.setText(mException);
			// Type 2 swaps the cancel button background for a drawable from the other R class.
			mBCancel.setBackgroundResource(com.belnevia.seu.R.drawable.com_bt_a2);
			setCancelable(false);
			break;
	    }
		
		initClickListener();
	}
	
	private void initClickListener()
	{
		mBOk.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The caller is told first, then the dialog closes; both buttons pass back
				// mDialogType so one listener can serve several dialog types.
				mIDialogCaller.onOK(mDialogType);
				dismiss();
			}
		});
		
		mBCancel.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mIDialogCaller.onCancel(mDialogType);
						dismiss();
					}
				});
	}
	

}
