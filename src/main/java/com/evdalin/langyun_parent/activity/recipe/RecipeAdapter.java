/*
 * Lists the six meals of one day's RecipesBean as rows, each with a fixed meal label and the
 * meal's foods joined by spaces. RecipeActivity passes in the selected day's recipe through
 * setRecipe, which refreshes the list; a null recipe gives zero rows, so the list's empty view
 * shows.
 */
package com.evdalin.langyun_parent.activity.recipe;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.RecipesBean;

public class RecipeAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
    /**
     * The day being shown; null means no rows.
     */
    RecipesBean recipe;

	public RecipeAdapter(Activity context) {
		super();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    /**
     * Replaces the day and redraws the list; passing null empties it.
     */
    public void setRecipe(RecipesBean recipe){
        this.recipe=recipe;
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		// Six rows, one per meal, with positions 0 to 5 mapping to getMeal0 to getMeal5.
		return recipe!=null?6:0;
	}

	@Override
	public Object getItem(int position) {
        // A null recipe, or a position outside 0 to 5, returns null.
        if(recipe!=null){
            switch (position) {
                case 0:
                    return recipe.getMeal0();
                case 1:
                    return recipe.getMeal1();
                case 2:
                    return recipe.getMeal2();
                case 3:
                    return recipe.getMeal3();
                case 4:
                    return recipe.getMeal4();
                case 5:
                    return recipe.getMeal5();
            }
        }
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only called for rows counted by getCount, so recipe is non-null here. Row views are reused:
	 * the ViewHolder in the tag avoids looking the text views up again, and both texts are set on
	 * every call so a reused row shows no stale content.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null) {
			convertView = inflater.inflate( R.layout.recipe_item, null);
			viewHolder = new ViewHolder();
			viewHolder.typeText= convertView.findViewById(R.id.tv_foodsType);
			viewHolder.foodsText= convertView.findViewById(R.id.tv_foods);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// text is rebuilt for every row from the foods, each with a leading space, with "&nbsp;"
		// removed and null entries skipped. Example: ["rice","egg&nbsp;"] gives " rice egg".
		String text = "",temp="";
        switch (position) {
            case 0:
                // Positions 0 to 5 are labelled breakfast, morning snack, lunch, afternoon snack,
                // dinner and evening snack, in that order.
                viewHolder.typeText.setText("早餐");
                // A null meal or a null food list leaves the text empty, so the row shows only its
                // label.
                if(recipe.getMeal0()!=null&&recipe.getMeal0().getFood()!=null){
                    for (String s : recipe
                            .getMeal0().getFood()) {
                        if(s==null)
                            continue;
                        temp=" "
                                + s.replace("&nbsp;", "");
                        text+=temp;
                    }
                }
                break;
            case 1:
                viewHolder.typeText.setText("早点");
                if(recipe.getMeal1()!=null&&recipe.getMeal1().getFood()!=null){
                    for (String s : recipe
                            .getMeal1().getFood()) {
                        if(s==null)
                            continue;
                        temp=" "
                                + s.replace("&nbsp;", "");
                        text+=temp;
                    }
                }
                break;
            case 2:
                viewHolder.typeText.setText("午餐");
                if(recipe.getMeal2()!=null&&recipe.getMeal2().getFood()!=null){
                    for (String s : recipe
                            .getMeal2().getFood()) {
                        if(s==null)
                            continue;
                        temp=" "
                                + s.replace("&nbsp;", "");
                        text+=temp;
                    }
                }

                break;
            case 3:
                viewHolder.typeText.setText("午点");
                if(recipe.getMeal3()!=null&&recipe.getMeal3().getFood()!=null){
                    for (String s : recipe
                            .getMeal3().getFood()) {
                        if(s==null)
                            continue;
                        temp=" "
                                + s.replace("&nbsp;", "");
                        text+=temp;
                    }
                }

                break;
            case 4:
                viewHolder.typeText.setText("晚餐");
                if(recipe.getMeal4()!=null&&recipe.getMeal4().getFood()!=null){
                    for (String s : recipe
                            .getMeal4().getFood()) {
                        if(s==null)
                            continue;
                        temp=" "
                                + s.replace("&nbsp;", "");
                        text+=temp;
                    }
                }

                break;
            case 5:
                viewHolder.typeText.setText("晚点");
                if(recipe.getMeal5()!=null&&recipe.getMeal5().getFood()!=null){
                    for (String s : recipe
                            .getMeal5().getFood()) {
                        if(s==null)
                            continue;
                        temp=" "
                                + s.replace("&nbsp;", "");
                        text+=temp;
                    }
                }

                break;
        }

        //去掉前面空格
        if(text.length()>1&&text.startsWith(" ")){
            text=text.substring(1);
        }
        viewHolder.foodsText.setText(text);
        return convertView;
	}
	
	/**
	 * Holds a row's two text views so a recycled row can be filled without new lookups.
	 */
	private class ViewHolder {
		TextView typeText, foodsText;
	}
}
