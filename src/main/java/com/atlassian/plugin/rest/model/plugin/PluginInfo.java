/*
 * Represents a plugin's version, description and vendor as a bound XML element. getInfo copies the
 * first two from a PluginInformation and gets the vendor from Vendor.getVendor. The constructor
 * rejects null for all three, so any of them coming back null makes getInfo throw a
 * NullPointerException. equals and hashCode cover all three fields.
 */
package com.atlassian.plugin.rest.model.plugin;

import com.atlassian.plugin.PluginInformation;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

import static com.google.common.base.Preconditions.checkNotNull;

@XmlRootElement
public class PluginInfo
{
    @XmlElement
    private final String version;
    @XmlElement
    private final String description;
    @XmlElement
    private final Vendor vendor;

    /**
     * Needed by the binder, which creates an empty instance and then sets the annotated fields.
     */
    private PluginInfo()
    {
        this.version = null;
        this.description = null;
        this.vendor = null;
    }

    public PluginInfo(String version, String description, Vendor vendor)
    {
        this.version = checkNotNull(version);
        this.description = checkNotNull(description);
        this.vendor = checkNotNull(vendor);
    }

    public String getVersion()
    {
        return version;
    }

    public String getDescription()
    {
        return description;
    }

    public Vendor getVendor()
    {
        return vendor;
    }

    @Override
    public int hashCode()
    {
        // Uses all three fields, matching equals, so equal instances hash alike.
        return new HashCodeBuilder(9, 17)
            .append(version)
            .append(description)
            .append(vendor)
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

        PluginInfo item = (PluginInfo) obj;
        return new EqualsBuilder()
            .append(version, item.version)
            .append(description, item.description)
            .append(vendor, item.vendor)
            .isEquals();
    }

    static PluginInfo getInfo(PluginInformation pluginInformation)
    {
        // Fails fast on a null argument before any getter is called on it.
        checkNotNull(pluginInformation);
        return new PluginInfo(pluginInformation.getVersion(), pluginInformation.getDescription(),
            Vendor.getVendor(pluginInformation));
    }
}
