/*
 * Fetches a single product by id at the requested detail level from Products/{id}; parse reads the
 * response as a JSON object and maps it to a Product through ProductJsonParser.
 */
package app.api.product;

import app.catalog.json.ProductJsonParser;
import app.model.Product;

import android.core.ApiRequest;
import android.core.Guid;
import android.core.UrlUtils;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品请求
 */
public class ProductRequest extends ApiRequest {

    public ProductRequest(Guid id, int maxDetailLevel) {
        setUrl(UrlUtils.formatUrl("Products/{0}?maxDetailLevel={1}", id, String.valueOf(maxDetailLevel)));
    }

    public Product getProduct() {
        return (Product) getResponse();
    }

    @Override
    protected Object parse(String result) throws ParseException, JSONException {
        Product product = ProductJsonParser.parseProduct(new JSONObject(result));
        return product;
    }
}
