/*
 * Root of the osgi path that hands bundle requests to a BundleSubResource built with the bundle
 * context supplied through setBundleContext.
 */
package com.atlassian.plugin.rest.resources;

import javax.ws.rs.Path;

import org.osgi.framework.BundleContext;
import org.springframework.osgi.context.BundleContextAware;

import static com.google.common.base.Preconditions.checkNotNull;

@Path("osgi")
public class OsgiResource implements BundleContextAware
{
    private BundleContext bundleContext;

    @Path("bundle")
    public BundleSubResource getBundle()
    {
        // Throws NullPointerException if no context has been set yet.
        return new BundleSubResource(checkNotNull(bundleContext));
    }

    public void setBundleContext(BundleContext bundleContext)
    {
        this.bundleContext = bundleContext;
    }
}
