package ua.lansaro.selfdefense;

/**
 * Choices from a purchase dialog: buy everything, show the category list, or buy one category by
 * ID.
 */
public interface PurchaseDialogListener {
    void launchFullBuy();

    void openCategoryList();

    void launchCategoryBuy(int catID);
}
