/*
 * Turns the entries of any map into name/value pairs for JAXB by calling toString on each key and
 * value, so manifest main attributes and OSGi bundle headers share one XML and JSON shape.
 */
package com.atlassian.plugin.rest.model.manifest;

import java.util.Collection;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.Lists.newLinkedList;

/**
 * A manifest attribute or bundle header resource representation: a name and its value.
 *
 */
@XmlRootElement(name = "attribute")
public class ManifestAttribute
{
    @XmlAttribute
    private final String name;
    @XmlAttribute
    private final String value;

    /**
     * Leaves both fields null; JAXB needs a no-argument constructor to create instances when
     * unmarshalling.
     */
    private ManifestAttribute()
    {
        this.name = null;
        this.value = null;
    }

    public ManifestAttribute(String name, String value)
    {
        this.name = checkNotNull(name);
        this.value = checkNotNull(value);
    }

    /**
     * Keeps the map's iteration order in a linked list. An empty map gives an empty list, and a
     * null key or value throws NullPointerException from toString.
     */
    public static Collection<ManifestAttribute> getAttributes(Map<?, ?> attributes)
    {
        Collection<ManifestAttribute> manifestAttributes = newLinkedList();
        for (Map.Entry<?, ?> attribute : attributes.entrySet())
        {
            manifestAttributes.add(new ManifestAttribute(attribute.getKey().toString(),
                attribute.getValue().toString()));
        }
        return manifestAttributes;
    }
}
