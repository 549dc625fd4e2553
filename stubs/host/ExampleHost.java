/*
 * stop halts the HTTP server at once, then stops the framework and waits up to ten seconds for it.
 * main takes the port first and the plugin jars after it, then blocks by joining its own thread.
 */
package host;

import com.atlassian.plugin.rest.resources.NotAnOsgiPluginExceptionMapper;
import com.atlassian.plugin.rest.resources.OsgiResource;
import com.atlassian.plugin.rest.resources.PluginNotFoundExceptionMapper;
import com.atlassian.plugin.rest.resources.PluginResourceNotFoundExceptionMapper;
import com.atlassian.plugin.rest.resources.PluginsResource;
import com.sun.jersey.api.container.httpserver.HttpServerFactory;
import com.sun.jersey.api.core.DefaultResourceConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.osgi.framework.Constants;

/**
 * Stand-in for the host application: it starts an embedded OSGi framework and the in-memory
 * plugin system over the plugin jars named, wires the plug-in's resources as the host would,
 * and serves them over HTTP on localhost.
 *
 * Usage: ExampleHost PORT [plugin.jar ...]
 */
public final class ExampleHost
{
    private final Felix felix;
    private final HttpServer server;

    private ExampleHost(Felix felix, HttpServer server)
    {
        this.felix = felix;
        this.server = server;
    }

    public static ExampleHost start(int port, List<File> pluginJars) throws Exception
    {
        Map<String, Object> frameworkConfig = new HashMap<String, Object>();
        frameworkConfig.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix-cache").toString());
        frameworkConfig.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        Felix felix = new Felix(frameworkConfig);
        felix.start();

        InMemoryPluginSystem pluginSystem = new InMemoryPluginSystem(felix.getBundleContext(), pluginJars);
        OsgiResource osgiResource = new OsgiResource();
        osgiResource.setBundleContext(felix.getBundleContext());

        DefaultResourceConfig resourceConfig = new DefaultResourceConfig();
        resourceConfig.getSingletons().addAll(Arrays.asList(new PluginsResource(pluginSystem, pluginSystem),
            osgiResource, new PluginNotFoundExceptionMapper(), new PluginResourceNotFoundExceptionMapper(),
            new NotAnOsgiPluginExceptionMapper()));
        HttpServer server = HttpServerFactory.create("http://localhost:" + port + "/", resourceConfig);
        server.start();
        return new ExampleHost(felix, server);
    }

    public void stop() throws Exception
    {
        server.stop(0);
        felix.stop();
        felix.waitForStop(10000);
    }

    public static void main(String[] args) throws Exception
    {
        List<File> pluginJars = new ArrayList<File>();
        for (String pluginJar : Arrays.copyOfRange(args, 1, args.length))
        {
            pluginJars.add(new File(pluginJar));
        }
        start(Integer.parseInt(args[0]), pluginJars);
        System.out.println("Serving http://localhost:" + args[0] + "/plugin and /osgi/bundle");
        Thread.currentThread().join();
    }
}
