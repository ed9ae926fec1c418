package com.telrafen.railroads2.gamestate.map;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.lights.LightDirectional;
import com.telrafen.railroads2.mermaid.mathutils.Interpolator;
import com.telrafen.railroads2.mermaid.mathutils.InterpolatorHSV;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.mermaid.types.Color;

/**
 * Sun, sky colours and wind at a time of day: 0 and 1 are midnight and 0.5 noon. The sun rises at
 * 0.25 and sets at 0.75, the colours are those of sunrise at 0.27 and of sunset at 0.73, and it is
 * day from 0.26 to 0.74. Every value is read from curves over the day.
 */
public class Sky {

	private LightDirectional sun;
	
	private Color sunColor;
	private Color ambientColor;
	private Color skyColor;
	private Color cloudColor;
	private float ambientIntensity;
	
	private boolean day;
	
	private float windAngle;
	private Vector windDirection;
	
	private Interpolator sunAngle;
	private Interpolator sunIntensity;
	private Interpolator ambientIntensities;
	private InterpolatorHSV sunColors;
	private InterpolatorHSV ambientColors;
	private InterpolatorHSV skyColors;
	private InterpolatorHSV cloudColors;
	
	private Vector sunPath, sunDirection, xAxis;
	private Matrix sunTilt, rotation;
	
	public Sky() {
		sun = new LightDirectional();
		
		sunColor = new Color();
		ambientColor = new Color();
		skyColor = new Color();
		cloudColor = new Color();
		
		// Points along +x until the first update.
		windDirection = new Vector(1, 0, 0, 0);
		
		sunPath = new Vector();
		sunDirection = new Vector();
		xAxis = new Vector();
		rotation = new Matrix();
		
		// The sun's path is tilted by 50 degrees and turned by 45 degrees.
		Matrix tiltX = new Matrix();
		tiltX.setRotate(-50f, 1, 0, 0);
		Matrix tiltY = new Matrix();
		tiltY.setRotate(45f, 0, 1, 0);
		sunTilt = new Matrix();
		sunTilt.multiplyMM(tiltY, tiltX);
		
		// The sun turns a full circle in a day, in degrees: it rises at 0 and sets at 180.
		sunAngle = new Interpolator();
		// Linear over the day, 360 degrees in all: 0.25 gives 0 and 0.5 gives 90.
		sunAngle.addPoint(0f, -90f);
		sunAngle.addPoint(1f, 270f);
		
		sunIntensity = new Interpolator();
		// Sun intensity rises from 0 at 0.2 to 1 at 0.3, and falls back between 0.7 and 0.8.
		sunIntensity.addPoint(0.2f, 0f);
		sunIntensity.addPoint(0.3f, 1f);
		sunIntensity.addPoint(0.7f, 1f);
		sunIntensity.addPoint(0.8f, 0f);
		
		ambientIntensities = new Interpolator();
		// Ambient light follows the same times, between 0.25 at night and 0.6 by day.
		ambientIntensities.addPoint(0.2f, 0.25f);
		ambientIntensities.addPoint(0.3f, 0.6f);
		ambientIntensities.addPoint(0.7f, 0.6f);
		ambientIntensities.addPoint(0.8f, 0.25f);
		
		// Colours are in 0..255 and are blended in HSV between the six points of curve.
		sunColors = curve(new Color(90, 100, 160, 255), new Color(255, 170, 110, 255), new Color(255, 245, 230, 255), new Color(255, 150, 90, 255));
		ambientColors = curve(new Color(40, 50, 90, 255), new Color(200, 160, 150, 255), new Color(150, 190, 230, 255), new Color(200, 150, 140, 255));
		skyColors = curve(new Color(20, 25, 50, 255), new Color(230, 160, 120, 255), new Color(110, 160, 220, 255), new Color(230, 150, 120, 255));
		cloudColors = curve(new Color(60, 60, 80, 255), new Color(255, 210, 180, 255), new Color(255, 255, 255, 255), new Color(255, 200, 170, 255));
	}
	
	/**
	 * Night until 0.2 and from 0.8, sunrise at 0.27, day from 0.35 to 0.65, sunset at 0.73.
	 */
	private static InterpolatorHSV curve(Color night, Color sunrise, Color day, Color sunset) {
		InterpolatorHSV c = new InterpolatorHSV();
		c.addPoint(0.2f, night);
		c.addPoint(0.27f, sunrise);
		c.addPoint(0.35f, day);
		c.addPoint(0.65f, day);
		c.addPoint(0.73f, sunset);
		c.addPoint(0.8f, night);
		return c;
	}
	
	/**
	 * The sun's shadow volume is fitted to the part of the ground the camera sees.
	 */
	public void update(float dayTime, PerspectiveCamera camera, float screenWidth, float screenHeight, float windAngle) {
		// The bounds are strict, so exactly 0.26 or 0.74 is night.
		day = dayTime > 0.26f && dayTime < 0.74f;
		
		float a = sunAngle.getValue(dayTime) * MathUtils.PI / 180f;
		// At 0.5 the angle is 90 degrees and the path is (0, 0, -1) before the tilt; w = 0 keeps
		// it a direction.
		sunPath.set(-PMath.cos(a), 0, -PMath.sin(a), 0);
		sunTilt.multiplyMV(sunDirection, sunPath);
		
		// The shadow volume is fitted along the tilted direction, so that direction must be
		// computed first.
		sun.wrapFrustrum(camera, sunDirection, screenWidth, screenHeight);
		sun.setIntensity(sunIntensity.getValue(dayTime));
		
		// The getters return these same objects, which change on every update.
		sunColor.set(sunColors.getColor(dayTime));
		ambientColor.set(ambientColors.getColor(dayTime));
		skyColor.set(skyColors.getColor(dayTime));
		cloudColor.set(cloudColors.getColor(dayTime));
		ambientIntensity = ambientIntensities.getValue(dayTime);
		
		// The wind blows along +x turned by its angle around y.
		this.windAngle = windAngle;
		// Degrees, like the tilts above.
		rotation.setRotate(windAngle, 0, 1, 0);
		xAxis.set(1, 0, 0, 0);
		rotation.multiplyMV(windDirection, xAxis);
	}
	
	/**
	 * Only the computed values are copied, because the curves and the tilt are built the same way
	 * in every Sky.
	 */
	public void copy(Sky other) {
		sun.copy(other.sun);
		sunColor.set(other.sunColor);
		ambientColor.set(other.ambientColor);
		skyColor.set(other.skyColor);
		cloudColor.set(other.cloudColor);
		ambientIntensity = other.ambientIntensity;
		day = other.day;
		windAngle = other.windAngle;
		windDirection.set(other.windDirection);
	}
	
	public LightDirectional getSun() {
		return sun;
	}
	
	public Color getSunColor() {
		return sunColor;
	}
	
	public Color getAmbientColor() {
		return ambientColor;
	}
	
	public float getAmbientIntensity() {
		return ambientIntensity;
	}
	
	public Color getSkyColor() {
		return skyColor;
	}
	
	public Color getCloudColor() {
		return cloudColor;
	}
	
	public boolean isDay() {
		return day;
	}
	
	public float getWindAngle() {
		return windAngle;
	}
	
	public Vector getWindDirection() {
		return windDirection;
	}
}
