/*
 * Presenter for the search screen. Attaching loads the full search index into indices off the main
 * thread. search runs SearchFunction on the computation scheduler and delivers results or errors
 * to the view on the main thread. Both subscriptions are added to disposables.
 */
package app.search;

import timber.log.Timber;
import app.ui.mvp.BasePresenter;
import app.ui.mvp.BaseView;
import app.search.model.SearchTerm;

import com.belbeza.lucid.mobile.core.model.SearchIndex;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchPresenter extends BasePresenter<SearchScreen> implements SearchContract {

    /**
     * This list is filled on the main thread by IndexUpdateConsumer and read by SearchFunction on
     * a computation thread. It stays empty until the first load completes.
     */
    public List<SearchIndex> indices;

    public SearchPresenter() {
        indices = new ArrayList<>();
    }

    @Override
    public void attach(BaseView view) {
        super.attach((SearchScreen) view);
        disposables.add(Observable.fromCallable(new IndexLoader(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new IndexUpdateConsumer(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }

    public void search(SearchTerm term) {
        Timber.d("search: %s", term);
        view.setLoading(true);

        disposables.add(Observable.just(term).map(new SearchFunction(this)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SearchResultConsumer(this), new SearchErrorConsumer(this), Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }
}
