/*
 * Turns the AppState settings into static render settings: screen class, resolution scaling, a
 * resource density bucket, and the shadow and image quality values. Every field is set only in
 * init, so init must run before any getter is used. ShadowMap and LightDirectional read the shadow
 * map size from here.
 */
package com.telrafen.railroads2.mermaid.lights;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.system.SystemInfo;
import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.shaders.ShaderParticle;

public class ConfigManager {

	public static final int CONFIG_SCREEN_PHONE = 0;
	public static final int CONFIG_SCREEN_TABLET = 1;

	private static int screenMode;
	private static String resourceType;
	private static int resourceDpi;
	private static boolean shadows;
	private static int shadowMapSize;
	private static String shadowsType;
	private static int reflectionMapSize;
	private static int maxParticles;
	private static boolean allShadows;
	private static int textureScale;
	/**
	 * Fraction of the display width used for rendering, from 0.25 to 1. init may raise it while
	 * choosing resourceDpi, so getScaling reports the adjusted value.
	 */
	private static float scaling;
	
	public static void init() {
	
		AppState state = AppState.getAppState();
	
		// mobile
		if (state.getScreenMode() == AppState.SCREENMODE_PHONE) {
			screenMode = CONFIG_SCREEN_PHONE;
		} else {	
			//tablet
			screenMode = CONFIG_SCREEN_TABLET;
		}
	
		// Unknown resolution values fall back to 0.5.
		if (state.getScreenResolution() == AppState.SCREENRESOLUTION_75) {
			scaling = 0.75f;
		} else if (state.getScreenResolution() == AppState.SCREENRESOLUTION_NATIVE) {
			scaling = 1f;
		} else if (state.getScreenResolution() == AppState.SCREENRESOLUTION_25) {
			scaling = 0.25f;
		} else {
			scaling = 0.5f;
		}
	
		// determine resolution
		resourceType = "phone";
		resourceDpi = 0;
	
		// Picks the largest density bucket not above d. When d is below 120, scaling rises by 0.25
		// and d is recomputed. For example, a phone width of 640 at scaling 0.25 gives 40, then 80
		// at 0.5, then 120 at 0.75, which settles on 120. If scaling would pass 1, it is clamped
		// to 1 with density 120.
		for (;;) {
	
			int d = 0;
	
			if (state.getScreenMode() == AppState.SCREENMODE_PHONE) {
				d = (int) PMath.round(SystemInfo.getDisplayWidth() * scaling / 4f);
	
			} else if (state.getScreenMode() == AppState.SCREENMODE_TABLET) {
				d = (int) PMath.round(SystemInfo.getDisplayWidth() * scaling / 5f);	
			} else {	
				// other screen modes use a fixed density
				d = 264;
			}
			
			if (d >= 446) {
				resourceDpi = 446;
			} else if (d >= 343) {
				resourceDpi = 343;
			} else if (d >= 264) {
				resourceDpi = 264;
			} else if (d >= 203) {
				resourceDpi = 203;
			} else if (d >= 156) {
				resourceDpi = 156;
			} else if (d >= 120) {
				resourceDpi = 120;
			} else {				
				scaling += 0.25f;			
				if (scaling > 1f) {
					scaling = 1f;
					resourceDpi = 120; // smaller resolution			
					break;
				}
			}
			// resourceDpi was reset to 0 before the loop, so this break happens only after a
			// bucket has been chosen.
			if (resourceDpi > 0) break;
		}

		// Shadow quality values outside 0 to 3 leave the previous settings unchanged.
		if (state.getShadowsQuality() == AppState.SHADOWSQUALITY_NONE) {
			shadows = false;
			shadowMapSize = 512;
			shadowsType = "none";
			allShadows = false;
		} else if (state.getShadowsQuality() == AppState.SHADOWSQUALITY_GOOD) {
			shadows = true;
			shadowMapSize = 1024;
			shadowsType = "simple";
			allShadows = false;
		} else if (state.getShadowsQuality() == AppState.SHADOWSQUALITY_HIGH) {
			shadows = true;
			shadowMapSize = 2048;
			shadowsType = "simple";
			allShadows = false;
		} else if (state.getShadowsQuality() == AppState.SHADOWSQUALITY_ULTRA) {
			shadows = true;
			shadowMapSize = 2048;
			shadowsType = "pcf";
			allShadows = true;
		}

		// Image quality values other than these three leave textureScale, reflectionMapSize and
		// maxParticles unchanged. Particle budgets are 20, 40 or 80 times
		// ShaderParticle.particlesNb.
		if (state.getImageQuality() == AppState.IMAGEQUALITY_GOOD) {
			textureScale = 2;
			reflectionMapSize = 256;
			maxParticles = 20 * ShaderParticle.particlesNb;
		} else if (state.getImageQuality() == AppState.IMAGEQUALITY_HIGH) {
			textureScale = 1;
			reflectionMapSize = 512;
			maxParticles = 40 * ShaderParticle.particlesNb;
		} else if (state.getImageQuality() == AppState.IMAGEQUALITY_ULTRA) {
			textureScale = 1;
			reflectionMapSize = 1024;
			maxParticles = 80 * ShaderParticle.particlesNb;
		}	
	}

	public static int getTextureScale() {
		return textureScale;
	}

	public static int getScreenMode() {
		return screenMode;
	}

	public static String getResourceType() {
		return resourceType;
	}
	
	public static int getResourceDpi() {
		return resourceDpi;
	}
	
	public static boolean renderShadows() {
		return shadows;
	}
	
	public static int getShadowMapSize() {
		return shadowMapSize;
	}
	
	public static String getShadowType() {
		return shadowsType;
	}
	
	public static int getReflectionMapSize() {
		return reflectionMapSize;
	}

	public static int getParticlesNb() {
		return maxParticles;
	}
	
	public static boolean drawAllShadows() {
		return allShadows;
	}

	public static float getScaling() {
		return scaling;
	}
}
