/*
 * Builds the dialog fragments the app shows, packing each one's inputs into an argument Bundle
 * before returning it. The keys and values written here must match what each dialog reads back.
 * DeleteDialog reads the tag and the matching serialized model, BuyDialog reads the price string,
 * and PurchaseListDialog reads the "list" entry. Dialogs that take no inputs are returned without
 * arguments.
 */
package ua.lansaro.selfdefense.dialogs;

import android.os.Bundle;

import java.util.ArrayList;

import ua.lansaro.selfdefense.model.SubCategory;
import ua.lansaro.selfdefense.model.Video;

public class DialogFactory {


    public static DeleteDialog getDeleteVideoDialog(Video video) {
        DeleteDialog deleteDialog = new DeleteDialog();
        Bundle args = new Bundle();
        // The tag decides both the message and which event the positive button posts, so it must
        // agree with the object stored beside it.
        args.putInt(DeleteDialog.DIALOG_MESSAGE_TAG, DeleteDialog.DELETE_VIDEO);
        args.putSerializable(DeleteDialog.VIDEO_TAG, video);
        deleteDialog.setArguments(args);
        return deleteDialog;
    }

    public static DeleteDialog getDeleteCategoryDialog(SubCategory subCategory) {
        DeleteDialog deleteDialog = new DeleteDialog();
        Bundle args = new Bundle();
        args.putInt(DeleteDialog.DIALOG_MESSAGE_TAG, DeleteDialog.DELETE_SUBCATEGORY);
        args.putSerializable(DeleteDialog.CATEGORY_TAG, subCategory);
        deleteDialog.setArguments(args);
        return deleteDialog;
    }

    public static SimpleDialog getNoNetworkDialog() {
        SimpleDialog dialog = new SimpleDialog();
        Bundle args = new Bundle();
        // Only the number differs between this dialog and getNoVideoDialog.
        args.putInt(DeleteDialog.DIALOG_MESSAGE_TAG, 1);
        dialog.setArguments(args);
        return dialog;
    }

    public static SimpleDialog getNoVideoDialog() {
        SimpleDialog dialog = new SimpleDialog();
        Bundle args = new Bundle();
        args.putInt(DeleteDialog.DIALOG_MESSAGE_TAG, 2);
        dialog.setArguments(args);
        return dialog;
    }

    public static DownloadDialog getDownloadDialog() {
        return new DownloadDialog();
    }

    public static ContactFormDialog getFeedbackForm() {
        return new ContactFormDialog();
    }

    public static ContactDevsDialog getContactDevsForm() {
        return new ContactDevsDialog();
    }

    public static LowMemory getLowMemoryDialog() {
        return new LowMemory();
    }

    public static BuyDialog getBuyDialog(String price) {
        BuyDialog dialog = new BuyDialog();
        Bundle args = new Bundle();
        // The price is passed through unchanged, and BuyDialog appends it after its price label.
        args.putString(BuyDialog.VIDEO_PRICE_TAG, price);
        dialog.setArguments(args);
        return dialog;
    }

    public static PurchaseListDialog getPurchaseDialog(ArrayList<String> list) {
        PurchaseListDialog dialog = new PurchaseListDialog();
        Bundle args = new Bundle();
        // PurchaseListDialog repeats the "list" key as a literal, so the two places must change
        // together.
        args.putStringArrayList("list", list);
        dialog.setArguments(args);
        return dialog;
    }
}
