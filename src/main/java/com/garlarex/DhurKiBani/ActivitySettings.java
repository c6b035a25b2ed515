/*
 * Shows a preference screen built from the preferences XML under a toolbar with a back arrow. The
 * values it stores are the ones the reading screens read.
 */
package com.garlarex.DhurKiBani;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Edits the preferences that the reading screens read: night mode, which lines show, and text sizes.
 */
public class ActivitySettings extends AppCompatActivity {

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Inflates the whole preference tree from XML; rootKey lets a nested screen open at
            // one sub-tree.
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar has installed it,
        // so these two calls must stay in this order.
        getSupportActionBar().setTitle("Settings");
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow just closes this screen.
                finish();
            }
        });

        // On recreation the fragment manager restores the fragment itself, and adding one again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settingsContainer, new SettingsFragment())
                    .commit();
        }
    }
}
