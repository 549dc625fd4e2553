package com.atlassian.plugin.rest.resources;

import com.atlassian.plugin.osgi.factory.OsgiPlugin;
import com.atlassian.plugin.rest.model.osgi.OsgiBundleDetails;

import javax.ws.rs.GET;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang.Validate;

/**
 * A plugin's OSGi manifest resource implementation.
 *
 */
public class OsgiSubResource
{
    private final OsgiPlugin osgiPlugin;

    public OsgiSubResource()
    {
        this.osgiPlugin = null;
    }

    public OsgiSubResource(OsgiPlugin osgiPlugin)
    {
        Validate.notNull(osgiPlugin);
        this.osgiPlugin = osgiPlugin;
    }

    /**
     * Returns an extracted OSGi manifest of a plugin.
     *
     * @param uriInfo URI information of the current request.
     * @return an extracted OSGi manifest of a plugin.
     */
    @GET
    public Response getInfo(@Context UriInfo uriInfo)
    {
        return Response.ok(OsgiBundleDetails.getDetails(osgiPlugin.getBundle(),
            UriBuilder.getBundleUriBuilder(uriInfo))).build();
    }
}
