package com.lorrarel.main.view;

import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Html.fromHtml with a tag handler that also sees the attributes of each tag (e.g. font size). A
 * tag the handler takes (returns true for) is not handled by Html itself.
 */
public class HtmlTags {

    private HtmlTags() {
    }

    public interface TagHandler {
        /**
         * attributes is null for closing tags. Returns true when the tag was handled here.
         */
        boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes);
    }

    public static Spanned fromHtml(String html, TagHandler handler) {
        if (html == null) {
            return new SpannableString("");
        }
        // The leading unknown tag makes Html hand over its parser before any real tag is read.
        return Html.fromHtml("<htmltags/>" + html, Html.FROM_HTML_MODE_LEGACY, null, new Interceptor(handler));
    }

    public static String getAttribute(Attributes attributes, String name) {
        return attributes == null ? null : attributes.getValue(name);
    }

    private static final class Interceptor implements Html.TagHandler, ContentHandler {

        private final TagHandler handler;
        private ContentHandler original;
        private Editable output;

        Interceptor(TagHandler handler) {
            this.handler = handler;
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (original == null) {
                this.output = output;
                original = xmlReader.getContentHandler();
                xmlReader.setContentHandler(this);
            }
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            if (handler == null || !handler.handleTag(true, localName, output, atts)) {
                original.startElement(uri, localName, qName, atts);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (handler == null || !handler.handleTag(false, localName, output, null)) {
                original.endElement(uri, localName, qName);
            }
        }

        @Override
        public void setDocumentLocator(Locator locator) {
            original.setDocumentLocator(locator);
        }

        @Override
        public void startDocument() throws SAXException {
            original.startDocument();
        }

        @Override
        public void endDocument() throws SAXException {
            original.endDocument();
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) throws SAXException {
            original.startPrefixMapping(prefix, uri);
        }

        @Override
        public void endPrefixMapping(String prefix) throws SAXException {
            original.endPrefixMapping(prefix);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            original.characters(ch, start, length);
        }

        @Override
        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
            original.ignorableWhitespace(ch, start, length);
        }

        @Override
        public void processingInstruction(String target, String data) throws SAXException {
            original.processingInstruction(target, data);
        }

        @Override
        public void skippedEntity(String name) throws SAXException {
            original.skippedEntity(name);
        }
    }
}
