/*
 * Value object naming an expansion file by its path; equals and hashCode both use only the path,
 * so it can serve as a map or Glide cache key.
 */
package app.expansion;

public class ExpansionFile {

    public final String path;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof ExpansionFile)) return false;
        ExpansionFile file = (ExpansionFile) obj;
        if (!this.path.equals(file.path)) return false;
        return true;
    }

    public ExpansionFile(String path) {
        this.path = path;
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "ExpansionFile[" + path + "]";
    }
}
