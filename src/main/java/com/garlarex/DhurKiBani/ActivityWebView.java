/*
 * Shows one of two web pages in a WebView, chosen by the "page" intent extra, under a toolbar with
 * a back arrow that finishes the activity and a settings action.
 */
package com.garlarex.DhurKiBani;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

public class ActivityWebView extends AppCompatActivity {

    public Context context = this;
    public Toolbar toolbar;

    /**
     * Only the settings item is handled. It returns true for every item, so each click counts as
     * handled.
     */
    public Toolbar.OnMenuItemClickListener menuClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menuSettings:
                    Intent intentGoToSettings = new Intent(context, ActivitySettings.class);
                    startActivity(intentGoToSettings);
                    break;
            }
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        toolbar = findViewById(R.id.my_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back);
        setSupportActionBar(toolbar);

        Window window = this.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

        // Set after setSupportActionBar, whose own toolbar click listener this replaces, so item
        // clicks reach menuClickListener.
        toolbar.setOnMenuItemClickListener(menuClickListener);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent myIntent = getIntent();
        // "HelpGuide" and "About" each load a fixed page. Any other value loads nothing, and the
        // WebView stays blank.
        String pageSlug = myIntent.getStringExtra("page");
        WebView view = findViewById(R.id.webview);
        // JavaScript is turned on for the loaded pages.
        view.getSettings().setJavaScriptEnabled(true);

        if (pageSlug.equals("HelpGuide")) {
            view.loadUrl("https://guide-site.example/app/help-guide");
        } else if (pageSlug.equals("About")) {
            view.loadUrl("https://guide-site.example/app/about");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_appbar, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
