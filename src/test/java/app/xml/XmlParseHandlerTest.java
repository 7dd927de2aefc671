/*
 * Feeds literal XML through the standard SAX parser into XmlParseHandler and reads back the
 * KeyCollection it builds. The handler keeps its result in a field, so parse() creates a new
 * handler for each document. The tests fix how text and attributes become typed key fields: id and
 * version parse as integers, the boolean options accept "true" and "no", and the matching type
 * "ALL" becomes 1 while "any" becomes 0.
 */
package app.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.keys.Key;
import app.keys.KeyCollection;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.SAXParserFactory;
import org.junit.Test;

public class XmlParseHandlerTest {

    private static KeyCollection parse(String xml) throws Exception {
        XmlParseHandler handler = new XmlParseHandler(new ConfigHolder());
        SAXParserFactory.newInstance().newSAXParser()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
        return handler.keyCollection;
    }

    @Test
    public void readsAuthorKeysAndTheirOptions() throws Exception {
        KeyCollection keys = parse("<keys><author><name>Lab</name><uri></uri></author>"
                + "<key id=\"1\" name=\"main\" version=\"3\"><title>Main</title><mediaPath>main</mediaPath>"
                + "<allowMisints>true</allowMisints><retainUncerts>no</retainUncerts>"
                + "<matchingType>ALL</matchingType><aboutPath>main/about.htm</aboutPath></key>"
                + "<key id=\"2\" name=\"pests\" version=\"1\"><matchingType>any</matchingType></key></keys>");

        assertEquals("Lab", keys.author.name);
        // An element with no text yields an empty string, not null.
        assertEquals("", keys.author.uri); // an empty element
        assertEquals(2, keys.keys.size());
        Key main = keys.findKeyById(1);
        assertEquals("main", main.name);
        assertEquals(3, main.version);
        assertEquals("Main", main.title);
        assertTrue(main.allowMisints);
        assertFalse(main.retainUncerts);
        assertEquals(1, main.matchingType);
        assertEquals("main/about.htm", main.aboutPath);
        // Key 2 gives only its matching type, and "any" maps to 0.
        assertEquals(0, keys.findKeyById(2).matchingType);
    }

    @Test(expected = NumberFormatException.class)
    public void rejectsAKeyWithoutANumericId() throws Exception {
        parse("<keys><key id=\"one\" name=\"main\" version=\"1\"/></keys>");
    }
}
