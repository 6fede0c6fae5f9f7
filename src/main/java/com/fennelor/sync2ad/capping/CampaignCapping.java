/*
 * Decides whether one campaign may no longer be shown by running its filtered events through the
 * CappingHelper checks. The campaign is capped when any check holds: its isAppCapped flag is set,
 * total surfaces have reached cappingSurfaceMax, the last surface falls within the minimum delta,
 * or surfaces inside the interval have reached the per-interval maximum.
 */
package com.fennelor.sync2ad.capping;

import com.fennelor.sync2ad.AdsCampaign;
import com.fennelor.sync2ad.S2adEventFilter;

public class CampaignCapping implements Capping {

	private S2adEventFilter filter;
	private AdsCampaign campaign;

	public CampaignCapping(AdsCampaign campaign,final S2adEventFilter eventFilter) {
		this.filter = eventFilter;
		this.campaign = campaign;
	}

	@Override
	public boolean isCapped() {
		boolean result  = false;
		AdsCampaign cmp = campaign;
		S2adEventFilter filter = this.filter;

		// After destroy() the campaign is null, so nothing is capped.
		if(cmp != null) {
			int nbSurface = CappingHelper.getNbSurfaceByPeriodicity(cmp.cappingIntervalInSeconds, System.currentTimeMillis(), filter.filter(cmp.getEvents()));

			if (CappingHelper.objectiveReached(cmp) ||
					CappingHelper.maxSurfaceReached(cmp.cappingSurfaceMax,filter.filter(cmp.getEvents())) ||
					CappingHelper.underMinDelta(cmp.cappingMinDeltaIntervalForSurface, System.currentTimeMillis(), filter.filter(cmp.getEvents())) ||
					CappingHelper.underPeriodicitySurface(nbSurface, cmp.cappingMaxSurfacePerInterval)) result = true;

		}

		return result;
	}

	@Override
	public void destroy() {
		campaign = null;
		filter = null;
	}
}
