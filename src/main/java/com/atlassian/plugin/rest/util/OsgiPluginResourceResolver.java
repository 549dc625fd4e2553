/*
 * Reads a plugin's files through its OSGi bundle. The whole artifact is opened from the bundle's
 * location string, read as a URL, and a single resource is opened through the bundle's entry
 * lookup. A missing entry and an I/O error both reach callers as PluginResourceNotFoundException.
 */
package com.atlassian.plugin.rest.util;

import com.atlassian.plugin.osgi.factory.OsgiPlugin;
import com.atlassian.plugin.rest.model.PluginResourceNotFoundException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Resolves OSGi resource on behalf of a particular plugin.
 */
class OsgiPluginResourceResolver extends PluginResourceResolver
{
    private final OsgiPlugin plugin;

    OsgiPluginResourceResolver(OsgiPlugin plugin)
    {
        this.plugin = plugin;
    }

    public InputStream getArtifactAsStream()
    {
        try
        {
            // The location must parse as a URL; MalformedURLException is an IOException, so a bad
            // location also ends in the not-found branch.
            return new URL(plugin.getBundle().getLocation()).openStream();
        }
        catch (IOException e)
        {
            throw new PluginResourceNotFoundException(plugin.getKey(), "[plugin artifact]", e);
        }
    }

    public InputStream getResourceAsStream(String resourceName)
    {
        try
        {
            final URL entry = plugin.getBundle().getEntry(resourceName);
            if (entry == null)
            {
                throw new PluginResourceNotFoundException(plugin.getKey(), resourceName);
            }
            return entry.openStream();
        }
        catch (IOException e)
        {
            throw new PluginResourceNotFoundException(plugin.getKey(), resourceName, e);
        }
    }
}
