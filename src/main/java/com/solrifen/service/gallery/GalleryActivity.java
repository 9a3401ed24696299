package com.solrifen.service.gallery;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.solrifen.service.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The photo screen of the action android.intent.action.GALLERY: pages through the pictures of
 * "urlList", or the one local file "imageUrl", opened at the one-based "Index".
 */
public class GalleryActivity extends Activity {

	private ArrayList<String> mUrls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		String imageUrl = getIntent().getStringExtra("imageUrl");
		if (imageUrl != null) {
			mUrls.add(Uri.fromFile(new File(imageUrl)).toString());
		} else if (getIntent().getStringArrayListExtra("urlList") != null) {
			mUrls.addAll(getIntent().getStringArrayListExtra("urlList"));
		}
		ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setCurrentItem(getIntent().getIntExtra("Index", 1) - 1);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = View.inflate(GalleryActivity.this, R.layout.viewimage, null);
			final View loading = page.findViewById(R.id.loading);
			ImageLoader.getInstance().displayImage(mUrls.get(position), (ImageView) page.findViewById(R.id.image),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, android.graphics.Bitmap loadedImage) {
							loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							loading.setVisibility(View.GONE);
							Toast.makeText(GalleryActivity.this, R.string.picture_loaded_failed, Toast.LENGTH_SHORT).show();
						}
					});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
