package com.atlassian.plugin.rest.resources;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.PluginController;
import com.atlassian.plugin.rest.model.PluginNotFoundException;
import com.atlassian.plugin.rest.model.plugin.Plugins;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import static com.google.common.base.Preconditions.checkNotNull;
import static javax.ws.rs.core.MediaType.APPLICATION_JSON;
import static javax.ws.rs.core.MediaType.APPLICATION_XML;

/**
 * The plugins resource.
 *
 */
@Path("plugin")
public class PluginsResource
{
    private final PluginAccessor pluginAccessor;
    private final PluginController pluginController;

    public PluginsResource(PluginAccessor pluginAccessor, PluginController pluginController)
    {
        this.pluginAccessor = checkNotNull(pluginAccessor);
        this.pluginController = checkNotNull(pluginController);
    }

    /**
     * Returns all plugins installed.
     *
     * @param uriInfo the current request URI information.
     * @return a list of the installed plugins.
     */
    @GET
    @Produces({ APPLICATION_XML, APPLICATION_JSON })
    public Response getPlugins(@Context UriInfo uriInfo)
    {
        return Response.ok(Plugins.getPlugins(pluginAccessor, uriInfo
            .getAbsolutePathBuilder().path("{pluginKey}"))).build();
    }

    /**
     * Returns the plugin sub resource.
     *
     * @param uriInfo the current request URI information.
     * @param pluginKey the key of the plugin.
     * @return the sub resource representing the single plugin.
     */
    @Path("{pluginKey}")
    public PluginSubResource getPluginResource(@Context UriInfo uriInfo,
        @PathParam("pluginKey") String pluginKey)
    {
        return new PluginSubResource(uriInfo, pluginAccessor, pluginController, getPlugin(pluginKey));
    }

    private Plugin getPlugin(String pluginKey)
    {
        Plugin plugin = pluginAccessor.getPlugin(pluginKey);
        if (plugin == null)
        {
            throw new PluginNotFoundException(pluginKey);
        }

        return plugin;
    }
}
