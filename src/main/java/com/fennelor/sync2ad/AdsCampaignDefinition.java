package com.fennelor.sync2ad;

import java.net.URL;

public class AdsCampaignDefinition {
    protected URL u;
    protected String d;
    protected int v;
    protected AdsCampaignPositions pst;
    protected Object ev;

    /**
     * transient keeps Gson from reading or writing it. A freshly parsed definition starts at true.
     */
    protected transient boolean mNeedUpdate = true;

    protected AdsCampaignDefinition() {

    }

    protected void merge(AdsCampaignDefinition definition) {
        // u must be non-null here. Only a changed URL flags a new download; the texts are compared,
        // as URL.equals looks the hosts up.
        if (!u.toString().equals(String.valueOf(definition.u)))
            mNeedUpdate = true;

        this.u = definition.u;
        this.d = definition.d;
        this.v = definition.v;
        this.pst = definition.pst;
        this.ev = definition.ev;
    }
}
