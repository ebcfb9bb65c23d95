/*
 * Inflates the policy layout and installs its toolbar as the action bar, with an up arrow.
 */
package com.galrito.xvideoplayerpro.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galrito.xvideoplayerpro.R;

/**
 * Shows the privacy policy text. The toolbar arrow and back both close it.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.privacy_policy_title);
        setSupportActionBar(toolbar);
        // The click is wired on the toolbar itself, so the arrow closes the screen without an
        // options-menu handler.
        toolbar.setNavigationOnClickListener(view -> finish());
        // Guarded even though the action bar was just set.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
