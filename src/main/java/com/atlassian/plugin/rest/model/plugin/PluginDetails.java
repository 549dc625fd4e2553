/*
 * Holds the XML/JSON representation of a single plugin: its key, name, info, module list and
 * enabled flag, bound field by field. getDetails builds one from a Plugin by asking PluginInfo and
 * PluginModule for the nested parts and the accessor for the enabled state. That state is set
 * after construction because the constructor takes no flag. equals and hashCode compare only the
 * four constructor values, while getETag also folds in enabled, so two instances that differ only
 * in state are equal yet carry different tags.
 */
package com.atlassian.plugin.rest.model.plugin;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;

import java.util.Collection;
import java.util.Collections;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.Lists.newLinkedList;
import static java.util.Collections.unmodifiableCollection;

/**
 * Plugin details resource representation.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "plugin")
public class PluginDetails
{
    @XmlAttribute
    private final String key;
    @XmlAttribute
    private final String name;
    @XmlElement
    private final PluginInfo pluginInfo;
    @XmlElement
    private final Collection<PluginModule> pluginModules;
    @XmlAttribute
    private boolean enabled;

    /**
     * Used only for unmarshalling; with field access the binder fills the fields itself, so these
     * nulls are replaced for each field present in the input.
     */
    private PluginDetails()
    {
        this.key = null;
        this.name = null;
        this.pluginInfo = null;
        this.pluginModules = null;
    }

    public PluginDetails(String key, String name, PluginInfo pluginInfo, Collection<PluginModule> pluginModules)
    {
        this.key = checkNotNull(key);
        this.name = checkNotNull(name);
        this.pluginInfo = checkNotNull(pluginInfo);
        // Copies into a new list so later changes to the caller's collection don't reach this
        // object; a null argument stays null, and the getter then reports an empty list.
        this.pluginModules = (pluginModules != null) ? newLinkedList(pluginModules) : null;
    }

    public String getKey()
    {
        return key;
    }

    public String getName()
    {
        return name;
    }

    public PluginInfo getPluginInfo()
    {
        return pluginInfo;
    }

    public Collection<PluginModule> getPluginModules()
    {
        return (pluginModules != null) ? unmodifiableCollection(pluginModules) : Collections.<PluginModule>emptyList();
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public String getETag()
    {
        // Starts from the same builder as hashCode and appends enabled, so toggling a plugin
        // changes the tag without changing hashCode.
        return String.valueOf(getImmutableHashCodeBuilder().append(enabled).toHashCode());
    }

    @Override
    public int hashCode()
    {
        return getImmutableHashCodeBuilder().toHashCode();
    }

    private HashCodeBuilder getImmutableHashCodeBuilder()
    {
        // Module order counts here and in equals, because the modules are held in a list and
        // compared element by element.
        return new HashCodeBuilder(11, 19)
            .append(key)
            .append(name)
            .append(pluginInfo)
            .append(pluginModules);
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

        PluginDetails details = (PluginDetails) obj;
        return new EqualsBuilder()
            .append(key, details.key)
            .append(name, details.name)
            .append(pluginInfo, details.pluginInfo)
            .append(pluginModules, details.pluginModules)
            .isEquals();
    }

    public static PluginDetails getDetails(PluginAccessor pluginAccessor, Plugin plugin)
    {
        PluginDetails pluginDetails = new PluginDetails(plugin.getKey(), plugin.getName(),
            PluginInfo.getInfo(plugin.getPluginInformation()), PluginModule.getModules(pluginAccessor, plugin));

        pluginDetails.setEnabled(pluginAccessor.isPluginEnabled(plugin.getKey()));

        return pluginDetails;
    }
}
