/*
 * Drives a blueprint widget that shows one research domain's blocks. The widget's "name" string
 * selects both its visibility and the domain taken from the Research object. On the first pass the
 * domain's blocks are added to the widget once. Every pass then resets each block child's flags
 * and turns on one of the research button, open button, progress bar or done marker, according to
 * the block's state.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.railroads2.gamestate.game.Research;
import com.telrafen.railroads2.gamestate.game.ResearchBlock;
import com.telrafen.railroads2.gamestate.game.ResearchDomain;
import com.telrafen.railroads2.ui.widgets.Blueprint;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;

public class BlueprintController implements ComponentController {
	/**
	 * Becomes true after the first doControl has added the domain's blocks, so they are added only
	 * once per controller.
	 */
	private boolean inited;
	private Research research;
	
	public BlueprintController(Research r) {
		super();
		research = r;
	}
	
	@Override
	public void doControl(Component component, Props p) {
		// The component must be a Blueprint widget, because blocks are added and read through its
		// own methods.
		Blueprint blueprint = (Blueprint) component;
		
		// visibility
		String name = component.getString("name");
		blueprint.setBoolean("show", research.isShowing(name));
		
		// contents
		ResearchDomain domain = research.getResearchByName(name);
		if (!inited) { 		// add blocks
			
			for (int i=0; i<domain.getBlocksNb(); i++) {
				blueprint.addBlock(domain.getBlock(i));
			}
			
			inited = true;
		}
		
		// contents details
		for (int i=0; i<blueprint.getBlocksNb(); i++) {
			// Child blocks are matched to research blocks by their "name" string rather than by
			// index.
			Component childcomp = blueprint.getBlock(i);

			// look up the research block by name
			ResearchBlock rb = domain.getBlockByName(childcomp.getString("name"));
			
			// buttons and progress			
			childcomp.setBoolean("showButtonResearch", false);
			// Like showButtonResearch above, these flags start false on each pass, so the branches
			// below switch on only the one that fits the block's state.
			childcomp.setBoolean("showButtonOpen", false);
			childcomp.setBoolean("showProgress", false);
			childcomp.setBoolean("showDone", false);
			childcomp.setBoolean("enable", rb.isAvailable());
			// The purchase marker shows whenever the block's package is not available.
			childcomp.setBoolean("showPurchase", ! rb.isPackageAvailable());
			childcomp.setBoolean("showDetails", (rb == research.getCurrentBlock()) );
			childcomp.setString("researchDuration", rb.getResearchDuration() + " months");

			// A researched block shows the open button if it has a next step and the done marker
			// if not; a block under research shows its progress; any other block shows the
			// research button.
			if (rb.isResearched()) {
				if (rb.hasNext())
					childcomp.setBoolean("showButtonOpen", true);
				else
					childcomp.setBoolean("showDone", true);				
			} else if (rb.isResearching()) {
				childcomp.setFloat("progress", rb.getProgress());
				childcomp.setBoolean("showProgress", true);
			} else {
				childcomp.setBoolean("showButtonResearch", true);
				
				// If the package is available but research cannot start yet, the research button
				// still shows but is disabled, overriding the enable flag set from isAvailable
				// above.
				if (rb.isPackageAvailable() && ! rb.canResearch()) {
					childcomp.setBoolean("enable", false);
				}
			}
		}
	}
}
