/*
 * Wraps an array of bundles as a list of compact bundle items under the bundles root element, all
 * linked through one shared UriBuilder.
 */
package com.atlassian.plugin.rest.model.osgi;

import com.google.common.base.Function;
import com.google.common.base.Nullable;

import java.util.Arrays;
import java.util.Collection;

import javax.ws.rs.core.UriBuilder;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.osgi.framework.Bundle;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.Iterables.transform;
import static com.google.common.collect.Lists.newLinkedList;

/**
 * OSGi bundles resource representation.
 *
 */
@XmlRootElement(name = "bundles")
public class OsgiBundles
{
    @XmlElement(name = "bundle")
    private final Collection<OsgiBundleItem> bundleItems;

    private OsgiBundles()
    {
        this.bundleItems = null;
    }

    private OsgiBundles(Iterable<OsgiBundleItem> bundleItemIterable)
    {
        // Copying into a linked list forces the lazy transform, so each item is built here, once,
        // rather than again on every iteration by the marshaller.
        this.bundleItems = newLinkedList(checkNotNull(bundleItemIterable));
    }

    public static OsgiBundles getBundles(final UriBuilder uriBuilder, Bundle[] bundles)
    {
        Iterable<OsgiBundleItem> bundleItemIterable = transform(Arrays.asList(checkNotNull(bundles)),
            new Function<Bundle, OsgiBundleItem>()
            {
                // A null array element reaches getItem and fails its checkNotNull.
                public OsgiBundleItem apply(@Nullable Bundle bundle)
                {
                    return OsgiBundleItem.getItem(bundle, uriBuilder);
                }
            });
        return new OsgiBundles(bundleItemIterable);
    }
}
