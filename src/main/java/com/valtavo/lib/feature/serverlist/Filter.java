package com.valtavo.lib.feature.serverlist;

/**
 * Filters of the server list's radio group: every server, PRO or FREE servers, or FAST ones.
 */
public enum Filter
{
    /**
     * Declaration order sets ordinal() and the order of values().
     */
    ALL, PRO, FREE, FAST
}
