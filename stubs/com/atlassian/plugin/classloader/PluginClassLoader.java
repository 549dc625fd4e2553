package com.atlassian.plugin.classloader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Stand-in for the host's class loader over one plugin jar.
 */
public class PluginClassLoader extends URLClassLoader
{
    public PluginClassLoader(File pluginJar, ClassLoader parent) throws MalformedURLException
    {
        super(new URL[] { pluginJar.toURI().toURL() }, parent);
    }

    /**
     * @return the resource found in the plugin jar alone, never in the parent, or null.
     */
    public URL getLocalResource(String name)
    {
        return findResource(name);
    }
}
