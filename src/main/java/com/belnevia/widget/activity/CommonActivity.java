/*
 * Base activity that gets an image from the camera or the gallery, optionally runs a crop step,
 * and hands the resulting URI string to the overridable onReturnImageUri; decodeBitmap separately
 * loads and saves a bitmap and reports through onReturnBitmap. Choices made before leaving for
 * another activity (output file, whether to crop, crop shape flag) are kept in default
 * SharedPreferences under temp_filename, temp_crop and temp_flag and read back in
 * onActivityResult. The preferences field is set in onCreate, so the do* methods may only be
 * called after it.
 */
package com.belnevia.widget.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;

import com.belnevia.widget.R;
import com.belnevia.widget.utils.BitmapAsync;
import com.belnevia.widget.utils.BitmapUtils;
import com.belnevia.widget.utils.EnviromentUtils;
import com.belnevia.widget.utils.ToastUtils;

import java.io.File;

public class CommonActivity extends FragmentActivity {
	
	/**
	 * Each request code selects one branch of onActivityResult.
	 */
	private static final int REQUEST_CAMERA = 0xf111;
	private static final int REQUEST_GALLERY = 0xf333;
	private static final int REQUEST_CROP = 0xf222;
	private SharedPreferences mSharedPreferences;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	/**
	 * 开启拍照
	 */
	public void doCamera(){
		// Flag 1 means take a photo without cropping.
		doCamera(1);
	}
	
	/**
	 * flag 1: no crop; any other flag is stored and used by the crop step
	 */
	public void doCamera(int flag){
		
		if(flag == 1){
			doCamera(false);
		}
		else{
			// The flag is read later by startPhotoCrop. For example, flag 3 gives a 2:1 crop at
			// 640x320, while any other value gives a 160x160 square. Flag 1 leaves any earlier
			// stored flag in place, but it is unused because no crop runs.
			mSharedPreferences.edit().putInt("temp_flag", flag).commit();
			doCamera(true);
		}
	}
	
	/**
	 * 开启拍照
	 */
	public void doCamera(boolean boolCrop){
		// Without an SD card a toast is shown and the camera is not started.
		if (!EnviromentUtils.checkSDCard()) {
            ToastUtils.show(this, R.string.widget_sdcard_not_exist);
            return;
        }
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = BitmapUtils.getImageFileUri(getApplicationContext());
		// The camera writes to the file passed in EXTRA_OUTPUT, so the result intent carries no
		// image. The URI is therefore stored here and read back on REQUEST_CAMERA. commit() writes
		// synchronously, before the camera starts.
		mSharedPreferences.edit().putString("temp_filename", String.valueOf(uri))
		.putBoolean("temp_crop", boolCrop).commit();
		
		Log.i("CommonActivity", "doCamera uri:"+uri+ " isCrop:"+boolCrop);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, REQUEST_CAMERA);
	}
	
	
	/**
	 * 打开图库
	 */
	public void doGallery(){
		doGallery(1);
	}
	
	/**
	 * 打开图库
	 */
	public void doGallery(int flag){
		
		if(flag == 1){
			doGallery(false);
		}
		else{
			mSharedPreferences.edit().putInt("temp_flag", flag).commit();
			doGallery(true);
		}
		
	}
	
	/**
	 * 开启相册
	 */
	public void doGallery(boolean boolCrop){
		
		// Only the crop choice is stored; the picked image URI arrives in the result intent.
		mSharedPreferences.edit().putBoolean("temp_crop", boolCrop).commit();
    	Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, REQUEST_GALLERY);
	}
	
	
	/**
	 * 开启编辑照片
	 */
	public void startPhotoCrop(Context context, String photoUri, String tempUri) {
		
		// With no flag stored, the default 2 takes the square branch.
		int flag = mSharedPreferences.getInt("temp_flag", 2);
		Log.i("CommonActivity", "startPhotoCrop flag:"+flag);
        Intent intent = new Intent("android.intent.action.CROP_IMAGE");
        intent.putExtra("crop", "true");
        
        // flag 3 crops to a 2:1 rectangle, everything else to a square
        if(flag == 3){
        	intent.putExtra("aspectX", 2);
        	intent.putExtra("aspectY", 1);
        	intent.putExtra("outputX", 640);
        	intent.putExtra("outputY", 320);
        }
        else{
        	intent.putExtra("aspectX", 1);
        	intent.putExtra("aspectY", 1);
        	intent.putExtra("outputX", 160);
        	intent.putExtra("outputY", 160);
        }
        intent.putExtra("scale", true);
        intent.putExtra("image-path", photoUri);
        intent.putExtra("output", tempUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // Limits the crop intent to activities in this app's own package.
        intent.setPackage(context.getPackageName());
        startActivityForResult(intent, REQUEST_CROP);

	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("CommonActivity", "onActivityResult resultCode:"+resultCode+" requestCode:"+requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancel, produce no callback.
		if(resultCode == RESULT_OK){
			
			switch (requestCode) {
				case REQUEST_CAMERA:
					String uri = mSharedPreferences.getString("temp_filename", "");
					Boolean boolCrop = mSharedPreferences.getBoolean("temp_crop", false);
					
					Log.i("CommonActivity", "onActivityResult uri:"+uri+" boolCrop:"+boolCrop);
					if(boolCrop){
						// The camera file is both crop input and output, so REQUEST_CROP later
						// reads that same temp_filename.
						startPhotoCrop(this, uri, uri);
					}
					else{
						onReturnImageUri(uri);
					}
					
					break;
				case REQUEST_CROP:
					String crop = mSharedPreferences.getString("temp_filename", "");
					Log.i("CommonActivity", "onActivityResult crop:"+crop);
					onReturnImageUri(crop);
					break;
				case REQUEST_GALLERY:
					Uri tempUri = data.getData();
					Boolean bool = mSharedPreferences.getBoolean("temp_crop", false);
					if(bool){
						
						// A new file is created for the crop output so the gallery source is not
						// overwritten.
						Uri tempCropUri = BitmapUtils.getImageFileUri(getApplicationContext());
						// Must be committed before cropping, since the REQUEST_CROP branch reads
						// the output path from here.
						mSharedPreferences.edit().putString("temp_filename", String.valueOf(tempCropUri)).commit();
						startPhotoCrop(this, tempUri.toString(), tempCropUri.toString());
					}
					else{
						onReturnImageUri(tempUri.toString());
					}
					
					break;
	
				default:
					break;
			}
			
		}
	}
	
	/**
	 * 截图回调图片
	 * @param imageUri
	 */
	public void onReturnImageUri(String imageUri){
		
	}
	
	/**
	 * 图片回调bitmap
	 * @param imageUri
	 */
	public void onReturnBitmap(String imageUri, ImageView imageView, Bitmap bitmap, File file){
		
	}

	/**
	 * 异步解码图片，保存后回调 onReturnBitmap
	 * @param strUri
	 * @param imageView
	 */
	public void decodeBitmap(final Context context, final String strUri, final ImageView imageView){
		
		Uri uri = Uri.parse(strUri);
		BitmapAsync loadAsync = new BitmapAsync(context, imageView, new BitmapAsync.FinishListener() {
			
			@Override
			public void onFinish(Uri uri, Bitmap bitmap) {

				Log.i("CommonActivity", "loadAsync uri:"+uri+ " bitmap:"+bitmap);
				File tempFile = null;
				// When decoding yields no bitmap, nothing is saved and the callback receives null
				// for both the bitmap and the file.
				if(bitmap != null){
					tempFile = BitmapUtils.saveBitmap(context, bitmap);
				}
				
				// The caller's original string is passed on, not the Uri handed to onFinish.
				onReturnBitmap(strUri, imageView, bitmap, tempFile);
			}
		});
		loadAsync.execute(uri);
	}


}
