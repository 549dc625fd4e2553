/*
 * Parses a jar manifest from a stream into a list of its main-section attributes for XML or JSON
 * output, leaving out entries in named per-entry sections. The stream is closed in every case, and
 * an IOException becomes an unchecked RuntimeException.
 */
package com.atlassian.plugin.rest.model.manifest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.jar.Manifest;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Parsed manifest resource representation: the main attributes.
 *
 */
@XmlRootElement(name = "manifest")
public class ManifestDetails
{
    @XmlElement(name = "attribute")
    private final Collection<ManifestAttribute> attributes;

    private ManifestDetails()
    {
        this.attributes = null;
    }

    private ManifestDetails(Collection<ManifestAttribute> attributes)
    {
        this.attributes = checkNotNull(attributes);
    }

    /**
     * Reads a manifest and closes its stream.
     *
     * @param manifestStream the manifest.
     * @return the manifest's main attributes.
     */
    public static ManifestDetails getDetails(InputStream manifestStream)
    {
        // checkNotNull runs inside the try header, so a null stream throws NullPointerException
        // before there is anything to close.
        try (InputStream inputStream = checkNotNull(manifestStream))
        {
            return new ManifestDetails(ManifestAttribute.getAttributes(
                new Manifest(inputStream).getMainAttributes()));
        }
        catch (IOException e)
        {
            throw new RuntimeException("Cannot read the manifest", e);
        }
    }
}
