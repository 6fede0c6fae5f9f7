package com.fennelor.sync2ad.printerStatus;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 
 * Object of this class is used to get printer status info from all objects
 * which implement the PrinterStatus interface
 *  
 */
public class PrinterStatusComposite implements PrinterStatus {

	/**
	 * Printers are asked in insertion order.
	 */
	private ArrayList<PrinterStatus> list = new ArrayList<PrinterStatus>();
	/**
	 * A single worker thread, so status runs execute one after another in submission order.
	 */
	private ExecutorService service = Executors.newFixedThreadPool(1);
	
	public PrinterStatusComposite() {
		super();
	}
	
	/**
	 * Entries are copied into this object's own list. Later changes to the argument list are not
	 * seen.
	 */
	public PrinterStatusComposite(ArrayList<PrinterStatus> list) {
		this();
		this.list.addAll(list);
	}
	
	/**
	 * Method for destroy object of class
	 */
	public void destroy() {
		// Running work is interrupted and queued runs are dropped. The object cannot be used after
		// this.
		service.shutdownNow();
		service = null;
		list.clear();
		list = null;
	}
	
	/**
	 * Add object of class what implement PrinterStatus interface
	 * @param printer instance of class what implement PrinterStatus interface
	 */
	public void addPrinterStatus(PrinterStatus printer) {
		list.add(printer);
	}
	
	/**
	 * Remove object of class what implement PrinterStatus interface
	 * @param printer instance of class what implement PrinterStatus interface
	 */
	public void removePrinterStatus(PrinterStatus printer) {
		list.remove(printer);
	}
	
	/**
	 * Print statuses from all objects of class what implement PrinterStatus interface
	 */
	@Override
	public void printStatus() {
		// The printers are copied now, so printers added or removed after this call do not change
		// this run.
		final int size = list.size();
		final ArrayList<PrinterStatus> printers = new ArrayList<PrinterStatus>(list);
		service.execute(new Runnable() {
			@Override
			public void run() {
				for (int i =0;i<size;i++) {
					printers.get(i).printStatus();
				}
			}
		});
	}

}
