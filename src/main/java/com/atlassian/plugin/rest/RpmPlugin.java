package com.atlassian.plugin.rest;

/**
 * This plug-in's own key and version, as its atlassian-plugin.xml gives them.
 *
 */
public final class RpmPlugin
{
    public static final String KEY = "com.atlassian.plugin.rest";
    public static final String VERSION = "1.0";

    private RpmPlugin()
    {
    }
}
