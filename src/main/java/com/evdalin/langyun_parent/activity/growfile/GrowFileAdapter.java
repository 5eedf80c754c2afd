/*
 * Turns a list of ListGrowupBean records into timeline rows, each with a date, a title, a
 * nine-image grid and five flower icons for the honor level. setData stores the caller's list
 * itself, so the activity's later changes appear after notifyDataSetChanged. getView reuses rows
 * through ViewHolder tags and rebinds every view to the row's bean each time. Tapping a row opens
 * GrowFileDetailsActivity with the record's growupId under the extra "id". Tapping an image opens
 * ImagePagerActivity at that image through the shared imageAdapter.
 */
package com.evdalin.langyun_parent.activity.growfile;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lx.commlib.util.DisplayUtils;
import com.example.lx.commlib.view.ninegrid.ImagePagerActivity;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.ListGrowupBean;

import java.util.ArrayList;
import java.util.List;

public class GrowFileAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty so getCount is 0 before setData; setData may also store null here, which
     * getCount and getItem allow for.
     */
    private List<ListGrowupBean> growupList = new ArrayList<>();

    public GrowFileAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<ListGrowupBean> growupList) {
        this.growupList = growupList;
        // Redraws the list, even when the same list object is passed again after it changed.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return growupList == null ? 0 : growupList.size();
    }

    @Override
    public Object getItem(int position) {
        return growupList == null ? null : growupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewUi = null;
        if (convertView == null) {
            // Inflating with a null parent means the root's layout parameters from the row layout
            // are not applied by the list.
            convertView = inflater.inflate(R.layout.rrowfiletimeline_item, null);
            viewUi = new ViewHolder();
            viewUi.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            viewUi.titleText = (TextView) convertView.findViewById(R.id.textView13);
            viewUi.imageGrid = (NineGridImageView)convertView.findViewById(R.id.nineGridImageView);
            viewUi.honorImage1 = (ImageView) convertView.findViewById(R.id.iv_01);
            viewUi.honorImage2 = (ImageView) convertView.findViewById(R.id.iv_02);
            viewUi.honorImage3 = (ImageView) convertView.findViewById(R.id.iv_03);
            viewUi.honorImage4 = (ImageView) convertView.findViewById(R.id.iv_04);
            viewUi.honorImage5 = (ImageView) convertView.findViewById(R.id.iv_05);
            viewUi.container = (RelativeLayout) convertView.findViewById(R.id.relative);
            convertView.setTag(viewUi);
        }
        else {
            viewUi = (ViewHolder) convertView.getTag();
        }

        final ListGrowupBean bean = growupList.get(position);

        // Each image entry becomes a URL string through toString; an empty img list gives an empty
        // grid.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < bean.getImg().size(); i++) {
            list.add(bean.getImg().get(i).toString());
        }
        // The one imageAdapter serves every row; a row's URLs reach it only through setImagesData.
        viewUi.imageGrid.setAdapter(imageAdapter);
        viewUi.imageGrid.setImagesData(list);
        // A single image is sized to 90 dp in pixels; at density 2.0 that is 90 * 2.0 = 180 px.
        viewUi.imageGrid.setSingleImgSize((int) (90 * DisplayUtils.getDensity(context)));
    // The listener is set on every bind so that a recycled row opens the record it shows now, not
    // the one it was created for.
    viewUi.container.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, GrowFileDetailsActivity.class);
            intent.putExtra("id", bean.getGrowupId());
            context.startActivity(intent);
        }
    });
    // The honor is read as trimmed text, so " 3" parses to 3; a value that is not a number leaves
    // i at 0.
    String s = bean.getHonor().toString().trim();
    // A null title is shown as empty text, so a recycled row does not keep its old title.
    viewUi.titleText.setText(bean.getTitle() == null ? "" : bean.getTitle());
    int i = 0;
    try {
        i = Integer.parseInt(s);
    } catch (Exception ex)
    {

    }
    // A honor outside 1 to 5 shows all five flowers empty, so a recycled row does not keep the
    // flowers of the record it showed last.
    if(i ==1)
    {
        // Each branch sets all five icons. Example: honor 3 puts honghua02 on the first three and
        // honghua01 on the last two.
        viewUi.honorImage1.setImageResource(R.drawable.honghua02);
        viewUi.honorImage2.setImageResource(R.drawable.honghua01);
        viewUi.honorImage3.setImageResource(R.drawable.honghua01);
        viewUi.honorImage4.setImageResource(R.drawable.honghua01);
        viewUi.honorImage5.setImageResource(R.drawable.honghua01);
    }
    else if( i ==2)
    {
        viewUi.honorImage1.setImageResource(R.drawable.honghua02);
        viewUi.honorImage2.setImageResource(R.drawable.honghua02);
        viewUi.honorImage3.setImageResource(R.drawable.honghua01);
        viewUi.honorImage4.setImageResource(R.drawable.honghua01);
        viewUi.honorImage5.setImageResource(R.drawable.honghua01);
    }
    else  if( i ==3)
    {
        viewUi.honorImage1.setImageResource(R.drawable.honghua02);
        viewUi.honorImage2.setImageResource(R.drawable.honghua02);
        viewUi.honorImage3.setImageResource(R.drawable.honghua02);
        viewUi.honorImage4.setImageResource(R.drawable.honghua01);
        viewUi.honorImage5.setImageResource(R.drawable.honghua01);
    }
    else  if( i ==4)
    {
        viewUi.honorImage1.setImageResource(R.drawable.honghua02);
        viewUi.honorImage2.setImageResource(R.drawable.honghua02);
        viewUi.honorImage3.setImageResource(R.drawable.honghua02);
        viewUi.honorImage4.setImageResource(R.drawable.honghua02);
        viewUi.honorImage5.setImageResource(R.drawable.honghua01);
    }
    else  if( i ==5)
    {
        viewUi.honorImage1.setImageResource(R.drawable.honghua02);
        viewUi.honorImage2.setImageResource(R.drawable.honghua02);
        viewUi.honorImage3.setImageResource(R.drawable.honghua02);
        viewUi.honorImage4.setImageResource(R.drawable.honghua02);
        viewUi.honorImage5.setImageResource(R.drawable.honghua02);
    }
    else
    {
        viewUi.honorImage1.setImageResource(R.drawable.honghua01);
        viewUi.honorImage2.setImageResource(R.drawable.honghua01);
        viewUi.honorImage3.setImageResource(R.drawable.honghua01);
        viewUi.honorImage4.setImageResource(R.drawable.honghua01);
        viewUi.honorImage5.setImageResource(R.drawable.honghua01);
    }
    // A null date is shown as empty text for the same reason as the title.
    viewUi.timeText.setText(bean.getDate() == null ? "" : bean.getDate());
    return convertView;
}

    /**
     * Keeps a row's looked-up child views, so a recycled row skips findViewById.
     */
    private class ViewHolder {
        TextView timeText;
        TextView titleText;
        NineGridImageView imageGrid;
        ImageView honorImage1;
        ImageView honorImage2;
        ImageView honorImage3;
        ImageView honorImage4;
        ImageView honorImage5;
        RelativeLayout container;
    }

    // Loads the grid images with Glide and opens the image pager on click.
    private NineGridImageViewAdapter<String> imageAdapter = new NineGridImageViewAdapter<String>() {
        @Override
        protected ImageView generateImageView(Context context) {
            return super.generateImageView(context);
        }

        @Override
        protected void onDisplayImage(Context context, ImageView imageView, String url) {
            // Glide caches both the source and the resized image on disk, crops the image to fill
            // its cell, and shows empty_photo while loading and when loading fails.
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy( DiskCacheStrategy.ALL )
                    .centerCrop()
                    .placeholder(R.drawable.empty_photo)
                    .error(R.drawable.empty_photo)
                    .into(imageView);
        }

        @Override
        protected void onItemImageClick(Context context, ImageView imageView, int index, List<String> imageList) {
            Intent intent = new Intent(context, ImagePagerActivity.class);
            // The pager gets every URL of the tapped grid as an array plus the tapped index, so it
            // opens on that image and can page through the rest.
            String[] urls = imageList.toArray(new String[imageList.size()]);
            intent.putExtra("EXTRA_IMAGE_LIST",urls);
            intent.putExtra("EXTRA_CURRENT_IMG_POSITION", index);
            context.startActivity(intent);
        }
    };



}
