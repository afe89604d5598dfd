/*
 * Shows a purchase prompt built from a custom layout, with the price read from the fragment
 * arguments under VIDEO_PRICE_TAG. Tapping the buy button posts a BuyVideoEvent on the app bus and
 * closes the dialog, so whatever listens on the bus carries out the purchase.
 */
package ua.lansaro.selfdefense.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ua.lansaro.selfdefense.App;
import ua.lansaro.selfdefense.R;
import ua.lansaro.selfdefense.events.BuyVideoEvent;

public class BuyDialog extends DialogFragment {

    public static final String VIDEO_PRICE_TAG = "video_price";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The arguments are filled by DialogFactory.getBuyDialog. If the price string is missing,
        // string concatenation puts "null" after the label.
        String price = getArguments().getString(VIDEO_PRICE_TAG);

        View view = getActivity().getLayoutInflater().inflate(R.layout.buy_dialog_layout,null);
        builder.setView(view);
        TextView priceView = (TextView) view.findViewById(R.id.video_cost);
        priceView.setText(getString(R.string.price_text) + " " + price);

        Button buy = (Button) view.findViewById(R.id.buy_dialog_button_buy);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getBus().post(new BuyVideoEvent());
                dismiss();
            }
        });

        builder.setCancelable(true);
        return builder.create();

    }
}
