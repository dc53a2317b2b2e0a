/*
 * Collects the src, tn, title and caption attributes of every img element into four parallel
 * lists. Each time an album element closes, it hands those lists to the ParsedExampleDataSet that
 * getParsedData returns. startDocument replaces the data set but does not clear the lists, so
 * entries from earlier albums or earlier parses with the same handler remain in them.
 */
package com.sytenex.eltiempo.handler;

import com.sytenex.eltiempo.modelado.ParsedExampleDataSet;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ExampleHandler extends DefaultHandler {
	
    // ===========================================================
    // Fields
    // ===========================================================

    private List<String> listaThumbNail = new ArrayList<String>();
    private List<String> listaImagenes = new ArrayList<String>();
    private List<String> listaTitle = new ArrayList<String>();
    private List<String> listaCaption = new ArrayList<String>();
    private boolean in_outertag = false;
    private boolean in_innertag = false;
    private boolean in_mytag = false;

    /**
     * startDocument replaces this object, so a caller must fetch it with getParsedData after
     * parsing. If no album element closes, none of its setters are called.
     */
    private ParsedExampleDataSet myParsedExampleDataSet = new ParsedExampleDataSet();

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public ParsedExampleDataSet getParsedData() {
            return this.myParsedExampleDataSet;
    }

    // ===========================================================
    // Methods
    // ===========================================================
    @Override
    public void startDocument() throws SAXException {
            this.myParsedExampleDataSet = new ParsedExampleDataSet();
    }

    @Override
    public void endDocument() throws SAXException {
            // Nothing to do
    }

    /** Gets be called on opening tags like:
     * <tag>
     * Can provide attribute(s), when xml was like:
     * <tag attribute="attributeValue">*/
    @Override
    public void startElement(String namespaceURI, String localName,
                            String qName, Attributes atts) throws SAXException {
            // Tags are matched on localName, which SAX fills in only when the parser does
            // namespace processing; with that off, localName can be empty and no branch matches.
            if (localName.equals("gallery")) {
                    this.in_outertag = true;
            }else if (localName.equals("album")) {
            	this.in_innertag = true;
            }else if (localName.equals("mytag")) {
            	
            }else if (localName.equals("img")) {
                //Extract an Attribute
                String attrValue = atts.getValue("src");
                String thumbnail = atts.getValue("tn");
                String title = atts.getValue("title");
                String caption = atts.getValue("caption");
                
                this.listaImagenes.add(attrValue);
                this.listaThumbNail.add(thumbnail);
                this.listaTitle.add(title);
                this.listaCaption.add(caption);

                this.in_mytag = true;
            }
    }

    /** Gets be called on closing tags like:
     * </tag> */
    @Override
    public void endElement(String namespaceURI, String localName, String qName)
                    throws SAXException {
            if (localName.equals("gallery")) {
                    this.in_outertag = false;
            }else if (localName.equals("album")) {
            	this.in_innertag = false;
                    // The lists are handed over whole at every album close rather than split per
                    // album. With two albums of 3 and 2 images, the data set ends up with lists of
                    // 5 entries each.
                    this.myParsedExampleDataSet.setListaImagenes(listaImagenes);
                    this.myParsedExampleDataSet.setListaThumbNail(listaThumbNail);
                    this.myParsedExampleDataSet.setListaTitle(listaTitle);
                    this.myParsedExampleDataSet.setListaCaption(listaCaption);
            }else if (localName.equals("mytag")) {
            	
            	this.in_mytag = false;
            }else if (localName.equals("img")) {
            	
            	this.in_mytag = false;
            }
    }

    /** Gets be called on the following structure:
     * <tag>characters</tag> */
    @Override
    public void characters(char[] ch, int start, int length) {
            if(this.in_mytag) {
            	
            }
    }
}
