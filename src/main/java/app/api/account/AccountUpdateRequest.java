/*
 * Sends a POST to Accounts/{id}/Update whose body is the account serialized by AccountMapper,
 * holding only the fields the update mask flags.
 */
package app.api.account;

import app.catalog.json.AccountMapper;
import app.catalog.json.AccountUpdateMask;
import app.model.Account;

import android.core.ApiRequest;
import android.core.Guid;
import android.core.UrlUtils;

public class AccountUpdateRequest extends ApiRequest {
    public AccountUpdateRequest(Guid accountId, Account account, AccountUpdateMask accountUpdateMask) {
        setUrl(UrlUtils.formatUrl("Accounts/{0}/Update", accountId));

        setMethod("POST");
        setQuery("");

        setQuery(AccountMapper.toJsonString(account, accountUpdateMask));
    }
}
