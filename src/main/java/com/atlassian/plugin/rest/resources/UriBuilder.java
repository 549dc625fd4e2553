/*
 * Returns a template builder for osgi/bundle/{bundleId} under the application's base URI, so
 * bundle links are the same from any request path.
 */
package com.atlassian.plugin.rest.resources;

import javax.ws.rs.core.UriInfo;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Builds URIs pointing at the OSGi bundle resources.
 *
 */
final class UriBuilder
{
    private UriBuilder()
    {
    }

    public static javax.ws.rs.core.UriBuilder getBundleUriBuilder(UriInfo uriInfo)
    {
        return checkNotNull(uriInfo).getBaseUriBuilder()
            .path("osgi")
            .path("bundle")
            .path("{bundleId}");
    }
}
