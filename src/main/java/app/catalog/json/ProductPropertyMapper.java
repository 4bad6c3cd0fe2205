/*
 * Maps JSON into ProductProperty objects: parseProductProperties walks an array in order and hands
 * each element to parseProductProperty, which copies every field and turns the Type code into a
 * ProductPropertyType.
 */
package app.catalog.json;

import app.model.ProductProperty;
import app.model.ProductPropertyType;

import android.core.JsonUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductPropertyMapper {

    public static ProductProperty parseProductProperty(JSONObject j) {
        ProductProperty p = new ProductProperty();
        p.id = JsonUtility.optParsed(j, "Id");
        p.brandId = JsonUtility.optParsed(j, "BrandId");
        // Missing keys take org.json's opt defaults: an empty string, false or 0.
        p.name = j.optString("Name");
        p.description = j.optString("Description");
        p.appClientVisible = j.optBoolean("AppClientVisible");
        p.appClientId = JsonUtility.optParsed(j, "AppClientId");
        p.key = j.optString("Key");
        p.position = j.optLong("Position");
        // An unknown Type code is logged by fromCode and falls back to propertyType0, the same
        // result as a missing key reading 0.
        p.type = ProductPropertyType.fromCode(j.optInt("Type"));
        p.crossCulture = j.optBoolean("IsCrossCulture");
        p.metadata = j.optString("Metadata");
        p.int64Value = j.optLong("Int64Value");
        p.stringValue = j.optString("StringValue");
        p.binaryValueLength = j.optInt("BinaryValueLength");
        return p;
    }

    public static ArrayList parseProductProperties(JSONArray a) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < a.length(); i++) {
            ProductProperty p = parseProductProperty(a.optJSONObject(i));
            list.add(p);
        }
        return list;
    }

}
