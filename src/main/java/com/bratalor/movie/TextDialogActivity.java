/*
 * Shows the intent's content extra as text in a window without a title, and closes when the
 * background is tapped.
 */
package com.bratalor.movie;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.bratalor.R;

public class TextDialogActivity extends Activity {
    String content;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.text_view);

        content = getIntent().getStringExtra("content");

        ((TextView) findViewById(R.id.content)).setText(content);

        // A tap anywhere on the background view closes the dialog.
        findViewById(R.id.background).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
