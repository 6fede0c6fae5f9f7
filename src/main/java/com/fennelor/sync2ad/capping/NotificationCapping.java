/*
 * Blocks display while any held event is both active and a notification, returning on the first
 * match. After destroy() the list is gone and nothing is capped.
 */
package com.fennelor.sync2ad.capping;

import com.fennelor.sync2ad.Sync2AdEvent;

import java.util.List;

public class NotificationCapping implements Capping {

    public NotificationCapping(List<Sync2AdEvent> events) {
        this.events = events;
    }

    private List<Sync2AdEvent> events;

    @Override
    public boolean isCapped() {
        if(events != null){
            int count = events.size();
            for(int i=0;i< count;i++){
                Sync2AdEvent evt = events.get(i);
                if(evt.isActive() && evt.isNotification()){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void destroy() {
        events = null;
    }
}
