/*
 * Keeps the share screen's remaining-character counter and send button in step with the length of
 * activity.contentEdit.
 */
package com.bratalor.movie;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

class ShareTextWatcher implements TextWatcher {

    final ShareActivity activity;

    ShareTextWatcher(ShareActivity shareActivity) {
        activity = shareActivity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole edit box, not the changed slice in s.
        int textLength = activity.contentEdit.getText().toString().length();
        // Up to 140 characters allowed. For example, 100 characters shows 40 in near-black with
        // sending enabled, and exactly 140 shows 0 and still enables sending.
        if (textLength <= 140) {
            textLength = 140 - textLength;
            activity.textLimit.setTextColor(Color.rgb(3, 3, 3));
            if (activity.sendButton.isEnabled() == false) {
                activity.sendButton.setEnabled(true);
            }
            activity.textLimit.setText(String.valueOf(textLength));
        } else {
            // Over the limit the count goes negative: 150 characters shows -10 in red, and the
            // send button is disabled.
            textLength = 140 - textLength;
            activity.textLimit.setTextColor(Color.RED);
            if (activity.sendButton.isEnabled() == true) {
                activity.sendButton.setEnabled(false);
            }
            activity.textLimit.setText(String.valueOf(textLength));
        }

    }

}
