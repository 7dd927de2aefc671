package app.search.suggest;

/**
 * <p><code>Suggestion</code> encapsulates a single suggested word.</p>
 */
public class Suggestion {

    /**
     * Create a new instance.
     */
    public Suggestion(String word) {
        this.word = word;
    }

//******************************************************************************
// Public Members
//******************************************************************************

    /**
     * Get the word.
     */
    public final String word;

    /**
     * Debug form, e.g. Suggestion[word=oak]; a null word prints as null, as StringBuilder does.
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("word=").append(word);
        return "Suggestion[" + buf.toString() + "]";
    }

}
