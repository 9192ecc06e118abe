/*
 * Part of the store stand-ins (Google Play Billing and Amazon Appstore IAP): the products both
 * sell, read from the catalogue file billing-catalog.json on the class path.
 */
package stubs.store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class StoreCatalog {
    private static JSONObject catalog;

    private StoreCatalog() {
    }

    /** The catalogue entry of this SKU, or null when the store does not sell it. */
    public static JSONObject entry(String sku) {
        JSONArray products = catalog().optJSONArray("products");
        for (int n = 0; n < products.length(); n++) {
            if (products.optJSONObject(n).optString("sku").equals(sku)) {
                return products.optJSONObject(n);
            }
        }
        return null;
    }

    public static synchronized JSONObject catalog() {
        if (catalog == null) {
            try (InputStream in = StoreCatalog.class.getClassLoader().getResourceAsStream("billing-catalog.json")) {
                catalog = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("billing-catalog.json", e);
            }
        }
        return catalog;
    }
}
