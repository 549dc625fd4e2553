/*
 * Compact per-plugin entry for the plugin list: a link URI, the key and the enabled flag, all
 * fixed at construction. getItem fills the builder's template parameter with the plugin key to
 * form the link. It reads enabled from the accessor at that moment, so the entry is a snapshot.
 * equals and hashCode cover all three fields.
 */
package com.atlassian.plugin.rest.model.plugin;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;

import java.net.URI;

import javax.ws.rs.core.UriBuilder;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * A in-compact plugin item resource representation.
 *
 */
@XmlRootElement(name = "plugin")
public class PluginItem
{
    @XmlElement
    private final URI id;
    @XmlAttribute
    private final String key;
    @XmlAttribute
    private final boolean enabled;

    /**
     * Only for unmarshalling; the fields start as null or false.
     */
    private PluginItem()
    {
        this.id = null;
        this.key = null;
        this.enabled = false;
    }

    public PluginItem(URI id, String key, boolean enabled)
    {
        this.id = checkNotNull(id);
        this.key = checkNotNull(key);
        this.enabled = enabled;
    }

    public URI getId()
    {
        return id;
    }

    public String getKey()
    {
        return key;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public int hashCode()
    {
        return new HashCodeBuilder(13, 21)
            .append(id)
            .append(key)
            .append(enabled)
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

        PluginItem item = (PluginItem) obj;
        return new EqualsBuilder()
            .append(id, item.id)
            .append(key, item.key)
            .append(enabled, item.enabled)
            .isEquals();
    }

    public static PluginItem getItem(PluginAccessor pluginAccessor, Plugin plugin, UriBuilder uriBuilder)
    {
        // With the builder passed in for the plugin list, an absolute path ending in the template
        // {pluginKey}, key my.plugin yields an id ending in /my.plugin; build encodes the value as
        // a path segment.
        return new PluginItem(uriBuilder.build(plugin.getKey()), plugin.getKey(), pluginAccessor.isPluginEnabled(
            plugin.getKey()));
    }

}
