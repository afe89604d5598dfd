/*
 * Shows a swipeable list of subcategories passed in by the caller and opens the video list of the
 * tapped one. While started, the activity listens on the app's event bus: a ShowDeleteDialogEvent
 * opens a confirmation dialog for a subcategory, and a DeleteSubcategoryEvent marks that
 * subcategory's videos as not downloaded and deletes their files from the app folder.
 */
package ua.lansaro.selfdefense.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.List;

import ua.lansaro.selfdefense.App;
import ua.lansaro.selfdefense.R;
import ua.lansaro.selfdefense.activity.abstract_activity.AbstractActivity;
import ua.lansaro.selfdefense.adapter.SubCategoryAdapter;
import ua.lansaro.selfdefense.database.DBManager;
import ua.lansaro.selfdefense.dialogs.DialogFactory;
import ua.lansaro.selfdefense.events.DeleteSubcategoryEvent;
import ua.lansaro.selfdefense.events.ShowDeleteDialogEvent;
import ua.lansaro.selfdefense.model.SubCategory;
import ua.lansaro.selfdefense.model.Video;
import ua.lansaro.selfdefense.util.DisplayUtil;
import ua.lansaro.selfdefense.util.Prefs;
import ua.lansaro.selfdefense.util.Write;

/**
 * SubCategoryActivity is activity which shows a list of SubCategories
 */

public class SubCategoryActivity extends AbstractActivity {

    /**
     * Extra key under which the caller must put the serializable SubCategory list; onCreate reads
     * it without a fallback.
     */
    public static final String SUBCAT_LIST_TAG = "sub_list";

    private static final int PADDING = 6;
    private SwipeListView mListView;

    private List<SubCategory> mSubCategoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipe_listview);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //initialize swipe list view and get subCategory list from Intent
        mSubCategoryList = (List<SubCategory>) getIntent().getExtras().getSerializable(SUBCAT_LIST_TAG);
        mListView = (SwipeListView) findViewById(R.id.swipe_lv);
        //initialize adapter for list
        SubCategoryAdapter subCategoryAdapter = new SubCategoryAdapter(mSubCategoryList, this);
        // calculate offset for swipe menu
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen width run through pxToDp becomes part of the left offset, which is 48 dp
        // converted to pixels plus this value.
        int imageSize = DisplayUtil.pxToDp(dm.widthPixels, dm.density);
        int buttonSize = DisplayUtil.dpToPx(48, dm.density) + imageSize;

        //set offset for swipe list view
        mListView.setOffsetLeft(buttonSize);
        //set adapter to list
        mListView.setAdapter(subCategoryAdapter);

        // Tapping a row navigates, while starting a swipe only closes other rows, so at most one
        // row shows its swipe menu at a time.
        mListView.setSwipeListViewListener(new BaseSwipeListViewListener() {

            @Override
            public void onClickFrontView(final int position) {
                // Any open swipe menu is closed before leaving, so the list is not left with a row
                // open on return.
                mListView.closeOpenedItems();
                final Intent intent = new Intent(getBaseContext(), VideoListActivity.class);
                // Only the subcategory's id is passed on, under the "category" key, not the object
                // itself.
                intent.putExtra("category", mSubCategoryList.get(position).getId());
                startActivity(intent);
            }

            @Override
            public void onStartOpen(int position, int action, boolean right) {
                mListView.closeOpenedItems();
            }

        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration in onStart is paired with unregistration in onStop, so the @Subscribe
        // methods only fire while the activity is visible.
        App.getBus().register(this);

        // The hint toast appears while the stored open count is at most 3, and
        // setCategoryOpenTimes is called only on those occasions.
        if (Prefs.getCategoryOpenTimes(this) <= 3) {
            showToast(R.string.delete_subcat_msg_hint);
            Prefs.setCategoryOpenTimes(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        App.getBus().unregister(this);
    }

    /**
     * Show dialog to delete all videos from category
     *
     * @param event {@link ShowDeleteDialogEvent}
     */
    @Subscribe
    public void showDeleteDialog(ShowDeleteDialogEvent event) {
        DialogFactory.getDeleteCategoryDialog(event.mSubCategory).show(getFragmentManager(), "delete_dialog");
    }

    /**
     * Method deletes all videos of the selected category from storage
     *
     * @param event {@link DeleteSubcategoryEvent}
     */
    @Subscribe
    public void onDeleteSubcategory(DeleteSubcategoryEvent event) {
        // The manager is initialised with this context before the shared instance is fetched.
        DBManager.init(this);
        DBManager dbManager = DBManager.getInstance();
        List<Video> videoList = dbManager.getVideoByCategory(event.mSubCategory.getId());
        // With no videos in the category nothing changes and no toast appears.
        if (!videoList.isEmpty()) {
            for (Video v : videoList) {
                v.setDownloaded(false);
                // The video record is stored again with its downloaded flag cleared before its
                // file is removed.
                dbManager.addVideo(v);
                File file = new File(App.getFolder(), v.getCurrentPath());
                file.delete();
            }
            Write.toast(this, getString(R.string.all_videos_deleted));
        }
    }

}
