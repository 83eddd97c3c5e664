// Stand-in for the Honeywell Mobility print SDK's PrintProgressEvent.
package com.honeywell.mobility.print;

public class PrintProgressEvent {
}
