/*
 * Shows the current challenge's goals as a Flex of "Goal" components, one per goal, each text
 * prefixed with "[dot]". doCompose compares the challenge version with the version last built. On
 * a change it discards its children and rebuilds the Flex; otherwise it reuses the existing tree.
 * doDraw draws that single child with the parent matrix.
 */
package com.telrafen.railroads2.ui.widgets;

import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.railroads2.gamestate.game.ChallengeGoal;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.Flex;

public class Goals extends Component {
	
	private UI ui;
	private UIFactory uiFactory;
	
	private int version;
	
	
	public Goals(UI ui, UIFactory uiFactory) {
		
		this.ui = ui;
		this.uiFactory = uiFactory;
		
		// -1 makes the first compose build the list, unless the challenge version is itself -1.
		version = -1;
	}

	
	@Override
	protected void doCompose(UIComposer composer, Props props, float width, float height) {
		
		Map map = (Map) props.getObject("map");
		
		if(version != map.getGame().getChallenge().getVersion()) {
			
			Log.notif("REBUILD");
			
			// Old children are cleared first so that getChild below returns the new Flex.
			clearChildren();
			
			Flex flex = new Flex();
			
			for(int n = 0; n < map.getGame().getChallenge().getGoalsNb(); n++) {
				
				ChallengeGoal goal = map.getGame().getChallenge().getGoal(n);
				Component component = uiFactory.makeComponent(ui, "Goal");
				component.setString("text", "[dot]" + goal.getText());
				flex.add(component);
			}
			
			add(flex);
			
			// Recorded only after the rebuild, so later composes skip it until the challenge
			// version changes.
			version = map.getGame().getChallenge().getVersion();
		}
		
		getChild().compose(composer, props, width, height);
		
		setWidth(getChild().getWidth());
		setHeight(getChild().getHeight());
	}
	
	@Override
	protected void doDraw(UIDrawer drawer, Props props, Matrix matrix, float dt, int key) {
	
		getChild().draw(drawer, props, matrix, dt, key);
	}

}
