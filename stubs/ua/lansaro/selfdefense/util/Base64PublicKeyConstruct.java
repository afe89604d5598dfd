// Stand-in for the app's store public key builder. No key is made or read: the billing
// stand-in (IabHelper) ignores the key, so this returns an empty string.
package ua.lansaro.selfdefense.util;

public class Base64PublicKeyConstruct {
    public static String construct() {
        return "";
    }
}
