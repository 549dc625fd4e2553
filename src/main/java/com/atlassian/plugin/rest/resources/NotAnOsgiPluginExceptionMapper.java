/*
 * Turns a NotAnOsgiPluginException, such as the one from PluginSubResource.getOsgiResource, into
 * an empty 404 Not Found response.
 */
package com.atlassian.plugin.rest.resources;

import com.atlassian.plugin.rest.model.NotAnOsgiPluginException;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

/**
 * {@link NotAnOsgiPluginException} mapper.
 *
 */
public class NotAnOsgiPluginExceptionMapper implements ExceptionMapper<NotAnOsgiPluginException>
{
    public Response toResponse(NotAnOsgiPluginException exception)
    {
        return Response.status(Response.Status.NOT_FOUND).build();
    }
}
