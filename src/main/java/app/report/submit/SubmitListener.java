package app.report.submit;

/**
 * Outcome of a SubmitReportTask, called on the main thread.
 */
public interface SubmitListener {

    /** The server took the report; its submitted date is recorded in the reports database. */
    void onSubmitSuccess();

    /**
     * The report was not sent (or not recorded as sent).
     *
     * @param status the server's HTTP status, -1 for a network error, -2 when the sent report
     *               could not be recorded in the database
     */
    void onSubmitFailure(int status);
}
