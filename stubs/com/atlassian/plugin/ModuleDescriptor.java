package com.atlassian.plugin;

/**
 * Stand-in for the host's module descriptor interface: the members this plug-in calls.
 */
public interface ModuleDescriptor
{
    String getKey();

    String getName();

    String getDescription();

    /**
     * @return the plugin's key and the module's key, joined by a colon.
     */
    String getCompleteKey();
}
