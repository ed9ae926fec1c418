package com.telrafen.railroads2;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MapScreenTest {

	@Test
	public void aMissionOpensTheMap() {
		GameHost host = new GameHost().until(SceneMainMenuLight.class);
		host.tap("onClickPlayCampaigns");
		host.tap("onClickSelectCampaign", "FreeCampaign");
		host.tap("onClickPlay");
		host.until(SceneMap.class);
		System.out.println(host.texts());
		System.out.println(host.buttons());
		for (String e : new String[] {"onClickNewTracks", "onClickCloseView", "onClickNewStation", "onClickCloseView", "onClickNewTrain", "onClickCancelView",
				"onClickNewSignal", "onClickCloseView", "onClickBulldozer", "onClickCloseView", "onClickMoney", "onClickNextFinance", "onClickNextFinance", "onClickCloseView",
				"onClickEconomy", "onClickNextEconomy", "onClickCloseView", "onClickEcology", "onClickCloseView", "onOpenMessage", "onClickCloseView", "onOpenGameMenu", "onClickResume"}) {
			host.frames(3);
			System.out.println("TAP " + e);
			host.tap(e);
			System.out.println(host.texts());
			System.out.println(host.buttons());
		}
	}
}
