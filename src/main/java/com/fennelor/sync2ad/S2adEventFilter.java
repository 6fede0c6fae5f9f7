/*
 * Contract for turning a list of events into a filtered list.
 */
package com.fennelor.sync2ad;

import java.util.List;

public interface S2adEventFilter {
    public List<Sync2AdEvent> filter(List<Sync2AdEvent> in);
}
