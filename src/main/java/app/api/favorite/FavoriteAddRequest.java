/*
 * Adds a product to an account's favorite family by POSTing to
 * Accounts/{account}/ProductFavoriteFamilies/{family}/favorites/Add with a JSON body of seven
 * fields: the product family, category and product ids, status, description, metadata and count.
 */
package app.api.favorite;

import android.core.ApiRequest;
import android.core.Guid;
import android.core.JsonWriter;
import android.core.UrlUtils;

/**
 * 收藏夹添加
 */
public class FavoriteAddRequest extends ApiRequest {
    public FavoriteAddRequest(Guid accountId, Guid familyId, Guid productFamilyId, Guid productCategoryId, Guid productId, long status, String description, String metadata, long count) {
        setUrl(UrlUtils.formatUrl("Accounts/{0}/ProductFavoriteFamilies/{1}/favorites/Add", accountId, familyId));
        setMethod("POST");

        // The body is assembled in the order written, and toJson is called only after endObject
        // closes the object.
        JsonWriter jsonWriter = new JsonWriter();
        jsonWriter.beginObject();

        jsonWriter.name("ProductFamilyId").value(productFamilyId);
        jsonWriter.name("ProductCategoryId").value(productCategoryId);
        jsonWriter.name("ProductId").value(productId);
        jsonWriter.name("Status").value(status);
        jsonWriter.name("Description").value(description);
        jsonWriter.name("Metadata").value(metadata);
        jsonWriter.name("Count").value(count);

        jsonWriter.endObject();

        setQuery(jsonWriter.toJson());
    }

}
