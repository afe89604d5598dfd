/*
 * Feeds a list view with one row per SubCategory, showing its image and title. The row's delete
 * button does not remove anything itself: it posts a DeleteSubcategoryEvent carrying that
 * subcategory on the app bus, and whoever subscribes decides what happens.
 */
package ua.lansaro.selfdefense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ua.lansaro.selfdefense.App;
import ua.lansaro.selfdefense.R;
import ua.lansaro.selfdefense.events.DeleteSubcategoryEvent;
import ua.lansaro.selfdefense.model.SubCategory;

public class SubCategoryAdapter extends BaseAdapter {

    /**
     * Held by reference, so getCount and getView reflect whatever the caller later does to this
     * list.
     */
    private List<SubCategory> mCategoryList;
    private Context context;

    public SubCategoryAdapter(List<SubCategory> categoryList, Context context) {
        mCategoryList = categoryList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mCategoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only stays tied to one subcategory while the
        // list order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.subcategory_item_layout, parent, false);

        ImageView img = (ImageView) view.findViewById(R.id.category_img);
        TextView title = (TextView) view.findViewById(R.id.category_title);
        Button delete = (Button) view.findViewById(R.id.delete);

        // Final so the click listener below captures the exact item this row was built for.
        final SubCategory subCategory = mCategoryList.get(position);
        img.setImageResource(subCategory.getImageResId());
        title.setText(subCategory.getTitle());
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getBus().post(new DeleteSubcategoryEvent(subCategory));
            }
        });

        return view;
    }
}
