/*
 * Shows one notice, chosen by the NOTICE_TYPE and NOTICE_ID extras. onCreate binds the views, sets
 * up a single horizontal row of thumbnails and starts noticeDetailRequest. loadData signs the
 * request and parses the first element of the returned data into notice. onSuccess then fills the
 * title, date, content and pictures, or shows the deleted layout when del is not 0. Tapping a
 * thumbnail opens ImagePagerActivity with every picture URL and the tapped index.
 */
package com.evdalin.langyun_parent.activity.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.util.DateUtils;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.view.ninegrid.ImagePagerActivity;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.callback.ItemEventListener;
import com.evdalin.langyun_parent.datamanager.entity.NoticeEntity;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.network.ServerApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知详情
 */
public class NoticeActivity extends BaseActivity {
    TextView tvTitle, tvDate, tvContent;
    String noticeId;
    String noticeType;
    /**
     * This stays null until loadData parses a successful reply. It is read by onSuccess and by the
     * thumbnail click listener.
     */
    NoticeEntity notice;
    RecyclerView recyclerView;
    PicAdapter picAdapter;
    KeyedLoader noticeDetailRequest = new KeyedLoader("NoticeActivity.noticeDetail") {
        @Override
        public boolean canLoad() {
            // Shows loading and always allows the request to start.
            showLoading(null, 20, false, false);
            return true;
        }

        @Override
        public String loadData() throws Exception {
            String timespan = "" + System.currentTimeMillis() / 1000;
            String token = ServerApi.getInstance().sign(AppUtils.getCurrentUser().getToken(), AppUtils.getDeviceId2(), timespan);
            ServerFeedBack ret = ServerApi.getInstance().getNoticeDetail(noticeType, noticeId, AppUtils.getCurrentUser().getUserId(), token, timespan);
            String msg = "";
            if (ret.getStatus().equals("Success")) {
                // Only data element 0 is parsed; any further elements are ignored.
                notice = com.example.lx.commlib.AppUtils.fromJson2(ret.getData().get(0).getAsJsonObject().toString(), NoticeEntity.class);
            } else {
                // On failure the server's message is returned and notice stays unset.
                msg = ret.getMsg();
            }
            return msg;
        }

        @Override
        public void onError(Exception ex) {
            // The exception is not shown; the same fixed text appears for any error.
            Toast.makeText(NoticeActivity.this, "获取消息详情失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess() {
            // A null notice leaves every view as inflated.
            if (notice != null) {
                //0 正常，其他为已删除
                if (notice.getDel() == 0) {
                    tvTitle.setText(notice.getTitle() == null ? "" : notice.getTitle());
                    // A missing time shows ""; otherwise the timestamp is formatted as "yyyy-MM-dd
                    // HH:mm".
                    tvDate.setText(notice.getTime() == null ? "" : DateUtils.formatTimestamp(notice.getTime(), "yyyy-MM-dd HH:mm"));

                    tvContent.setText(notice.getContent() == null ? "" : notice.getContent());
                    // Hands the picture URL list to the adapter, which refreshes the row.
                    picAdapter.setPics(notice.getPic());
                } else {
                    findViewById(R.id.layout_notice_deleted).setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onDismiss() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("通知详情");
        if (getIntent().hasExtra("NOTICE_TYPE")) {
            noticeType = getIntent().getStringExtra("NOTICE_TYPE");
        }
        if (getIntent().hasExtra("NOTICE_ID")) {
            noticeId = getIntent().getStringExtra("NOTICE_ID");
        }
        // Only an extra equal to "" skips setup. An absent extra leaves the field null, and null
        // passes this check.
        if (!"".equals(noticeType) && !"".equals(noticeId)) {
            tvTitle = (TextView) findViewById(R.id.tv_notice_title);
            tvDate = (TextView) findViewById(R.id.tv_date);
            tvContent = (TextView) findViewById(R.id.tv_content);

            recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
            // One span laid out horizontally gives a single row that scrolls sideways.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL));
            picAdapter = new PicAdapter(this);
            recyclerView.setAdapter(picAdapter);

            picAdapter.setOnPicClickListener(new ItemEventListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Nothing opens when the notice has no pictures.
                    if (notice.getPic() == null || notice.getPic().size() == 0) return;
                    Intent intent = new Intent(NoticeActivity.this, ImagePagerActivity.class);
                    // The list is copied into a String array because the pager takes
                    // "EXTRA_IMAGE_LIST" as an array.
                    String[] picArray = new String[notice.getPic().size()];
                    for (int i=0; i<notice.getPic().size(); i++){
                        picArray[i] = notice.getPic().get(i);
                    }
                    intent.putExtra("EXTRA_IMAGE_LIST", picArray);
                    // The tapped adapter position becomes the image the pager opens on.
                    intent.putExtra("EXTRA_CURRENT_IMG_POSITION", position);
                    startActivity(intent);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
            noticeDetailRequest.start2(messageHandler);
        }
    }

    /**
     * Binds a list of picture URLs to thumbnail cells and forwards taps to the listener set by
     * setOnPicClickListener.
     */
    public class PicAdapter extends RecyclerView.Adapter<PicAdapter.PicViewHolder> {

        private Context context;
        private ItemEventListener listener;
        /**
         * Starts empty and is replaced whole by setPics, possibly with null, which getItemCount
         * treats as zero items.
         */
        private List<String> pics = new ArrayList<>();

        public PicAdapter(Context context) {
            this.context = context;
        }

        @Override
        public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPicHolder(parent, viewType);
        }

        public PicViewHolder createPicHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.item_pic_notice, parent, false);
            PicViewHolder vh = new PicViewHolder(convertView);
            return vh;
        }

        @Override
        public void onBindViewHolder(PicViewHolder holder, int position) {
            bindPic(holder, position);
        }

        public void bindPic(final PicViewHolder holder, int position) {

            // Each cell loads a 300×200 thumbnail URL built from the original, with empty_photo
            // shown while loading and on failure.
            Glide.with(context)
                    .load(AppUtils.buildThumbnailUrl(pics.get(position), 300, 200))
                    .diskCacheStrategy(DiskCacheStrategy.ALL) // 缓存全尺寸
                    .placeholder(R.drawable.empty_photo)
                    .error(R.drawable.empty_photo).centerCrop()
                    .into(holder.image);

            // 点击事件
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not captured at bind time,
                        // so it reflects the holder's current place in the adapter.
                        int pos = holder.getAdapterPosition();
                        listener.onItemClick(holder.itemView, pos);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getAdapterPosition();
                        listener.onItemLongClick(holder.itemView, pos);
                        // Returning false reports the long press as not consumed.
                        return false;
                    }
                });
            }
        }

        public void setOnPicClickListener(ItemEventListener listener) {
            this.listener = listener;
        }

        public void setPics(List<String> pics) {
            this.pics = pics;
            // The whole list is redrawn, since any item may have changed.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return pics == null ? 0 : pics.size();
        }

        class PicViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            public PicViewHolder(View itemView) {
                super(itemView);
                // Looks up iv_img inside the inflated item_pic_notice cell; bindPic loads into
                // this view.
                image = (ImageView) itemView.findViewById(R.id.iv_img);
            }
        }
    }
}
