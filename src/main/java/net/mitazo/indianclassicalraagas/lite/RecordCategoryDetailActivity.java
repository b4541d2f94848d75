package net.mitazo.indianclassicalraagas.lite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import net.mitazo.indianclassicalraagas.lite.database.RecordScoreDatabase;
import net.mitazo.indianclassicalraagas.lite.fragment.RecordListFragment;
import net.mitazo.indianclassicalraagas.lite.model.RagaInfo;
import net.mitazo.indianclassicalraagas.lite.util.PrefsStore;

/**
 * The ragas of one time of day ("time" filter) or one thaat, by the "key" extra; an empty key lists
 * all ragas.
 */
public class RecordCategoryDetailActivity extends AppCompatActivity {

    private RecordListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_category_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        PrefsStore.init(this);
        String key = getIntent().getStringExtra("key");
        String filter = getIntent().getStringExtra("filter");
        String title = getString(R.string.title_section0);
        String selectedCategory = "";
        if (!TextUtils.isEmpty(key)) {
            // Records match a time by its id, but a thaat by its name.
            RecordScoreDatabase repository = RecordScoreDatabase.getInstance(this);
            RagaInfo category = "time".equals(filter) ? repository.getCategory(key) : repository.getThaat(key);
            title = category.getName();
            selectedCategory = "time".equals(filter) ? key : title;
        }
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle args = new Bundle();
        args.putString("selectedCategory", selectedCategory);
        args.putString("filter", filter);
        fragment = new RecordListFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        NavigationActivity.setupSearch(this, menu, fragment);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
