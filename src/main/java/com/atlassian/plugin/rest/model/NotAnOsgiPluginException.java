package com.atlassian.plugin.rest.model;

/**
 * Thrown when an OSGi view is asked of a plugin that is not an OSGi bundle.
 *
 */
public class NotAnOsgiPluginException extends RuntimeException
{
    public NotAnOsgiPluginException(String pluginKey)
    {
        super("Plugin " + pluginKey + " is not an OSGi plugin");
    }
}
