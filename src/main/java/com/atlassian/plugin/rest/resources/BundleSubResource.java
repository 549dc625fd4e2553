package com.atlassian.plugin.rest.resources;

import com.atlassian.plugin.rest.model.osgi.OsgiBundleDetails;
import com.atlassian.plugin.rest.model.osgi.OsgiBundles;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.osgi.framework.BundleContext;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * The OSGi bundle resource implementation.
 *
 */
public class BundleSubResource
{
    private final BundleContext bundleContext;

    public BundleSubResource()
    {
        this.bundleContext = null;
    }

    BundleSubResource(BundleContext bundleContext)
    {
        this.bundleContext = checkNotNull(bundleContext);
    }

    /**
     * Returns all OSGi bundles installed within a container.
     *
     * @param uriInfo URI information of the current request.
     * @return A list of all bundles installed within a container.
     */
    @GET
    public Response getBundles(@Context UriInfo uriInfo)
    {
        return Response.ok(OsgiBundles.getBundles(UriBuilder.getBundleUriBuilder(uriInfo),
            bundleContext.getBundles())).build();
    }

    /**
     * Returns details of a single OSGi bundle.
     *
     * @param uriInfo URI information of the current request.
     * @param bundleId the bundle ID.
     * @return An details of an OSGi bundle.
     */
    @GET
    @Path("{bundleId: \\d+}")
    public Response getBundle(@Context UriInfo uriInfo, @PathParam("bundleId") long bundleId)
    {
        return Response.ok(OsgiBundleDetails.getDetails(bundleContext.getBundle(bundleId),
            UriBuilder.getBundleUriBuilder(uriInfo))).build();
    }
}
