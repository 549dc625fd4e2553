package com.atlassian.plugin;

/**
 * Stand-in for the host's unchecked plugin exception.
 */
public class PluginException extends RuntimeException
{
    public PluginException(String message)
    {
        super(message);
    }
}
