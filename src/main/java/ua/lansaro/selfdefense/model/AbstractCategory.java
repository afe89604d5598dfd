/*
 * Holds the title, numeric id and drawable resource id shared by categories and subcategories.
 * Being Serializable lets a subcategory travel in a Bundle, as in DeleteDialog's arguments. The id
 * is set only through setId and never by the constructors.
 */
package ua.lansaro.selfdefense.model;

import java.io.Serializable;

public abstract class AbstractCategory implements Serializable {

    private int id;
    private String mTitle;
    private int mImageResId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    protected AbstractCategory(String title, int imageResId) {
        this.mTitle = title;
        this.mImageResId = imageResId;
    }

    protected AbstractCategory() {
    }


    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getImageResId() {
        return mImageResId;
    }

    public void setImageResId(int imageResId) {
        mImageResId = imageResId;
    }


}
