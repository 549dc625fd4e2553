/*
 * Reads a plugin's files through its PluginClassLoader, looking only at resources local to the
 * plugin. Both paths go through getResourceUrl, which throws not-found when the loader lacks the
 * resource.
 */
package com.atlassian.plugin.rest.util;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.classloader.PluginClassLoader;
import com.atlassian.plugin.rest.model.PluginResourceNotFoundException;
import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang.StringUtils;

/**
 * Resolves classloaded resource on behalf of a particular plugin.
 */
class PluginClassLoaderResourceResolver extends PluginResourceResolver
{
    private final Plugin plugin;

    /**
     * Instantiates a new plugin resource resolver.
     *
     * @param plugin the plugin
     */
    PluginClassLoaderResourceResolver(Plugin plugin)
    {
        this.plugin = Preconditions.checkNotNull(plugin);
    }

    public InputStream getArtifactAsStream()
    {
        // Derives the jar URL from where atlassian-plugin.xml was found: a file part
        // "file:/p/x.jar!/atlassian-plugin.xml" has parent "file:/p/x.jar!", and removing the "!"
        // leaves "file:/p/x.jar".
        final String jarExternalForm = StringUtils.removeEnd(new File(getResourceUrl("atlassian-plugin.xml").getFile()).getParent(), "!");
        try
        {
            return new URL(jarExternalForm).openStream();
        }
        catch (MalformedURLException e)
        {
            // A malformed derived URL is rethrown unchecked instead of being reported as not
            // found.
            throw new RuntimeException(e);
        }
        catch (IOException e)
        {
            throw new PluginResourceNotFoundException(plugin.getKey(), "[plugin jar]", e);
        }
    }

    public InputStream getResourceAsStream(String resourceName)
    {
        try
        {
            return getResourceUrl(resourceName).openStream();
        }
        catch (IOException e)
        {
            throw new PluginResourceNotFoundException(plugin.getKey(), resourceName, e);
        }
    }

    private URL getResourceUrl(String resourceName)
    {
        // The unchecked cast holds because the factory only builds this resolver when the class
        // loader is a PluginClassLoader.
        final PluginClassLoader classLoader = (PluginClassLoader) plugin.getClassLoader();
        URL resource = classLoader.getLocalResource(resourceName);
        if (resource != null)
        {
            return resource;
        }
        throw new PluginResourceNotFoundException(plugin.getKey(), resourceName);
    }


}
