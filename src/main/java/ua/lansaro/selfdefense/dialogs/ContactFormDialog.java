/*
 * Builds a form dialog whose Send button gathers the four fields in a fixed order and passes them
 * to ApiClient.sendFeedback; subclasses change only the title through getTitle.
 */
package ua.lansaro.selfdefense.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.LinkedHashMap;
import java.util.Map;

import ua.lansaro.selfdefense.Const;
import ua.lansaro.selfdefense.R;
import ua.lansaro.selfdefense.network.ApiClient;

/**
 * The feedback form: name, email, skype and message, sent to the server.
 */
public class ContactFormDialog extends DialogFragment {

    protected int getTitle() {
        return R.string.feedback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because AlertDialog.setView attaches it.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.contact_form_layout, null);
        view.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A LinkedHashMap keeps insertion order, so the POST body lists name, email, skype
                // and message in that order.
                Map<String, String> fields = new LinkedHashMap<>();
                fields.put(Const.URL_FIELD_NAME, text(view, R.id.name));
                fields.put(Const.URL_FIELD_EMAIL, text(view, R.id.email));
                fields.put(Const.URL_FIELD_SKYPE, text(view, R.id.skype));
                fields.put(Const.URL_FIELD_MSG, text(view, R.id.message));
                // The application context is passed because the result toast comes after this
                // dialog has been dismissed.
                ApiClient.sendFeedback(getActivity().getApplicationContext(), fields);
                dismiss();
            }
        });
        return new AlertDialog.Builder(getActivity()).setTitle(getTitle()).setView(view).create();
    }

    /**
     * An empty field gives an empty string; nothing is checked before sending.
     */
    private static String text(View form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }
}
