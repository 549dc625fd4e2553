/*
 * Builds each plugin by parsing its atlassian-plugin.xml into keys, plugin-info and modules,
 * reading the application's own descriptor first and then each jar in list order. The
 * insertion-ordered map keeps that order for getPlugins, and a later plugin with a key already
 * present replaces the earlier one. Enabled state is tracked only as a set of disabled keys, so an
 * installed plugin counts as enabled until disablePlugin names it.
 */
package host;

import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.PluginController;
import com.atlassian.plugin.PluginException;
import com.atlassian.plugin.PluginInformation;
import com.atlassian.plugin.classloader.PluginClassLoader;
import com.atlassian.plugin.osgi.factory.OsgiPlugin;
import com.atlassian.plugin.rest.RpmPlugin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.wiring.BundleWiring;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import static org.apache.commons.lang.StringUtils.substringBefore;

/**
 * Stand-in for the host's plugin system: an in-memory plugin accessor and controller over this
 * plug-in and the plugin jars it is given. A jar whose manifest names a Bundle-SymbolicName is
 * installed and started in the OSGi framework; any other gets a class loader of its own.
 */
public class InMemoryPluginSystem implements PluginAccessor, PluginController
{
    private static final String DESCRIPTOR = "atlassian-plugin.xml";

    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
    private final Set<String> disabledKeys = new HashSet<String>();

    public InMemoryPluginSystem(BundleContext bundleContext, List<File> pluginJars) throws Exception
    {
        ClassLoader applicationLoader = RpmPlugin.class.getClassLoader();
        add(readPlugin(applicationLoader.getResource(DESCRIPTOR), applicationLoader, null));
        for (File pluginJar : pluginJars)
        {
            add(install(bundleContext, pluginJar, applicationLoader));
        }
    }

    public synchronized Collection<Plugin> getPlugins()
    {
        return new ArrayList<Plugin>(plugins.values());
    }

    public synchronized Plugin getPlugin(String key)
    {
        return plugins.get(key);
    }

    public synchronized boolean isPluginEnabled(String key)
    {
        return plugins.containsKey(key) && !disabledKeys.contains(key);
    }

    /**
     * A module counts as enabled exactly when its plugin is, because the part before the first
     * colon is used as the plugin key and no per-module state is kept. This differs from the
     * Atlassian plugin framework, whose controller can also disable single modules.
     */
    public boolean isPluginModuleEnabled(String completeKey)
    {
        return isPluginEnabled(substringBefore(completeKey, ":"));
    }

    public synchronized void enablePlugin(String key)
    {
        disabledKeys.remove(key);
    }

    public synchronized void disablePlugin(String key)
    {
        disabledKeys.add(key);
    }

    public synchronized void uninstall(Plugin plugin)
    {
        if (RpmPlugin.KEY.equals(plugin.getKey()))
        {
            throw new PluginException("Plugin " + plugin.getKey() + " cannot uninstall itself");
        }
        if (plugin instanceof OsgiPlugin)
        {
            try
            {
                ((OsgiPlugin) plugin).getBundle().uninstall();
            }
            catch (BundleException e)
            {
                throw new PluginException(e.getMessage());
            }
        }
        plugins.remove(plugin.getKey());
        disabledKeys.remove(plugin.getKey());
    }

    private synchronized void add(Plugin plugin)
    {
        plugins.put(plugin.getKey(), plugin);
    }

    private static Plugin install(BundleContext bundleContext, File pluginJar, ClassLoader parent) throws Exception
    {
        Manifest manifest;
        try (JarFile jarFile = new JarFile(pluginJar))
        {
            manifest = jarFile.getManifest();
        }
        if (manifest != null && manifest.getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME) != null)
        {
            Bundle bundle = bundleContext.installBundle(pluginJar.toURI().toString());
            bundle.start();
            return readPlugin(bundle.getEntry(DESCRIPTOR), bundle.adapt(BundleWiring.class).getClassLoader(), bundle);
        }
        PluginClassLoader classLoader = new PluginClassLoader(pluginJar, parent);
        return readPlugin(classLoader.getLocalResource(DESCRIPTOR), classLoader, null);
    }

    /**
     * Reads a plugin from its descriptor; what the descriptor leaves out is "".
     */
    private static Plugin readPlugin(URL descriptor, ClassLoader classLoader, Bundle bundle) throws Exception
    {
        if (descriptor == null)
        {
            throw new PluginException("No " + DESCRIPTOR + " in " + (bundle != null ? bundle.getLocation() : classLoader));
        }
        Element root;
        try (InputStream inputStream = descriptor.openStream())
        {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream).getDocumentElement();
        }
        String key = root.getAttribute("key");
        Element info = child(root, "plugin-info");
        Element vendor = child(info, "vendor");
        PluginInformation information = new PluginInformation(text(info, "version"), text(info, "description"),
            attribute(vendor, "name"), attribute(vendor, "url"));

        List<ModuleDescriptor> modules = new ArrayList<ModuleDescriptor>();
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node instanceof Element && ((Element) node).hasAttribute("key"))
            {
                Element module = (Element) node;
                modules.add(new DescriptorModule(key, module.getAttribute("key"), module.getAttribute("name"),
                    text(module, "description")));
            }
        }
        return (bundle != null)
            ? new BundlePlugin(key, root.getAttribute("name"), information, modules, classLoader, bundle)
            : new DescriptorPlugin(key, root.getAttribute("name"), information, modules, classLoader);
    }

    private static Element child(Element parent, String name)
    {
        NodeList children = (parent != null) ? parent.getElementsByTagName(name) : null;
        return (children != null && children.getLength() > 0) ? (Element) children.item(0) : null;
    }

    private static String text(Element parent, String name)
    {
        Element element = child(parent, name);
        return (element != null) ? element.getTextContent().trim() : "";
    }

    private static String attribute(Element element, String name)
    {
        return (element != null) ? element.getAttribute(name) : "";
    }

    private static class DescriptorPlugin implements Plugin
    {
        private final String key;
        private final String name;
        private final PluginInformation information;
        private final Collection<ModuleDescriptor> modules;
        private final ClassLoader classLoader;

        DescriptorPlugin(String key, String name, PluginInformation information,
            Collection<ModuleDescriptor> modules, ClassLoader classLoader)
        {
            this.key = key;
            this.name = name;
            this.information = information;
            this.modules = modules;
            this.classLoader = classLoader;
        }

        public String getKey()
        {
            return key;
        }

        public String getName()
        {
            return name;
        }

        public PluginInformation getPluginInformation()
        {
            return information;
        }

        public Collection<ModuleDescriptor> getModuleDescriptors()
        {
            return modules;
        }

        public ClassLoader getClassLoader()
        {
            return classLoader;
        }
    }

    private static class BundlePlugin extends DescriptorPlugin implements OsgiPlugin
    {
        private final Bundle bundle;

        BundlePlugin(String key, String name, PluginInformation information,
            Collection<ModuleDescriptor> modules, ClassLoader classLoader, Bundle bundle)
        {
            super(key, name, information, modules, classLoader);
            this.bundle = bundle;
        }

        public Bundle getBundle()
        {
            return bundle;
        }
    }

    private static class DescriptorModule implements ModuleDescriptor
    {
        private final String pluginKey;
        private final String key;
        private final String name;
        private final String description;

        DescriptorModule(String pluginKey, String key, String name, String description)
        {
            this.pluginKey = pluginKey;
            this.key = key;
            this.name = name;
            this.description = description;
        }

        public String getKey()
        {
            return key;
        }

        public String getName()
        {
            return name;
        }

        public String getDescription()
        {
            return description;
        }

        public String getCompleteKey()
        {
            return pluginKey + ":" + key;
        }
    }
}
