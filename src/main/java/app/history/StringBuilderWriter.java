/*
 * Collects everything written through the Writer API into the public buffer, which toString
 * returns; close and flush do nothing, and a null array is skipped.
 */
package app.history;

import java.io.Serializable;
import java.io.Writer;

public class StringBuilderWriter extends Writer implements Serializable {

    public StringBuilder buffer = new StringBuilder();

    @Override
    public void close() {
    }

    @Override
    public void flush() {
    }

    @Override
    public String toString() {
        return buffer.toString();
    }

    @Override
    public void write(char[] array, int offset, int length) {
        if (array != null) {
            buffer.append(array, offset, length);
        }
    }

}
