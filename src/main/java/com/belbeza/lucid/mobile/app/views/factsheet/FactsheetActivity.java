/*
 * Shows one entity in a fragment under a toolbar, reached through a deep link or any launching
 * intent, and lets Up rebuild the parent task when needed. onCreate binds the toolbar, creates and
 * attaches an EntityPresenter, sets the title, then passes its own launch intent through
 * onNewIntent. For VIEW intents with data, onNewIntent cuts the entity path out of the link,
 * resolves it to an id on an IO thread, and hands the result or error to consumers holding the
 * presenter on the main thread. showEntityId and showMessage are the EntityMvpView callbacks: the
 * first places or swaps the EntityFragment, the second shows a toast.
 */
package com.belbeza.lucid.mobile.app.views.factsheet;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.app.ui.EntityFragment;
import com.belbeza.mobile.ricedoctor_oriya.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

import app.core.FeatureFlags;
import app.data.media.ImageQueries;
import app.util.AppUtils;
import app.ui.mvp.BaseActivity;
import app.ui.mvp.BasePresenter;
import app.feature.entity.EntityErrorConsumer;
import app.feature.entity.EntityIdConsumer;
import app.feature.entity.EntityIdQuery;
import app.feature.entity.EntityIdResolver;
import app.feature.entity.EntityMvpView;
import app.feature.entity.EntityPresenter;
import app.feature.entity.EntityContract;

import java.util.ArrayList;
import java.util.List;

public class FactsheetActivity
    extends BaseActivity
    implements EntityMvpView {

  // FIELDS

  @BindView(R.id.toolbar)
  public Toolbar mToolbar;

  /**
   * Its length is cut off the front of a deep link's data to get the entity path, so it is set in
   * onCreate before the launch intent is handled.
   */
  public String linkPrefix;

  /**
   * Starts as the title_entity string and is replaced by the "_title" extra when present;
   * showEntityId may later override the shown title with the entity name.
   */
  public String title;

  /**
   * Created and attached in onCreate and detached in onDestroy; onNewIntent casts it to
   * EntityPresenter, so it must stay that type.
   */
  public EntityContract presenter;

  // LIFECYCLE

  @Override
  public void onCreate(final Bundle savedInstanceState) {

    Timber.d("onCreate...");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_factsheet);
    ButterKnife.bind(this, getWindow().getDecorView());
    setSupportActionBar(mToolbar);

    // Get the ActionBar here to configure the way it behaves.
    final ActionBar ab = getSupportActionBar();
    if (ab != null) {
      ab.setDisplayHomeAsUpEnabled(true);
      ab.setHomeButtonEnabled(true);
      ab.setHomeAsUpIndicator(R.drawable.ic_home_black_24dp);
    }

    // Must come before the launch intent is handled below, since onNewIntent adds its subscription
    // to this presenter's disposables.
    presenter = new EntityPresenter();
    ((BasePresenter) presenter).attach(this);

    linkPrefix = getString(R.string.app_link_prefix);
    title = AppUtils.getStringResource("title_entity");
    if (getIntent().hasExtra("_title")) {
      title = getIntent().getStringExtra("_title");
    }
    getSupportActionBar().setTitle(title);

    // Check to see if we're launching this activity from a link!
    onNewIntent(getIntent());
  }

  @Override
  public void onNewIntent(final Intent intent) {

    Timber.d("onNewIntent...");
    final String action = intent.getAction();
    final String data = intent.getDataString();

    // Other intents leave the screen as it is. The path is cut by length alone, without checking
    // that the data starts with the prefix: a prefix of 8 characters and data of 11 yield the last
    // 3. Without a prefix the cut starts at the last '/', which stays in the path.
    if (Intent.ACTION_VIEW.equals(action) && data != null) {
      // Extract the path from the deep link
      final String path = data.substring(linkPrefix != null ? linkPrefix.length() : data.lastIndexOf('/'));
      final EntityPresenter entityPresenter = (EntityPresenter) presenter;
      Timber.d("getEntityUsingPath: %s", path);
      // Resolve the entity in the background and deliver the result on the main thread
      entityPresenter.disposables.add(Observable.fromCallable(new EntityIdQuery(path))
          .map(new EntityIdResolver(path))
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new EntityIdConsumer(entityPresenter), new EntityErrorConsumer(entityPresenter), Functions.EMPTY_ACTION,
              Functions.emptyConsumer()));
    }
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {

    // Handle item selection
    switch (item.getItemId()) {
      case android.R.id.home:
        // Respond to the action bar's Up/Home button
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        Timber.d("upIntent: %s", upIntent);
        // A new stack is built when the system asks for one or when nothing sits below this
        // activity, so Up opens the parent instead of leaving the app.
        if (shouldUpRecreateTask(upIntent) || isTaskRoot()) {
          Timber.d("creating task stack...");
          // Build the parent task stack ending with the up intent
          List<Intent> upIntents = new ArrayList<Intent>();
          ComponentName componentName = upIntent.getComponent();
          if (componentName == null) {
            componentName = upIntent.resolveActivity(getPackageManager());
          }
          if (componentName != null) {
            // This is 0, so each parent found goes in front: for an up intent B whose declared
            // parent is A, with A having none, the list becomes [A] and then [A, B] once B is
            // added.
            int insertAt = upIntents.size();
            try {
              while (true) {
                final Intent parentIntent = NavUtils.getParentActivityIntent(this, componentName);
                if (parentIntent == null) {
                  break;
                }
                upIntents.add(insertAt, parentIntent);
                componentName = parentIntent.getComponent();
              }
            } catch (PackageManager.NameNotFoundException e) {
              Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
              throw new IllegalArgumentException(e);
            }
          }
          upIntents.add(upIntent);
          if (upIntents.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");
          }
          final Intent[] array = upIntents.toArray(new Intent[upIntents.size()]);
          // Only the first intent gets these flags, which clear the current task and start the
          // rebuilt stack in a fresh one above home.
          array[0] = new Intent(array[0]).addFlags(
              Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
          startActivities(array, null);
        } else {
          navigateUpTo(upIntent);
        }
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onDestroy() {

    ((BasePresenter) presenter).detach();
    super.onDestroy();
  }

  @Override
  public void showEntityId(final int entityId) {

    Timber.d("onGetEntity: %d", entityId);
    final Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

    // An empty container gets a new fragment; one already showing this entity is left untouched,
    // so a repeated result does not recreate it.
    if (currentFragment == null) {
      final EntityFragment entityFragment = EntityFragment.newInstance(entityId);
      final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(R.id.fragment_container, entityFragment);
      transaction.commit();
    } else if (!(currentFragment instanceof EntityFragment
        && ((EntityFragment) currentFragment).itemId == entityId)) {
      // Only swap the fragment when it doesn't already show this entity
      final EntityFragment entityFragment = EntityFragment.newInstance(entityId);
      final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.fragment_container, entityFragment);
      transaction.commit();
    }

    // A blank display name keeps the title set in onCreate.
    if (FeatureFlags.isEntityNameAsTitle()) {
      String entityDisplayName = ImageQueries.getEntityDisplayName(entityId);
      if (AppUtils.isNotBlank(entityDisplayName)) {
        getSupportActionBar().setTitle(entityDisplayName);
      }
    }
  }

  @Override
  public void showMessage(final String message) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }
}
