/*
 * Shows a list of purchase options and forwards the tapped position to the hosting activity, which
 * must implement PurchaseDialogListener. The option texts come from the arguments. A two-item list
 * is treated as a fixed menu, while a list of any other length maps each position to a category
 * purchase.
 */
package ua.lansaro.selfdefense.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.ArrayList;

import ua.lansaro.selfdefense.PurchaseDialogListener;

public class PurchaseListDialog extends DialogFragment {

    private ArrayList<String> list;
    private PurchaseDialogListener purchaseDialogListener;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to an activity that lacks the listener fails at once here, not on the first
        // tap.
        if (activity instanceof PurchaseDialogListener) {
            purchaseDialogListener = (PurchaseDialogListener)activity;
        } else {
            throw new ClassCastException();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        list = getArguments().getStringArrayList("list");
        String[] listArray = new String[list.size()];
        list.toArray(listArray);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(listArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With two items, position 0 means the full purchase and position 1 opens the
                // category list. With three items, tapping the third calls launchCategoryBuy(2).
                if (list.size() == 2) {
                    if (which == 0) {
                        purchaseDialogListener.launchFullBuy();
                    } else if (which == 1) {
                        purchaseDialogListener.openCategoryList();
                    }
                } else {
                    purchaseDialogListener.launchCategoryBuy(which);
                }
            }
        });
        return builder.create();
    }
}
