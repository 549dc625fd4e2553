/*
 * Wraps the list of PluginItem entries for all installed plugins, each serialized as a plugin
 * element. getPlugins maps every plugin from the accessor to an item using one shared URI builder,
 * and the private constructor copies the lazy result into a list.
 */
package com.atlassian.plugin.rest.model.plugin;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.google.common.base.Function;
import com.google.common.base.Nullable;

import java.util.Collection;
import java.util.Collections;

import javax.ws.rs.core.UriBuilder;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.Iterables.transform;
import static com.google.common.collect.Lists.newLinkedList;

/**
 * Plugins resource representation.
 *
 */
@XmlRootElement
public class Plugins
{
    @XmlElement(name = "plugin")
    private final Collection<PluginItem> pluginItems;

    private Plugins()
    {
        this.pluginItems = null;
    }

    private Plugins(Iterable<PluginItem> pluginItemIterable)
    {
        // Copying forces the lazy transform once, so every item's enabled flag and link reflect
        // the moment getPlugins ran.
        this.pluginItems = newLinkedList(checkNotNull(pluginItemIterable));
    }

    public static Plugins getPlugins(final PluginAccessor pluginAccessor, final UriBuilder uriBuilder)
    {
        Iterable<PluginItem> pluginItemIterable = transform(pluginAccessor.getPlugins(),
            new Function<Plugin, PluginItem>()
            {
                public PluginItem apply(@Nullable Plugin plugin)
                {
                    return PluginItem.getItem(pluginAccessor, plugin, uriBuilder);
                }
            });
        return new Plugins(pluginItemIterable);
    }

    public Collection<PluginItem> getPluginItems()
    {
        // Callers get a read-only view of the internal list.
        return Collections.unmodifiableCollection(pluginItems);
    }
}
