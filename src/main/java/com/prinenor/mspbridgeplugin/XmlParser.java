/*
 * Parses the stream with the platform's default DOM parser and collects the text of every plugin
 * element, at any depth, in document order.
 */
package com.prinenor.mspbridgeplugin;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/** Reads the plugin class names, one per &lt;plugin&gt; element, from hades_plugin.xml. */
public class XmlParser {

    public static List<String> dom2xml(InputStream inputStream) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
        NodeList nodes = document.getElementsByTagName("plugin");
        List<String> plugins = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            // trim removes the whitespace around a name written on its own line. An empty element
            // yields an empty string rather than being skipped.
            plugins.add(nodes.item(i).getTextContent().trim());
        }
        return plugins;
    }
}
