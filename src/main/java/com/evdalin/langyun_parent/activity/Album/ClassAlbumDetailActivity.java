/*
 * Shows an album's pictures full screen in a ViewPager, starting at the position passed in the
 * intent, with a page indicator and the current picture's description. onCreate builds a URL array
 * from album.getPicInfo(), rejects a missing array or an out-of-range position, and installs
 * ImagePagerAdapter, whose fragments each show one URL. A page listener keeps the indicator and
 * description in step. The current item is saved in onSaveInstanceState and restored before
 * setCurrentItem.
 */
package com.evdalin.langyun_parent.activity.Album;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.lx.commlib.AppUtils;
import com.example.lx.commlib.base.BaseFragmentActivity;
import com.example.lx.commlib.view.ninegrid.ImageDetailFragment;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.AlbumBean;
import com.viewpagerindicator.IconPagerAdapter;

public class ClassAlbumDetailActivity extends BaseFragmentActivity {

	private final String positionKey = "STATE_POSITION";
	private int currentPosition;
	ViewPager viewPager;
	TextView indicatorView;
	TextView describeView;

	AlbumBean album;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classalbum_detail);
		StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
		AppUtils.setupActivity(this);
		// This fixed title stays only when no album extra is present.
		setTopBarTitle("相册名称");


		if (getIntent().hasExtra("EXTRA_CURRENT_IMG_POSITION")) {
			// Defaults to the first picture when the extra is absent.
			currentPosition = getIntent().getIntExtra("EXTRA_CURRENT_IMG_POSITION", 0);
		}
		if (getIntent().hasExtra("album")) {
			album = (AlbumBean) getIntent().getSerializableExtra("album");
			setTopBarTitle(album.getAlbum().getTitle() == null ? "" : album.getAlbum().getTitle());
		}
		String[] urls = null;
		if (album != null && album.getPicInfo() != null) {
			// URLs are copied in list order, so pager index i matches getPicInfo().get(i) in the
			// description lookups below.
			urls = new String[album.getPicInfo().size()];
		}
		if (urls != null) {
			for (int i = 0; i < urls.length; i++) {
				urls[i] = album.getPicInfo().get(i).getUrl();
			}
		}
		// finish() does not end onCreate, so the code below still runs; with a null array the
		// adapter reports zero pages.
		if (urls == null || currentPosition >= urls.length) {
			Toast.makeText(ClassAlbumDetailActivity.this, "图片数据有误", Toast.LENGTH_SHORT).show();
			finish();
		}
		describeView = findViewById(R.id.tv_describe);
		indicatorView = (TextView) findViewById(R.id.indicator);
		viewPager = (ViewPager) findViewById(R.id.pager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
		viewPager.setAdapter(mAdapter);

		// The first argument is 1 when there are pages and 0 otherwise, and the second is the page
		// count.
		String text = getString(R.string.viewpager_indicator, viewPager.getAdapter().getCount() > 0 ? 1 : 0, viewPager.getAdapter().getCount());
		indicatorView.setText(text);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				// Pager positions are zero-based, so page 0 of 5 is shown as 1 of 5.
				String text = getString(R.string.viewpager_indicator, position+1, viewPager.getAdapter().getCount());
				indicatorView.setText(text);

				describeView.setText(album.getPicInfo().get(position).getInfo());
			}
		});
		if (savedInstanceState != null) {
			// A saved position from before a recreation takes precedence over the intent's
			// position.
			currentPosition = savedInstanceState.getInt(positionKey);
		}
		viewPager.setCurrentItem(currentPosition);
		// 打开时的那一页不会触发 onPageSelected，这里显示它的说明
		if (urls != null && currentPosition < urls.length) {
			describeView.setText(album.getPicInfo().get(currentPosition).getInfo());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the pager's current item rather than the field, under the same key that onCreate
		// reads back.
		outState.putInt(positionKey, viewPager.getCurrentItem());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Builds one ImageDetailFragment per URL, and clears the Glide load on a fragment's image when
	 * the pager destroys that page.
	 */
	public class ImagePagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

		public String[] urls;

		public ImagePagerAdapter(FragmentManager fm, String[] urls) {
			super(fm);
			this.urls = urls;
		}

		@Override
		public int getIconResId(int index) {
			return -1;
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(urls[position],false);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Cancels Glide's request on the page's image view; when the view is null, the method
			// returns before super.destroyItem runs.
			try {
				ImageView imageView = ((ImageDetailFragment)object).getImageView();
				if (imageView == null) {
					return;
				}
				Glide.clear(imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			// A null URL array counts as zero pages.
			return urls == null ? 0 : urls.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
	}

}
