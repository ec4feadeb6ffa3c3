package iis.production.musingo.billing_;

import java.util.Map;

/**
 * Stand-in for the billing helper's inventory: the purchases owned and not consumed yet, by product.
 */
public class Inventory {

    private final Map<String, Purchase> purchases;

    Inventory(Map<String, Purchase> purchases) {
        this.purchases = purchases;
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
