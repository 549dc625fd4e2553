/*
 * Describes one module of a plugin: its key, name, description and whether that module is enabled.
 * getModules maps each of the plugin's module descriptors through getModule and copies the results
 * into a list, which PluginDetails embeds. The fields are set directly by getModule, as the class
 * has no explicit constructor or setters.
 */
package com.atlassian.plugin.rest.model.plugin;

import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.google.common.base.Function;
import com.google.common.base.Nullable;

import java.util.Collection;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import static com.google.common.collect.Iterables.transform;
import static com.google.common.collect.Lists.newLinkedList;

/**
 * Plugin module resource respresentation.
 *
 */
@XmlRootElement
public class PluginModule
{
    @XmlAttribute
    private String key;
    @XmlAttribute
    private boolean enabled;
    @XmlElement
    private String name;
    @XmlElement
    private String description;

    public String getKey()
    {
        return key;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    static Collection<PluginModule> getModules(
        final PluginAccessor pluginAccessor, final Plugin plugin)
    {
        Iterable<PluginModule> moduleIterable = transform(plugin.getModuleDescriptors(),
            new Function<ModuleDescriptor, PluginModule>()
            {
                public PluginModule apply(@Nullable ModuleDescriptor moduleDescriptor)
                {
                    return getModule(pluginAccessor, moduleDescriptor);
                }
            });
        // transform is lazy, so copying here makes each getModule call, and each enabled lookup,
        // happen now rather than whenever the list is read.
        return newLinkedList(moduleIterable);
    }

    static PluginModule getModule(PluginAccessor pluginAccessor, ModuleDescriptor moduleDescriptor)
    {
        PluginModule module = new PluginModule();
        module.key = moduleDescriptor.getKey();
        module.name = moduleDescriptor.getName();
        module.description = moduleDescriptor.getDescription();
        // Enabled state is looked up by the module's complete key, while the exposed key field
        // holds the descriptor's plain key.
        module.enabled = pluginAccessor.isPluginModuleEnabled(moduleDescriptor.getCompleteKey());
        return module;
    }

}
