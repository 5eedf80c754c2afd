/*
 * Shows one resource type as a tab strip over a pager, with one page per category fetched from the
 * server. onCreate attaches the adapter and indicator while the shared `classifys` list is still
 * empty. It then starts `resourcesTask`, which builds a staging list of categories; `onSuccess`
 * copies that list into `classifys`, sizes the `pageFragments` cache and refreshes both views.
 * Selecting a page creates or reuses that page's fragment and invokes it. It also sets the top-bar
 * right action from the category's level: a level dialog whose confirm saves the choice and posts
 * a refresh message, which `onMessageHandled` forwards to the current page's fragment.
 */
package com.evdalin.langyun_parent.activity.content;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseFragmentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.callback.VarargsCallback;
import com.evdalin.langyun_parent.datamanager.entity.Classifys;
import com.evdalin.langyun_parent.datamanager.entity.ResourceLevel;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.datamanager.sql.Dao.ResourceLevelDao;
import com.evdalin.langyun_parent.fragment.ResourcesFactoryFragment;
import com.evdalin.langyun_parent.fragment.SelfDialog.RsLevel3SelectFragment;
import com.evdalin.langyun_parent.fragment.SelfDialog.RsLevel6SelectFragment;
import com.evdalin.langyun_parent.network.ServerApi;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ResourcesListActivity extends BaseFragmentActivity {

    /**
     * Default type sent as the second argument of `getResources`; replaced by the "RESOURCES_TYPE"
     * extra in onCreate before the loader starts.
     */
    String resourcesType = "儿歌";
    /**
     * One fragment per tab, indexed by page position. It stays null until `onSuccess` allocates
     * one slot per category, and its entries are filled lazily by `getItem` or `onPageSelected`.
     */
    ResourcesFactoryFragment[] pageFragments;
    ViewPager viewPager;
    FragmentPagerAdapter pagerAdapter;
    TabPageIndicator tabIndicator;
    /**
     * Categories read by the adapter's count and titles and by page selection; filled only by
     * `addAll` in `onSuccess`, so `getCount` is 0 until a load completes.
     */
    private List<Classifys> classifys = new ArrayList<>();
    KeyedLoader resourcesTask = new KeyedLoader("ResourcesListActivity.getResources") {
        // Staging list built in `loadData`; `canLoad` clears it first so a repeated load does not
        // keep entries from the previous run.
        List<Classifys> classifyList = new ArrayList<>();

        @Override
        public void onError(Exception ex) {
            Toast.makeText(ResourcesListActivity.this, "资源获取失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean canLoad() {
            showLoading(null,20,false,false);
            classifyList.clear();
            return true;
        }

        @Override
        public String loadData() throws Exception {
            String msg = "";

            // Whole seconds as a string; the same value goes to `sign` and to `getResources`.
            String time = (System.currentTimeMillis() / 1000) + "";
            String token = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), time);
            ServerFeedBack back;
            back = ServerApi.getInstance().getResources("0",resourcesType, "0", "1", "1", AppUtils.getCurrentUser().getUserId(), token, time);
            // Only a "Success" status is parsed; otherwise the server's message is what `loadData`
            // returns.
            if (back.getStatus().equals("Success")) {
                // Categories come from the "classifys" array of the first element of the response
                // data.
                JsonElement element = back.getData().get(0).getAsJsonObject().get("classifys");
                JsonArray elements = element.getAsJsonArray();

                // A fixed entry with id "0" always comes first, so a successful load yields at
                // least one item. An empty server array gives a size of 1, which hides the tab
                // strip in `onSuccess`.
                classifyList.add(new Classifys("0","0","全部"));
                for (JsonElement ele : elements) {
                    JsonObject itemObj = ele.getAsJsonObject();
                    classifyList.add(com.example.lx.commlib.AppUtils.fromJson2(itemObj.toString(), Classifys.class));
                }
            } else {
                msg = back.getMsg();
            }
            return msg;
        }

        @Override
        public void onSuccess() {

            classifys.addAll(classifyList);
            // The array is sized before the notify calls below because `getItem` indexes
            // `pageFragments`; any fragment references held earlier are dropped.
            pageFragments = new ResourcesFactoryFragment[classifyList.size()];
            pagerAdapter.notifyDataSetChanged();
            tabIndicator.notifyDataSetChanged();

            // Only the fixed leading entry is present, so the single page is shown without tabs.
            if(classifyList.size() == 1){
                tabIndicator.setVisibility(View.GONE);
            }
        }

        @Override
        public void onDismiss() {
        }
    };

    /**
     * Message codes are the `String.hashCode` of fixed names, so a sender must hash exactly the
     * same string to reach either branch.
     */
    @Override
    protected void onMessageHandled(Message msg) {
        super.onMessageHandled(msg);
        if (msg.what == "DOWN_REFRESH_LISTVIEW".hashCode()) {
            // `getItem` returns the cached fragment for the current position, creating and caching
            // it if absent; fragments that implement `VarargsCallback` receive `call("")`.
            Fragment pageFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (pageFragment instanceof VarargsCallback)
                ((VarargsCallback) pageFragment).call("");
        } else if (msg.what == "TOAST_HAVE_NO_MORE_DATA".hashCode())
            Toast.makeText(this, "没有更多", Toast.LENGTH_SHORT).show();
    }

    public String getResourcesType() {
        return resourcesType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resources_list);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colGreen0_64d9ba));
        setTopBarBackgroundColor(R.color.colGreen0_64d9ba);
        if (getIntent().hasExtra("title")) {
            setTopBarTitle(getIntent().getStringExtra("title"));
        }
        // Read here because `loadData` uses `resourcesType` and the loader starts only at the end
        // of onCreate.
        if (getIntent().hasExtra("RESOURCES_TYPE"))
            resourcesType = getIntent().getStringExtra("RESOURCES_TYPE");

        pagerAdapter = new ResourcesPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        tabIndicator.setViewPager(viewPager);

        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("Tag", position + "");
                // Positions are always below the list size, so `position % size` equals
                // `position`; for example, with 4 categories, position 3 gives 3 % 4 = 3.
                if (pageFragments[position] == null)
                    pageFragments[position] = ResourcesFactoryFragment.newInstance(classifys.get(position % classifys.size()).getId());
                pageFragments[position].call();
                final Classifys classify = classifys.get(position);
                // Level "0" clears the right text and listener. Level "1" opens the level-3 dialog
                // and level "2" the level-6 dialog. Any other level sets the text but leaves
                // whatever listener was set before.
                if (classify.getLevel().equals("0")) {
                    setTopBarRightText("");
                    setRightClickListener((OnRightClickListener)null);
                }else {
                    setTopBarRightText("级别设置");
                    if (classify.getLevel().equals("1")) {
                        setRightClickListener(new OnRightClickListener() {
                            @Override
                            public void onClick() {
                                // The previously saved level for this category id is pre-checked
                                // in the dialog; an empty string is passed when nothing is stored.
                                final String id = classify.getId();
                                ResourceLevel r = ResourceLevelDao.getInstance().getResourceLevel(id);
                                final String checkedLevel = r != null ? r.getLevel() : "";
                                RsLevel3SelectFragment.show(ResourcesListActivity.this, checkedLevel,new RsLevel3SelectFragment.Listener() {
                                    @Override
                                    public void onConfirm(String ensureLevel) {
                                        // The choice is stored under the category id, then the
                                        // refresh message makes `onMessageHandled` call the
                                        // current page's fragment.
                                        ResourceLevelDao.getInstance().save(new ResourceLevel(id, ensureLevel));
                                        messageHandler.sendEmptyMessage("DOWN_REFRESH_LISTVIEW".hashCode());
                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                            }
                        });
                    }else if (classify.getLevel().equals("2")) {
                        setRightClickListener(new OnRightClickListener() {
                            @Override
                            public void onClick() {
                                final String id = classify.getId();
                                ResourceLevel r = ResourceLevelDao.getInstance().getResourceLevel(id);
                                final String checkedLevel = r != null ? r.getLevel() : "";
                                RsLevel6SelectFragment.show(ResourcesListActivity.this, checkedLevel,new RsLevel6SelectFragment.Listener() {
                                    @Override
                                    public void onConfirm(String ensureLevel) {
                                        ResourceLevelDao.getInstance().save(new ResourceLevel(id, ensureLevel));
                                        messageHandler.sendEmptyMessage("DOWN_REFRESH_LISTVIEW".hashCode());
                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                            }
                        });
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Started last so that `pagerAdapter` and `tabIndicator`, which `onSuccess` touches,
        // already exist.
        resourcesTask.start2(messageHandler);
    }

    class ResourcesPagerAdapter extends FragmentPagerAdapter {

        public ResourcesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ResourcesFactoryFragment childFragment;
            // Caching here makes `getItem` and `onPageSelected` share the same fragment instance
            // for a position.
            if (pageFragments[ position ] == null) {
                childFragment = ResourcesFactoryFragment.newInstance(classifys.get(position % classifys.size()).getId());
                pageFragments[ position ] = childFragment;
            } else {
                childFragment = pageFragments[ position ];
            }

            return childFragment;
        }

        @Override
        public int getCount() {
            return classifys.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return classifys.get(position % classifys.size()).getName();
        }
    }

}
