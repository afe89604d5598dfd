/*
 * Binds a list of categories to grid cells: each cell is inflated from category_item_layout and
 * shows the image and title of the category at its position.
 */
package ua.lansaro.selfdefense.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ua.lansaro.selfdefense.R;
import ua.lansaro.selfdefense.model.Category;

/**
 * Grid cells of the categories. A cell's root calls the activity's onCategoryClick (android:onClick
 * in its layout).
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; changes to the caller's list show only after a notify call.
     */
    private List<Category> mCategories;
    private Context mContext;

    public CategoryAdapter(List<Category> categories, Context context) {
        mCategories = categories;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the cell to the parent itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.category_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Category category = mCategories.get(position);
        holder.mImage.setImageResource(category.getImageResId());
        holder.mTitle.setText(category.getTitle());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so an adapter built before the data exists shows nothing.
        return mCategories == null ? 0 : mCategories.size();
    }

    /**
     * Finds the image and title views once per cell, so binding only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        TextView mTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.category_img);
            mTitle = (TextView) itemView.findViewById(R.id.category_title);
        }
    }
}
