/*
 * Downloads an update APK on a background thread while showing progress, then starts the package
 * installer. onCreate builds the view and starts the thread. downloadFile streams the URL into a
 * dated file under the cache directory and posts numbered messages to the handler. The handler,
 * bound to the looper of the thread that constructed the dialog, updates the bar, installs, or
 * reports errors to the caller. mFileSize, mHasDownloadSize and mDownLoadControlFlag are shared by
 * both threads; the cancel button clears the flag and the loop checks it after each chunk.
 */
package com.belnevia.seu.common.versionUpdate;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnevia.qac.R;
import com.belnevia.seu.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomProcessDialog extends Dialog implements android.view.View.OnClickListener{  
	
	private IDialogClickCaller mIDialogCaller = null;
	private Context mContext = null;
	private Button  mBCancel = null;
	private ProgressBar mPProcessBar = null;
	private int mDialogType = 0;
	private TextView mTVDownLoadProcess;
	private LinearLayout content;
	private  String mDownloadUrl = "";
	/**
	 * A yyyy-MM-dd stamp taken once at construction, so two downloads on the same day write to the
	 * same file name.
	 */
	private String mNowTime = getNowTime();
	private final String saveFileName;
	private Thread mThread;
	private int mFileSize = 0;
	private int mHasDownloadSize = 0;
	private boolean mDownLoadControlFlag = true;
	static SimpleDateFormat   dateFormat   =   new   SimpleDateFormat("yyyy-MM-dd");   
	
	private Handler handler  = new Handler()
	{
        @Override
		public void handleMessage(Message msg) {  
        	
        	switch (msg.what) {  
            // 0: the total size is known, so the bar gets the content length as its maximum and
            // restarts at zero.
            case 0:     
            	 LogUtil.getLogger().d("mPProcessBar.setMax(mFileSize):" + mFileSize);
            	 mPProcessBar.setMax(mFileSize);  
                 mPProcessBar.setProgress(0);
                 break;
            case 1:  
            	
            	mPProcessBar.setProgress(mHasDownloadSize);
            	// mFileSize is at least 1 here because message 1 is only sent after the size
            	// check. Widening to long keeps size*100 from overflowing: 30000000 of 60000000
            	// bytes gives 3000000000 / 60000000 = 50.
            	int percent = (int) ((long) mHasDownloadSize*100/mFileSize);
            	mTVDownLoadProcess.setText(percent+"%");  
            	break;
            // 2: the download finished; the counters reset, the caller is told, then installApk
            // launches the installer and closes the dialog.
            case 2:
            	mHasDownloadSize  = 0;
            	mFileSize = 0;
            	mIDialogCaller.onOK(mDialogType);
            	installApk();  
            	break;
            // 3: no usable length, or an exception in downloadFile.
            case 3:   
            	mHasDownloadSize  = 0;
            	mFileSize = 0;
            	mIDialogCaller.onError(mDialogType);
            	break;
            default:  
            	break;  
            }  
            super.handleMessage(msg);  
		}  
	};
	
	
	
	public CustomProcessDialog(Context context,IDialogClickCaller caller,String url,int type) {
		super(context,R.style.Dialog);
		mIDialogCaller = caller;
		mContext = context;
		mDialogType = type;
		mDownloadUrl = url;
		// downloadFile writes to this path and installApk reads from it; both build their file
		// from this field.
		saveFileName = context.getCacheDir().getPath()+"/update/"+mNowTime+"_updata.apk";
	}
	
	private void installApk(){
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
           }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Gives the installer a FileProvider content URI under the package name plus ".update"
        // authority, with read permission granted, rather than a file path.
        i.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName()+".update", apkfile), "application/vnd.android.package-archive");
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(i);
        if(isShowing())
        	dismiss();
	}
	
	private void downloadFile(){  
		try{  
			 String newdata = mNowTime +"_updata.apk";
			 // Creates only the update folder; the cache directory itself is expected to exist.
			 File tmpFile = new File(saveFileName).getParentFile();  
	         if(!tmpFile.exists())  
	        	 tmpFile.mkdir();  
	         final File file = new File(saveFileName);  
	          
	         URL u = new URL(mDownloadUrl);  
	         
	         LogUtil.getLogger().d("url:" + u);
	         
	         URLConnection conn = u.openConnection(); 
	         InputStream is = conn.getInputStream(); 
	         
	         LogUtil.getLogger().d("InputStream:" + is);
	         
	         // getContentLength returns -1 when the server sends no length, which the next check
	         // treats as failure.
	         mFileSize = conn.getContentLength();
	         
	         LogUtil.getLogger().d("mFileSize:" + mFileSize);
	         
	         
	         if(mFileSize<1||is==null)
	         {
	        	 sendMessage(3);
	         }
	         else
	         {
	        	sendMessage(0);
	        	FileOutputStream fos = new FileOutputStream(file);  
	        	byte[] bytes = new byte[1024];  
	            
	            int len ;  
	            // Reads up to 1024 bytes per pass; each pass adds to mHasDownloadSize and posts a
	            // progress message.
	            while((len = is.read(bytes))!=-1){  
	            	fos.write(bytes, 0, len);  
	            	fos.flush();  
	            	mHasDownloadSize += len;
	            	sendMessage(1);
	            	// cancelled by the user: stop without reporting completion
	            	if(!mDownLoadControlFlag)
	            	{
	            		is.close();
	            		fos.close();
	            		return;
	            	}
	            }
	            // Reached only when the stream ended without a cancel.
	            sendMessage(2);
	            is.close();  
	            fos.close();  
	         }
		}  
        catch(Exception e){
        	// Any failure in the URL, the connection or the file write ends here and reports
        	// message 3 to the handler.
        	sendMessage(3);
        	e.printStackTrace();
        }  
	}  
	
	
	private void initDownLoad()
	{
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				downloadFile();
			}
		});
		mThread.start();
	}
	
	
	private void initView()
	{
		content = (LinearLayout)findViewById(R.id.id_main_hasdownload);
		content.setVisibility(View.GONE);
		mBCancel = (Button)findViewById(R.id.id_cancle_process_btn);
		mBCancel.setOnClickListener(this);
		
		mTVDownLoadProcess = (TextView)findViewById(R.id.id_yellow_index);
		
		mPProcessBar = (ProgressBar)findViewById(R.id.id_process_center);
		mPProcessBar.setVisibility(View.VISIBLE);
		
		mPProcessBar.setIndeterminate(false);
	}

	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.id_cancle_process_btn)
		{
			mIDialogCaller.onCancel(mDialogType);
			// The caller is told before the flag clears, and the thread sees the flag only after
			// its current chunk, so one more progress message may be posted after dismiss.
			mDownLoadControlFlag = false;
			dismiss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_process_dialog);
		setCancelable(false);
		// Set before the thread starts, so the loop runs until the stream ends or cancel is
		// pressed.
		mDownLoadControlFlag = true;
		initView();
		initDownLoad();
		
		
	}
	
	/**
	 * Posts through handler so all view updates run on the handler's thread, not on the download
	 * thread.
	 */
	private void sendMessage(int what)
	{
		Message m = new Message();  
		m.what = what; 
		handler.sendMessage(m);
	}
	
	 public static String getNowTime(){
		 Date now   =   new   Date();   
	 
	   return dateFormat.format(now);
	 }   
	
}
