// Stand-in for the map SDK's TmapUtils, written from the app's calls: HTTP and XML helpers of TmapApi.
package app.tmap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class TmapUtils {
    private TmapUtils() {
    }

    /** Opens a GET request carrying the registered app key; null when the URL cannot be opened. */
    public static URLConnection getDownloadFromUrl(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("appKey", AssetBitmapLoader.apiKey);
            return connection;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends postData as the body of a POST request carrying the registered app key, as JSON or as a
     * form; null when the request cannot be sent.
     */
    public static URLConnection getDownloadFromPostUrl(String url, String postData, boolean isJson) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("appKey", AssetBitmapLoader.apiKey);
            connection.setRequestProperty("Content-Type",
                    isJson ? "application/json; charset=UTF-8" : "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(postData.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            return connection;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Parses the response body as XML; null when it is no XML or cannot be read. */
    public static Document getDocument(URLConnection connection) {
        InputStream in = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // parsers without the feature keep their default
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            in = connection.getInputStream();
            return builder.parse(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            AssetBitmapLoader.closeStream(in);
        }
    }

    /** Text of the first element named tag below element, or null when there is none. */
    public static String getContentFromNode(Element element, String tag) {
        NodeList nodes = element.getElementsByTagName(tag);
        if (nodes.getLength() == 0) {
            return null;
        }
        return nodes.item(0).getTextContent();
    }
}
