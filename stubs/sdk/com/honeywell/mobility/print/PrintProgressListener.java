// Stand-in for the Honeywell Mobility print SDK's PrintProgressListener.
package com.honeywell.mobility.print;

public interface PrintProgressListener {

	void receivedStatus(PrintProgressEvent event);
}
