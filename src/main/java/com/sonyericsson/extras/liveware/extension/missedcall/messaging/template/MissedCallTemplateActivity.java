/*
 * Shows the template settings screen by setting the message_template layout as its content, and
 * keeps no state of its own.
 */
package com.sonyericsson.extras.liveware.extension.missedcall.messaging.template;

import android.app.Activity;
import android.os.Bundle;

import com.sonyericsson.extras.liveware.extension.missedcall.R;

/**
 * The activity for text templates settings
 */
public class MissedCallTemplateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate must run before the content view is set, as every Activity subclass
        // requires.
        setContentView(R.layout.message_template);
    }
}
