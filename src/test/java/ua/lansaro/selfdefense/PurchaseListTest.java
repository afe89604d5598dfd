/*
 * Exercises the menu's Buy dialog: item 0 tries to buy everything, and item 1 fetches categories
 * from StubServer and shows them as a second list. IabHelper.setPaid decides whether a purchase
 * for an id succeeds. A successful category purchase marks that category's stored videos bought.
 * tearDown clears the flag because it is set through a static call.
 */
package ua.lansaro.selfdefense;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import server.StubServer;
import ua.lansaro.selfdefense.activity.MenuActivity;
import ua.lansaro.selfdefense.database.DBManager;
import ua.lansaro.selfdefense.model.Video;
import ua.lansaro.selfdefense.util.IabHelper;
import ua.lansaro.selfdefense.util.Prefs;

/** The menu's Buy offers everything or a category from the server. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseListTest {

    private StubServer server;
    private MenuActivity menu;

    @After
    public void tearDown() {
        IabHelper.setPaid("12", false);
        TestSupport.closeAll();
        server.stop();
    }

    /**
     * idle lets the Buy dialog appear before its item is clicked.
     */
    private void choose(int item) {
        menu.findViewById(R.id.menu_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * The categories arrive from the server off the main thread, so this waits for the
     * purchase_categories fragment before taking the newest dialog.
     */
    private AlertDialog categories() throws Exception {
        choose(1);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return menu.getFragmentManager().findFragmentByTag("purchase_categories") != null;
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void buyEverythingOrACategory() throws Exception {
        // The server and database are set up before the menu is launched.
        server = StubServer.start();
        TestSupport.resetDatabase();
        Prefs.setLanguage(RuntimeEnvironment.getApplication(), "en");
        menu = TestSupport.launch(MenuActivity.class, new Intent());
        // id runs through 101 and then 103: 101 goes in category 11 and 103 in category 12.
        for (int id = 101; id <= 103; id += 2) {
            Video v = new Video();
            v.setId(id);
            v.setCategory(id == 101 ? 11 : 12);
            DBManager.getInstance().addVideo(v);
        }
        // Nothing is paid yet, so buying everything fails with the error toast.
        choose(0);
        assertEquals(menu.getString(R.string.purchase_error), ShadowToast.getTextOfLatestToast());

        AlertDialog list = categories();
        assertEquals(Arrays.asList("Punches", "Kicks", "Throws", "Escapes", "Wrist grabs"),
                Arrays.asList(shadowOf(list).getItems()).subList(0, 5));
        // Cleared so the next check sees only the new toast.
        ShadowToast.reset();
        shadowOf(list).clickOnItem(0);
        assertEquals(menu.getString(R.string.purchase_error), ShadowToast.getTextOfLatestToast());

        // Only id 12 is paid, so choosing Kicks, item 1, succeeds and marks 103 bought, while 101
        // in category 11 stays unbought.
        IabHelper.setPaid("12", true);
        shadowOf(categories()).clickOnItem(1);
        assertTrue(DBManager.getInstance().getVideoById(103).isBought());
        assertFalse(DBManager.getInstance().getVideoById(101).isBought());
    }
}
