/*
 * A category with an ordered list of subcategories, which CategoryManager fills through
 * addSubcategory.
 */
package ua.lansaro.selfdefense.model;

import java.util.ArrayList;
import java.util.List;

public class Category extends AbstractCategory {

    private List<SubCategory> mSubCategoryList;

    public Category() {
        mSubCategoryList = new ArrayList<>();
    }


    /**
     * This constructor leaves the subcategory list null, so addSubcategory and haveSubcategories
     * need setSubCategoryList to be called first.
     */
    protected Category(String title, int imageResId) {
        super(title, imageResId);
    }

    public List<SubCategory> getSubCategoryList() {
        return mSubCategoryList;
    }

    public void setSubCategoryList(List<SubCategory> subCategoryList) {
        mSubCategoryList = subCategoryList;
    }

    public void addSubcategory(SubCategory subCategory){
        mSubCategoryList.add(subCategory);
    }

    public boolean haveSubcategories() {
        return !mSubCategoryList.isEmpty();
    }
}
