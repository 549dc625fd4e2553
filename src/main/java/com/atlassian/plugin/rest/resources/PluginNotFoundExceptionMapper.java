/*
 * Turns a PluginNotFoundException thrown by a resource into an empty 404 response, without the
 * exception's message.
 */
package com.atlassian.plugin.rest.resources;

import com.atlassian.plugin.rest.model.PluginNotFoundException;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

/**
 * {@link PluginNotFoundException} mapper.
 *
 */
public class PluginNotFoundExceptionMapper implements ExceptionMapper<PluginNotFoundException>
{
    public Response toResponse(PluginNotFoundException exception)
    {
        return Response.status(Response.Status.NOT_FOUND).build();
    }
}
