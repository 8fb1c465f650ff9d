/*
 * Stand-in for the ad SDK's banner view, which no registry serves here: a plain view that the options
 * layout inflates and that shows no ad.
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MobclixMMABannerXLAdView extends View
{
	public MobclixMMABannerXLAdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Asks for a new ad. There is no ad service here, so nothing changes; it touches no view, as
	 * Clima's Timer calls it off the UI thread.
	 */
	public void getAd()
	{
	}
}
