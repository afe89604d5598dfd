// Stand-in for the app-store billing helper's product details: only the price string.
package ua.lansaro.selfdefense.util;

public class SkuDetails {
    private final String price;

    /**
     * The price is set directly; no details JSON is parsed.
     */
    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
