/*
 * Builds the resources tab: on the first view creation it wires category tiles to a list screen,
 * sets up a carousel, a horizontal hot list and a vertical latest list, and then starts a signed
 * network load for the page. The loader fills its own buffers in loadData. In onSuccess it copies
 * them into the shared hotResources and latestResources lists, which the adapters already hold.
 * Scrolling switches the title bar and status bar between transparent and green, and the chosen
 * color is kept in statusBarColor so call() can restore it when the host shows this tab again. The
 * inflated view is cached and reused across onCreateView calls.
 */
package com.evdalin.langyun_parent.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.view.TopCtrlBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.MainActivity;
import com.evdalin.langyun_parent.activity.apkdownload.ApkDownLoadActivity;
import com.evdalin.langyun_parent.activity.content.ChildArticleListActivity;
import com.evdalin.langyun_parent.activity.content.ResourcesListActivity;
import com.evdalin.langyun_parent.adapter.HotIntroduceAdapter;
import com.evdalin.langyun_parent.adapter.LatestCourseAdapter;
import com.evdalin.langyun_parent.callback.ItemEventListener;
import com.evdalin.langyun_parent.callback.ScrollChangedListener;
import com.evdalin.langyun_parent.callback.VarargsCallback;
import com.evdalin.langyun_parent.datamanager.entity.HomePage;
import com.evdalin.langyun_parent.datamanager.entity.Resources;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.network.ServerApi;
import com.evdalin.langyun_parent.players.PlayActivity;
import com.evdalin.langyun_parent.view.MyListView;
import com.evdalin.langyun_parent.view.ObservableScrollView;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源页面
 */
public class MainFragmentC extends Fragment implements VarargsCallback {
    public View rootView;
    TopCtrlBar topCtrlBar;
    ObservableScrollView scrollView;

    RelativeLayout songLayout;
    RelativeLayout picBooksStoryLayout;
    RelativeLayout knowledgeLayout;
    RelativeLayout storyLayout;
    ImageView childArticleImage;//儿童文章
    ImageView gameImage;//游戏

    RelativeLayout geographyLayout;
    RelativeLayout animalLayout;
    RelativeLayout scienceLayout;
    RelativeLayout plantLayout;
    RelativeLayout cultureLayout;
    RelativeLayout artLayout;
    RelativeLayout sportsLayout;
    RelativeLayout societyLayout;
    RelativeLayout lifeLayout;

    private Banner banner;

    LinearLayout hotIntroduceLayout;
    LinearLayout latestUpdateLayout;

    RecyclerView hotIntroduceRecycler;
    HotIntroduceAdapter hotIntroduceAdapter;

    MyListView latestUpdateListView;
    LatestCourseAdapter latestUpdateAdapter;

    /**
     * Status bar color that was last applied; -1 means initViews has not set one yet, and call()
     * skips reapplying in that case.
     */
    private int statusBarColor = -1;//颜色

    /**
     * Lists shared with the adapters: the same instances are passed to setItems at setup and again
     * after loading, and item clicks index into hotResources by position.
     */
    List<Resources> hotResources = new ArrayList<>();
    List<Resources> latestResources = new ArrayList<>();

    /**
     * openResourceList updates these to the last opened category; the defaults match the song
     * tile's arguments.
     */
    String currentTitle = "熊孩子儿歌";//当前标题
    String currentType = "儿歌";//当前类别

    /**
     * Loader for the page data: canLoad resets the three buffers, loadData fetches the page,
     * parses it into them and returns a message, and onSuccess pushes non-empty buffers into the
     * views. Results stay in the loader's own lists, so the fragment's lists are touched only in
     * onSuccess.
     */
    KeyedLoader resourcesPageTask = new KeyedLoader("mainfragmentC.getResourcesPage") {
        private List<Resources> newest = new ArrayList<>();
        private List<Resources> hotest = new ArrayList<>();
        private List<HomePage.CarouselBean> carousels = new ArrayList<>();

        @Override
        public boolean canLoad() {
            // Clearing here keeps a repeated run from appending onto the previous run's items; the
            // method then returns true with no other check.
            newest.clear();
            hotest.clear();
            carousels.clear();
            return true;
        }

        @Override
        public String loadData() throws Exception {
            ServerFeedBack responseRes;
            String msg = "";
            // Unix time in whole seconds as a string, e.g. 1234567 ms gives "1234"; the same
            // string is both signed and sent with the request.
            String currentTimeStamp = "" + System.currentTimeMillis() / 1000;
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), currentTimeStamp);
            // Requests the page for the current user's selected child, looked up by
            // getCurrentChildIndex in the child list, so the user needs a child at that index.
            responseRes = ServerApi.getInstance().getResourcesPage(AppUtils.getCurrentUser().getChildList().get(AppUtils.getCurrentUser().getCurrentChildIndex()).getBabyId(), AppUtils.getCurrentUser().getUserId(), sign, currentTimeStamp);

            // Only the literal status "Success" is parsed; any other status leaves the buffers
            // empty and returns the server's message instead.
            if (responseRes.getStatus().equals("Success")) {
                // The payload is read as the first element of the data array, which holds optional
                // carousel, ResourcesNewest and ResourcesHotest arrays.
                JsonObject obj = responseRes.getData().get(0).getAsJsonObject();

                // A missing key or a JSON null is skipped rather than read, so an absent section
                // simply yields no items.
                if (obj.has("carousel") && !obj.get("carousel").isJsonNull()) {
                    JsonArray carouselArray = obj.get("carousel").getAsJsonArray();
                    if (carouselArray.size() > 0) {
                        // A fresh list replaces the buffer, so carousel items come only from this
                        // response.
                        carousels = new ArrayList<>();
                        for (JsonElement element : carouselArray) {
                            // Each element is serialized back to text and mapped to a bean by
                            // fromJson2.
                            carousels.add(com.example.lx.commlib.AppUtils.fromJson2(element.getAsJsonObject().toString(), HomePage.CarouselBean.class));
                        }
                    }
                }
                if (obj.has("ResourcesNewest") && !obj.get("ResourcesNewest").isJsonNull()) {
                    JsonArray resourcesArray = obj.get("ResourcesNewest").getAsJsonArray();
                    if (resourcesArray.size() > 0) {
                        for (JsonElement element : resourcesArray) {
                            newest.add(com.example.lx.commlib.AppUtils.fromJson2(element.getAsJsonObject().toString(), Resources.class));
                        }
                    }
                }
                if (obj.has("ResourcesHotest") && !obj.get("ResourcesHotest").isJsonNull()) {
                    JsonArray resourcesArray = obj.get("ResourcesHotest").getAsJsonArray();
                    if (resourcesArray.size() > 0) {
                        for (JsonElement element : resourcesArray) {
                            hotest.add(com.example.lx.commlib.AppUtils.fromJson2(element.getAsJsonObject().toString(), Resources.class));
                        }
                    }
                }
            } else {
                msg = responseRes.getMsg();
            }

            // Empty string when the status is Success; the server's message otherwise.
            return msg;
        }

        @Override
        public void onSuccess() {
            // Sections with no items are left as they are: the banner is not restarted, and the
            // hot and latest layouts keep their current visibility.
            if (carousels.size() > 0) {
                // A single image uses style 0; two or more use style 1.
                if (carousels.size() == 1) {
                    banner.setBannerStyle(0);
                } else {
                    banner.setBannerStyle(1);
                }
                banner.setImages(carousels);
                banner.start();
            }
            if (newest.size() > 0) {
                latestUpdateLayout.setVisibility(View.VISIBLE);
                // Items are appended to the shared list, and then the same list is handed to the
                // adapter again.
                latestResources.addAll(newest);
                latestUpdateAdapter.setItems(latestResources);
            }
            if (hotest.size() > 0) {
                hotIntroduceLayout.setVisibility(View.VISIBLE);
                hotResources.addAll(hotest);
                hotIntroduceAdapter.setItems(hotResources);
            }
        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onDismiss() {

        }
    };

    /**
     * Starts PlayActivity with a bundle, under the extra "data", that carries the title, the cover
     * and both ids.
     */
    private void playVideo(Context context, String title, String cover, String uuid, String vuid) {
        Intent intent = new Intent(context, PlayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("cover", cover);
        bundle.putString("uuid", uuid);
        bundle.putString("vuid", vuid);
        bundle.putString("pu", "YOUR_PU");
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    /**
     * Runs once per cached root view. The casts of getContext to MainActivity require the host
     * activity to be MainActivity.
     */
    private void initViews(View rootView) {
        topCtrlBar = (TopCtrlBar) rootView.findViewById(R.id.topCtrlBar);
        topCtrlBar.setTitle("资源");
        topCtrlBar.setLIconVisibility(View.GONE);
        topCtrlBar.getLayout_topCtrlBar().setBackgroundColor(getResources().getColor(android.R.color.transparent));//透明背景
        // Makes the status bar translucent above the title bar, then paints it transparent to
        // match the title bar's initial transparent background.
        StatusBarUtil.setTranslucentForImageView(((MainActivity) getContext()), 0, topCtrlBar);
        statusBarColor = getResources().getColor(R.color.colTransparent);
        StatusBarUtil.setColorNoTranslucent(((MainActivity) getContext()), statusBarColor);

        scrollView = (ObservableScrollView) rootView.findViewById(R.id.scrollView);
        scrollView.setScrollViewListener(new ScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // At the top (y of 0 or less) the bars are transparent, and any downward offset
                // turns them green. The color is stored before it is applied, so call() can
                // restore the same state.
                if (y <= 0) {   //设置标题的背景颜色
                    topCtrlBar.getLayout_topCtrlBar().setBackgroundColor(getResources().getColor(android.R.color.transparent));//透明背景
                    statusBarColor = getResources().getColor(R.color.colTransparent);
                } else {
                    topCtrlBar.getLayout_topCtrlBar().setBackgroundColor(getResources().getColor(R.color.colGreen0_64d9ba));
                    statusBarColor = getResources().getColor(R.color.colGreen0_64d9ba);
                }

                StatusBarUtil.setColorNoTranslucent(((MainActivity) getContext()), statusBarColor);
            }
        });

        songLayout = (RelativeLayout) rootView.findViewById(R.id.layout_song);
        picBooksStoryLayout = (RelativeLayout) rootView.findViewById(R.id.layout_picbooks_story);
        knowledgeLayout = (RelativeLayout) rootView.findViewById(R.id.layout_knowledge);
        storyLayout = (RelativeLayout) rootView.findViewById(R.id.layout_story);
        childArticleImage = (ImageView) rootView.findViewById(R.id.iv_child_article);//儿童文章
        gameImage = (ImageView) rootView.findViewById(R.id.iv_game);//游戏

        geographyLayout = (RelativeLayout) rootView.findViewById(R.id.layout_geography);
        animalLayout = (RelativeLayout) rootView.findViewById(R.id.layout_animal);
        scienceLayout = (RelativeLayout) rootView.findViewById(R.id.layout_science);
        plantLayout = (RelativeLayout) rootView.findViewById(R.id.layout_plant);
        cultureLayout = (RelativeLayout) rootView.findViewById(R.id.layout_culture);
        artLayout = (RelativeLayout) rootView.findViewById(R.id.layout_art);
        sportsLayout = (RelativeLayout) rootView.findViewById(R.id.layout_sports);
        societyLayout = (RelativeLayout) rootView.findViewById(R.id.layout_society);
        lifeLayout = (RelativeLayout) rootView.findViewById(R.id.layout_life);

        // Each tile passes a display title and a type string, and ResourcesListActivity receives
        // the type as RESOURCES_TYPE. Some tiles use a type that differs from their title; for
        // example, the song tile sends type 儿歌 under title 熊孩子儿歌.
        songLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResourceList("熊孩子儿歌", "儿歌");
            }
        });
        picBooksStoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResourceList("绘本故事", "绘本故事");
            }
        });
        knowledgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResourceList("国学课堂", "国学");
            }
        });
        storyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResourceList("经典故事", "故事");
            }
        });
        // The article and game images open their own screens instead of the resource list.
        childArticleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ChildArticleListActivity.class));
            }
        });
        gameImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ApkDownLoadActivity.class));
            }
        });


        geographyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResourceList("天文地理", "天文地理");
            }
        });
        animalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResourceList("动物", "动物");
            }
        });
        plantLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResourceList("植物", "植物");
            }
        });
        scienceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResourceList("科技", "科技");
            }
        });
        cultureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResourceList("文化", "文化");
            }
        });
        artLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResourceList("艺术", "艺术");
            }
        });
        sportsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResourceList("体育", "体育");
            }
        });
        societyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResourceList("社会", "社会");
            }
        });
        lifeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResourceList("生活", "生活");
            }
        });

        //轮播
        banner = (Banner) rootView.findViewById(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(0);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(2000);
        //设置指示器位置
        banner.setIndicatorGravity(6);


        // Both section layouts keep the visibility set by the layout file until onSuccess makes
        // them visible when their section has items.
        hotIntroduceLayout = (LinearLayout) rootView.findViewById(R.id.layout_hot_introduce);
        latestUpdateLayout = (LinearLayout) rootView.findViewById(R.id.layout_latest_update);
        hotIntroduceRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerview_hot_introduce);
        //单行横向排列的布局管理器
        hotIntroduceRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        //实例化适配器，并将数据集传递至适配器
        hotIntroduceAdapter = new HotIntroduceAdapter(getContext());
        // The adapter gets the still-empty shared list now, and onSuccess fills it later.
        hotIntroduceRecycler.setAdapter(hotIntroduceAdapter);
        hotIntroduceAdapter.setItems(hotResources);

        hotIntroduceAdapter.setItemListener(new ItemEventListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes hotResources directly, which matches the adapter because
                // both hold the same list.
                Resources resources = hotResources.get(position);
                // Only items of type video react to a click; other types do nothing. A video needs
                // at least one content entry, and the first entry supplies the two ids for the
                // player; content of size 0 shows the error toast instead.
                if (resources.getType().equals("video")) {//类型为视频时,要播放
                    if (resources.getContent() == null || resources.getContent().size() == 0) {
                        Toast.makeText(getContext(), "数据有误,视频播放失败", Toast.LENGTH_SHORT).show();
                    } else {
                        playVideo(getContext(), resources.getTitle(), resources.getThumbnails(), resources.getContent().get(0).getUu(), resources.getContent().get(0).getVu());
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });


        latestUpdateListView = (MyListView) rootView.findViewById(R.id.listView_latest_update);
        latestUpdateAdapter = new LatestCourseAdapter(getContext());
        // The latest list shares latestResources with its adapter in the same way the hot list
        // does.
        latestUpdateListView.setAdapter(latestUpdateAdapter);
        latestUpdateAdapter.setItems(latestResources);

        //执行网络请求
        resourcesPageTask.start2(((MainActivity) getContext()).getTaskHandler());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call, and later calls reuse it, so
        // initViews and the network load run once per fragment instance rather than once per view
        // creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_c, null);
            initViews(rootView);
        }

        // A view can have only one parent, so a reused root still attached to an old container is
        // detached before it is returned; adding it again while attached would throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    /**
     * Records the chosen category, then opens the list screen with the title and type as extras.
     */
    public void openResourceList(String title, String type) {
        currentTitle = title;
        currentType = type;
        Intent intent = new Intent(getContext(), ResourcesListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("RESOURCES_TYPE", type);
        startActivity(intent);
    }

    @Override
    public void call(Object... args) {
        // Skips when no color has been set yet; otherwise reapplies the stored color, which is
        // transparent or green depending on the last scroll position.
        if (statusBarColor != -1) {
            StatusBarUtil.setColorNoTranslucent(((MainActivity) getContext()), statusBarColor);
        }
    }

    /**
     * Image loader for the banner: integer paths are drawable resource ids set as the background,
     * and any other path is cast to a CarouselBean whose URL Glide loads.
     */
    public class GlideImageLoader extends ImageLoader {
        public void loadImage(Context context, Object path, ImageView imageView) {
            if (path instanceof Integer) {
                imageView.setBackgroundResource((Integer) path);
            } else {
                // Uses the fragment's context rather than the context argument; the image is
                // cached on disk in all forms and center-cropped to fill the view.
                Glide.with(getContext()).load(((HomePage.CarouselBean) path).getUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(imageView);
            }
        }

        @Override
        public void displayImage(Context context, Object path, View view) {
            // The banner passes a plain View, which is cast to ImageView before delegating.
            loadImage(context, path, (ImageView) view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
