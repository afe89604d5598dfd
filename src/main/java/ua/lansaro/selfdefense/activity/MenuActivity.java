/*
 * Runs the main menu: three buttons open the category screen for one menu, two show contact forms,
 * and one starts a purchase. Buying everything goes straight to the billing flow under the SKU
 * "all". Buying one category first asks the server for the category list, which comes back as an
 * AllVideoListEvent and is offered as a second choice dialog. When billing reports success, the
 * matching stored videos are marked bought and written back.
 */
package ua.lansaro.selfdefense.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import ua.lansaro.selfdefense.App;
import ua.lansaro.selfdefense.Const;
import ua.lansaro.selfdefense.PurchaseDialogListener;
import ua.lansaro.selfdefense.R;
import ua.lansaro.selfdefense.activity.abstract_activity.AbstractActivity;
import ua.lansaro.selfdefense.database.DBManager;
import ua.lansaro.selfdefense.dialogs.DialogFactory;
import ua.lansaro.selfdefense.events.AllVideoListEvent;
import ua.lansaro.selfdefense.model.Video;
import ua.lansaro.selfdefense.network.ApiClient;
import ua.lansaro.selfdefense.network.response.CategoryResponse;
import ua.lansaro.selfdefense.util.Base64PublicKeyConstruct;
import ua.lansaro.selfdefense.util.IabHelper;
import ua.lansaro.selfdefense.util.IabResult;
import ua.lansaro.selfdefense.util.Prefs;
import ua.lansaro.selfdefense.util.Purchase;

/**
 * The main menu: the three video menus, the two contact forms and the purchases.
 */
public class MenuActivity extends AbstractActivity implements PurchaseDialogListener {

    /**
     * Passed to launchPurchaseFlow so handleActivityResult can recognise the billing result.
     */
    private static final int PURCHASE_REQUEST_CODE = 1235;
    /** The SKU that buys every category at once. */
    private static final String FULL_SKU = "all";

    /**
     * Created in onCreate and disposed in onDestroy.
     */
    private IabHelper mIabHelper;
    /**
     * The categories last received from the server; launchCategoryBuy indexes it by the chosen
     * dialog row, so it starts empty and must be filled before one category can be bought.
     */
    private List<CategoryResponse> mCategories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Initialised here so the purchase listener can later call getInstance.
        DBManager.init(this);
        mIabHelper = new IabHelper(this, Base64PublicKeyConstruct.construct());
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so a category list that arrives while the
        // screen is stopped is not delivered here.
        App.getBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        App.getBus().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIabHelper.dispose();
    }

    /**
     * The menu buttons (android:onClick in the layout).
     */
    public void onMenuClick(View view) {
        switch (view.getId()) {
            case R.id.menu_man:
                openCategories(Const.MENU_MAN);
                break;
            case R.id.menu_woman:
                openCategories(Const.MENU_WOMAN);
                break;
            case R.id.menu_weapon:
                openCategories(Const.MENU_WEAPON);
                break;
            case R.id.menu_feedback:
                DialogFactory.getFeedbackForm().show(getFragmentManager(), "feedback");
                break;
            case R.id.menu_contact:
                DialogFactory.getContactDevsForm().show(getFragmentManager(), "contact_devs");
                break;
            case R.id.menu_buy:
                // The first dialog offers two rows, whole set and one category; the activity
                // implements PurchaseDialogListener for the answer.
                ArrayList<String> choices = new ArrayList<>();
                choices.add(getString(R.string.buy_all));
                choices.add(getString(R.string.buy_category));
                DialogFactory.getPurchaseDialog(choices).show(getFragmentManager(), "purchase");
                break;
        }
    }

    private void openCategories(int menu) {
        Intent intent = new Intent(this, CategoryActivity.class);
        // The menu constant travels as an int extra under CategoryActivity.MENU_NAME_KEY.
        intent.putExtra(CategoryActivity.MENU_NAME_KEY, menu);
        startActivity(intent);
    }

    @Override
    public void launchFullBuy() {
        mIabHelper.launchPurchaseFlow(this, FULL_SKU, PURCHASE_REQUEST_CODE, mPurchaseFinishedListener);
    }

    @Override
    public void openCategoryList() {
        // Only starts the request; the answer arrives later in onAllVideoList on the main thread.
        ApiClient.getAllVideos(Prefs.getLanguage(this));
    }

    /**
     * The list of categories to buy has come from the server.
     */
    @Subscribe
    public void onAllVideoList(AllVideoListEvent event) {
        // Kept so launchCategoryBuy can turn a chosen row back into a category: row i of the
        // dialog is mCategories.get(i).
        mCategories = event.categoryResponses;
        ArrayList<String> names = new ArrayList<>();
        for (CategoryResponse category : mCategories) {
            names.add(category.getName());
        }
        DialogFactory.getPurchaseDialog(names).show(getFragmentManager(), "purchase_categories");
    }

    @Override
    public void launchCategoryBuy(int position) {
        // A single category's SKU is its id as text, e.g. id 3 buys SKU "3".
        mIabHelper.launchPurchaseFlow(this, String.valueOf(mCategories.get(position).getId()), PURCHASE_REQUEST_CODE,
                mPurchaseFinishedListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper sees the result first; results it does not claim fall through to the
        // default handling.
        if (!mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // On failure only a toast appears and the database is left as it was.
            if (result.isFailure()) {
                showToast(R.string.purchase_error);
                return;
            }
            DBManager dbManager = DBManager.getInstance();
            List<Video> videos = dbManager.getAll();
            for (Video video : videos) {
                // Only stored videos are marked: with SKU "all" each one matches, with SKU "3"
                // only those whose category is 3.
                if (FULL_SKU.equals(purchase.getSku()) || purchase.getSku().equals(String.valueOf(video.getCategory()))) {
                    video.setBought(true);
                }
            }
            // The whole list is written back, unchanged videos included.
            dbManager.addAll(videos);
            showToast(R.string.purchase_done);
        }
    };
}
