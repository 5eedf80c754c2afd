/*
 * Shows a full-screen pager over an array of image URLs passed in the intent, starting at a given
 * position. Each page is an ImageDetailFragment with tap-to-finish on. A circle page indicator
 * follows the pager and is hidden when there is a single image. The current page is saved when the
 * activity's state is saved, and on recreation it replaces the intent's position.
 */
package com.example.lx.commlib.view.ninegrid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.lx.commlib.ResourceIds;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.PageIndicator;

public class ImagePagerActivity extends FragmentActivity{

    private final String stateKey = "STATE_POSITION";

    private int currentPosition;
    ViewPager viewPager;
    PageIndicator pageIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.image_detail_pager);

        if(getIntent().hasExtra("EXTRA_CURRENT_IMG_POSITION"))
            currentPosition = getIntent().getIntExtra("EXTRA_CURRENT_IMG_POSITION",0);

        String[] imageUrls = null;
        if(getIntent().hasExtra("EXTRA_IMAGE_LIST"))
            imageUrls = getIntent().getStringArrayExtra("EXTRA_IMAGE_LIST");

        // A missing list, or a start position greater than the list length, shows an error toast
        // and closes the activity before the pager is built.
        if (imageUrls == null || currentPosition > imageUrls.length) {
            Toast.makeText(this, "图片数据有误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        viewPager = (ViewPager) findViewById(ResourceIds.id.pager);
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
        viewPager.setAdapter(mAdapter);
        pageIndicator = (com.viewpagerindicator.CirclePageIndicator) findViewById(ResourceIds.id.indicator_dot);
        pageIndicator.setViewPager(viewPager);

        if (imageUrls.length == 1) {
            findViewById(ResourceIds.id.indicator_dot).setVisibility(View.GONE);
        }

        // A restored position replaces the intent extra, so recreation returns to the page saved
        // in onSaveInstanceState.
        if(savedInstanceState != null)
            currentPosition = savedInstanceState.getInt(stateKey);

        viewPager.setCurrentItem(currentPosition);
    }

    public class ImagePagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

        public String[] imageUrls;

        public ImagePagerAdapter(FragmentManager fm, String[] imageUrls) {
            super(fm);
            this.imageUrls = imageUrls;
        }

        /**
         * Builds a fresh fragment for the position; FragmentPagerAdapter calls this only when the
         * manager holds no fragment for that page.
         */
        @Override
        public Fragment getItem(int position) {
            String url = imageUrls[position];
            return ImageDetailFragment.newInstance(url,true);
        }

        @Override
        public int getIconResId(int index) {
            // No page icons are used; -1 only satisfies IconPagerAdapter.
            return -1;
        }

        /**
         * Cancels any Glide request still bound to the page's image view before the superclass
         * detaches the fragment. Exceptions, such as a failed cast, are printed and the detach
         * still runs.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try{
                ImageDetailFragment fragment = ((ImageDetailFragment)object);
                ImageView imageView = fragment.getImageView();
                // With no image view yet, the method returns here and super.destroyItem is not
                // called.
                if(imageView == null){
                    return ;
                }
                Glide.clear(imageView);
            }catch(Exception e){
                e.printStackTrace();
            }
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return  "";
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState){
        outState.putInt(stateKey,viewPager.getCurrentItem());
    }
}
