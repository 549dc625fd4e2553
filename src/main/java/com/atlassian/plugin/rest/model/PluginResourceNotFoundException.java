package com.atlassian.plugin.rest.model;

/**
 * Thrown when a plugin's artifact or a resource inside it cannot be found.
 *
 */
public class PluginResourceNotFoundException extends RuntimeException
{
    public PluginResourceNotFoundException(String pluginKey, String resourceName)
    {
        super(getMessage(pluginKey, resourceName));
    }

    public PluginResourceNotFoundException(String pluginKey, String resourceName, Throwable cause)
    {
        super(getMessage(pluginKey, resourceName), cause);
    }

    private static String getMessage(String pluginKey, String resourceName)
    {
        return "Resource " + resourceName + " of plugin " + pluginKey + " not found";
    }
}
