// Stand-in for the app-store billing helper's purchase record: only the SKU bought.
package ua.lansaro.selfdefense.util;

public class Purchase {
    private final String sku;

    /**
     * The SKU is set directly; no purchase JSON is parsed.
     */
    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
