/*
 * Line reader that forwards each stdout line to its owning ExecRunnable's onStdoutLine, running on
 * the reader thread.
 */
package com.alvavia.unifi.util;

import java.io.InputStream;

class StdoutReader extends LineReaderThread
{
    final ExecRunnable  owner;

    StdoutReader( ExecRunnable owner, String name, InputStream stream)
    {
        super( name, stream );
        this.owner = owner;
    }

    @Override
    protected void onLine( String line )
    {
        owner.onStdoutLine( line );
    }
}
