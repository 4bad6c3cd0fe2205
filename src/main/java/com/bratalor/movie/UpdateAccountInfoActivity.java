/*
 * Collects name, phone, address, email and a favorite from five fields and submits them as an
 * account update. fieldFlags marks all five fields as included in the update. The click handler
 * checks the network, then requires every field to be non-empty, then shows the loading view and
 * sends AccountUpdateRequest for the stored account id with AccountUpdateCallback.
 */
package com.bratalor.movie;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.bratalor.R;

import android.core.DeviceUtils;
import android.infrastructure.PlanetPreferences;
import app.api.account.AccountUpdateRequest;
import app.catalog.json.AccountUpdateMask;
import app.model.Account;

public class UpdateAccountInfoActivity extends Activity {
    View loadingView;
    EditText nameEdit;
    EditText phoneEdit;
    EditText addressEdit;
    EditText emailEdit;
    EditText favoriteEdit;
    AccountUpdateRequest accountUpdateRequest;
    /**
     * Built once per activity. onCreate sets the same five flags that the handler fills on
     * Account.
     */
    AccountUpdateMask fieldFlags = new AccountUpdateMask();

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_account_info_view);
        fieldFlags.fullName = true;
        fieldFlags.phone = true;
        fieldFlags.address = true;
        fieldFlags.email = true;
        fieldFlags.customString0 = true;
        nameEdit = (EditText) findViewById(R.id.account_name);
        phoneEdit = (EditText) findViewById(R.id.account_phone);
        addressEdit = (EditText) findViewById(R.id.account_address);
        emailEdit = (EditText) findViewById(R.id.account_email);
        favoriteEdit = (EditText) findViewById(R.id.account_favorite);

        loadingView = findViewById(R.id.loading);

        findViewById(R.id.back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.update).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // No request is made offline. The toast is the only feedback.
                if (!DeviceUtils.isNetworkAvailable(UpdateAccountInfoActivity.this)) {
                    Toast.makeText(UpdateAccountInfoActivity.this, getString(R.string.network_not_available),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                String name = nameEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                String address = addressEdit.getText().toString();
                String email= emailEdit.getText().toString();
                String favorite = favoriteEdit.getText().toString();

                // A single empty field, or a field left with only its default empty text, stops
                // submission before the loading view appears.
                if (TextUtils.isEmpty(name) ||
                TextUtils.isEmpty(phone) ||
                TextUtils.isEmpty(address) ||
                TextUtils.isEmpty(email) ||
                TextUtils.isEmpty(favorite)) {
                    Toast.makeText(UpdateAccountInfoActivity.this,
                            R.string.please_complete_info,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Shown only after both checks pass. Nothing in this class hides it again.
                loadingView.setVisibility(View.VISIBLE);

                Account accountInfo = new Account();
                accountInfo.fullName = name;
                accountInfo.address = address;
                accountInfo.phone = phone;
                accountInfo.email = email;
                // The favorite text goes into customString0, which matches the customString0 flag
                // in the mask.
                accountInfo.customString0 = favorite;

                accountUpdateRequest = new AccountUpdateRequest(
                        PlanetPreferences.getAccountId(),
                        accountInfo, fieldFlags);
                // The callback gets the activity itself, not this click listener.
                GuessMovie.httpEngine.invoke(accountUpdateRequest, 3, true,
                        new AccountUpdateCallback(UpdateAccountInfoActivity.this));

            }
        });

    }
}
