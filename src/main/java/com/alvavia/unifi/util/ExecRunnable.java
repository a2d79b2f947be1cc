/*
 * Runs a command in a child process and streams its output line by line. run starts the process
 * and hands stdout and stderr to two reader threads, which call onStdoutLine and onStderrLine. It
 * then waits for the process and both readers before calling onComplete. Subclasses override the
 * three hooks; the line hooks run on the reader threads, not on the thread calling run.
 */
package com.alvavia.unifi.util;

import android.util.Log;

import java.io.PrintStream;

public class ExecRunnable implements Runnable
{
    protected Process           process;
    protected String            name;
    protected String            command;
    protected LineReaderThread  stdoutReader;
    protected LineReaderThread  stderrReader;

    public ExecRunnable(String name, String command)
    {
        this.name    = name;
        this.command = command;
    }

    @Override
    public void run()
    {
        PrintStream writer = null;
        try
        {
            process        = Runtime.getRuntime().exec(command);
            stdoutReader   = new StdoutReader( this, name + "-stdout", process.getInputStream() );
            stdoutReader.start();
            stderrReader   = new StderrReader( this, name + "-stderr", process.getErrorStream() );
            stderrReader.start();
            // Blocks until the process exits, then until the reader threads have delivered
            // every line.
            process.waitFor();
            stdoutReader.join();
            stderrReader.join();
        }
        catch (Exception e)
        {
            // A failure to start the process, or an interrupted wait, is only logged; onComplete
            // still runs.
            Log.d("ExecRunnable", "run() fail: " + e );
        }
        finally
        {
            if ( writer != null ) writer.close();
        }

        onComplete();
    }

    protected void onComplete()
    {

    }

    protected void onStdoutLine(String line)
    {

    }

    protected void onStderrLine(String line)
    {

    }
}
