/*
 * Bus message that DeleteDialog posts after the user confirms deleting this subcategory.
 */
package ua.lansaro.selfdefense.events;

import ua.lansaro.selfdefense.model.SubCategory;

public class DeleteSubcategoryEvent {

    public SubCategory mSubCategory;

    public DeleteSubcategoryEvent(SubCategory subCategory) {
        mSubCategory = subCategory;
    }
}
