/*
 * Requests the product tree of a family starting from a given category, limited by detail level
 * and category depth, with flags for including products and disabled content. The response object
 * is mapped to a ProductTree by ProductJsonParser.parseCategory.
 */
package app.api.product;

import app.catalog.json.ProductJsonParser;
import app.model.ProductTree;

import android.core.ApiRequest;
import android.core.Guid;
import android.core.UrlUtils;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/** 获取产品树信息 */
public class ProductTreeRequest extends ApiRequest {

    public ProductTreeRequest(Guid productFamilyId,
                              Guid productCategoryId,
                              int maxDetailLevel,
                              int categoryDepth,
                              boolean productIncluded,
                              boolean includingDisabledContent) {
        // The productIncluded argument is sent under the name isProductIncluded; booleans go out
        // as true or false, and categoryDepth 2 appears as categoryDepth=2.
        setUrl(UrlUtils.formatUrl("ProductFamilies/{0}/ProductTree?productCategoryId={1}&maxDetailLevel={2}&categoryDepth={3}&isProductIncluded={4}&includingDisabledContent={5}",
                productFamilyId, productCategoryId, String.valueOf(maxDetailLevel),String.valueOf(categoryDepth),String.valueOf(productIncluded),String.valueOf(includingDisabledContent)));
    }

    public ProductTree getProductTree() {
        return (ProductTree) getResponse();
    }

    @Override
    protected Object parse(String result) throws ParseException,JSONException {
        ProductTree productTree = ProductJsonParser.parseCategory(new JSONObject(result));
        return productTree;
    }


}
