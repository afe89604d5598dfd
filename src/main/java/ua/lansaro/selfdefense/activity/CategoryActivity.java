/*
 * Shows a grid of categories for one menu, read from a bundled JSON asset that the intent's menu
 * id selects. onCreate sizes the grid by orientation, loads the list and hands it to the adapter,
 * then asks for storage permissions, whose result comes back through onRequestPermissionsResult. A
 * tap on a tile opens either the subcategory screen or the video list, looking the category up by
 * adapter position in the list that onCreate loaded.
 */
package ua.lansaro.selfdefense.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import rebus.permissionutils.AskAgainCallback;
import rebus.permissionutils.FullCallback;
import rebus.permissionutils.PermissionEnum;
import rebus.permissionutils.PermissionManager;

import ua.lansaro.selfdefense.R;
import ua.lansaro.selfdefense.activity.abstract_activity.AbstractActivity;
import ua.lansaro.selfdefense.adapter.CategoryAdapter;
import ua.lansaro.selfdefense.model.Category;
import ua.lansaro.selfdefense.model.CategoryManager;

import static ua.lansaro.selfdefense.Const.MENU_MAN;
import static ua.lansaro.selfdefense.Const.MENU_WEAPON;
import static ua.lansaro.selfdefense.Const.MENU_WOMAN;

public class CategoryActivity
        extends AbstractActivity {
    /**
     * Intent extra key holding a Const.MENU_* value; when it is absent the default -1 leaves the
     * grid without an adapter.
     */
    public static final String MENU_NAME_KEY = "menu_name";
    //region Def section
    private RecyclerView mRecyclerView;
    /**
     * onCategoryClick indexes this list by adapter position, so it must be the same list, in the
     * same order, that the adapter shows.
     */
    private List<Category> categories;
    private final static byte PORTRAIT_COL_NUMBER  = 2;
    private final static byte LANDSCAPE_COL_NUMBER = 3;
    //endregion Def section

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Initialize recycler view
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Any orientation other than portrait gets the 3-column grid.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, PORTRAIT_COL_NUMBER));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, LANDSCAPE_COL_NUMBER));
        }

        // -1 is the "no menu given" marker, so nothing is loaded in that case.
        int menuName = getIntent().getIntExtra(MENU_NAME_KEY, -1);
        if (menuName != -1) {
            try {
                categories = getCategories(menuName);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CategoryAdapter  categoryAdapter  = new CategoryAdapter(categories, this);
            mRecyclerView.setAdapter(categoryAdapter);
        }

        // Storage permissions are requested on every creation; both callbacks are empty, so the
        // outcome does not change what this screen shows.
        PermissionManager.Builder()
                .permission(PermissionEnum.READ_EXTERNAL_STORAGE, PermissionEnum.WRITE_EXTERNAL_STORAGE) //can pass one or more permissions
                .askAgain(true)
                .askAgainCallback(new AskAgainCallback() {
                    @Override
                    public void showRequestPermission(UserResponse response) {
                    }
                })
                .callback(new FullCallback() {
                    @Override
                    public void result(ArrayList<PermissionEnum> permissionsGranted,
                                       ArrayList<PermissionEnum> permissionsDenied,
                                       ArrayList<PermissionEnum> permissionsDeniedForever,
                                       ArrayList<PermissionEnum> permissionsAsked) {
                    }
                })
                .ask(this);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system's answer on to PermissionManager so it can finish the request made in
        // onCreate.
        PermissionManager.handleResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Opens the subcategory list or the video list for the clicked category.
     */
    public void onCategoryClick(View view) {
        // Turns the tapped tile into its adapter position; for example, in the 2-column portrait
        // grid the first tile of the second row is position 2.
        int position = mRecyclerView.getChildPosition(view);
        Category category = categories.get(position);
        if (category.haveSubcategories()) {
            Intent intent = new Intent(this, SubCategoryActivity.class);
            Bundle bundle = new Bundle();
            // The cast makes the list Serializable for the bundle; it throws ClassCastException if
            // the runtime list is not an ArrayList.
            bundle.putSerializable(SubCategoryActivity.SUBCAT_LIST_TAG, (ArrayList) category.getSubCategoryList());
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, VideoListActivity.class);
            // Only the category id travels, under the literal key "category".
            intent.putExtra("category", category.getId());
            startActivity(intent);
        }
    }


    /**
     * Get current categories from JSON file using ID.
     */
    private List<Category> getCategories(int menu) throws IOException, JSONException {
        // Stays an empty list for any menu value other than the three constants.
        List<Category> categories = new ArrayList<>();
        switch (menu) {
            case MENU_MAN:
                // The asset file name comes from a string resource, so each menu's file can be
                // changed without code changes.
                categories = CategoryManager.getCategories(getJsonString(getString(R.string.json_man)), this);
                break;
            case MENU_WOMAN:
                categories = CategoryManager.getCategories(getJsonString(getString(R.string.json_woman)), this);
                break;
            case MENU_WEAPON:
                categories = CategoryManager.getCategories(getJsonString(getString(R.string.json_weapon)), this);
                break;
        }
        return categories;
    }


    /**
     * Reads a whole asset file into one string; on a read error it returns whatever was read
     * before the error, which may be an empty string.
     */
    private String getJsonString(String filename) {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(getAssets().open(filename)));
            for (String temp = br.readLine(); temp != null; temp = br.readLine()) {
                // readLine drops line endings, so the lines are joined without newlines; valid
                // JSON still parses because its line breaks are only whitespace.
                sb.append(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream on both paths; a failure while closing is
            // only logged.
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

}
