/*
 * Requests an app client's configurations from AppClients/{id}/Configurations and parses the
 * response text as a JSON array into a list of ProductProperty objects, which getConfigurations
 * casts back from the stored response.
 */
package app.api;

import app.catalog.json.ProductPropertyMapper;

import android.core.ApiRequest;
import android.core.Guid;
import android.core.UrlUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/** 产品配置 */
public class ClientConfigurationsRequest extends ApiRequest {
    public ClientConfigurationsRequest(Guid applicationClientId) {
        setUrl(UrlUtils.formatUrl("AppClients/{0}/Configurations", applicationClientId));
    }

    public ArrayList getConfigurations() {
        return (ArrayList) getResponse();
    }

    @Override
    protected Object parse(String result) throws JSONException {
        ArrayList configurations = ProductPropertyMapper.parseProductProperties(new JSONArray(result));
        return configurations;
    }
}
