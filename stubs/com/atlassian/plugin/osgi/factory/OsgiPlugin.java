package com.atlassian.plugin.osgi.factory;

import com.atlassian.plugin.Plugin;

import org.osgi.framework.Bundle;

/**
 * Stand-in for the host's OSGi plugin: a plugin that is an OSGi bundle.
 */
public interface OsgiPlugin extends Plugin
{
    Bundle getBundle();
}
