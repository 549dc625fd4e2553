/*
 * Holds an href and a rel; self builds the href from the builder with no template values.
 */
package com.atlassian.plugins.rest.common;

import java.net.URI;

import javax.ws.rs.core.UriBuilder;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Stand-in for the host's REST link entity: a relation and the URI it points at.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "link")
public class Link
{
    @XmlAttribute
    private final URI href;
    @XmlAttribute
    private final String rel;

    private Link()
    {
        this.href = null;
        this.rel = null;
    }

    private Link(URI href, String rel)
    {
        this.href = checkNotNull(href);
        this.rel = checkNotNull(rel);
    }

    public static Link self(UriBuilder uriBuilder)
    {
        return new Link(uriBuilder.build(), "self");
    }
}
