/*
 * Turns a JSON array of categories into Category objects, each holding its SubCategory children.
 * Image names from the JSON are resolved to drawable resource ids in this app's package. Each call
 * builds a fresh list and stores it in the static field before returning it, so a later call
 * replaces the earlier result.
 */
package ua.lansaro.selfdefense.model;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.lansaro.selfdefense.Const;

public final class CategoryManager {

    private static List<Category> mCategories;

    public static List<Category> getCategories(String json, Context context) throws JSONException {
        mCategories = new ArrayList<>();
        Log.d("MyLog", "json " + json);
        // Malformed text, a missing key or a wrong value type throws JSONException out of the
        // method, and the caller gets no list. An array element that is not an object makes the
        // cast below throw ClassCastException.
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonCategory = (JSONObject) jsonArray.get(i);
            String cat_name = jsonCategory.getString(Const.JSON_CAT_NAME);
            int cat_id = jsonCategory.getInt(Const.JSON_CAT_ID);
            int cat_img = getResourceId(jsonCategory.getString(Const.JSON_CAT_IMG), context);
            Category category = new Category();
            category.setTitle(cat_name);
            category.setId(cat_id);
            category.setImageResId(cat_img);

            JSONArray jsonSubCategoryArray = jsonCategory.getJSONArray(Const.JSON_CAT_SUBS);
            for (int j = 0; j < jsonSubCategoryArray.length(); j++) {
                JSONObject jsonSubCategory = jsonSubCategoryArray.getJSONObject(j);
                String sub_name = jsonSubCategory.getString(Const.JSON_SUBCAT_NAME);
                int sub_id = jsonSubCategory.getInt(Const.JSON_SUBCAT_ID);
                int sub_img = getResourceId(jsonSubCategory.getString(Const.JSON_SUBCAT_IMG),context);
                SubCategory subCategory = new SubCategory();
                subCategory.setTitle(sub_name);
                subCategory.setId(sub_id);
                subCategory.setImageResId(sub_img);
                category.addSubcategory(subCategory);
            }
            mCategories.add(category);
        }
        return mCategories;
    }

    private static int getResourceId(String name, Context context) {
        // getIdentifier returns 0 when no drawable has that name, so an unknown image name yields
        // 0 rather than an error.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
