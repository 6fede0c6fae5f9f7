/*
 * Contract for reporting a status; PrinterStatusComposite runs it on each printer in its list.
 */
package com.fennelor.sync2ad.printerStatus;

public interface PrinterStatus {
	void printStatus();
}
