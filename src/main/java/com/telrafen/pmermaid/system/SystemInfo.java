/*
 * Holds the display size and a phone flag in static fields that stay 0 and false until init is
 * called, and builds device and version strings from fixed values and android.os.Build.
 */
package com.telrafen.pmermaid.system;

import android.os.Build;

public class SystemInfo 
{
	private static int width = 0;
	private static int height = 0;
	
	private static boolean phone = false;
	
	public static void init(int w, int h, boolean ph)
	{
		width = w;
		height = h;
		phone = ph;
	}
	
	public static int getDisplayWidth()
	{
		return width;
	}
	
	public static int getDisplayHeight()
	{
		return height;
	}
	
	public static boolean isPhone()
	{
		return phone;
	}
	
	public static String getDeviceInfo()
	{
		// Joins brand, device, model and product with spaces and appends the SDK level with no
		// space, e.g. ending in API33.
		return android.os.Build.BRAND + " " +
		    android.os.Build.DEVICE + " " +
		    android.os.Build.MODEL + " " +
		    android.os.Build.PRODUCT + " API"+Build.VERSION.SDK_INT;
	}
	
	public static String getVersion()
	{
		return "4.0.1";
	}
}
