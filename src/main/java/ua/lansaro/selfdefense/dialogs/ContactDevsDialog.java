/*
 * Reuses the feedback form with only a different title; sending works the same way.
 */
package ua.lansaro.selfdefense.dialogs;

import ua.lansaro.selfdefense.R;

/**
 * The same form as the feedback one, addressed to the developers.
 */
public class ContactDevsDialog extends ContactFormDialog {

    @Override
    protected int getTitle() {
        return R.string.contact_devs;
    }
}
