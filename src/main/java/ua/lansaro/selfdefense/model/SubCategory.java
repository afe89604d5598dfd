/*
 * A category with no children of its own; all of its state lives in AbstractCategory.
 */
package ua.lansaro.selfdefense.model;

public class SubCategory extends AbstractCategory {
    protected SubCategory(String title, int imageResId) {
        super(title, imageResId);
    }

    public SubCategory() {
    }
}
