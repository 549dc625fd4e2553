/*
 * Factories fix the HTTP code, and chained setters fill the optional fields. response sends this
 * entity with that code and adds an ETag header only after tag has been called.
 */
package com.atlassian.plugins.rest.common;

import javax.ws.rs.core.Response;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Stand-in for the host's REST status entity: the outcome of a request, sent with its HTTP code.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "status")
public class Status
{
    @XmlElement
    private final int code;
    @XmlElement
    private StatusPlugin plugin;
    @XmlElement
    private String message;
    @XmlElement
    private String etag;
    @XmlElement
    private Link updated;

    private Status()
    {
        this.code = 0;
    }

    private Status(Response.Status code)
    {
        this.code = code.getStatusCode();
    }

    public static Status ok()
    {
        return new Status(Response.Status.OK);
    }

    public static Status forbidden()
    {
        return new Status(Response.Status.FORBIDDEN);
    }

    public Status plugin(String key, String version)
    {
        this.plugin = new StatusPlugin(key, version);
        return this;
    }

    public Status message(String message)
    {
        this.message = checkNotNull(message);
        return this;
    }

    public Status tag(String etag)
    {
        this.etag = checkNotNull(etag);
        return this;
    }

    public Status updated(Link link)
    {
        this.updated = checkNotNull(link);
        return this;
    }

    public Response response()
    {
        Response.ResponseBuilder builder = Response.status(code).entity(this);
        return (etag != null) ? builder.tag(etag).build() : builder.build();
    }

    /**
     * The plugin that reports the status.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    private static class StatusPlugin
    {
        @XmlAttribute
        private final String key;
        @XmlAttribute
        private final String version;

        private StatusPlugin()
        {
            this.key = null;
            this.version = null;
        }

        StatusPlugin(String key, String version)
        {
            this.key = checkNotNull(key);
            this.version = checkNotNull(version);
        }
    }
}
