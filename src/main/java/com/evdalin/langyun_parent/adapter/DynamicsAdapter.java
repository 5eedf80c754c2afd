/*
 * Binds each home-page dynamics entry to an item_case row in a list, choosing the row's layout and
 * its tap target from the entry's type string. setDynamics swaps in the data and triggers a
 * redraw. getView then reuses or inflates a row, caches its child views in a ViewHolder tag,
 * resets state that recycling would carry over, and fills the row. Class-album entries parse their
 * content as a JSON array of image URLs and hand it to a nine-grid view; every grid shares the one
 * imageAdapter field for thumbnails and taps. Other types fill a text block and open a
 * type-specific activity on tap.
 */
package com.evdalin.langyun_parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lx.commlib.util.DateUtils;
import com.example.lx.commlib.view.ninegrid.ImagePagerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.Album.ClassAlbumListActivity;
import com.evdalin.langyun_parent.activity.content.TakeOffDetailActivity;
import com.evdalin.langyun_parent.activity.growfile.GrowFileDetailsActivity;
import com.evdalin.langyun_parent.activity.recipe.RecipeActivity;
import com.evdalin.langyun_parent.activity.takemedicine.MedicineRecordActivity;
import com.evdalin.langyun_parent.datamanager.entity.HomePage;
import com.evdalin.langyun_parent.datamanager.entity.TakeOffStatus;
import com.evdalin.langyun_parent.syllabus.SyllabusActivity;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

//最近动态页面Adapter
public class DynamicsAdapter extends BaseAdapter {

    /**
     * Used both for Glide loads and for starting every activity that a row or image tap opens.
     */
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Starts empty so getCount works before setDynamics is called; it may later be set to null,
     * which getCount treats as zero rows.
     */
    private List<HomePage.DynamicsBean> dynamics = new ArrayList<>();
    public DynamicsAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so edits made to it later show up
     * on the next notifyDataSetChanged.
     */
    public void setDynamics(List<HomePage.DynamicsBean> dynamics) {
        this.dynamics = dynamics;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dynamics == null ? 0 : dynamics.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;//ViewHolder,记录视图
        // A recycled view is reused only when its id is item_case; any other view is dropped and a
        // fresh row is inflated, so the tag read in the else branch is always this adapter's
        // ViewHolder.
        if (convertView == null || convertView.getId() != R.id.item_case) {

            convertView = inflater.inflate(R.layout.item_case, null);

            viewHolder = new ViewHolder();
            viewHolder.root = (LinearLayout) convertView.findViewById(R.id.item_case);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.agreeButton = (Button) convertView.findViewById(R.id.btn_agree);
            viewHolder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.layout_content);

            viewHolder.classPicLayout = (LinearLayout) convertView.findViewById(R.id.layout_classPic);
            viewHolder.nineGrid = (NineGridImageView) convertView.findViewById(R.id.nineGridImageView);
            // imageAdapter is a field initializer, so it already exists when getView first runs;
            // the same instance serves every row's grid.
            viewHolder.nineGrid.setAdapter(imageAdapter);
            viewHolder.classPicMore = (TextView) convertView.findViewById(R.id.tv_classpic_more);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HomePage.DynamicsBean item = dynamics.get(position);
        String imgUrl = item.getUserIcon();
        // Draws a circle-cropped avatar with the teacher placeholder; askForLeave rows with status
        // 0 load it again with the user placeholder.
        Glide.with(context).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).
                placeholder(R.mipmap.ic_teacher_default).error(R.mipmap.ic_teacher_default).
                bitmapTransform(new Transformation[]{new CropCircleTransformation(context)}).
                into(viewHolder.icon);
        viewHolder.name.setText(item.getUsername() == null ? "": item.getUsername());
        viewHolder.title.setText(item.getTitle() == null ? "" : item.getTitle());
        viewHolder.date.setText(DateUtils.formatTimestamp(item.getTimestamp() + "", "yyyy-MM-dd HH:mm"));
        // Rows are recycled, so the button and the click listener are cleared on every bind;
        // otherwise a row could keep the button or the tap target left by a leave or recipe entry
        // that used the same view earlier.
        viewHolder.agreeButton.setVisibility(View.GONE);
        viewHolder.root.setOnClickListener(null);
        // The type decides the branch; any type not matched below still gets the text layout with
        // its content but no click listener.
        if(item.getType().equals("classAlbum")) {
            viewHolder.contentLayout.setVisibility(View.GONE);
            viewHolder.classPicLayout.setVisibility(View.VISIBLE);
            // The "more" link always opens the class album list; it does not depend on which entry
            // is shown.
            viewHolder.classPicMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, ClassAlbumListActivity.class));
                }
            });

            if (item.getContent() != null) {
                //封装图片
                try {
                    // Content must be a JSON array of objects, each with a "url" string; for
                    // example [{"url":"a.jpg"},{"url":"b.jpg"}] yields ["a.jpg","b.jpg"]. Any
                    // parse or cast failure is swallowed by the catch, and setImagesData is then
                    // not called.
                    JsonArray imgList = new JsonParser().parse(item.getContent()).getAsJsonArray();
                    List<String> picUrlList = new ArrayList<>();
                    for (JsonElement je : imgList) {
                        String url = je.getAsJsonObject().get("url").getAsString();
                        picUrlList.add(url);
                    }
                    //加载图片
                    viewHolder.nineGrid.setImagesData(picUrlList);
                }catch (Exception ex) {
                    //不处理
                }
            }
        }else {
            // The text branch hides the picture grid and hides the time line by default; only
            // askForLeave turns the time line back on.
            viewHolder.contentLayout.setVisibility(View.VISIBLE);
            viewHolder.classPicLayout.setVisibility(View.GONE);
            viewHolder.content.setText(item.getContent() == null ? "" : item.getContent());
            viewHolder.time.setVisibility(View.GONE);
            // Kept separately so that the pharmacyRecord branch can rewrite it before it is
            // displayed.
            String content = item.getContent() == null ? "" : item.getContent();
            // Recipes, week plans and growth records show their title in the content view and hide
            // the title view.
            if (item.getType().equals("recipes")) {
                viewHolder.title.setVisibility(View.GONE);
                viewHolder.content.setText(item.getTitle() == null ? "" : item.getTitle());
                viewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(context, RecipeActivity.class);
                        // RecipeActivity receives the entry's title under the "time" key;
                        // SyllabusActivity below receives the same value under the same key.
                        i.putExtra("time", item.getTitle());
                        context.startActivity(i);
                    }
                });
            } else if (item.getType().equals("WeekPlan")) {
                viewHolder.title.setVisibility(View.GONE);
                viewHolder.content.setText(item.getTitle() == null ? "" : item.getTitle());
                viewHolder.agreeButton.setVisibility(View.GONE);
                viewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(context, SyllabusActivity.class);
                        i.putExtra("time", item.getTitle());
                        context.startActivity(i);
                    }
                });
            } else if (item.getType().equals("growup")) {
                viewHolder.title.setVisibility(View.GONE);
                viewHolder.content.setText(item.getTitle() == null ? "" : item.getTitle());
                viewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(context, GrowFileDetailsActivity.class);
                        // The numeric id is turned into a string before it is put in the intent,
                        // for example 42 becomes "42".
                        i.putExtra("id", item.getDynamicsId() + "");
                        context.startActivity(i);
                    }
                });
            } else if (item.getType().equals("pharmacyRecord")) {
                viewHolder.title.setVisibility(View.VISIBLE);
                viewHolder.title.setText(item.getTitle() == null ? "": item.getTitle());
                // Expects content shaped "timestamp-text". With exactly two parts, the first is
                // formatted through DateUtils with pattern yyyy-MM-dd HH:mm and joined back to the
                // second with "-". Content with no dash, or with more than one, is shown as it is.
                String[] strs = content.split("-");
                if(strs != null && strs.length == 2) {
                    String cmt = DateUtils.formatTimestamp(strs[0], "yyyy-MM-dd HH:mm");
                    content = String.format("%s-%s", cmt, strs[1]);
                }
                viewHolder.content.setText(content);
                viewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(context, MedicineRecordActivity.class);
                        i.putExtra("id", item.getDynamicsId() + "");
                        context.startActivity(i);
                    }
                });
            } else if (item.getType().equals("askForLeave")) {
                viewHolder.title.setVisibility(View.VISIBLE);
                viewHolder.agreeButton.setVisibility(View.VISIBLE);
                viewHolder.time.setVisibility(View.VISIBLE);
                //此处需要封装对象
                final TakeOffStatus takeOffStatus = new TakeOffStatus(item.getTitle());
                // Status 0 swaps in the user placeholder avatar and shows the leave period. Any
                // other status hides the time line.
                if (takeOffStatus.getStatus() == 0) {
                    String imgUrl2 = item.getUserIcon();
                    Glide.with(context).load(imgUrl2).diskCacheStrategy(DiskCacheStrategy.ALL).
                            placeholder(R.mipmap.ic_user_default).error(R.mipmap.ic_user_default).
                            bitmapTransform(new Transformation[]{new CropCircleTransformation(context)}).
                            into(viewHolder.icon);
                    viewHolder.time.setVisibility(View.VISIBLE);
                    // A one-day leave shows a single date; otherwise it shows "start至end".
                    if (takeOffStatus.getTimeStart().equals(takeOffStatus.getTimeEnd()))
                        viewHolder.time.setText(takeOffStatus.getTimeStart());
                    else
                        viewHolder.time.setText(takeOffStatus.getTimeStart() + "至" + takeOffStatus.getTimeEnd());
                } else {
                    viewHolder.time.setVisibility(View.GONE);
                }

                // The button, which is visible for leave entries, shows the status name, and the
                // title view shows the parsed leave title instead of the raw entry title.
                viewHolder.agreeButton.setText(takeOffStatus.getStatusName());
                viewHolder.title.setText(takeOffStatus.getTitle());
                viewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent1 = new Intent(context, TakeOffDetailActivity.class);
                        // The detail screen reads the entry's dynamics id as a string under
                        // "NOTICE_ID".
                        intent1.putExtra("NOTICE_ID", item.getDynamicsId() + "");
                        context.startActivity(intent1);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Shared by every nine-grid: each cell shows a centre-cropped thumbnail, and tapping a cell
     * opens a pager over that grid's full URL list.
     */
    private com.jaeger.ninegridimageview.NineGridImageViewAdapter<String> imageAdapter = new com.jaeger.ninegridimageview.NineGridImageViewAdapter<String>() {
        @Override
        protected ImageView generateImageView(Context context) {
            return super.generateImageView(context);
        }

        @Override
        protected void onDisplayImage(Context context, ImageView imageView, String data) {
            // The URL is rewritten by AppUtils.buildThumbnailUrl for a 300 by 300 thumbnail;
            // empty_photo is shown while it loads and if loading fails.
            Glide.with(context).load(AppUtils.buildThumbnailUrl(data, 300, 300)).diskCacheStrategy(DiskCacheStrategy.ALL).
                    placeholder(R.drawable.empty_photo).error(R.drawable.empty_photo).
                    centerCrop().
                    into(imageView);
        }

        @Override
        protected void onItemImageClick(Context context, ImageView imageView2, int index, List<String> list) {
            Intent i = new Intent(context, ImagePagerActivity.class);
            // The pager gets every URL of the grid as an array plus the tapped index, so it can
            // open on that image and still swipe to the others.
            i.putExtra("EXTRA_IMAGE_LIST", list.toArray(new String[list.size()]));
            i.putExtra("EXTRA_CURRENT_IMG_POSITION", index);
            context.startActivity(i);
        }
    };
    //容纳视图的ViewHolder类
    private class ViewHolder {
        LinearLayout root;
        ImageView icon;
        TextView name;
        TextView date;
        TextView title;
        TextView time;
        TextView content;
        Button agreeButton;
        RelativeLayout contentLayout;

        LinearLayout classPicLayout;
        NineGridImageView nineGrid;
        TextView classPicMore;
    }

}
