/*
 * Builds the main screen's header, an image banner above a grid of feature tiles, and fetches the
 * home page from the server. The host context must be a MainActivity holding a fragment tagged
 * "mainFragmentA", because the loader casts the context and reads that fragment's refresh state
 * and page counters. A fetch starts in the constructor and again on each refreshData call; the
 * loader parses the garden name, carousel and dynamics into homePage, then hands the name and the
 * dynamics list to the activity and swaps the banner images.
 */
package com.evdalin.langyun_parent.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.view.NoScrollGridView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.Album.ClassAlbumListActivity;
import com.evdalin.langyun_parent.activity.MainActivity;
import com.evdalin.langyun_parent.activity.addressbook.NewAddressActivity;
import com.evdalin.langyun_parent.activity.checkon.SignInActivity;
import com.evdalin.langyun_parent.activity.content.ChildArticleListActivity;
import com.evdalin.langyun_parent.activity.growfile.GrowFileActivity;
import com.evdalin.langyun_parent.activity.recipe.RecipeActivity;
import com.evdalin.langyun_parent.activity.takemedicine.TakeMedicineActivity;
import com.evdalin.langyun_parent.adapter.PrjAdapter;
import com.evdalin.langyun_parent.network.ServerApi;
import com.evdalin.langyun_parent.datamanager.entity.HomePage;
import com.evdalin.langyun_parent.datamanager.entity.PrjEntity;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.fragment.main.MainFragmentA;
import com.evdalin.langyun_parent.syllabus.SyllabusActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentHeaderView extends LinearLayout {
	private Banner banner;
	private NoScrollGridView gridView;
	private PrjAdapter adapter;
	
	/**
	 * Last parsed response; it is rebuilt only when the server status is Success, otherwise the
	 * previous value stays.
	 */
	HomePage homePage;
	KeyedLoader homePageLoader = new KeyedLoader("MainFragment.getHomePage") {
		List<HomePage.DynamicsBean> dynamicItems = new ArrayList<>();
		// Looked up once, while this header is being constructed, and then used for refresh state
		// and paging in every run.
		MainFragmentA mainFragment = (MainFragmentA) ((MainActivity)MainFragmentHeaderView.this.getContext()).getSupportFragmentManager().findFragmentByTag("mainFragmentA");

		@Override
		public boolean canLoad() {
			// The loading overlay is shown only when the list is not already in a pull-to-refresh,
			// so the two indicators are not shown together.
			if(mainFragment.getListView().getState()!=PullToRefreshBase.State.REFRESHING){
				((MainActivity)MainFragmentHeaderView.this.getContext()).showLoading(null, 20, true, true);
			}
			// Empties the dynamics list before the request and always allows the load to go ahead.
			dynamicItems.clear();
			return true;
		}

		@Override
		public String loadData() throws Exception {
			String msg = "";
			// Request time in whole seconds as a string, e.g. 12345678 ms gives "12345"; the same
			// string is both signed and sent.
			String currtStr = (System.currentTimeMillis()/1000)+"";
			String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(),AppUtils.getDeviceId2(),currtStr);
			// Asks for the current child's home page, with the page number from the fragment and a
			// fixed count of "10".
			ServerFeedBack feedBack = ServerApi.getInstance().getHomePage(AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getBabyId(),mainFragment.getPage()+"","10",AppUtils.getCurrentUser().getUserId(),sign,currtStr);
			if(feedBack.getStatus().equals("Success")){
				homePage = new HomePage();
				// Only the first element of the data array is read; a missing or JSON-null
				// gardenName leaves the name unset.
				JsonObject jsonObject = feedBack.getData().get(0).getAsJsonObject();
				if(jsonObject.has("gardenName") && !jsonObject.get("gardenName").isJsonNull()){
					homePage.setGardenName(jsonObject.get("gardenName").getAsString());
				}
				// Carousel and dynamics are parsed in separate try blocks, so a missing or
				// malformed array loses only that section; items added before a failing element
				// stay.
				try {
					JsonArray carouselArray = jsonObject.get("carousel").getAsJsonArray();
					for(JsonElement element:carouselArray){
						HomePage.CarouselBean carousel = new HomePage.CarouselBean(element.getAsJsonObject());
						homePage.getCarousel().add(carousel);
					}
				} catch (Exception e) {}

				try {
					JsonArray dynamicsArray = jsonObject.get("dynamics").getAsJsonArray();
					for(JsonElement element:dynamicsArray){
						HomePage.DynamicsBean dynamics = com.example.lx.commlib.AppUtils.fromJson2(element.toString(), HomePage.DynamicsBean.class);
						homePage.getDynamics().add(dynamics);
					}
				} catch (Exception e) {
				}
			}else{
				// The returned message is empty on Success and holds the server's message on any
				// other status.
				msg = feedBack.getMsg();
			}
			return msg;
		}

		@Override
		public void onSuccess() {
			if(homePage!=null){
				((MainActivity)MainFragmentHeaderView.this.getContext()).setGardenName(homePage.getGardenName()==null?"":homePage.getGardenName());
				//轮播器
				if(homePage.getCarousel()!=null && homePage.getCarousel().size()>0){
					// A single image uses style 0, as in initView; two or more switch to style 1.
					banner.setBannerStyle(homePage.getCarousel().size()==1? 0 : 1);
					banner.setImages(homePage.getCarousel());
					banner.start();
				}
				// An empty dynamics page asks the activity to show a no-more-data toast, except
				// when the page equals getPageSize(); the message code is the string's hashCode,
				// so the receiver must compare against the same hash.
				if(homePage.getDynamics().size() == 0 && mainFragment.getPage() != mainFragment.getPageSize()){
					((MainActivity)MainFragmentHeaderView.this.getContext()).getHandler()
							.sendEmptyMessage("TOAST_HAVE_NO_MORE_DATA".hashCode());
				}
				// When the page equals getPageSize() the list is reset before this response's
				// items are added.
				if(mainFragment.getPage() == mainFragment.getPageSize()){
					dynamicItems.clear();
				}
				dynamicItems.addAll(homePage.getDynamics());
				((MainActivity)MainFragmentHeaderView.this.getContext()).setDynamics(dynamicItems);
			}
		}

		@Override
		public void onError(Exception ex) {
			// On error only the fragment's pageBack() is called; the dynamics already handed to
			// the activity are left as they were.
			mainFragment.pageBack();
		}

		// Sends the stop-refresh code, again the hashCode of its name, to the activity's handler.
		@Override
		public void onDismiss() {
			((MainActivity)MainFragmentHeaderView.this.getContext()).getHandler()
					.sendEmptyMessage("STOP_REFRESH_LISTVIEW".hashCode());
		}
	};

	public MainFragmentHeaderView(Context context) {
		this(context, null);
	}
	
	public MainFragmentHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.view_main_fragment_header, this, true);
		initView();
		// The first fetch starts during construction, so the activity's handler must already
		// exist.
		homePageLoader.start2(((MainActivity)getContext()).getHandler());		
	}
	
	public MainFragmentHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private void initView() {
		//本地图片例子
        List<Integer> listBanner = new ArrayList<>();
		listBanner.add(R.mipmap.banner1);
		Banner bannerView = (Banner) findViewById(R.id.banner);
        bannerView.setBannerStyle(0);		//不显示指示器和标题
        bannerView.setImageLoader(new GlideImageLoader());
        bannerView.setImages(listBanner);
        bannerView.setBannerAnimation(Transformer.DepthPage);
		//设置自动轮播，默认为true
        bannerView.isAutoPlay(true);
		//设置轮播时间
        bannerView.setDelayTime(1500);
		//设置指示器位置（当banner模式中有指示器时）
        bannerView.setIndicatorGravity(6);
		//banner设置方法全部调用完毕时最后调用
        bannerView.start();
        
        banner = bannerView;

		gridView = (NoScrollGridView) findViewById(R.id.gridView);

		List<PrjEntity> gvm = new ArrayList<PrjEntity>();
		AdapterView.OnItemClickListener listener;
		// The tile set depends on the platform type: a "1" anywhere gives eight tiles in four
		// columns, and is checked first so it wins over "2" or "3"; a "2" or "3" gives six tiles
		// in three columns; anything else gives three.
		if(AppUtils.getCurrentUser().getPlatformType().contains("1")){
			gridView.setNumColumns(4);
			gvm.add(new PrjEntity("班级相册", R.mipmap.ic_class_album, "", false));
			gvm.add(new PrjEntity("幼儿考勤", R.mipmap.ic_check_work, "", false));
			gvm.add(new PrjEntity("每周食谱", R.mipmap.ic_recipes, "", false));
			gvm.add(new PrjEntity("周计划", R.mipmap.ic_schedule, "", false));
			gvm.add(new PrjEntity("育儿资讯", R.mipmap.ic_child_article_homepage, "", false));
			gvm.add(new PrjEntity("成长档案", R.mipmap.ic_archives, "", false));
			gvm.add(new PrjEntity("用药记录", R.mipmap.ic_medicine_record, "", false));
			gvm.add(new PrjEntity("通讯录", R.mipmap.ic_addr_list, "", false));
			// Switch indexes follow the order gvm was filled in above; reordering one without the
			// other opens the wrong screen.
			listener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
					Intent intent = null;
					switch (index) {
						case 0://班级相册
							intent = new Intent(getContext(),ClassAlbumListActivity.class);
							break;
						case 1://幼儿考勤
							intent = new Intent(getContext(),SignInActivity.class);
							break;
						case 2://每周食谱
							intent = new Intent(getContext(),RecipeActivity.class);
							break;
						case 3://周计划
							intent = new Intent(getContext(),SyllabusActivity.class);
							break;
						case 4://育儿资讯
							intent = new Intent(getContext(), ChildArticleListActivity.class);
							break;
						case 5://成长档案
							intent = new Intent(getContext(),GrowFileActivity.class);
							break;
						case 6://用药记录
							intent = new Intent(getContext(),TakeMedicineActivity.class);
							break;
						case 7://通讯录
							intent = new Intent(getContext(),NewAddressActivity.class);
							break;
					}
					// An index with no case leaves intent null, so nothing starts.
					if(intent!=null){
						getContext().startActivity(intent);
					}
				}
			};
		}else if(AppUtils.getCurrentUser().getPlatformType().contains("2") || AppUtils.getCurrentUser().getPlatformType().contains("3")){
			gridView.setNumColumns(3);
			gvm.add(new PrjEntity("幼儿考勤", R.mipmap.ic_check_work, "", false));
			gvm.add(new PrjEntity("每周食谱", R.mipmap.ic_recipes, "", false));
			gvm.add(new PrjEntity("班级相册", R.mipmap.ic_class_album, "", false));
			gvm.add(new PrjEntity("通讯录", R.mipmap.ic_addr_list, "", false));
			gvm.add(new PrjEntity("周计划", R.mipmap.ic_schedule, "", false));
			gvm.add(new PrjEntity("育儿资讯", R.mipmap.ic_child_article_homepage, "", false));
			listener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
					Intent intent = null;
					switch (index) {
						case 0://幼儿考勤
							intent = new Intent(getContext(),SignInActivity.class);
							break;
						case 1://每周食谱
							intent = new Intent(getContext(),RecipeActivity.class);
							break;
						case 2://班级相册
							intent = new Intent(getContext(),ClassAlbumListActivity.class);
							break;
						case 3://通讯录
							intent = new Intent(getContext(),NewAddressActivity.class);
							break;
						case 4://周计划
							intent = new Intent(getContext(),SyllabusActivity.class);
							break;
						case 5://育儿资讯
							intent = new Intent(getContext(), ChildArticleListActivity.class);
							break;
					}
					if(intent!=null){
						getContext().startActivity(intent);
					}
				}
			};
		}else{
			gridView.setNumColumns(3);
			gvm.add(new PrjEntity("育儿资讯", R.mipmap.ic_child_article_homepage, "", false));
			gvm.add(new PrjEntity("幼儿考勤", R.mipmap.ic_check_work, "", false));
			gvm.add(new PrjEntity("通讯录", R.mipmap.ic_addr_list, "", false));
			listener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
					Intent intent = null;
					switch (index) {
						case 0://育儿资讯
							intent = new Intent(getContext(), ChildArticleListActivity.class);
							break;
						case 1://幼儿考勤
							intent = new Intent(getContext(),SignInActivity.class);
							break;
						case 2://通讯录
							intent = new Intent(getContext(),NewAddressActivity.class);
							break;
					}
					if(intent!=null){
						getContext().startActivity(intent);
					}
				}
			};
		}
		gridView.setOnItemClickListener(listener);
		adapter = new PrjAdapter(getContext());
		gridView.setAdapter(adapter);
		
		adapter.setItems(gvm);
	}

	/**
	 * Banner loader for both image sources: Integer drawable IDs from the initial banner and
	 * carousel beans from the server.
	 */
	public class GlideImageLoader extends ImageLoader {
        public void loadImage(Context context, Object path, ImageView imageView) {
            if(path instanceof Integer){
                imageView.setBackgroundResource((Integer)path);
            }else{
				// Any path that is not an Integer is cast to a carousel bean; the outer view's
				// context is used rather than the one passed in, and the image is disk-cached and
				// center-cropped.
				Glide.with(getContext())
						.load(((HomePage.CarouselBean) path).getUrl())
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.centerCrop()
                        .into(imageView);
            }
        }

        @Override
        public void displayImage(Context context, Object path, View imageView) {
            loadImage(context, path, (ImageView) imageView);
        }
    }

	/**
	 * Starts another fetch through the same loader and returns start2's result unchanged.
	 */
	public boolean refreshData() {
		return homePageLoader.start2(((MainActivity)getContext()).getHandler());
	}

	public Banner getBanner() {
		return banner;
	}

	public void setMailBoxUnreadStatus(boolean unreadStatus) {
	}
}
