package com.atlassian.plugin;

import java.util.Collection;

/**
 * Stand-in for the host's plugin accessor interface: the members this plug-in calls.
 */
public interface PluginAccessor
{
    Collection<Plugin> getPlugins();

    /**
     * @return the plugin with that key, or null where none is installed.
     */
    Plugin getPlugin(String key);

    boolean isPluginEnabled(String key);

    boolean isPluginModuleEnabled(String completeKey);
}
