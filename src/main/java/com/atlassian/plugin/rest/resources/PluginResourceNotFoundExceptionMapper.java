/*
 * Answers a missing plugin artifact or resource with an empty 404 response; the exception's
 * message and cause are not sent to the client.
 */
package com.atlassian.plugin.rest.resources;

import com.atlassian.plugin.rest.model.PluginResourceNotFoundException;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

/**
 * {@link PluginResourceNotFoundException} mapper.
 *
 */
public class PluginResourceNotFoundExceptionMapper implements ExceptionMapper<PluginResourceNotFoundException>
{
    public Response toResponse(PluginResourceNotFoundException exception)
    {
        return Response.status(Response.Status.NOT_FOUND).build();
    }
}
