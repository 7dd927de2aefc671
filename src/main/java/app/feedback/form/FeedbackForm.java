package app.feedback.form;

/**
 * The feedback a user sends: name, email, the app's name and the message. Sent as JSON with these
 * field names.
 */
public class FeedbackForm {

    public String name;
    public String email;
    public String appName;
    public String message;

    public FeedbackForm(String name, String email, String appName, String message) {
        this.name = name;
        this.email = email;
        this.appName = appName;
        this.message = message;
    }

    @Override
    public String toString() {
        return new StringBuilder("Feedback[")
            .append("name=").append(name)
            .append(",email=").append(email)
            .append(",appName=").append(appName)
            .append(",message=").append(message)
            .append("]").toString();
    }
}
