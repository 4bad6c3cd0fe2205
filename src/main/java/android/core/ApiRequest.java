package android.core;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {
	private String url = "";
	private String method = "GET";
	private String query = "";
	private String body = "";
	private boolean followRedirects = true;
	private boolean accessTokenRequired = true;
	private int timeout = 20000;
	private Object response = null;
	private boolean httpsRequired = false;
	
	/**
	 * @param response the response to set
	 */
	final void setResponse(Object response) {
		// Package-private, so only code in android.core can set the response.
		this.response = response;
	}
	/**
	 * @param method the method to set
	 */
	public final void setMethod(String method) {
		this.method = method;
	}
	/**
	 * @return whether the method is GET
	 */
	public boolean isGet() {
		// Comparison is case-sensitive, so "get" does not count as GET.
		return this.method.equals("GET");
	}

	/**
	 * @return the url for GET, otherwise the method, url and query
	 */
	public String getRequestLine() {
		if(this.method.equals("GET")) {
			return this.url;
		} else {
			return this.method + this.url + " " + this.query;
		}
	}
	/**
	 * @param url the url to set
	 */
	public final void setUrl(String url) {
		this.url = url;
	}
	/**
	 * @param query the query to set
	 */
	public final void setQuery(String query) {
		this.query = query;
	}
	/**
	 * @return whether the AccessToken header is sent
	 */
	public boolean isAccessTokenRequired() {
		return accessTokenRequired;
	}
	/**
	 * @return the method
	 */
	public final String getMethod() {
		return method;
	}
	/**
	 * @param body the body to set
	 */
	public final void setBody(String body) {
		this.body = body;
	}
	/**
	 * Subclasses can override this to build their own result; the base reads "Code" and
	 * "Description", which become 0 and "" when absent.
	 */
	protected Object parse(String body) throws ParseException, JSONException
    {
        JSONObject json = JsonUtility.toJsonObject(body);
        ApiResponse apiResponse = new ApiResponse();
        // optInt gives an int, which is widened into the long code field.
        apiResponse.code = json.optInt("Code");
    	apiResponse.description = json.optString("Description");
        return apiResponse;
    }
	/**
	 * @return the url
	 */
	public final String getUrl() {
		return url;
	}
	/**
	 * @return the query
	 */
	public final String getQuery() {
		return query;
	}
	/**
	 * @return the timeout
	 */
	public final int getTimeout() {
		return timeout;
	}
	/**
	 * @return the body
	 */
	public final String getBody() {
		return body;
	}
	/**
	 * @return the response
	 */
	public final Object getResponse() {
		return response;
	}
	/**
	 * Stores whatever parse returns; if parse throws, the exception propagates and the previous
	 * response stays in place.
	 */
	final void processResponse() throws ParseException, JSONException
    {
		setResponse(parse(getBody()));
    }
	/**
	 * @return whether the https client is used
	 */
	public boolean isHttpsRequired() {
		return httpsRequired;
	}
}
