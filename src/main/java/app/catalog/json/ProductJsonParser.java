/*
 * Turns catalog JSON into model objects and builds filter JSON for queries. parseProducts sends
 * each array element through parseProduct, which also reads the Properties and Relations arrays.
 * parseCategory recurses through subcategories and uses parseProduct for the products they hold.
 * buildFilterJson goes the other way and writes a criteria object's property and relation filters
 * with JsonWriter. Dates are read with DateUtils' default pattern.
 */
package app.catalog.json;

import app.model.Favorite;
import app.model.FamilyIdSet;
import app.model.Product;
import app.model.ProductCriteria;
import app.model.ProductTree;
import app.model.Resource;
import app.model.ResourceBatch;

import android.core.DateUtils;
import android.core.Guid;
import android.core.JsonUtility;
import android.core.JsonWriter;
import android.text.TextUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductJsonParser {
    public static List parseProducts(String json) throws ParseException {
        List products = new ArrayList();
        JSONArray array = JsonUtility.toJsonArray(json);

        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            Product product = parseProduct(item);
            products.add(product);
        }

        return products;
    }

    public static Product parseProduct(JSONObject item) throws ParseException {
        Product product = new Product();
        // The three collections are always created, so when Properties or Relations is missing,
        // callers get empty collections rather than null.
        product.attachments = new ArrayList();
        product.properties = new HashMap();
        product.variants = new ArrayList();

        product.id = JsonUtility.optParsed(item, "Id");
        product.detailLevel = item.optInt("Position");
        product.familyId = JsonUtility.optParsed(item, "ProductFamilyId");
        // optString gives an empty string for a missing key, and parseDate turns that into null. A
        // present but malformed date throws ParseException and aborts the whole parse.
        product.createdDate = DateUtils.parseDate(item.optString("CreatedDate"));
        product.enabled = item.optBoolean("Enabled");
        product.modifiedDate = DateUtils.parseDate(item.optString("PublishedDate"));
        // Score0 to Score5 fill sortOrder, count, startIndex, stock, price and discount in that
        // order; a missing score becomes 0.
        product.sortOrder = item.optLong("Score0");
        product.count = item.optLong("Score1");
        product.startIndex = item.optLong("Score2");
        product.stock = item.optLong("Score3");
        product.price = item.optLong("Score4");
        product.discount = item.optLong("Score5");

        JSONArray properties = item.optJSONArray("Properties");
        JSONObject propertyJson;

        if (properties != null) {
            for (int j = 0; j < properties.length(); j++) {
                propertyJson = properties.optJSONObject(j);
                Resource propertyObj = new Resource();
                propertyObj.id = JsonUtility.optParsed(propertyJson, "Id");
                // BinaryValueLength, Int64Value and StringValue go into kind, size and name. A
                // missing number becomes 0 and a missing string becomes empty.
                propertyObj.kind = propertyJson.optInt("BinaryValueLength");
                propertyObj.size = propertyJson.optLong("Int64Value");
                propertyObj.name = propertyJson.optString("StringValue");
                propertyObj.categoryId = JsonUtility.optParsed(propertyJson, "ProductId");
                propertyObj.familyId = JsonUtility.optParsed(propertyJson, "PropertyId");
                // Each property goes both into the attachments list and into the properties map
                // keyed by its PropertyId. A repeated PropertyId therefore keeps every entry in
                // the list but only the last one in the map.
                product.attachments.add(propertyObj);
                product.properties.put(propertyObj.familyId, propertyObj);
            }
        }

        JSONArray relations = item.optJSONArray("Relations");

        if (relations != null) {
            for (int k = 0; k < relations.length(); k++) {
                JSONObject relationObj = relations.optJSONObject(k);
                Guid relationId = JsonUtility.optParsed(relationObj, "Id");
                JSONArray values = relationObj.optJSONArray("Values");

                // Each entry of a relation's Values array gives one Favorite. A relation with no
                // Values array adds nothing, because the null check comes first in the loop
                // condition.
                for (int z = 0; values != null && z < values.length(); z++) {
                    JSONObject valueObj = values.optJSONObject(z);
                    Favorite variant = new Favorite();
                    // id, familyId, productId and categoryId are read from the relation object,
                    // not from the value. All Favorites of one relation share them, and accountId
                    // holds that same Id. They differ only in Position, Information and Metadata.
                    variant.id = JsonUtility.optParsed(relationObj, "Id");
                    variant.familyId = JsonUtility.optParsed(relationObj, "ProductId");
                    variant.accountId = relationId;
                    variant.productId = JsonUtility.optParsed(relationObj, "TargetProductFamilyId");
                    variant.categoryId = JsonUtility.optParsed(relationObj, "TargetProductId");
                    variant.count = valueObj.optLong("Position");
                    variant.description = valueObj.optString("Information");
                    variant.metadata = valueObj.optString("Metadata");
                    product.variants.add(variant);
                }
            }
        }

        return product;
    }

    /**
     * Builds one tree node and recurses into SubCategories. Unlike parseProduct's collections,
     * children and products stay null when their arrays are missing.
     */
    public static ProductTree parseCategory(JSONObject item) throws ParseException {
        ProductTree tree = new ProductTree();
        tree.id = JsonUtility.optParsed(item, "Id");
        tree.parentId = JsonUtility.optParsed(item, "ParentId");
        tree.categoryId = JsonUtility.optParsed(item, "ProductFamilyId");
        tree.productId = JsonUtility.optParsed(item, "Logo");
        tree.name = item.optString("Name");
        String createdDate = item.optString("CreatedDate");

        // An empty CreatedDate leaves createdDate unset; a malformed one throws ParseException out
        // of the whole tree.
        if (!TextUtils.isEmpty(createdDate)) {
            tree.createdDate = DateUtils.parseDate(createdDate);
        }

        tree.enabled = item.optBoolean("Enabled");
        tree.level = item.optInt("Position");
        JSONArray subCategories = item.optJSONArray("SubCategories");
        JSONObject childJson;

        if (subCategories != null) {
            tree.children = new ArrayList();

            for (int i = 0; i < subCategories.length(); i++) {
                childJson = subCategories.optJSONObject(i);
                ProductTree cat = parseCategory(childJson);
                tree.children.add(cat);
            }
        }

        JSONArray products = item.optJSONArray("Products");

        if (products != null) {
            tree.products = new ArrayList();

            for (int i = 0; i < products.length(); i++) {
                childJson = products.optJSONObject(i);
                Product product = parseProduct(childJson);
                tree.products.add(product);
            }
        }

        return tree;
    }

    /**
     * Writes one object. The PropertyFilters array appears only when productIds is non-empty, and
     * the RelationFilters array only when categoryIds is non-empty, so an empty criteria gives an
     * object with no members.
     */
    public static String buildFilterJson(ProductCriteria criteria) {
        List propertyFilters = criteria.productIds;
        List relationFilters = criteria.categoryIds;
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        if (propertyFilters != null && propertyFilters.size() > 0) {
            writer.name("PropertyFilters");
            writer.beginArray();
            Iterator iterator = propertyFilters.iterator();

            while (iterator.hasNext()) {
                // productIds must hold ResourceBatch items and categoryIds must hold FamilyIdSet
                // items, or these casts throw ClassCastException.
                ResourceBatch propertyFilter = (ResourceBatch) iterator.next();
                writer.beginObject();
                // PropertyId is always written. Int64Values, StringValues and GuidValues are each
                // written only when their array is non-null; an empty, non-null array is still
                // written with no elements.
                writer.name("PropertyId").value(propertyFilter.id);
                if (propertyFilter.longIds != null) {
                    writer.name("Int64Values");
                    writer.beginArray();
                    for (long longId : propertyFilter.longIds) {
                        writer.value(longId);
                    }
                    writer.endArray();
                }
                if (propertyFilter.stringIds != null) {
                    writer.name("StringValues");
                    writer.beginArray();
                    for (String stringId : propertyFilter.stringIds) {
                        writer.value(stringId);
                    }
                    writer.endArray();
                }
                if (propertyFilter.resourceIds != null) {
                    writer.name("GuidValues");
                    writer.beginArray();
                    for (Guid resourceId : propertyFilter.resourceIds) {
                        writer.value(resourceId);
                    }
                    writer.endArray();
                }
                writer.endObject();
            }
            writer.endArray();
        }
        if (relationFilters != null && relationFilters.size() > 0) {
            writer.name("RelationFilters");
            writer.beginArray();
            Iterator iterator = relationFilters.iterator();
            while (iterator.hasNext()) {
                FamilyIdSet filter = (FamilyIdSet) iterator.next();
                writer.beginObject();
                // RelationId is always written; TargetProductIds is written only when familyIds is
                // non-null.
                writer.name("RelationId").value(filter.id);
                if (filter.familyIds != null) {
                    writer.name("TargetProductIds");
                    writer.beginArray();
                    for (Guid familyId : filter.familyIds) {
                        writer.value(familyId);
                    }
                    writer.endArray();
                }
                writer.endObject();
            }
            writer.endArray();
        }
        writer.endObject();
        return writer.toJson();
    }
}
