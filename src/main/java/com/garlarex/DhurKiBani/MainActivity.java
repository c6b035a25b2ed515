/*
 * Hosts four tab fragments under a bottom navigation bar, after preparing the app databases with
 * DatabaseSetup. The fragments are created once as fields, and navigationListener swaps them into
 * flFragment. The home tab is shown at start. Back from another tab returns to home, while back on
 * home calls AppExit.onExit() and finishes.
 */
package com.garlarex.DhurKiBani;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.search.DatabaseSetup;
import app.search.FourthTabFragment;
import app.search.SearchFragment;
import app.search.SecondTabFragment;
import app.search.ThirdTabFragment;

public class MainActivity extends AppCompatActivity {

    public Context context = this;

    /**
     * One instance per tab, created with the activity and reused on every tab switch. So replace
     * reattaches the same fragment objects rather than new ones.
     */
    public final Fragment firstFragment = new SearchFragment();
    public final Fragment secondFragment = new SecondTabFragment();
    public final Fragment thirdFragment = new ThirdTabFragment();
    public final Fragment fourthFragment = new FourthTabFragment();

    @Override
    public void onBackPressed() {
        BottomNavigationView bottomNav = findViewById(R.id.nav_view);
        // On the home tab, back calls AppExit.onExit() and then finishes. On any other tab, back
        // switches to home instead of leaving.
        if (bottomNav.getSelectedItemId() == R.id.navigation_home) {
            AppExit.onExit();
            finish();
        } else {
            // Selecting home in code fires navigationListener, which puts firstFragment back into
            // flFragment.
            bottomNav.setSelectedItemId(R.id.navigation_home);
        }
    }

    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        // Holds the fragment from the latest selection; each call overwrites it before it is used.
        Fragment selectedFragment;

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    selectedFragment = firstFragment;
                    break;
                case R.id.navigation_dashboard:
                    selectedFragment = secondFragment;
                    break;
                case R.id.navigation_notifications:
                    selectedFragment = thirdFragment;
                    break;
                case R.id.navigation_settings:
                    selectedFragment = fourthFragment;
                    break;
                // Unknown item ids fall back to the home fragment.
                default:
                    selectedFragment = firstFragment;
                    break;
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // replace removes whatever fragment is in flFragment before adding the chosen one.
            transaction.replace(R.id.flFragment, selectedFragment);
            transaction.commit();
            return true;
        }
    };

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
        // Set before super.onCreate, so the theme is in place when the layout is inflated.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The dialog is shown while prepareDatabases runs in line on the main thread. It is
        // dismissed on both the success and failure paths.
        final ProgressDialog ringProgressDialog = ProgressDialog.show(MainActivity.this, "Loading. Please wait...", null);

        DatabaseSetup objDatabaseSetup = new DatabaseSetup(this);
        try {
            objDatabaseSetup.prepareDatabases();
        } catch (Exception | Error e) {
            Toast.makeText(this, "Could not install the databases. Please free some space and start the app again.", Toast.LENGTH_LONG).show();
            finish();
        }
        ringProgressDialog.dismiss();

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        Window window = this.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        //set menuclick to this toolbar only
        toolbar.setOnMenuItemClickListener(menuClickListener);

        BottomNavigationView navView = findViewById(R.id.nav_view);
        navView.setOnNavigationItemSelectedListener(navigationListener);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Starts on the home tab, using the same firstFragment instance that navigationListener
        // reuses.
        transaction.replace(R.id.flFragment, firstFragment);
        transaction.commit();
    }

    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    //Add Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_appbar, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
