/*
 * Precompiles one regex matching '<', a letter, then anything through the last '>'.
 */
package app.data.media;

import java.util.regex.Pattern;

public class HtmlTagPatterns {

    public static final Pattern htmlTagPattern = Pattern.compile("<[a-zA-Z][\\s\\S]*>");

}
