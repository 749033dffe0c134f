/*
 * Adapts the library banner to the platform's Banner interface. The constructor builds a setting
 * config from the manager's environment, creates the banner, and bridges the library's creation
 * callback into the platform's result type. Every other method forwards to a static call on the
 * library's Banner class, keeping no per-object state.
 */
package net.zalvovan.m.platform.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

import net.zalvovan.m.banner.BannerCreateListener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.platform.api.Banner;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;
import net.zalvovan.m.platform.manager.Environment;
import net.zalvovan.m.platform.manager.Manager;

public class BannerImpl implements Banner
{
	boolean isCreate = false;
	
	public BannerImpl(Activity activity, RelativeLayout layout, final CreateBannerListener listener)
	{
		Environment env = Manager.getEnvironment();
		// Channel, locale and zone come from the current environment; the version is a fixed
		// literal.
		SettingConfig config = new SettingConfig(env.channel, env.locale, "1.0.0", env.zone);
		BannerCreateListener bannerCreateListener = new BannerCreateListener()
		{
			@Override
			public void onCreate(net.zalvovan.m.common.Result result)
			{
				// Copies the response and message into the platform's own Result before passing it
				// on. A null listener fails only when this callback fires, not at construction.
				net.zalvovan.m.platform.api.Result apiResult = new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());		
				listener.onCreate(apiResult);
			}
		};
		// Always starts at TOP_LANDSCAPE; setType can change the location afterward.
		net.zalvovan.m.banner.Banner.create(activity, net.zalvovan.m.banner.Banner.BannerLocation.TOP_LANDSCAPE, layout, Manager.getGameCode(), "0", Manager.getCn(), config, bannerCreateListener);
	}
	
	@Override
	public void setType(Type type)
	{		
		// Each platform Type maps to the library location of the same name; a null type throws
		// NullPointerException at the switch.
		switch(type)
		{
		case TOP_LANDSCAPE:
			net.zalvovan.m.banner.Banner.setBannerLocation(net.zalvovan.m.banner.Banner.BannerLocation.TOP_LANDSCAPE);
			break;
		case TOP_PORTRAIT:
			net.zalvovan.m.banner.Banner.setBannerLocation(net.zalvovan.m.banner.Banner.BannerLocation.TOP_PORTRAIT);
			break;
		case BOTTOM_LANDSCAPE:
			net.zalvovan.m.banner.Banner.setBannerLocation(net.zalvovan.m.banner.Banner.BannerLocation.BOTTOM_LANDSCAPE);
			break;
		case BOTTOM_PORTRAIT:
			net.zalvovan.m.banner.Banner.setBannerLocation(net.zalvovan.m.banner.Banner.BannerLocation.BOTTOM_PORTRAIT);
			break;
		}
	}
	
	@Override
	public void setDefaultImage(DefaultImage defaultImage)
	{
		// The same name-for-name mapping as setType, with the same failure on null.
		switch(defaultImage)
		{
		case BLACK:
			net.zalvovan.m.banner.Banner.setBannerDefaultImage(net.zalvovan.m.banner.Banner.BannerDefaultImage.BLACK);
			break;
		case WHITE:
			net.zalvovan.m.banner.Banner.setBannerDefaultImage(net.zalvovan.m.banner.Banner.BannerDefaultImage.WHITE);
			break;	
		}
	}
	
	@Override
	public void setBookmarkImage(int showImageResourceId, int hiddenImageResourceId)
	{
		// The first id goes to the up button, the second to the down button.
		net.zalvovan.m.banner.Banner.setBannerUpButtonResource(showImageResourceId);
		net.zalvovan.m.banner.Banner.setBannerDownButtonResource(hiddenImageResourceId);
	}	
	
	@Override
	public void setBackgroundImage(int resourceId)
	{
		net.zalvovan.m.banner.Banner.setBannerBackgroundResource(resourceId);
	}

	@Override
	public void show()
	{
		// Show and close act on the library's static banner, not on anything this instance holds.
		net.zalvovan.m.banner.Banner.showBanner();
	}
	
	@Override
	public void close()
	{
		net.zalvovan.m.banner.Banner.closeBanner();
	}

}
