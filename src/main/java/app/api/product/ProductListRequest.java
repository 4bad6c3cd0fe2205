/*
 * Requests one page of products under a family and category, with detail level, paging, sort and a
 * disabled-content flag in the query string. When a ProductCriteria holding ids is given, the
 * request becomes a POST carrying a filter body built by ProductJsonParser; the response is parsed
 * into a product list.
 */
package app.api.product;

import app.catalog.json.ProductJsonParser;
import app.model.ProductCriteria;

import android.core.ApiRequest;
import android.core.Guid;
import android.core.UrlUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/** 请求总类下的应有产品 */
public class ProductListRequest extends ApiRequest {
    public ProductListRequest(Guid familyId,
                              Guid categoryId,
                              int maxDetailLevel,
                              int start,
                              int count,
                              String sort,
                              boolean includingDisabledContent,
                              ProductCriteria productCriteria) {
        // Numbers and the boolean are sent as their String.valueOf text, e.g. maxDetailLevel 2
        // appears as maxDetailLevel=2.
        setUrl(UrlUtils.formatUrl("ProductFamilies/{0}/Categories/{1}/Products?maxDetailLevel={2}&start={3}&count={4}&sort={5}&includingDisabledContent={6}",
                familyId,
                categoryId,
                String.valueOf(maxDetailLevel),
                String.valueOf(start),
                String.valueOf(count),
                sort,
                String.valueOf(includingDisabledContent)));

        // Null criteria, or criteria whose two id lists are both null or empty, leave the method
        // and body untouched; a single id in categoryIds alone is enough to switch to POST.
        if (!ProductCriteria.isEmpty(productCriteria)) {
            setMethod("POST");
            setQuery(ProductJsonParser.buildFilterJson(productCriteria));
        }
    }

    public ArrayList getProducts() {
        return (ArrayList) getResponse();
    }

    @Override
    protected Object parse(String result) throws ParseException {
        List products = ProductJsonParser.parseProducts(result);
        return products;
    }
}
