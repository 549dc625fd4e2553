package com.atlassian.plugin;

/**
 * Stand-in for the host's plugin controller interface: the members this plug-in calls.
 */
public interface PluginController
{
    void enablePlugin(String key);

    void disablePlugin(String key);

    /**
     * @throws PluginException where the plugin cannot be uninstalled.
     */
    void uninstall(Plugin plugin);
}
