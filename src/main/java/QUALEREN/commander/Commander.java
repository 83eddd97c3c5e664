/*
 * A background worker thread owns a TCP connection to one fixed address, reconnects it while it is
 * down, and runs one command at a time. For each command it writes the command's header and
 * payload, reads a 7-byte response header and then the number of payload bytes that header
 * announces, and passes a ServerResponse or the failure to the caller's CommandEventHandler.
 * Callers hand work over through startCommand, which fills a single pending-command slot guarded
 * by the handler object's monitor. The worker clears the slot and notifies after each command. The
 * constructor blocks until the worker's first connection attempt and rethrows its failure.
 */
package QUALEREN.commander;

import QUALEREN.protocol.ClientCommand;
import QUALEREN.protocol.ServerResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public final class Commander
{
    /**
     * Target address reused by every reconnect.
     */
    private InetSocketAddress raddress;
    private CommandHandler handler;
    private Socket socket;
    private InputStream socketInput;
    private OutputStream socketOutput;
    /**
     * Used both as the connect timeout and as the socket read timeout, in milliseconds.
     */
    int timeout;
    /**
     * Last connection failure seen by the worker, or the reason startCommand refused; the
     * constructor rethrows it after the first attempt.
     */
    Exception previous;
    /**
     * Set by the worker after its first connection attempt, succeeded or not; the constructor
     * waits on it.
     */
    boolean attempted;
    /**
     * Single pending-command slot: non-null means busy. It is filled by startCommand and cleared
     * by resetCommand once the worker finishes.
     */
    private ClientCommand currentCommand;
    private CommandEventHandler currentHandler;

    public Commander(InetSocketAddress address, int timeOut) throws Exception
    {
        raddress = address;
        resetCommand();
        socketInput = null;
        socketOutput = null;
        socket = null;
        timeout = timeOut;
        handler = new CommandHandler();
        new Thread(handler).start();

        // wait for the worker's first connection attempt
        synchronized (handler)
        {
            // the worker may have made its attempt, and notified, before this wait starts
            while (!attempted)
            {
                // wait releases the handler's monitor, which the worker needs to enter its
                // synchronized block and report its attempt.
                handler.wait();
            }
            if (previous != null)
            {
                // Stops the worker before rethrowing, so a failed construction does not leave the
                // loop retrying connections.
                handler.stop();
                throw previous;
            }
        }
    }

    /**
     * Only sets the flag. The worker closes the socket itself after finishing its current
     * iteration, which may include a 100 ms sleep.
     */
    public synchronized void Shutdown()
    {
        handler.stop();
    }

    protected void resetCommand()
    {
        currentCommand = null;
        currentHandler = null;
    }

    /**
     * Refuses while a command is pending. Close errors on the old streams and socket are ignored,
     * and a new socket is always opened. A connect failure, including a timeout, propagates as
     * IOException.
     */
    public void reconnect(int timeout) throws IOException
    {
        if (currentCommand != null)
        {
            throw new IOException("commander is busy.");
        }
        try
        {
            if (socketInput != null)
            {
                socketInput.close();
                socketInput = null;
            }
        } catch (IOException e)
        {

        }
        try
        {
            if (socketOutput != null)
            {
                socketOutput.close();
                socketOutput = null;
            }
        } catch (IOException e)
        {
        }
        try
        {
            if (socket != null)
            {
                socket.close();
            }
        } catch (IOException e)
        {
        }
        socket = new Socket();
        socket.connect(raddress, timeout);
        // Each read now blocks at most timeout ms before throwing SocketTimeoutException, which
        // the worker's retry counters count.
        socket.setSoTimeout(timeout);
        socketInput = socket.getInputStream();
        socketOutput = socket.getOutputStream();
    }

    public boolean isBusy()
    {
        return (currentCommand != null);
    }

    public boolean isConnected()
    {
        return (socket != null && socket.isConnected() && !socket
                .isInputShutdown() && !socket.isOutputShutdown());
    }

    /**
     * Returns false without queuing when the socket is down, leaving the reason in previous.
     * Otherwise it waits until the slot is free and fills it. The response arrives later through
     * evHandler on the worker thread.
     */
    public synchronized boolean startCommand(ClientCommand command,
                                             CommandEventHandler evHandler)
    {
        if (!socket.isConnected() || socket.isInputShutdown()
                || socket.isOutputShutdown())
        {
            previous = new Exception(
                    "Socket is down, you should call reconnect.");
            return false;
        }

        synchronized (handler)
        {
            // Re-checks after every wake; interrupts are swallowed, so the caller keeps waiting
            // until the worker clears the slot.
            while (currentCommand != null)
            {
                try
                {
                    handler.wait();
                } catch (InterruptedException e)
                {
                }
            }

            currentHandler = evHandler;
            currentCommand = command;
        }
        return true;
    }

    // Worker loop: keeps the socket connected and runs the pending command.
    class CommandHandler implements Runnable
    {
        /**
         * Volatile so that stop(), called from another thread, is seen by the loop.
         */
        volatile boolean running = true;

        public void run()
        {
            // Sized to the response header length and reused for every command.
            byte[] buffer = new byte[ServerResponse.HeaderLength];
            int count;
            int transferred;
            int timeOut;

            while (running)
            {
                boolean sleep = true;

                // The whole iteration holds the handler's monitor, so startCommand cannot change
                // the slot mid-command. The monitor is released only during the sleep below.
                synchronized (this)
                {
                    // Retried on every pass while disconnected. The first pass sets attempted and
                    // wakes the constructor; later failures are only stored in previous.
                    if (!isConnected())
                    {
                        try
                        {
                            reconnect(timeout);
                            previous = null;
                        } catch (IOException e)
                        {
                            previous = e;
                        } finally
                        {
                            attempted = true;
                            notify();
                        }
                    }

                    if (isBusy())
                    {
                        try
                        {
                            if (!isConnected())
                            {
                                reconnect(timeout);
                            }

                            socketOutput.write(currentCommand.header);
                            if (currentCommand.payload != null)
                            {
                                socketOutput.write(currentCommand.payload);
                            }

                            transferred = 0;
                            // Unlike the payload loop, timeOut drops on every pass, not only on
                            // timeouts, so at most three reads are made. For example, a header
                            // arriving as 4 then 3 bytes uses two passes.
                            timeOut = 3;
                            while (transferred != buffer.length && timeOut != 0)
                            {
                                try
                                {
                                    count = socketInput.read(buffer,
                                            transferred, buffer.length
                                            - transferred);
                                    if (count == -1)
                                    {
                                        throw new IOException(
                                                "end of stream hit");
                                    }
                                    transferred += count;
                                } catch (SocketTimeoutException e)
                                {
                                }
                                timeOut--;
                            }

                            if (transferred != buffer.length)
                            {
                                throw new Exception("read timeout");
                            }

                            // The first 4 header bytes, read big-endian, give the payload length;
                            // a negative value is rejected.
                            int payloadLength = ServerResponse
                                    .parseLength(buffer);
                            byte[] payload = null;

                            if (payloadLength < 0)
                            {
                                throw new Exception(
                                        "Server returned invalid header");
                            }

                            if (payloadLength > 0)
                            {
                                // grow the payload with the bytes actually received
                                ByteArrayOutputStream received = new ByteArrayOutputStream();
                                // Reads go through a buffer of at most 8192 bytes. For example, a
                                // 20000-byte payload is read in pieces of up to 8192, 8192 and
                                // 3616 bytes.
                                byte[] chunk = new byte[Math.min(payloadLength, 8192)];
                                transferred = 0;
                                timeOut = 3;

                                // At most three read timeouts in a row are retried here; end of
                                // stream or another IOException also ends the loop.
                                while (transferred != payloadLength && timeOut != 0)
                                {
                                    try
                                    {
                                        count = socketInput.read(chunk, 0,
                                                Math.min(chunk.length,
                                                        payloadLength - transferred));
                                        if (count == -1)
                                        {
                                            throw new IOException(
                                                    "end of stream hit");
                                        }
                                        received.write(chunk, 0, count);
                                        transferred += count;
                                        timeOut = 3;
                                    } catch (SocketTimeoutException e)
                                    {
                                        timeOut--;
                                    }
                                }

                                if (transferred != payloadLength)
                                {
                                    throw new Exception("read timeout");
                                }
                                payload = received.toByteArray();
                            }

                            // The constructor checks the header length and that the payload size
                            // matches again. It copies the header, so reusing buffer for the next
                            // command does not alter this response.
                            ServerResponse response = new ServerResponse(
                                    buffer, payload, false);
                            // Runs on the worker thread while the handler's monitor is held and
                            // the slot is still set.
                            currentHandler.CommandComplete(response);
                        } catch (Exception e)
                        {
                            // Exceptions from the error callback are swallowed so the worker loop
                            // keeps running.
                            try
                            {
                                currentHandler.ExceptionOccured(e);
                            } catch (Exception e2)
                            {
                            }
                            try
                            {
                                // The slot is cleared first because reconnect throws while a
                                // command is set.
                                resetCommand();
                                reconnect(timeout);
                            } catch (IOException e1)
                            {
                            }
                        } finally
                        {
                            // Also clears the slot on success; the notify below wakes a
                            // startCommand caller waiting for it.
                            resetCommand();
                        }
                        notify();
                        // Skips the sleep so that a command queued meanwhile is picked up at once.
                        sleep = false;
                    }
                }
                if (sleep)
                {
                    try
                    {
                        Thread.sleep(100);
                    } catch (InterruptedException e)
                    {
                    }
                }
            }

            // Reached only after stop(). Closing the socket also closes its streams.
            try
            {
                if (socket != null)
                {
                    socket.close();
                }
            } catch (IOException e)
            {
            }
        }

        public void stop()
        {
            running = false;
        }

    }

}
