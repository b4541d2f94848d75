package net.mitazo.indianclassicalraagas.lite;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.androizen.materialdesign.widget.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;

import net.mitazo.indianclassicalraagas.lite.adapter.NavigationDrawerAdapter;
import net.mitazo.indianclassicalraagas.lite.database.RecordScoreDatabase;
import net.mitazo.indianclassicalraagas.lite.fragment.BaseListFragment;
import net.mitazo.indianclassicalraagas.lite.fragment.CategoryListFragment;
import net.mitazo.indianclassicalraagas.lite.fragment.RecordFavoritesFragment;
import net.mitazo.indianclassicalraagas.lite.fragment.RecordListFragment;
import net.mitazo.indianclassicalraagas.lite.model.NavItem;
import net.mitazo.indianclassicalraagas.lite.model.TreeNode;
import net.mitazo.indianclassicalraagas.lite.util.PrefsStore;
import net.mitazo.indianclassicalraagas.lite.util.TransitionUtils;

/**
 * Main screen: a toolbar with search, and a drawer whose entries show the list screens.
 */
public class NavigationActivity extends AppCompatActivity {

    /** The request code RecordFavoritesFragment opens a raga with. */
    public static final int FAVORITE_REQUEST = 100;
    private static final int SETTINGS_REQUEST = 102;

    private DrawerLayout drawerLayout;
    private NavigationDrawerAdapter drawerAdapter;
    private List<TreeNode> groups = new ArrayList<>();
    private NavItem allItem;
    private NavItem favoritesItem;
    private BaseListFragment<?> shownFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        PrefsStore.init(this);
        buildDrawer();
        select(allItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCategoryCount();
    }

    private void buildDrawer() {
        allItem = new NavItem(R.string.material_icon_record, R.string.title_section0, 0,
                NavItem.VisibilityPolicy.ALWAYS_SHOW, R.string.title_section0, NavItem.NavTarget.FRAGMENT,
                RecordListFragment.class, null);
        favoritesItem = new NavItem(R.string.fontello_heart_full, R.string.title_section3, 0,
                NavItem.VisibilityPolicy.ALWAYS_SHOW, R.string.title_section3, NavItem.NavTarget.FRAGMENT,
                RecordFavoritesFragment.class, null);
        TreeNode browse = new TreeNode(new NavItem(0, R.string.title_browse, 0,
                NavItem.VisibilityPolicy.ALWAYS_HIDE, R.string.title_browse, NavItem.NavTarget.PARENT, null, null));
        browse.getChildren().add(new TreeNode(new NavItem(R.string.material_icon_time, R.string.title_section1, 0,
                NavItem.VisibilityPolicy.ALWAYS_HIDE, R.string.title_section1, NavItem.NavTarget.FRAGMENT,
                CategoryListFragment.class, "time")));
        browse.getChildren().add(new TreeNode(new NavItem(R.string.material_icon_thaat, R.string.title_section2, 0,
                NavItem.VisibilityPolicy.ALWAYS_HIDE, R.string.title_section2, NavItem.NavTarget.FRAGMENT,
                CategoryListFragment.class, "scale")));
        groups.add(new TreeNode(allItem));
        groups.add(browse);
        groups.add(new TreeNode(favoritesItem));
        groups.add(new TreeNode(new NavItem(R.string.material_icon_settings, R.string.title_settings, 0,
                NavItem.VisibilityPolicy.ALWAYS_HIDE, R.string.title_settings, NavItem.NavTarget.CALLBACK_ACTIVITY,
                SettingsActivity.class, null)));

        drawerAdapter = new NavigationDrawerAdapter(this);
        drawerAdapter.setGroups(groups);
        AnimatedExpandableListView drawerList = findViewById(R.id.drawer_list);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A group with children only expands or collapses.
                TreeNode node = groups.get(groupPosition);
                if (!node.getChildren().isEmpty()) {
                    return false;
                }
                select(node.getItem());
                return true;
            }
        });
        drawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                select(drawerAdapter.getChild(groupPosition, childPosition).getItem());
                return true;
            }
        });
    }

    private void select(NavItem item) {
        drawerLayout.closeDrawers();
        if (item.getTarget() == NavItem.NavTarget.CALLBACK_ACTIVITY) {
            TransitionUtils.startActivityForResultWithTransition(this,
                    new Intent(this, item.getActivityClass()), SETTINGS_REQUEST);
            return;
        }
        Bundle args = new Bundle();
        args.putString("filter", item.getFilter());
        shownFragment = (BaseListFragment<?>) Fragment.instantiate(this, item.getActivityClass().getName(), args);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, shownFragment).commit();
        setTitle(item.getTitleResId());
        invalidateOptionsMenu();
    }

    /**
     * Sets the drawer badges from the data: all ragas and the favorites.
     */
    public void updateCategoryCount() {
        allItem.setCount(PrefsStore.getInstance().getRecordCount());
        favoritesItem.setCount(RecordScoreDatabase.getInstance(this).getFavoriteIds().size());
        drawerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == FAVORITE_REQUEST && shownFragment instanceof RecordFavoritesFragment) {
            ((RecordFavoritesFragment) shownFragment).removeByKey(data.getStringExtra("removeRecordId"));
            updateCategoryCount();
        } else if (requestCode == SETTINGS_REQUEST) {
            // Reloading shows the list in the new sort order.
            shownFragment.applyFilter("");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setupSearch(this, menu, shownFragment);
        return true;
    }

    /**
     * Inflates the search action, whose text filters the given list; the list then sets up the
     * menu for itself.
     */
    static void setupSearch(AppCompatActivity activity, Menu menu, final BaseListFragment<?> fragment) {
        activity.getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                fragment.applyFilter(query);
                return true;
            }
        });
        fragment.configureMenu(menu);
    }
}
