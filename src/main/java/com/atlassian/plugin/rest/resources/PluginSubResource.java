/*
 * Serves everything under one plugin's path: its details, enable or disable, uninstall,
 * descriptor, manifest, OSGi sub-resource, whole artifact and individual files. Each instance is
 * bound to one resolved Plugin together with the accessor, controller and request URI. Reads go
 * through PluginDetails, ManifestDetails or the plugin's resource resolver. State changes go
 * through the controller and answer with a Status response.
 */
package com.atlassian.plugin.rest.resources;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.PluginController;
import com.atlassian.plugin.PluginException;
import com.atlassian.plugin.osgi.factory.OsgiPlugin;
import com.atlassian.plugin.rest.RpmPlugin;
import com.atlassian.plugin.rest.model.NotAnOsgiPluginException;
import com.atlassian.plugin.rest.model.manifest.ManifestDetails;
import com.atlassian.plugin.rest.model.plugin.PluginDetails;
import com.atlassian.plugins.rest.common.Status;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import static com.atlassian.plugin.rest.util.PluginResourceResolver.getResourceResolver;
import static com.atlassian.plugins.rest.common.Link.self;
import static com.google.common.base.Preconditions.checkNotNull;
import static javax.ws.rs.core.MediaType.APPLICATION_JSON;
import static javax.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM;
import static javax.ws.rs.core.MediaType.APPLICATION_OCTET_STREAM_TYPE;
import static javax.ws.rs.core.MediaType.APPLICATION_XML;
import static javax.ws.rs.core.MediaType.APPLICATION_XML_TYPE;
import static javax.ws.rs.core.MediaType.TEXT_HTML_TYPE;
import static javax.ws.rs.core.MediaType.TEXT_PLAIN_TYPE;
import static org.apache.commons.lang.StringUtils.substringAfterLast;

/**
 * The plugin resource sub implementation.
 *
 */
public class PluginSubResource
{
    private final UriInfo uriInfo;
    private final PluginAccessor pluginAccessor;
    private final PluginController pluginController;
    private final Plugin plugin;

    /**
     * Only the four-argument constructor yields a usable instance; with this one every field is
     * null.
     */
    public PluginSubResource()
    {
        this.uriInfo = null;
        this.pluginAccessor = null;
        this.pluginController = null;
        this.plugin = null;
    }

    public PluginSubResource(UriInfo uriInfo, PluginAccessor pluginAccessor,
        PluginController pluginController, Plugin plugin)
    {
        // Every collaborator is required; a null one throws NullPointerException before any
        // request is served.
        this.uriInfo = checkNotNull(uriInfo);
        this.pluginAccessor = checkNotNull(pluginAccessor);
        this.pluginController = checkNotNull(pluginController);
        this.plugin = checkNotNull(plugin);
    }

    /**
     * Returns details of a single plugin.
     *
     * @return a {@link Response} representing the plugin resource.
     */
    @GET
    @Produces({ APPLICATION_XML, APPLICATION_JSON })
    public Response getInfo()
    {
        // Builds the representation fresh per request, so the module list and enabled state
        // reflect the accessor at that moment.
        return Response.ok(PluginDetails.getDetails(pluginAccessor, plugin))
            .build();
    }

    /**
     * Enables or disables a plugin.
     *
     * @param pluginDetails the requested plugin state.
     * @return the status of the update.
     */
    @PUT
    @Produces({ APPLICATION_XML, APPLICATION_JSON })
    public Response updateState(PluginDetails pluginDetails)
    {
        String pluginKey = plugin.getKey();
        // Only the enabled flag of the request body is used; its key and name are not consulted,
        // as the plugin comes from the path.
        if (pluginDetails.isEnabled())
        {
            pluginController.enablePlugin(pluginKey);
        }
        else
        {
            pluginController.disablePlugin(pluginKey);
        }

        // The tag is the ETag of the request body rather than of the plugin after the change, and
        // the updated link is the current request path.
        return Status.ok()
            .plugin(RpmPlugin.KEY, RpmPlugin.VERSION)
            .message(pluginDetails.isEnabled() ?
                "Plugin " + pluginKey + " has been enabled" :
                "Plugin " + pluginKey + " has been disabled")
            .tag(pluginDetails.getETag())
            .updated(self(uriInfo.getAbsolutePathBuilder()))
            .response();
    }

    /**
     * Uninstalls a plugin.
     *
     * @return the status of the uninstallation.
     */
    @DELETE
    @Produces({ APPLICATION_XML, APPLICATION_JSON })
    public Response uninstallPlugin()
    {
        try
        {
            pluginController.uninstall(plugin);
            return Status.ok()
                .plugin(RpmPlugin.KEY, RpmPlugin.VERSION)
                .message("Plugin " + plugin.getKey() + " has been uninstalled")
                .response();
        }
        catch (PluginException e)
        {
            // A PluginException from the controller becomes a forbidden status carrying the
            // exception message instead of propagating.
            return Status.forbidden()
                .plugin(RpmPlugin.KEY, RpmPlugin.VERSION)
                .message(e.getMessage())
                .response();
        }
    }

    /**
     * Returns the descriptor of the plugin.
     *
     * @return the descriptor of the plugin.
     */
    @GET
    @Path("descriptor")
    @Produces(APPLICATION_XML)
    public Response getDescriptor()
    {
        // Streams the plugin's descriptor file as stored in the plugin, without parsing it.
        return Response.ok(getResourceResolver(plugin).
            getResourceAsStream("atlassian-plugin.xml"), APPLICATION_XML_TYPE).build();
    }

    /**
     * Returns the raw manifest of a plugin in text format.
     *
     * @return the raw manifest of a plugin in text format.
     */
    @GET
    @Path("manifest")
    @Produces("text/plain")
    public Response getRawManifest()
    {
        // Shares the manifest path with getManifest; the Accept header picks text/plain here or
        // XML/JSON there.
        return Response.ok(getManifestAsStream(), TEXT_PLAIN_TYPE).build();
    }

    /**
     * Returns an extracted manifest of a plugin.
     *
     * @return an extracted manifest of a plugin.
     */
    @GET
    @Path("manifest")
    @Produces({ APPLICATION_XML, APPLICATION_JSON })
    public Response getManifest()
    {
        // Parses the same manifest stream into structured details.
        return Response.ok(ManifestDetails.getDetails(getManifestAsStream())).build();
    }

    /**
     * Returns the OSGi manifest resource.
     *
     * @return the OSGi manifest resource.
     * @throws NotAnOsgiPluginException if the plugin not in an OSGi format.
     */
    @Path("osgi")
    public OsgiSubResource getOsgiResource()
    {
        // Non-OSGi plugins raise NotAnOsgiPluginException, which NotAnOsgiPluginExceptionMapper
        // turns into a 404.
        if (!(plugin instanceof OsgiPlugin))
        {
            throw new NotAnOsgiPluginException(plugin.getKey());
        }

        return new OsgiSubResource((OsgiPlugin) plugin);
    }

    /**
     * Returns the content of the plugin.
     *
     * @return the content of the plugin.
     */
    @GET
    @Path("content")
    @Produces(APPLICATION_OCTET_STREAM)
    public Response getContent()
    {
        // Sends the whole artifact as a download; key my.plugin with version 1.0 gives the file
        // name my.plugin-1.0.jar.
        return Response.ok(getResourceResolver(plugin).getArtifactAsStream(), APPLICATION_OCTET_STREAM_TYPE)
            .header("Content-Disposition", "attachment; filename=" + plugin.getKey() + "-" +
                plugin.getPluginInformation().getVersion() + ".jar").build();
    }

    /**
     * Returns a resource of a plugin.
     *
     * @param resource the resource to be taken from the plugin.
     * @return the content of the resource.
     */
    @GET
    @Path("content/{resource: .+}")
    public Response getContent(@PathParam("resource") String resource)
    {
        // substringAfterLast returns an empty string when the separator is absent, so the check
        // keeps a plain name: css/app/main.css gives main.css, while style.css stays style.css.
        String fileName = resource.contains("/") ? substringAfterLast(resource, "/") : resource;
        // The full resource path, which may contain slashes, goes to the resolver; only the last
        // segment picks the media type and download name.
        return Response.ok(getResourceResolver(plugin).getResourceAsStream(resource),
            new ContentTypeResolver(fileName).getContentType()).header("Content-Disposition", "attachment; filename=" +
                fileName).build();
    }

    /**
     * Both manifest endpoints read the standard JAR manifest path through the plugin's resource
     * resolver.
     */
    private InputStream getManifestAsStream()
    {
        return getResourceResolver(plugin).getResourceAsStream("META-INF/MANIFEST.MF");
    }

    /**
     * Chooses a response media type from a file name's extension.
     */
    private static class ContentTypeResolver
    {
        /**
         * Shared, fixed lookup from extension to media type, filled once in an initializer block.
         */
        private static final Map<String, MediaType> MAPPING = new HashMap<String, MediaType>()
        {
            {
                put("txt", TEXT_PLAIN_TYPE);
                put("properties", TEXT_PLAIN_TYPE);
                put("MF", TEXT_PLAIN_TYPE);
                put("css", TEXT_PLAIN_TYPE);
                put("js", TEXT_PLAIN_TYPE);
                put("vm", TEXT_PLAIN_TYPE);
                put("htm", TEXT_HTML_TYPE);
                put("html", TEXT_HTML_TYPE);
                put("xml", APPLICATION_XML_TYPE);
            }
        };

        private final String resource;

        ContentTypeResolver(String resource)
        {
            this.resource = resource;
        }

        public MediaType getContentType()
        {
            // Takes the text after the last dot; with no dot this is empty and falls through to
            // octet-stream. Matching is case-sensitive: MF is listed in uppercase, and notes.TXT
            // gets octet-stream.
            String extension = substringAfterLast(resource, ".");
            MediaType mediaType = MAPPING.get(extension);
            return (mediaType != null) ? mediaType : APPLICATION_OCTET_STREAM_TYPE;
        }

    }

}
