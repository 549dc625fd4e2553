/*
 * Fallback resolver that can read nothing: both lookups throw PluginResourceNotFoundException with
 * the plugin key, so callers get the same not-found failure the other resolvers raise.
 */
package com.atlassian.plugin.rest.util;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.rest.model.PluginResourceNotFoundException;
import com.google.common.base.Preconditions;

import java.io.InputStream;

/**
 * Resolves no Resource, aka other
 *
 */
public class NoOpPluginResourceResolver extends PluginResourceResolver
{
    private final Plugin plugin;

    public NoOpPluginResourceResolver(final Plugin plugin)
    {
        // A null plugin is rejected here because both methods read its key.
        this.plugin = Preconditions.checkNotNull(plugin);
    }

    @Override
    public InputStream getArtifactAsStream()
    {
        throw new PluginResourceNotFoundException(plugin.getKey(), "[plugin jar]");
    }

    @Override
    public InputStream getResourceAsStream(final String resourceName)
    {
        throw new PluginResourceNotFoundException(plugin.getKey(), resourceName);
    }
}
