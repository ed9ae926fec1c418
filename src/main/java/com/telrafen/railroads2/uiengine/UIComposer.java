/*
 * Lets components look up fonts and sprites by name while composing.
 */
package com.telrafen.railroads2.uiengine;

import com.telrafen.railroads2.uiengine.core.Font;
import com.telrafen.railroads2.uiengine.core.Sprite;

public interface UIComposer {

	public abstract Font getFont(String name);

	public abstract Sprite getSprite(String name);

}
