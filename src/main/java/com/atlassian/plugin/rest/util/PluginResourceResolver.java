/*
 * Abstract base and factory that choose how a plugin's artifact and resources are read as streams.
 * getResourceResolver tries OSGi plugins first, then plugins with a PluginClassLoader, and
 * otherwise returns a resolver whose lookups always throw not-found.
 */
package com.atlassian.plugin.rest.util;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.classloader.PluginClassLoader;
import com.atlassian.plugin.osgi.factory.OsgiPlugin;
import com.google.common.base.Preconditions;

import java.io.InputStream;

/**
 * Provides access to classloader artifact resources
 *
 */
public abstract class PluginResourceResolver
{
    public abstract InputStream getArtifactAsStream();

    public abstract InputStream getResourceAsStream(String resourceName);

    public static PluginResourceResolver getResourceResolver(final Plugin plugin)
    {
        Preconditions.checkNotNull(plugin);
        // Because this check comes first, an OsgiPlugin uses bundle lookup whatever its class
        // loader is.
        if (plugin instanceof OsgiPlugin)
        {
            return new OsgiPluginResourceResolver((OsgiPlugin) plugin);
        }
        else if (plugin.getClassLoader() instanceof PluginClassLoader)
        {
            return new PluginClassLoaderResourceResolver(plugin);
        }
        else
        {
            return new NoOpPluginResourceResolver(plugin);
        }
    }
}
