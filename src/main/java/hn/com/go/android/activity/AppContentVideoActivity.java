/*
 * Same content-screen behaviour as the non-video base, built on AppVideoActivity, which forces
 * landscape. The action bar shows only an up arrow, and the shared general menu is inflated. A
 * home tap pops one fragment back-stack entry, or finishes the activity when none remain.
 * switchGridSection reopens MainActivity with the chosen position.
 */
package hn.com.go.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.renvezo.MainActivity;
import com.renvezo.R;

public abstract class AppContentVideoActivity extends AppVideoActivity {
    public static final String TAGEXTRA_NAME_SECCION = "seccion_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so getSupportActionBar can return the bar; a null bar is
        // skipped.
        setUpActionBar();
    }

    public void switchGridSection(Fragment fragment, int pos) {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);

        intent.putExtra("pos", pos);
        // CLEAR_TOP finishes any activities above an existing MainActivity, which then receives
        // "pos".
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_actionbar_general, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            performGoBackAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void performGoBackAction() {
        // For example, three stacked fragments need three home taps before the fourth tap finishes
        // the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    private void setUpActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
