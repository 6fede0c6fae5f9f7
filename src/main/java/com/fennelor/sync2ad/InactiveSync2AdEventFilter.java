/*
 * Event filter whose mode is fixed at construction: in inactive mode it keeps only events that are
 * not active, otherwise it keeps every event that is not a notification. It reads the input list
 * and never changes it.
 */
package com.fennelor.sync2ad;

import java.util.ArrayList;
import java.util.List;

public class InactiveSync2AdEventFilter implements S2adEventFilter {
    private boolean inactive;		//If true only inactive events are kept, otherwise notifications are filtered out

	public InactiveSync2AdEventFilter(boolean inactive) {
		this.inactive = inactive;
	}
	
    /**
     * Builds a new list and keeps the input order; an empty input gives an empty list.
     */
    public ArrayList<Sync2AdEvent> filter(List<Sync2AdEvent> in) {
        Sync2AdEvent evt;
        ArrayList<Sync2AdEvent> out = new ArrayList<Sync2AdEvent>();
        int len = in.size();

        for (int i = 0; i < len; i++) {
            evt = in.get(i);
            if (this.inactive) {
            	if(!evt.isActive()) {
            		out.add(evt);
            	}
            }
            else if(!evt.isNotification()) {
            	out.add(evt);
            }
        }

        return out;
    }
}
