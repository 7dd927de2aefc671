/*
 * Sends feedback as JSON over HTTP. submitFeedback wraps the blocking post in a Single, runs it on
 * the io scheduler and delivers a boolean to the callback on the main thread. post does the real
 * work: Gson serialises the form, OkHttp executes the request synchronously, and the outcome is
 * reduced to whether the status was 2xx. Subscriptions go into the inherited disposables.
 */
package app.feedback;

import app.feedback.form.FeedbackForm;
import app.ui.mvp.BasePresenter;
import app.ui.mvp.BaseView;
import app.ui.listeners.BooleanCallback;

import com.google.gson.Gson;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import timber.log.Timber;

/**
 * Presenter of the feedback form: sends a form to the feedback address off the main thread and
 * reports the outcome on the main thread.
 */
public class FeedbackPresenter extends BasePresenter<BaseView> {

    /**
     * The charset parameter makes the JSON body go out as UTF-8.
     */
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public FeedbackPresenter() {
        super();
    }

    /**
     * POSTs the form as JSON ({"name","email","appName","message"}) to url. The callback gets true
     * when the server answers 2xx, false on any other status or a network error.
     */
    public void submitFeedback(final String url, final FeedbackForm form, final BooleanCallback callback) {
        // Kept in the inherited disposables together with the presenter's other subscriptions.
        disposables.add(Single.fromCallable(() -> post(url, form))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onResult, t -> {
                    // Reached for an IOException from post or any other throwable. The callback
                    // still gets false, so the caller always hears back once.
                    Timber.w(t, "feedback not sent");
                    callback.onResult(false);
                }));
    }

    /**
     * Blocking, and runs on the calling thread. That is why submitFeedback moves it to the io
     * scheduler.
     */
    public static boolean post(String url, FeedbackForm form) throws java.io.IOException {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(new Gson().toJson(form), JSON))
                .build();
        // try-with-resources closes the response even though only its status is read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            Timber.d("feedback sent, status: %d", response.code());
            return response.isSuccessful();
        }
    }

}
