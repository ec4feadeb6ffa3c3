/*
 * Shows every package from PackageTable in a list backed by PackagesListAdapter, filtered as the
 * user types in the tag field. Tapping a package that the database reports as locked stores it in
 * chosenPackage and opens AlertUnlockPackage with its star and token costs. unlockPackage(View)
 * then sets the database flag for that stored package and refreshes the list.
 */
package iis.production.musingo.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import iis.production.musingo.R;
import iis.production.musingo.adapter.PackagesListAdapter;
import iis.production.musingo.db.PackageTable;
import iis.production.musingo.objects.AlertUnlockPackage;
import iis.production.musingo.objects.Package;

/**
 * Lists the packages. A tap on a locked one offers to unlock it by stars or tokens.
 */
public class LevelSelectionActivity extends Activity {

    PackageTable packageTable;
    PackagesListAdapter adapter;
    /**
     * Set only when a locked package is tapped; unlockPackage reads it, so it stays null until
     * such a tap.
     */
    Package chosenPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_selection);

        packageTable = new PackageTable(this);
        adapter = new PackagesListAdapter(this, packageTable.getPackages());

        ListView packageList = findViewById(R.id.packageList);
        packageList.setAdapter(adapter);
        packageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Package chosen = adapter.getItem(position);
                // Asks the database on every tap, because Package has no unlocked flag; a tap on
                // an unlocked package does nothing here.
                if (!packageTable.isUnlocked(chosen.getName())) {
                    chosenPackage = chosen;
                    new AlertUnlockPackage(LevelSelectionActivity.this, chosen.getStar(), chosen.getToken()).show();
                }
            }
        });

        EditText tagFilter = findViewById(R.id.tagFilter);
        tagFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change to the text runs the adapter's Filter again with the whole current
                // text.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void unlockPackage(View view) {
        packageTable.unlock(chosenPackage.getName());
        adapter.notifyDataSetChanged();
    }
}
