/*
 * Fetches one account from Accounts/{id}; parse reads the response text as a JSON object and maps
 * it to an Account through AccountMapper, with absent keys left at a new Account's values.
 */
package app.api.account;

import app.catalog.json.AccountMapper;
import app.model.Account;

import android.core.ApiRequest;
import android.core.Guid;
import android.core.UrlUtils;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/** 请求用户 */
public class AccountRequest extends ApiRequest {
    public AccountRequest(Guid accountId) {
        setUrl(UrlUtils.formatUrl("Accounts/{0}", accountId));
    }

    @Override
    protected Object parse(String result) throws ParseException, JSONException {
        Account account = AccountMapper.parseAccount(new JSONObject(result));
        return account;
    }

    public Account getAccount() {
        return (Account) getResponse();
    }

}
