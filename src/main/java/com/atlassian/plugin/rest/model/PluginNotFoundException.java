package com.atlassian.plugin.rest.model;

/**
 * Thrown when no plugin is installed under a key.
 *
 */
public class PluginNotFoundException extends RuntimeException
{
    public PluginNotFoundException(String pluginKey)
    {
        super("Plugin " + pluginKey + " not found");
    }
}
