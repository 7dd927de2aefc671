/*
 * doInBackground builds the multipart body, posts it with OkHttp and, after a 2xx answer, stores
 * any returned uid and the submitted date through the report DAO. It returns one int status, which
 * onPostExecute turns into a SubmitListener call. SUCCESS, NETWORK_ERROR and DATABASE_ERROR are 0
 * or negative, while a non-2xx answer returns the HTTP code itself, so the two kinds of status
 * never collide. listener is read only in onPostExecute, so it must be set before the task
 * finishes, and a null listener drops the outcome.
 */
package app.report.submit;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.report.ReportDatabaseHelper;
import app.util.AppUtils;

import com.belbeza.mobile.ricedoctor.reports.dto.ReportDTO;
import com.belbeza.mobile.ricedoctor.reports.model.Report;
import com.belbeza.mobile.ricedoctor_oriya.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends one report to the report server (R.string.report_server_url) off the main thread:
 * a multipart/form-data POST with the part "report" (the ReportDTO as JSON) and a part
 * "image_1".."image_3" (image/jpeg) for each photo the report holds. A 2xx answer is success:
 * the uid the server may return ({"uid": "..."}) and the submitted date are stored in the reports
 * database. The listener hears the outcome on the main thread.
 */
public class SubmitReportTask extends AsyncTask<Report, Void, Integer> {

    public static final String TAG = SubmitReportTask.class.getSimpleName();

    public static final int SUCCESS = 0;
    public static final int NETWORK_ERROR = -1;
    public static final int DATABASE_ERROR = -2;

    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    public static final MediaType JPEG = MediaType.get("image/jpeg");

    /** Dates travel in one fixed form, whatever the device's locale. */
    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();

    public final Context context;
    public SubmitListener listener;

    public SubmitReportTask(Context context) {
        // Holding the application context means a task that outlives its screen does not keep an
        // activity alive, and ReportDatabaseHelper gets the same long-lived context.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Integer doInBackground(Report... reports) {
        // Only the first report is sent and any further arguments are ignored; calling execute
        // with no report throws ArrayIndexOutOfBoundsException here.
        Report report = reports[0];
        String url = context.getString(R.string.report_server_url);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("report", null, RequestBody.create(GSON.toJson(new ReportDTO(report)), JSON));
        String[] images = {report.getImage1Uri(), report.getImage2Uri(), report.getImage3Uri()};
        // Part names follow the slot, not a running count, so a report with only images 1 and 3
        // sends "image_1" and "image_3" and no "image_2".
        for (int i = 0; i < images.length; i++) {
            // A blank uri or a file that is gone is skipped without error, and the report is still
            // sent.
            if (AppUtils.isNotBlank(images[i]) && new File(images[i]).exists()) {
                File file = new File(images[i]);
                body.addFormDataPart("image_" + (i + 1), file.getName(), RequestBody.create(file, JPEG));
            }
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        Log.d(TAG, "sending report " + report.getId() + " to " + url);
        // try-with-resources closes the response, and its body, on every path out of this block,
        // including the early return of the status code.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            Log.d(TAG, "report server status: " + response.code());
            // A non-2xx answer returns before the date is set, so the report stays unsubmitted in
            // the database.
            if (!response.isSuccessful()) {
                return response.code();
            }
            String answer = response.body() != null ? response.body().string() : "";
            // Failing to parse the answer only logs, so a 2xx answer without a readable uid still
            // counts as sent.
            try {
                JsonObject json = GSON.fromJson(answer, JsonObject.class);
                if (json != null && json.has("uid") && !json.get("uid").isJsonNull()) {
                    report.setUid(json.get("uid").getAsString());
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "answer without uid: " + answer);
            }
        } catch (IOException e) {
            Log.e(TAG, "exception sending report: " + e.getMessage(), e);
            return NETWORK_ERROR;
        }
        // The date is set after the uid, so the single update below writes both.
        report.setSubmitted(new Date());
        try {
            ReportDatabaseHelper.getInstance(context).getReportDao().update(report);
        } catch (SQLException e) {
            Log.e(TAG, "exception recording the submitted report: " + e.getMessage(), e);
            return DATABASE_ERROR;
        }
        return SUCCESS;
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (listener == null) {
            return;
        }
        if (status == SUCCESS) {
            listener.onSubmitSuccess();
        } else {
            listener.onSubmitFailure(status);
        }
    }
}
