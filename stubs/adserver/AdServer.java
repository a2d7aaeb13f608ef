/*
 * Stand-in for the ad server, which can't be had here. A small HTTP server on 127.0.0.1 that the
 * MIDlet reaches through the JVM's HTTP proxy setting (http.proxyHost/http.proxyPort), so that it
 * sees the absolute URLs of the ad server's host. It serves the ads of a data file (ads.xml beside
 * it), a plain placeholder PNG for each ad's image, and prints every request it gets.
 *
 * Run: java stubs/adserver/AdServer.java [PORT [ADS_FILE]]   (PORT 0 picks a free one)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AdServer
{
    private final File adsFile;

    AdServer(File adsFile)
    {
        this.adsFile = adsFile;
    }

    public static void main(String[] args) throws Exception
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        File ads = new File(args.length > 1 ? args[1] : "stubs/adserver/ads.xml");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        AdServer adServer = new AdServer(ads);
        server.createContext("/", adServer::handle);
        server.start();
        log("ad server stand-in on 127.0.0.1:" + server.getAddress().getPort() + ", ads from " + ads);
    }

    private static synchronized void log(String line)
    {
        System.out.println(line);
        System.out.flush();
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        try
        {
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/data/loader.ashx"))
            {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reply(exchange, 200, "text/xml; charset=utf-8", answer(body).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Element ad = "GET".equals(exchange.getRequestMethod()) ? adWithImage(exchange.getRequestURI().toString()) : null;
            if (ad != null)
            {
                log("IMAGE " + exchange.getRequestURI() + " of ad " + ad.getAttribute("id"));
                reply(exchange, 200, "image/png", placeholder((Element) ad.getElementsByTagName("image").item(0)));
                return;
            }
            log(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            reply(exchange, 200, "text/plain", new byte[0]);
        }
        catch (Exception e)
        {
            log("ERROR " + exchange.getRequestURI() + ": " + e);
            reply(exchange, 500, "text/plain", new byte[0]);
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody())
        {
            os.write(body);
        }
    }

    /** The request is the markup that XmlWriter writes, its delimiters as &lt; and &gt; entities. */
    private String answer(String body) throws Exception
    {
        String markup = body.replace("&lt;", "<").replace("&gt;", ">");
        Element request = parse(markup).getDocumentElement();
        Document reply = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = reply.createElement("mad-res");
        reply.appendChild(root);
        if ("STS".equals(request.getAttribute("type")))
        {
            NodeList ads = request.getElementsByTagName("ad");
            StringBuilder line = new StringBuilder("STS");
            for (int i = 0; i < ads.getLength(); i++)
            {
                Element ad = (Element) ads.item(i);
                line.append(" ad=").append(ad.getAttribute("id")).append(" s=").append(ad.getAttribute("s"));
            }
            log(line.append(" words=").append(text(request, "words")).toString());
            return write(reply);
        }
        List<String> stored = attributes(request, "ad", "id");
        String uid = text(request, "uid");
        if (uid.isEmpty())
            uid = UUID.randomUUID().toString();
        Element uidElement = reply.createElement("uid");
        uidElement.setTextContent(uid);
        root.appendChild(uidElement);
        List<String> served = new ArrayList<>();
        List<String> sent = new ArrayList<>();
        NodeList ads = loadAds().getElementsByTagName("ad");
        for (int i = 0; i < ads.getLength(); i++)
        {
            Element ad = (Element) ads.item(i);
            served.add(ad.getAttribute("id"));
            if (!stored.contains(ad.getAttribute("id")))
            {
                root.appendChild(reply.importNode(ad, true));
                sent.add(ad.getAttribute("id"));
            }
        }
        List<String> deleted = new ArrayList<>();
        for (String id : stored)
        {
            if (!served.contains(id))
            {
                Element del = reply.createElement("del");
                del.setAttribute("id", id);
                root.appendChild(del);
                deleted.add(id);
            }
        }
        log("LOAD app=" + attributes(request, "app", "id") + " uid=" + text(request, "uid") + " stored=" + stored
            + " -> uid=" + uid + " ads=" + sent + " del=" + deleted);
        return write(reply);
    }

    private Document loadAds() throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(adsFile);
    }

    private Element adWithImage(String url) throws Exception
    {
        NodeList images = loadAds().getElementsByTagName("image");
        for (int i = 0; i < images.getLength(); i++)
        {
            Element image = (Element) images.item(i);
            if (url.equals(image.getAttribute("src")))
                return (Element) image.getParentNode();
        }
        return null;
    }

    /** A PNG of one plain colour, of the size and colour that the data file gives the image. */
    private static byte[] placeholder(Element image) throws IOException
    {
        BufferedImage png = new BufferedImage(Integer.parseInt(image.getAttribute("width")),
                                              Integer.parseInt(image.getAttribute("height")),
                                              BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(image.getAttribute("color").substring(1), 16);
        for (int y = 0; y < png.getHeight(); y++)
            for (int x = 0; x < png.getWidth(); x++)
                png.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(png, "png", out);
        return out.toByteArray();
    }

    private static Document parse(String markup) throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(markup)));
    }

    private static List<String> attributes(Element root, String tag, String name)
    {
        List<String> values = new ArrayList<>();
        NodeList elements = root.getElementsByTagName(tag);
        for (int i = 0; i < elements.getLength(); i++)
            values.add(((Element) elements.item(i)).getAttribute(name));
        return values;
    }

    private static String text(Element root, String tag)
    {
        NodeList elements = root.getElementsByTagName(tag);
        return elements.getLength() == 0 ? "" : elements.item(0).getTextContent().trim();
    }

    private static String write(Document reply) throws Exception
    {
        StringWriter out = new StringWriter();
        javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.transform(new DOMSource(reply), new StreamResult(out));
        return out.toString();
    }
}
