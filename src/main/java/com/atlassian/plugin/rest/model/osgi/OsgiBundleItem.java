/*
 * Captures a bundle's id and symbolic name, plus a link built by filling the UriBuilder's template
 * with the id. For example, the host's bundle path gives base + osgi/bundle/1 for bundle 1.
 */
package com.atlassian.plugin.rest.model.osgi;

import java.net.URI;

import javax.ws.rs.core.UriBuilder;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.osgi.framework.Bundle;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * A compact OSGi bundle item resource representation.
 *
 */
@XmlRootElement(name = "bundle")
public class OsgiBundleItem
{
    @XmlElement
    private final URI link;
    @XmlAttribute
    private final long id;
    @XmlAttribute
    private final String symbolicName;

    /**
     * Package-private so that OsgiBundleDetails can call it; JAXB also needs a no-argument
     * constructor.
     */
    OsgiBundleItem()
    {
        this.link = null;
        this.id = 0;
        this.symbolicName = null;
    }

    OsgiBundleItem(Bundle bundle, UriBuilder uriBuilder)
    {
        this.link = uriBuilder.build(bundle.getBundleId());
        this.id = bundle.getBundleId();
        this.symbolicName = bundle.getSymbolicName();
    }

    static OsgiBundleItem getItem(Bundle bundle, UriBuilder uriBuilder)
    {
        return new OsgiBundleItem(checkNotNull(bundle), checkNotNull(uriBuilder));
    }
}
