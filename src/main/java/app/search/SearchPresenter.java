package app.search;

import app.ui.base2.BasePresenter;
import app.ui.base2.BaseView;
import app.search.model.SearchTerm;

import com.belbeza.lucid.mobile.core.model.SearchIndex;

import java.util.ArrayList;
import java.util.List;

public class SearchPresenter extends BasePresenter<SearchScreen> implements SearchContract {

    /**
     * Replaced in place by IndexUpdateConsumer and read by SearchFunction; a search run before
     * loading finishes finds nothing.
     */
    public List<SearchIndex> indices;

    public SearchPresenter() {
        indices = new ArrayList<>();
    }

    @Override
    public void attach(BaseView view) {
        super.attach((SearchScreen) view);
        // Every attach starts a fresh index load; the subscription is kept in disposables.
        disposables.c(new g.a.l.e.a.d_2<>(new IndexLoader(this)).i(g.a.m.a.b)
                .g(new IndexUpdateConsumer(this), g.a.l.b.a.d, g.a.l.b.a.b, g.a.l.b.a.c));
    }

    /**
     * Turns loading on before the search starts; results and errors arrive through their
     * consumers.
     */
    public void search(SearchTerm term) {
        l.a.a.d.a("search: %s", new Object[]{term});
        ((SearchScreen) view).setLoading(true);

        disposables.c(new g.a.l.e.a.f_2<>(term).e(new SearchFunction(this)).i(g.a.m.a.a_4).f(g.a.h.a.a.a())
                .g(new SearchResultConsumer(this), new SearchErrorConsumer(this), g.a.l.b.a.b, g.a.l.b.a.c));
    }
}
