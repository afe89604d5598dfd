package ua.lansaro.selfdefense;

/**
 * Choices from a purchase dialog: buy everything, show the category list, or buy the category at a
 * position of that list.
 */
public interface PurchaseDialogListener {
    void launchFullBuy();

    void openCategoryList();

    void launchCategoryBuy(int position);
}
