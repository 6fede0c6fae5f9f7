/*
 * Applies caps across a list of campaigns together rather than one campaign at a time. isCapped
 * filters each campaign's events, sums the surfaces inside the shared interval, and notes whether
 * any campaign surfaced within the minimum delta. It caps if that happened, or if the sum exceeds
 * maxSurface. destroy drops the list and filter, after which isCapped returns false.
 */
package com.fennelor.sync2ad.capping;

import com.fennelor.sync2ad.AdsCampaign;
import com.fennelor.sync2ad.S2adEventFilter;
import com.fennelor.sync2ad.Sync2AdEvent;

import java.util.ArrayList;
import java.util.List;

public class GeneralCapping implements Capping {

	private List<AdsCampaign> campaigns;
	private S2adEventFilter eventFilter;
	private int interval;
	private int delta;
	private int maxSurface;

	public GeneralCapping(ArrayList<AdsCampaign> campaigns,int interval,int delta, int maxSurface,S2adEventFilter eventFilter) {
		this.campaigns = campaigns;
		this.eventFilter = eventFilter;
		this.interval = interval;
		this.delta = delta;
		this.maxSurface = maxSurface;
	}

	@Override
	public boolean isCapped() {
		boolean result = false;
		List<AdsCampaign> activeCampaigns = campaigns;
		if(activeCampaigns != null) {
			int nbSurface = 0;
			boolean underMinDelta = false;
			int count = activeCampaigns.size();
			for(int i=0;i< count;i++){
				AdsCampaign cmp = activeCampaigns.get(i);
				S2adEventFilter filter = eventFilter;
				List<Sync2AdEvent> events = filter.filter(cmp.getEvents());
				nbSurface  += CappingHelper.getNbSurfaceByPeriodicity(interval, System.currentTimeMillis(), events);

				if (CappingHelper.underMinDelta(delta, System.currentTimeMillis(), events)){
					underMinDelta = true;
				}
			}

			// The test is strictly greater, unlike the per-campaign check. With maxSurface 3, a
			// sum of 3 passes and 4 caps; a value of 0 or less disables the limit.
			if(underMinDelta || (nbSurface > maxSurface && maxSurface > 0)){
				result = true;
			}
		}
		return result;
	}

	@Override
	public void destroy() {
		campaigns = null;
		eventFilter = null;
	}
}
