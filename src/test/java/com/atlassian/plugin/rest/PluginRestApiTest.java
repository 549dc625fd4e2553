/*
 * Runs each REST call end to end. Before every test it writes two plugin jars into a temporary
 * folder, one with OSGi bundle headers and one without, then starts ExampleHost on a free port
 * with both. It stops the host afterwards, so each test sees a fresh framework and plugin set.
 * Requests go through the JDK HttpClient and are checked by status code and by substrings of the
 * XML or JSON body.
 */
package com.atlassian.plugin.rest;

import host.ExampleHost;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Calls each job over HTTP, through the same wiring as the example start, over an OSGi and a plain
 * plugin jar written here.
 */
public class PluginRestApiTest
{
    private static final String XML = "application/xml";
    private static final String JSON = "application/json";
    /**
     * These are the plugin keys of the two jars; OSGI is also the bundle symbolic name that the
     * bundle tests look for.
     */
    private static final String OSGI = "org.example.osgi";
    private static final String PLAIN = "org.example.plain";

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final HttpClient client = HttpClient.newHttpClient();
    private File osgiJar;
    private File plainJar;
    private ExampleHost host;
    private String base;

    @Before
    public void start() throws Exception
    {
        // Only the first jar carries OSGi bundle headers; the second is the plain plugin that the
        // 404 test expects to have no OSGi view.
        osgiJar = writeJar("osgi.jar", OSGI, "2.1", "Bundle-ManifestVersion: 2\nBundle-SymbolicName: " + OSGI + "\n");
        plainJar = writeJar("plain.jar", PLAIN, "1.5", "Implementation-Title: plain\n");
        int port;
        // Opening a server socket on port 0 makes the OS choose a free port, which is read and
        // then released for the host to bind.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        host = ExampleHost.start(port, Arrays.asList(osgiJar, plainJar));
        base = "http://localhost:" + port + "/";
    }

    @After
    public void stop() throws Exception
    {
        // Stopping after each test releases the port and the framework, so the next test's start
        // does not collide with them.
        host.stop();
    }

    @Test
    public void listsPlugins() throws Exception
    {
        // The XML form is checked for a link id per plugin and for the key attribute. The list
        // also includes this REST plugin itself under RpmPlugin.KEY.
        String xml = body("GET", "plugin", XML, null, 200);
        assertTrue(xml, xml.contains("<id>" + base + "plugin/" + OSGI + "</id>"));
        assertTrue(xml, xml.contains("key=\"" + PLAIN + "\" enabled=\"true\""));
        assertTrue(xml, xml.contains("key=\"" + RpmPlugin.KEY + "\""));
        String json = body("GET", "plugin", JSON, null, 200);
        // In JSON, attributes carry an @ prefix and enabled appears as the string true.
        assertTrue(json, json.contains("\"@key\":\"" + OSGI + "\",\"@enabled\":\"true\""));
    }

    @Test
    public void showsPluginDetails() throws Exception
    {
        // Name, version, description and vendor all come from the atlassian-plugin.xml written by
        // writeJar, and its web-item appears as the single plugin module.
        String xml = body("GET", "plugin/" + OSGI, XML, null, 200);
        assertTrue(xml, xml.contains("key=\"" + OSGI + "\" name=\"OSGi example\" enabled=\"true\""));
        assertTrue(xml, xml.contains("<version>2.1</version><description>About " + OSGI + "</description>"
            + "<vendor><name>Example</name><url>http://example.com</url></vendor>"));
        assertTrue(xml, xml.contains("<pluginModules key=\"item\" enabled=\"true\"><name>Item</name>"
            + "<description>An item</description></pluginModules>"));
    }

    @Test
    public void disablesAndEnablesPlugin() throws Exception
    {
        // Disabling is a PUT of a plugin element with enabled set to false. The reply is a status
        // entity with a message, a self link to the plugin and an ETag header.
        HttpResponse<byte[]> response = call("PUT", "plugin/" + OSGI, XML, "<plugin enabled=\"false\"/>");
        String status = new String(response.body(), StandardCharsets.UTF_8);
        assertEquals(status, 200, response.statusCode());
        assertTrue(status, status.contains("<message>Plugin " + OSGI + " has been disabled</message>"));
        assertTrue(status, status.contains("<updated href=\"" + base + "plugin/" + OSGI + "\" rel=\"self\"/>"));
        assertTrue(response.headers().firstValue("ETag").isPresent());
        String details = body("GET", "plugin/" + OSGI, XML, null, 200);
        assertTrue(details, details.contains("enabled=\"false\""));
        // Checking that no enabled true remains proves that the module is reported disabled too,
        // not only the plugin.
        assertFalse(details, details.contains("enabled=\"true\""));

        status = body("PUT", "plugin/" + OSGI, XML, "<plugin enabled=\"true\"/>", 200);
        assertTrue(status, status.contains("has been enabled"));
        // The trailing slash checks that plugin/KEY/ resolves to the same details, now with the
        // module enabled again.
        assertTrue(body("GET", "plugin/" + OSGI + "/", XML, null, 200).contains("<pluginModules key=\"item\" enabled=\"true\">"));
    }

    @Test
    public void uninstallsPlugins() throws Exception
    {
        // Both jars, OSGi and plain, are uninstalled, and the OSGi one must also disappear from
        // the bundle list.
        body("DELETE", "plugin/" + OSGI, XML, null, 200);
        body("DELETE", "plugin/" + PLAIN, XML, null, 200);
        String plugins = body("GET", "plugin", XML, null, 200);
        assertFalse(plugins, plugins.contains(OSGI));
        assertFalse(plugins, plugins.contains(PLAIN));
        assertFalse(body("GET", "osgi/bundle", XML, null, 200).contains(OSGI));
    }

    @Test
    public void refusesToUninstallItself() throws Exception
    {
        // Uninstalling this REST plugin is refused with 403 and a status message, and the plugin
        // stays in the list.
        String status = body("DELETE", "plugin/" + RpmPlugin.KEY, XML, null, 403);
        assertTrue(status, status.contains("<message>Plugin " + RpmPlugin.KEY + " cannot uninstall itself</message>"));
        assertTrue(body("GET", "plugin", XML, null, 200).contains(RpmPlugin.KEY));
    }

    @Test
    public void servesDescriptors() throws Exception
    {
        // Each jar's atlassian-plugin.xml is served back; answersNotFound shows that this plugin's
        // own descriptor gives 404.
        assertTrue(body("GET", "plugin/" + OSGI + "/descriptor", XML, null, 200).contains("key=\"" + OSGI + "\""));
        assertTrue(body("GET", "plugin/" + PLAIN + "/descriptor", XML, null, 200).contains("key=\"" + PLAIN + "\""));
    }

    @Test
    public void servesRawManifest() throws Exception
    {
        String manifest = body("GET", "plugin/" + PLAIN + "/manifest", "text/plain", null, 200);
        // Asking for text/plain returns the manifest bytes as stored, where java.util.jar writes
        // CRLF line ends and puts Manifest-Version first.
        assertTrue(manifest, manifest.startsWith("Manifest-Version: 1.0\r\nImplementation-Title: plain\r\n"));
    }

    @Test
    public void servesParsedManifest() throws Exception
    {
        // Both the XML and JSON forms of the parsed manifest use the attribute representation, one
        // name/value pair per main attribute.
        String xml = body("GET", "plugin/" + OSGI + "/manifest", XML, null, 200);
        assertTrue(xml, xml.contains("<attribute name=\"Bundle-SymbolicName\" value=\"" + OSGI + "\"/>"));
        String json = body("GET", "plugin/" + PLAIN + "/manifest", JSON, null, 200);
        assertTrue(json, json.contains("{\"@name\":\"Implementation-Title\",\"@value\":\"plain\"}"));
    }

    @Test
    public void servesPluginJars() throws Exception
    {
        // No Accept header is sent for content. The whole jar comes back byte for byte, named
        // key-version.jar, for example org.example.osgi-2.1.jar.
        HttpResponse<byte[]> response = call("GET", "plugin/" + OSGI + "/content", null, null);
        assertArrayEquals(Files.readAllBytes(osgiJar.toPath()), response.body());
        assertEquals("attachment; filename=" + OSGI + "-2.1.jar",
            response.headers().firstValue("Content-Disposition").get());
        assertArrayEquals(Files.readAllBytes(plainJar.toPath()), call("GET", "plugin/" + PLAIN + "/content", null, null).body());
    }

    @Test
    public void servesResourceInsideJar() throws Exception
    {
        // A path after content names an entry inside the jar. The reply carries Content-Type
        // text/plain and the entry's file name, not its path.
        HttpResponse<byte[]> response = call("GET", "plugin/" + OSGI + "/content/docs/readme.txt", null, null);
        assertEquals("Read " + OSGI, new String(response.body(), StandardCharsets.UTF_8));
        assertEquals("text/plain", response.headers().firstValue("Content-Type").get());
        assertEquals("attachment; filename=readme.txt", response.headers().firstValue("Content-Disposition").get());
        assertEquals("Read " + PLAIN, body("GET", "plugin/" + PLAIN + "/content/docs/readme.txt", null, null, 200));
    }

    @Test
    public void servesPluginBundle() throws Exception
    {
        // The OSGi jar is bundle 1 in state 32, which is Bundle.ACTIVE. Its location is the jar's
        // file URI, and its manifest headers are listed.
        String xml = body("GET", "plugin/" + OSGI + "/osgi", XML, null, 200);
        assertTrue(xml, xml.contains("state=\"32\" id=\"1\" symbolicName=\"" + OSGI + "\"><link>" + base + "osgi/bundle/1</link>"
            + "<location>" + osgiJar.toURI() + "</location>"));
        assertTrue(xml, xml.contains("<header name=\"Bundle-ManifestVersion\" value=\"2\"/>"));
    }

    @Test
    public void listsBundles() throws Exception
    {
        String xml = body("GET", "osgi/bundle", XML, null, 200);
        // Bundle 0 is the framework's system bundle.
        assertTrue(xml, xml.contains("<bundle id=\"0\" symbolicName=\"org.apache.felix.framework\"><link>" + base + "osgi/bundle/0</link>"));
        assertTrue(xml, xml.contains("<bundle id=\"1\" symbolicName=\"" + OSGI + "\">"));
    }

    @Test
    public void showsBundle() throws Exception
    {
        String json = body("GET", "osgi/bundle/1", JSON, null, 200);
        assertTrue(json, json.contains("\"@id\":\"1\",\"@symbolicName\":\"" + OSGI + "\""));
        assertTrue(json, json.contains("{\"@name\":\"Bundle-SymbolicName\",\"@value\":\"" + OSGI + "\"}"));
    }

    @Test
    public void answersNotFound() throws Exception
    {
        // Each 404 covers a different path: an unknown key, the OSGi view of the plain plugin, a
        // missing entry in each jar, and this plugin's own descriptor.
        body("GET", "plugin/org.example.unknown", XML, null, 404);
        body("GET", "plugin/" + PLAIN + "/osgi", XML, null, 404);
        body("GET", "plugin/" + OSGI + "/content/missing.txt", null, null, 404);
        body("GET", "plugin/" + PLAIN + "/content/missing.txt", null, null, 404);
        body("GET", "plugin/" + RpmPlugin.KEY + "/descriptor", XML, null, 404);
    }

    /**
     * When the status differs, the failure message shows the method, the path and the server's
     * reply text.
     */
    private String body(String method, String path, String type, String body, int expectedStatus) throws Exception
    {
        HttpResponse<byte[]> response = call(method, path, type, body);
        String text = new String(response.body(), StandardCharsets.UTF_8);
        assertEquals(method + " " + path + ": " + text, expectedStatus, response.statusCode());
        return text;
    }

    /**
     * The same media type is sent as both Accept and Content-Type. A null type sends neither
     * header, and a null body sends an empty one.
     */
    private HttpResponse<byte[]> call(String method, String path, String type, String body) throws Exception
    {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path)).method(method,
            (body != null) ? HttpRequest.BodyPublishers.ofString(body) : HttpRequest.BodyPublishers.noBody());
        if (type != null)
        {
            request.header("Accept", type).header("Content-Type", type);
        }
        return client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    /**
     * Builds a plugin jar holding the given manifest lines, a descriptor named OSGi example or
     * Plain example depending on the key, one web-item module, and docs/readme.txt containing Read
     * followed by the key.
     */
    private File writeJar(String name, String key, String version, String manifest) throws Exception
    {
        File jar = folder.newFile(name);
        // Manifest-Version is prepended so that it comes first, as servesRawManifest expects.
        Manifest jarManifest = new Manifest(new ByteArrayInputStream(
            ("Manifest-Version: 1.0\n" + manifest).getBytes(StandardCharsets.UTF_8)));
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), jarManifest))
        {
            out.putNextEntry(new JarEntry("atlassian-plugin.xml"));
            out.write(("<atlassian-plugin key=\"" + key + "\" name=\"" + (key.equals(OSGI) ? "OSGi" : "Plain")
                + " example\"><plugin-info><description>About " + key + "</description><version>" + version
                + "</version><vendor name=\"Example\" url=\"http://example.com\"/></plugin-info>"
                + "<web-item key=\"item\" name=\"Item\"><description>An item</description></web-item>"
                + "</atlassian-plugin>").getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new JarEntry("docs/readme.txt"));
            out.write(("Read " + key).getBytes(StandardCharsets.UTF_8));
        }
        return jar;
    }
}
