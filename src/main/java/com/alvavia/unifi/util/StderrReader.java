/*
 * Line reader that forwards each stderr line to its owning ExecRunnable's onStderrLine, on the
 * reader thread.
 */
package com.alvavia.unifi.util;

import java.io.InputStream;

class StderrReader extends LineReaderThread
{
    final ExecRunnable  owner;

    StderrReader(ExecRunnable owner, String name, InputStream stream)
    {
        super( name, stream );
        this.owner = owner;
    }

    @Override
    protected void onLine( String line )
    {
        owner.onStderrLine( line );
    }
}
