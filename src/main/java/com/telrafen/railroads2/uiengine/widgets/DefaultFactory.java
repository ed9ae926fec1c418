/*
 * Maps a tag name to a new instance of the matching built-in widget, passing the UI to the widgets
 * whose constructors take it. UIBuilder treats a null result as a request to load
 * ui/components/<name>.xml instead. makeController returns null for every name, so with this
 * factory a controller attribute only logs a warning.
 */
package com.telrafen.railroads2.uiengine.widgets;

import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;

public class DefaultFactory implements UIFactory {

	@Override
	public Component makeComponent(UI ui, String name) {
		
		// Names must match exactly, case included.
		switch(name) {
		case "Align": return new Align();
		case "Button": return new Button(ui);
		case "ButtonImage": return new ButtonImage(ui);
		case "CenterImage": return new CenterImage(ui);
		case "Flex": return new Flex();
		case "FlexAutoWrap": return new FlexAutoWrap();
		case "FlexHorizontal": return new FlexHorizontal();
		case "FlexWrap": return new FlexWrap();
		case "FillNinePatch": return new FillNinePatch();
		case "FillThreePatch": return new FillThreePatch();
		case "Grid": return new Grid();
		case "Group": return new Group();
		case "Image": return new Image();
		case "Label": return new Label();
		case "MinHeight": return new MinHeight();
		case "NinePatch": return new NinePatch();
		case "Padding": return new Padding();
		case "Positioner": return new Positioner(ui);
		case "RichLabel": return new RichLabel();
		case "RichText": return new RichText();
		case "Screen": return new Screen(ui);
		case "ScreenFadeIn": return new ScreenFadeIn(ui);
		case "ScaleImage": return new ScaleImage();
		case "Sizer": return new Sizer();
		case "SizerVertical": return new SizerVertical();
		case "Spacer": return new Spacer();
		case "ShowHide": return new ShowHide();
		case "TextArea": return new TextArea();
		case "TextureImage": return new TextureImage();
		case "ThreePatch": return new ThreePatch();
		case "Toggle": return new Toggle();
		case "WrapLabel": return new WrapLabel();
		case "WrapNinePatch": return new WrapNinePatch();
		case "WrapThreePatch": return new WrapThreePatch(ui);

		}
		
		// Any other name falls through to null.
		return null;
	}

	@Override
	public ComponentController makeController(UI ui, String controller) {
		return null;
	}

}
