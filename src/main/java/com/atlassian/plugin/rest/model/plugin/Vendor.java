/*
 * Holds a plugin vendor's name and URL for XML output and compares vendors by value. Two vendors
 * are equal only when their classes are identical and both name and URL match, so a subclass never
 * equals a Vendor.
 */
package com.atlassian.plugin.rest.model.plugin;

import com.atlassian.plugin.PluginInformation;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Plugin vendor resource representation.
 *
 */
@XmlRootElement
public class Vendor
{
    @XmlElement
    private final String name;
    @XmlElement
    private final String url;

    private Vendor()
    {
        this.name = null;
        this.url = null;
    }

    public Vendor(String name, String url)
    {
        this.name = checkNotNull(name);
        this.url = checkNotNull(url);
    }

    @Override
    public int hashCode()
    {
        // The odd seeds 15 and 23 only fix the hash arithmetic; equal vendors hash alike because
        // the same two fields feed both methods.
        return new HashCodeBuilder(15, 23)
            .append(name)
            .append(url)
            .toHashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (obj == this)
        {
            return true;
        }
        if (obj.getClass() != getClass())
        {
            return false;
        }

        Vendor vendor = (Vendor) obj;
        return new EqualsBuilder()
            .append(name, vendor.name)
            .append(url, vendor.url)
            .isEquals();
    }

    static Vendor getVendor(PluginInformation pluginInformation)
    {
        checkNotNull(pluginInformation);
        // A null vendor name or URL in the plugin information throws NullPointerException through
        // the constructor.
        return new Vendor(pluginInformation.getVendorName(), pluginInformation.getVendorUrl());
    }
}
