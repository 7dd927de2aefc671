/*
 * Pages through a list of entity ids in a ViewPager, one EntityFragment per id, with a toolbar, an
 * optional hint card, an optional footer button and a floating retry button. onCreate reads the
 * ids and a start id from the intent, attaches PageSelectionListener and the adapter, then selects
 * the start page. The listener sets currentIndex, which getCurrentEntityId, report submission,
 * sharing and the footer broadcast all read. The adapter tracks the primary fragment so the
 * floating button can ask it to retry, and hides that button when the primary page changes. Links
 * clicked in page web views come back through shouldOverrideUrl and open other entities or asset
 * content.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;
import com.belbeza.lucid.mobile.app.views.why_discarded.WhyDiscardedFragment;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.core.FeatureFlags;
import app.core.MainApplication;
import app.ui.mvp.HideOnScrollListener;
import app.ui.mvp.ViewCallback;
import app.data.media.ImageQueries;
import app.ui.listeners.ScrollListener;
import app.ui.listeners.UrlInterceptor;
import app.ui.listeners.ViewClickListener;
import app.prefs.SharedPrefs;
import app.ui.base.BaseActivity;
import app.util.AppUtils;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

public class EntityPagerActivity extends BaseActivity implements ScrollListener, ViewClickListener, UrlInterceptor
{

    /**
     * Page shown when the intent names no start id, or one not in the list; it is also the case
     * where onCreate must call the selection listener itself.
     */
    private static final int INITIAL_PAGE = 0;
    
    /**
     * Filled by ButterKnife.bind in onCreate through EntityPagerActivity_ViewBinding; each view is
     * required, so a layout without one of these ids fails at bind time.
     */
    @BindView(R.id.fab)                 public FloatingActionButton       mFab;
    @BindView(R.id.toolbar)             public Toolbar                    mToolbar;
    @BindView(R.id.view_pager)          public ViewPager                  mViewPager;
    @BindView(R.id.footer_layout)       public View                       mFooterLayout;
    @BindView(R.id.card_view)           public ViewGroup                  mCardView;

    /**
     * Created in onCreate; its primaryFragment is the page the floating button asks to retry.
     */
    public EntityPagerAdapter           pagerAdapter;
    public PageSelectionListener        pageChangeListener;
    
    /**
     * Title from the "_title" extra, or the title_entity string when that is blank; also the
     * fallback when a page's entity has no display name.
     */
    public String                       title;
    /**
     * Page ids in order: pager position n shows entityIds.get(n). Taken from the "_item_ids"
     * extra, or else a new copy of the engine's restored ids.
     */
    public List<Integer>                entityIds;
    /**
     * Fact sheet path prefix, from AppUtils.getTextPath with an empty name; shouldOverrideUrl
     * strips it from a link to find the entity.
     */
    public String                       entityPathPrefix;
    
    /**
     * Index of the selected page, set only by PageSelectionListener; starts at 0, and
     * getCurrentEntityId checks it against the list bounds.
     */
    public int                          currentIndex;
    
    /**
     * Turns the scroll deltas forwarded by onScrolled into hide or show calls; each callback
     * returns what setFabVisible returns, so shouldHide yields false and shouldShow yields true.
     */
    public ScrollListener               fabListener = new HideOnScrollListener() {

        @Override
        public boolean shouldHide() {
            
            return setFabVisible(false);
        }

        @Override
        public boolean shouldShow() {
            
            return setFabVisible(true);
            
        }
    };
    

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entity_pager);
        ButterKnife.bind(this, getWindow().getDecorView());

        setSupportActionBar(mToolbar);
        
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        entityPathPrefix = AppUtils.getTextPath("");
        
        // -1 marks a missing start id; it is matched against the list when the start page is
        // chosen.
        int entityId = getIntent().getIntExtra("_item_id", -1);
        entityIds = getIntent().getIntegerArrayListExtra("_item_ids");
        
        if (entityIds == null) {
            
            Timber.w("entityIds not specified, using remaining set", new Object[]{});
            entityIds = new ArrayList<>(getMatchingEngine().getRestoredEntityIds());
        }
        
        pagerAdapter = new EntityPagerAdapter(getSupportFragmentManager());
        
        pageChangeListener = new PageSelectionListener();
        // The listener is attached before the adapter and before setCurrentItem, so the selection
        // made at the end of onCreate reaches it.
        mViewPager.addOnPageChangeListener(pageChangeListener);
        mViewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the visible page alive.
        mViewPager.setOffscreenPageLimit(1);
        
        if (mCardView != null) {
            
            // The hint shows only with two or more pages and while the dismiss count is at most
            // the threshold. With a threshold of 2, counts 0 to 2 show it, and the third dismissal
            // hides it on later launches.
            boolean hintVisible = entityIds != null && entityIds.size() > 1 && SharedPrefs.getInstance().getPreferences().getInt("pager_hint_dismiss_count", 0) <= AppUtils.getIntRes(R.integer.hint_dismiss_threshold);
            mCardView.setVisibility(hintVisible ? View.VISIBLE : View.GONE);
            if (hintVisible) {
                Button button = mCardView.findViewById(R.id.button_dismiss);
                button.setOnClickListener(this::onViewClicked);
            }
            
        }
        
        mFab.setOnClickListener(this::onViewClicked);
        // Starts hidden; fabListener shows it again when the pages scroll.
        setFabVisible(false);
        
        // A resource flag decides whether the footer shows; when it is off, the footer button is
        // never wired.
        if (AppUtils.getAppBoolean(R.bool.entity_footer)) {
            Button button = mFooterLayout.findViewById(R.id.footer_button);
            button.setOnClickListener(this::onViewClicked);
            mFooterLayout.setVisibility(View.VISIBLE);
        } else {
         
            mFooterLayout.setVisibility(View.GONE);
        }
        
        title = getIntent().getStringExtra("_title");
        if (AppUtils.isBlank(title)) {
            title = AppUtils.getStringResource("title_entity");
        }
        
        setTitle(title);
        
        int primaryItem = INITIAL_PAGE;
        // Example: ids [7, 12, 30] with start id 12 give page 1; a start id of 5 or -1 falls back
        // to page 0.
        if (entityId != -1 && entityIds.contains(entityId)) {
            
            primaryItem = entityIds.indexOf(entityId);
        }

        mViewPager.setCurrentItem(primaryItem);
        // setCurrentItem reports a selection only when the page changes. Staying on page 0 reports
        // nothing, so the listener is called directly, when there is a page, to set the index and
        // title.
        if (primaryItem == INITIAL_PAGE && !entityIds.isEmpty()) {
        
            pageChangeListener.onPageSelected(primaryItem);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.entity_menu, menu);
    
        if (MainApplication.getInstance().isReportingEnabled() && FeatureFlags.getFlag(R.bool.reporting_menu_enabled)) {

            getMenuInflater().inflate(R.menu.entity_menu_reporting, menu);
        }
    
        if (MainApplication.getInstance().isShareFactsheetEnabled()) {
            
            getMenuInflater().inflate(R.menu.share_menu, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        Timber.d("onOptionsItemSelected, itemId: %d", new Object[]{itemId});

        // The report item is consumed even when reporting is off, so the press then does nothing.
        if (itemId == R.id.submit_report) {

            if (MainApplication.getInstance().isReportingEnabled()) {
            
                submitReport(getCurrentEntityId());
            }
            return true;

        } else if (itemId == R.id.share_factsheet) {
    
            if(MainApplication.getInstance().isShareFactsheetEnabled()) {
    
                Timber.d("doShareFactsheet...");
                int _itemId = getCurrentEntityId();
        
                if (_itemId == -1) {
            
                    Timber.w("unable to determine entityId");
                    return true;
                }

                // Implicit intent named by FeatureFlags, carrying the same id and item type extras
                // that submitReport sends.
                String action = FeatureFlags.getString(R.string.share_factsheet_action_name);
                Intent intent = new Intent();
                intent.setAction(action);
                intent.putExtra("_item_id", _itemId);
                intent.putExtra("_item_type", (byte) 3);
                startActivity(intent);
            }
            return true;
        }

        if (itemId == android.R.id.home) {

            // Up in the toolbar finishes this activity.
            finish();
            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns -1 when currentIndex is outside the list, as with an empty list. With ids [7, 12,
     * 30], index 1 gives 12 and index 3 gives -1.
     */
    public final int getCurrentEntityId() {
        
        if (currentIndex >= 0 && currentIndex < entityIds.size()) {
        
            return entityIds.get(currentIndex);
        }
        
        return -1;
    
    }

    /**
     * Shared click handler for the hint, floating and footer buttons wired in onCreate, plus the
     * discarded button; it branches on the view id.
     */
    @Override
    public void onViewClicked(View v) {
        Timber.d("onViewClicked...");

        if (v.getId() == R.id.discarded_button) {
            
            Bundle args = new Bundle();
            // The id comes from the clicked view's tag under R.id.item_id, not from the selected
            // page.
            args.putInt("_item_id", AppUtils.getTagInt(v, R.id.item_id));
            
            WhyDiscardedFragment fragment = new WhyDiscardedFragment();
            fragment.setArguments(args);
            fragment.show(getSupportFragmentManager(), "bottom_sheet");
            
        } else if (v.getId() == R.id.fab) {
    
            // Only a primary page that implements ViewCallback can retry; any other page ignores
            // the click.
            if (pagerAdapter.primaryFragment != null && pagerAdapter.primaryFragment instanceof ViewCallback) {
                
                ((ViewCallback)pagerAdapter.primaryFragment).onRetry();
            }
            
        } else if (v.getId() == R.id.footer_button) {
            
            // The enable_reporting resource flag picks a direct report over the local broadcast.
            if (AppUtils.getAppBoolean(R.bool.enable_reporting)) {
                
                submitReport(getCurrentEntityId());
                
            } else {
                Intent intent = new Intent();
                intent.setAction(getString(R.string.action_intent_name));
                intent.putExtra("_Action", v.getId());//R.id.footer_button...
                intent.putExtra("_item_id", getCurrentEntityId());//Might be -1 if not found...
                Timber.d("sending broadcast: %s", intent.getAction());
                // Stays within this app's process; receivers for action_intent_name get the button
                // id and the current entity id.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
            
        } else if (v.getId() == R.id.button_dismiss) {

            int hint_count = SharedPrefs.getInstance().getPreferences().getInt("pager_hint_dismiss_count", 0);
            SharedPreferences.Editor editor = SharedPrefs.getInstance().getPreferences().edit();
            editor.putInt("pager_hint_dismiss_count", hint_count + 1);
            // commit writes synchronously, so the next onCreate reads the new count.
            editor.commit();
    
            mCardView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Starts the reporting screen through an implicit intent named by FeatureFlags; the id is
     * passed as given, including -1.
     */
    public final void submitReport(int entityId) {
        Timber.d("doSubmitReport: %d", new Object[]{entityId});

        String action = FeatureFlags.getReportingActionName();
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("_item_id", entityId);
        intent.putExtra("_item_type", (byte) 3);

        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // The floating button starts hidden after every resume, as it does after creation.
        setFabVisible(false);
        
        if(AppUtils.isAnalyticsEnabled()) {

            int itemId = -1;
            if (AppUtils.hasItems(entityIds)) {

                // Reads the pager's current item, not currentIndex; hasItems guards this lookup
                // against an empty list.
                itemId = entityIds.get(mViewPager.getCurrentItem());
            }

            // With no pages the id stays -1 and the screen is named "unknown".
            String title = itemId != -1 ? ImageQueries.getEntityName(itemId) : "unknown";

            // report the viewed screen to the tracker
            String screenName = String.format("/entity/%s", ImageQueries.toSlug(title));
            MainApplication.getInstance().getTracker();
            throw null;
        }
    }

    @Override
    public void onScrolled(int deltaX, int deltaY) {
        
        // Page scroll events go to fabListener, which decides the floating button's visibility.
        fabListener.onScrolled(deltaX, deltaY);
    }
    
    /**
     * Returns its argument, so the HideOnScrollListener callbacks can return it directly.
     */
    public final boolean setFabVisible(boolean visible) {
        Timber.d("setFabVisible: %b", new Object[]{visible});
        AppUtils.setVisibleOrGone(mFab, visible);
        return visible;
    }
    
    public final void hideFab() {
    
        setFabVisible(false);
    }
    
    /**
     * Makes one EntityFragment per entry of entityIds; fragments are created and destroyed as
     * pages enter and leave the offscreen limit.
     */
    public class EntityPagerAdapter extends FragmentStatePagerAdapter {

        public Fragment primaryFragment;
        
        public EntityPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
    
            // Zero pages when no list is set.
            return entityIds != null ? entityIds.size() : 0;
        }

        // getItem
        @Override
        public Fragment getItem(int position) {

            // Each page is an EntityFragment for the id at this position; a search query from the
            // intent is passed on for highlighting, as EntityActivity does.
            EntityFragment fragment = EntityFragment.newInstance(entityIds.get(position));
            // The search query extra is copied into the arguments of every page whenever the
            // intent has it.
            if (getIntent().hasExtra("_search_query")) {
                fragment.getArguments().putString("_search_query", getIntent().getStringExtra("_search_query"));
            }
            return fragment;
        }

        // destroyItem
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        
            Timber.d("destroyItem: %d", new Object[]{position});
            
            super.destroyItem(container, position, object);
        }
    
    
        // saveState
        @Override
        public Parcelable saveState() {
            Parcelable state = super.saveState();
            
            // the fragment states are dropped, only the fragment keys are kept
            if (state instanceof Bundle) {
                
                ((Bundle) state).putParcelableArray("states", null);
            }
    
            return state;
        }
    
        // setPrimaryItem
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Timber.d("setPrimaryItem: %d", new Object[]{position});
            
            // ViewPager may call this again for the same page; comparing with the held fragment
            // hides the floating button only when the primary page changes.
            if (primaryFragment != object && object instanceof Fragment) {
                
                primaryFragment = (Fragment) object;
                hideFab();
            }
            
            super.setPrimaryItem(container, position, object);
        }
    }

    // Listener for changes to the currently selected page
    public class PageSelectionListener extends ViewPager.SimpleOnPageChangeListener {

        // onPageSelected
        @Override
        public void onPageSelected(int position)
        {
            Timber.d("onPageSelected: %d", new Object[]{position});

            // Set before the title lookup, so getCurrentEntityId already matches the new page.
            currentIndex = position;
            int itemId = entityIds.get(position);
    
            // With the flag on, the toolbar shows the entity's display name, or the activity title
            // when that name is blank; with it off, the title from onCreate stays.
            if (FeatureFlags.isEntityNameAsTitle()) {
                
                String title = ImageQueries.getEntityDisplayName(itemId);
                if(AppUtils.isNotBlank(title)) {
                    
                    getSupportActionBar().setTitle(title);
    
                } else {
        
                    getSupportActionBar().setTitle(EntityPagerActivity.this.title);
                }
            }
    
            if (AppUtils.isAnalyticsEnabled()) {
        
                // report the viewed screen to the tracker
                String screenName = String.format("/entity/%s", ImageQueries.toSlug(ImageQueries.getEntityName(itemId)));
                MainApplication.getInstance().getTracker();
                throw null;
            }
        }
    }
    
    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        
        Timber.d("shouldInterceptUrlLoading: %s", new Object[]{url});
        
        if (AppUtils.isAssetUrl(url)) {
        
            // Drops the first 22 characters of the URL to get the content path.
            String contentPath = url.substring(22);
    
            if (contentPath.startsWith(entityPathPrefix)) {
        
                // The rest of the path after the fact sheet prefix is looked up; -1 means no
                // entity, and the path is then handled as plain content below.
                int entityId = ImageQueries.findEntityIdByFactSheetPath(contentPath.substring(entityPathPrefix.length()));
    
                if (entityId != -1) {
            
                    Timber.d("openEntity, entityId: %d", new Object[]{entityId});
            
                    Intent intent = new Intent(EntityPagerActivity.this, EntityActivity.class);
                    intent.putExtra("_item_id", entityId);
            
                    EntityPagerActivity.this.startActivity(intent);
                    
                    if(AppUtils.isAnalyticsEnabled()) {
                        
                        Bundle bundle = new Bundle();
                        bundle.putInt("item_id", entityId);
                
                        // item_name is added only for positive ids.
                        if (entityId > 0) {
                    
                            bundle.putString("item_name", ImageQueries.getEntityName(entityId));
                        }
    
                        MainApplication.getInstance().getTracker();
                        throw null;
                    }
                    
                    return true;
                }
            }
            
            if (!AppUtils.isAssetPathValid(contentPath)) {
        
                Timber.w("invalid contentPath or does not exist: " + contentPath);
                
            } else {
        
                // Valid paths open in IntroContentActivity with back navigation and an empty
                // title.
                Intent intent = new Intent(EntityPagerActivity.this, IntroContentActivity.class);
                intent.putExtra("_content_path", contentPath);
                intent.putExtra("_back_navigation", true);
                intent.putExtra("_title", "");
                startActivity(intent);
            }
            
            return true;
        }

        return false;
    }
}
