/*
 * SAX handler that builds a KeyCollection from an XML document. startElement opens a Key on each
 * key element, reading its id, name and version attributes, or an Author on each author element.
 * characters gathers element text. endElement copies the text of known child elements into the
 * open Key or Author and attaches finished ones to the collection. The inKey and inAuthor flags
 * decide which child elements are read, and the result stays in keyCollection after parsing.
 */
package app.xml;

import app.keys.Author;
import app.keys.Key;
import app.keys.KeyCollection;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParseHandler extends DefaultHandler {

    public KeyCollection keyCollection;

    public boolean inKey;
    public boolean inAuthor;

    public Key currentKey;
    public Author currentAuthor;
    public StringBuilder textBuffer;

    public XmlParseHandler(ConfigHolder configHolder) {
        super();
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // A new collection is made per document, and endElement writes into it, so startDocument
        // must run first; a reused handler drops the previous result.
        this.keyCollection = new KeyCollection();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // A parser without namespace support may pass an empty localName, so qName stands in;
        // localName "" with qName "title" matches "title".
        localName = localName.trim().equals("") ? qName : localName;

        // Child elements count only while the matching flag is set, so a title outside any key
        // element is ignored.
        if (localName.equals("author") && inAuthor) {
            this.keyCollection.author = currentAuthor;
            inAuthor = false;
        } else if (localName.equals("name") && inAuthor) {
            // An element with no characters reads as "".
            this.currentAuthor.name = text();
        } else if (localName.equals("uri") && inAuthor) {
            this.currentAuthor.uri = text();
        } else if (localName.equals("key") && inKey) {
            // The list is created on the first finished key, so a document with no key elements
            // leaves keys null.
            if (this.keyCollection.keys == null) {
                this.keyCollection.keys = new ArrayList<>();
            }
            // The Key filled since its start tag is added as it is; the next key element creates a
            // new one.
            this.keyCollection.keys.add(currentKey);
            inKey = false;
        } else if (localName.equals("title") && inKey) {
            this.currentKey.title = text();
        } else if (localName.equals("mediaPath") && inKey) {
            this.currentKey.mediaPath = text();
        } else if (localName.equals("allowMisints") && inKey) {
            // Boolean.valueOf gives true only for "true" in any letter case; "yes", "1" or empty
            // text give false.
            this.currentKey.allowMisints = Boolean.valueOf(text());
        } else if (localName.equals("retainUncerts") && inKey) {
            this.currentKey.retainUncerts = Boolean.valueOf(text());
        } else if (localName.equals("matchingType") && inKey) {
            // Trace: "ALL" gives 1, "any" gives 0, "1" gives 1, and "0" or "2" give 0; text that
            // is neither a keyword nor an integer, empty included, makes Integer.valueOf throw
            // NumberFormatException.
            String type = text();
            if ("all".equalsIgnoreCase(type)) {
                this.currentKey.matchingType = 1;
            } else if ("any".equalsIgnoreCase(type)) {
                this.currentKey.matchingType = 0;
            } else {
                int matchingType = Integer.valueOf(type);
                if (1 == matchingType) this.currentKey.matchingType = 1;
                else this.currentKey.matchingType = 0;
            }
        } else if (localName.equals("enableAbout") && inKey) {
            this.currentKey.enableAbout = Boolean.valueOf(text());
        } else if (localName.equals("enableBest") && inKey) {
            this.currentKey.enableBest = Boolean.valueOf(text());
        } else if (localName.equals("enableDifferences") && inKey) {
            this.currentKey.enableDifferences = Boolean.valueOf(text());
        } else if (localName.equals("enableGlossary") && inKey) {
            this.currentKey.enableGlossary = Boolean.valueOf(text());
        } else if (localName.equals("enableHistory") && inKey) {
            this.currentKey.enableHistory = Boolean.valueOf(text());
        } else if (localName.equals("enableHowTo") && inKey) {
            this.currentKey.enableHowTo = Boolean.valueOf(text());
        } else if (localName.equals("enableReporting") && inKey) {
            this.currentKey.enableReporting = Boolean.valueOf(text());
        } else if (localName.equals("enableSearch") && inKey) {
            this.currentKey.enableSearch = Boolean.valueOf(text());
        } else if (localName.equals("enableTerms") && inKey) {
            this.currentKey.enableTerms = Boolean.valueOf(text());
        } else if (localName.equals("enableTutorial") && inKey) {
            this.currentKey.enableTutorial = Boolean.valueOf(text());
        } else if (localName.equals("aboutPath") && inKey) {
            this.currentKey.aboutPath = text();
        } else if (localName.equals("glossaryPath") && inKey) {
            this.currentKey.glossaryPath = text();
        } else if (localName.equals("howToPath") && inKey) {
            this.currentKey.howToPath = text();
        } else if (localName.equals("termsPath") && inKey) {
            this.currentKey.termsPath = text();
        } else if (localName.equals("tutorialPath") && inKey) {
            this.currentKey.tutorialPath = text();
        }
        // The buffer is cleared after every element, matched or not, so text never carries into
        // the next element; whitespace between tags still lands in the next element's buffer, and
        // text() trims it away.
        textBuffer = null;
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        localName = localName.trim().equals("") ? name : localName;

        if (localName.equals("key")) {
            // A missing id or version gives null, and Integer.valueOf then throws
            // NumberFormatException, stopping the parse; a missing name just stays null.
            String keyId = attributes.getValue("id");
            String keyName = attributes.getValue("name");
            String keyVersion = attributes.getValue("version");
            this.currentKey = new Key();
            this.currentKey.id = Integer.valueOf(keyId);
            this.currentKey.name = keyName;
            this.currentKey.version = Integer.valueOf(keyVersion);
            this.inKey = true;
        } else if (localName.equals("author")) {
            this.currentAuthor = new Author();
            this.inAuthor = true;
        }
    }

    @Override
    public void characters(char[] chars, int start, int length) throws SAXException {
        super.characters(chars, start, length);
        // characters can arrive in several chunks per element (e.g. around an entity such as
        // &amp;), so the raw chunks are appended and the whole text is trimmed in endElement.
        this.textBuffer = this.textBuffer == null ? new StringBuilder() : this.textBuffer;
        String chunk = String.valueOf(chars, start, length);
        this.textBuffer.append(chunk != null ? chunk : "");
    }

    /**
     * The current element's text, trimmed once whole; "" for an element with no text.
     */
    private String text() {
        return textBuffer == null ? "" : textBuffer.toString().trim();
    }

}
