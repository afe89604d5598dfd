// Stand-in for the app-store billing helper's exception.
package ua.lansaro.selfdefense.util;

public class IabException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Only a message here; the store sample's exception carries an IabResult.
     */
    public IabException(String message) {
        super(message);
    }
}
