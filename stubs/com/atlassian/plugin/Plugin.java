package com.atlassian.plugin;

import java.util.Collection;

/**
 * Stand-in for the host's plugin interface: the members this plug-in calls.
 */
public interface Plugin
{
    String getKey();

    String getName();

    PluginInformation getPluginInformation();

    Collection<ModuleDescriptor> getModuleDescriptors();

    ClassLoader getClassLoader();
}
