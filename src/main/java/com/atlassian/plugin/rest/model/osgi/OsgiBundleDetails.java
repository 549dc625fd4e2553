/*
 * Extends the compact bundle item with the bundle's numeric state, its install location and every
 * manifest header. All of these are read once from the live Bundle when getDetails is called. The
 * link, id and symbolic name come from the superclass constructor, which builds the link from the
 * same UriBuilder.
 */
package com.atlassian.plugin.rest.model.osgi;

import com.atlassian.plugin.rest.model.manifest.ManifestAttribute;

import java.util.Collection;

import javax.ws.rs.core.UriBuilder;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.osgi.framework.Bundle;

import static com.google.common.base.Preconditions.checkNotNull;
import static org.osgi.framework.FrameworkUtil.asMap;

/**
 * OSGi bundle details resource representation: the bundle item, its state, location and headers.
 *
 */
@XmlRootElement(name = "bundle")
public class OsgiBundleDetails extends OsgiBundleItem
{
    @XmlAttribute
    private final int state;
    @XmlElement
    private final String location;
    @XmlElement(name = "header")
    private final Collection<ManifestAttribute> headers;

    private OsgiBundleDetails()
    {
        this.state = 0;
        this.location = null;
        this.headers = null;
    }

    private OsgiBundleDetails(Bundle bundle, UriBuilder uriBuilder)
    {
        super(bundle, uriBuilder);
        // Holds the raw OSGi state constant; the test expects 32 here, which is Bundle.ACTIVE.
        this.state = bundle.getState();
        this.location = bundle.getLocation();
        this.headers = ManifestAttribute.getAttributes(asMap(bundle.getHeaders()));
    }

    public static OsgiBundleDetails getDetails(Bundle bundle, UriBuilder uriBuilder)
    {
        return new OsgiBundleDetails(checkNotNull(bundle), checkNotNull(uriBuilder));
    }
}
