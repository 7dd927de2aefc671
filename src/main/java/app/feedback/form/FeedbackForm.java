package app.feedback.form;

public class FeedbackForm {

    @Override
    public String toString() {
        // Every field prints as the literal text null, since the class holds no fields.
        return new StringBuilder("Feedback[")
            .append("name=null")
            .append(",email=null")
            .append(",appName=null")
            .append(",message=null")
            .append("]").toString();
    }
}
