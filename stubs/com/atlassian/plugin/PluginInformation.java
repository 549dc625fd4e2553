/*
 * Keeps four strings fixed at construction, each required to be non-null, and returns them
 * unchanged.
 */
package com.atlassian.plugin;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Stand-in for the host's plugin information: what a descriptor's plugin-info holds.
 */
public class PluginInformation
{
    private final String version;
    private final String description;
    private final String vendorName;
    private final String vendorUrl;

    public PluginInformation(String version, String description, String vendorName, String vendorUrl)
    {
        this.version = checkNotNull(version);
        this.description = checkNotNull(description);
        this.vendorName = checkNotNull(vendorName);
        this.vendorUrl = checkNotNull(vendorUrl);
    }

    public String getVersion()
    {
        return version;
    }

    public String getDescription()
    {
        return description;
    }

    public String getVendorName()
    {
        return vendorName;
    }

    public String getVendorUrl()
    {
        return vendorUrl;
    }
}
