/*
 * Background thread that reads a stream as text lines and hands each one to onLine, then closes
 * the stream and calls onFinished. Subclasses override the two hooks, which run on this thread.
 */
package com.alvavia.unifi.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class LineReaderThread extends Thread
{
    final InputStream    stream;


    public LineReaderThread( String name, InputStream stream )
    {
        super( name );
        this.stream   = stream;
    }


    @Override
    public void run()
    {
        try
        {
            InputStreamReader  reader = new InputStreamReader( stream );
            LineNumberReader   lnr    = new LineNumberReader( reader, 512 );    // buffer size in chars
            String             line;

            // readLine returns null at end of stream, which ends the loop once the other end
            // closes.
            while ( null != ( line = lnr.readLine() ) )
            {
                onLine( line );
            }
        }
        catch (Exception ex)
        {
            Log.d("InputStreamReaderThread", "run() fail: " + ex );
        }
        finally
        {
            try
            {
                if ( null != stream ) stream.close();
            }
            catch ( IOException ex )
            {
            }
            // Runs after the stream is closed, even when reading failed.
            onFinished();
        }
    }



    protected void onLine( String line )
    {

    }


    protected void onFinished()
    {

    }
}
