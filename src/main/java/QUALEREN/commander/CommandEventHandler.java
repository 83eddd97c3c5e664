/*
 * Callback pair that Commander calls on its worker thread for each command's outcome.
 */
package QUALEREN.commander;

import QUALEREN.protocol.ServerResponse;

public interface CommandEventHandler
{
    public void CommandComplete(ServerResponse srvResponse);

    public void ExceptionOccured(Exception ex);

}
