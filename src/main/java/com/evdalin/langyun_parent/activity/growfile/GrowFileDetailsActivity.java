/*
 * Shows one growth record: its images in a nine-image grid, its comment text and a one-to-five
 * flower honor rating. onCreate reads the record id from the "id" extra, which GrowFileAdapter
 * sets, and then starts detailTask. The task signs and sends the detail request, parses the
 * response into the detail field and posts message 1. onMessageHandled then fills the grid and
 * calls updateHonor. canLoad shows a loading dialog that onDismiss closes, while onError and
 * onSuccess do nothing, so the screen is filled only through that message.
 */
package com.evdalin.langyun_parent.activity.growfile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.view.ninegrid.ImagePagerActivity;
import com.jaeger.library.StatusBarUtil;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.GrowupDetailBean;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.network.ServerApi;

import java.util.ArrayList;
import java.util.List;

public class GrowFileDetailsActivity extends BaseActivity {
    NineGridImageView imageGrid;
    TextView commentView;
    private ImageView honorImage1;
    private ImageView honorImage2;
    private ImageView honorImage3;
    private ImageView honorImage4;
    private ImageView honorImage5;

    @Override
    protected void onMessageHandled(Message message) {
        super.onMessageHandled(message);
        // Message 1 is posted by loadData after detail has been replaced; the null check skips the
        // views when the parsed response has no data object.
        if(message.what ==1)
        {
           if(detail.getData()!=null)
           {
               // Each image entry becomes a URL string through toString.
               List<String> list = new ArrayList<>();
               for (int i = 0; i < detail.getData().getImg().size(); i++) {
                   list.add(detail.getData().getImg().get(i).toString());
               }
               imageGrid.setAdapter(imageAdapter);
               imageGrid.setImagesData(list);
               updateHonor();
            }
        }
    }

    void initViews() {
        honorImage1 = (ImageView) findViewById(R.id.iv_01);
        honorImage2 = (ImageView) findViewById(R.id.iv_02);
        honorImage3 = (ImageView) findViewById(R.id.iv_03);
        honorImage4 = (ImageView) findViewById(R.id.iv_04);
        honorImage5 = (ImageView) findViewById(R.id.iv_05);
        commentView = (TextView)findViewById(R.id.textView17);
        imageGrid  = (NineGridImageView)findViewById(R.id.nineGridImageView);
    }


    /**
     * Starts as an empty bean and is replaced as a whole in loadData; only onMessageHandled and
     * updateHonor read it.
     */
    GrowupDetailBean detail = new GrowupDetailBean();
    private String growupId = "";

    // Loads the grid images with Glide and opens the image pager on click.
    private NineGridImageViewAdapter<String> imageAdapter = new NineGridImageViewAdapter<String>() {
        @Override
        protected ImageView generateImageView(Context context) {
            return super.generateImageView(context);
        }

        @Override
        protected void onDisplayImage(Context context, ImageView imageView, String url) {
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy( DiskCacheStrategy.ALL )
                    .placeholder(R.drawable.empty_photo)
                    .error(R.drawable.empty_photo)
                    .centerCrop()
                    .into(imageView);
        }

        @Override
        protected void onItemImageClick(Context context, ImageView imageView, int index, List<String> imageList) {
            Intent intent = new Intent(context, ImagePagerActivity.class);
            String[] urls = imageList.toArray(new String[imageList.size()]);
            intent.putExtra("EXTRA_IMAGE_LIST",urls);
            intent.putExtra("EXTRA_CURRENT_IMG_POSITION", index);

            context.startActivity(intent);
        }
    };

    KeyedLoader detailTask = new KeyedLoader("GrowFileDetailsActivity.growupDetail") {

        @Override
        public void onError(Exception ex) {
        }

        @Override
        public boolean canLoad() {
            // The loading dialog stays up for the whole request and is closed in onDismiss;
            // canLoad allows every load.
            showLoading("正在执行...", 20, false, false);
            return true;
        }

        @Override
        public String loadData() throws Exception {
            String resultMessage = "";
            // period is the current Unix time in seconds as text, signed together with the token
            // and device id and sent with the request.
            String period = System.currentTimeMillis() / 1000 + "";
            String sign = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(),AppUtils.getDeviceId2(), period);
            ServerFeedBack result = ServerApi.getInstance()
                    .getGrowthDetail(growupId, AppUtils.getCurrentUser().getUserId(), sign, period);
            // The response JSON is parsed into a new GrowupDetailBean without a status check here;
            // onMessageHandled only tests getData for null.
            detail = com.example.lx.commlib.AppUtils.fromJson2(result.getJson, GrowupDetailBean.class);
            // Filling the views is left to the handler of message 1, since onSuccess does nothing.
            messageHandler.sendEmptyMessage(1);
            return resultMessage;
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onDismiss() {
            dismissLoading();
        }
    };
    // Shows the honor level as filled (honghua02) flowers.
    public void updateHonor() {
        // Called only after onMessageHandled has found getData non-null. A honor that is not a
        // number leaves i at 0.
        String s = detail.getData().getHonor().toString().trim();
        int i = 0;
        try {
            i = Integer.parseInt(s);
        } catch (Exception ex)
        {

        }

        // The comment is set before the flowers, so it is shown even when no flower branch
        // matches.
        commentView.setText(detail.getData().getComment());
        // Values outside 1 to 5 change no icon, so the flowers keep what the layout set. Example:
        // honor 4 puts honghua02 on the first four and honghua01 on the fifth.
        if(i ==1)
        {
            honorImage1.setImageResource(R.drawable.honghua02);
            honorImage2.setImageResource(R.drawable.honghua01);
            honorImage3.setImageResource(R.drawable.honghua01);
            honorImage4.setImageResource(R.drawable.honghua01);
            honorImage5.setImageResource(R.drawable.honghua01);
        }
        else if( i ==2)
        {
            honorImage1.setImageResource(R.drawable.honghua02);
            honorImage2.setImageResource(R.drawable.honghua02);
            honorImage3.setImageResource(R.drawable.honghua01);
            honorImage4.setImageResource(R.drawable.honghua01);
            honorImage5.setImageResource(R.drawable.honghua01);
        }
        else  if( i ==3)
        {
            honorImage1.setImageResource(R.drawable.honghua02);
            honorImage2.setImageResource(R.drawable.honghua02);
            honorImage3.setImageResource(R.drawable.honghua02);
            honorImage4.setImageResource(R.drawable.honghua01);
            honorImage5.setImageResource(R.drawable.honghua01);
        }
        else  if( i ==4)
        {
            honorImage1.setImageResource(R.drawable.honghua02);
            honorImage2.setImageResource(R.drawable.honghua02);
            honorImage3.setImageResource(R.drawable.honghua02);
            honorImage4.setImageResource(R.drawable.honghua02);
            honorImage5.setImageResource(R.drawable.honghua01);
        }
        else  if( i ==5)
        {
            honorImage1.setImageResource(R.drawable.honghua02);
            honorImage2.setImageResource(R.drawable.honghua02);
            honorImage3.setImageResource(R.drawable.honghua02);
            honorImage4.setImageResource(R.drawable.honghua02);
            honorImage5.setImageResource(R.drawable.honghua02);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grow_file_details);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("成长档案详情");

        // Without the extra, growupId keeps its empty default and is sent as an empty id.
        if (getIntent().hasExtra("id")) {
            growupId = getIntent().getStringExtra("id");
        }
        // Views are looked up before the load starts, so the handler of message 1 finds them set.
        initViews();
        detailTask.start2(messageHandler);
    }
}
