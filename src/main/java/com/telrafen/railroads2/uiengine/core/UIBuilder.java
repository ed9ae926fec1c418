/*
 * Reads a markup file through the resource manager and turns its tags into a component tree under
 * a given root. build retries the read every 200 ms until text arrives. It then walks the text one
 * character at a time with a small state machine that collects each tag's name and quoted
 * attributes. Opening tags go to startElement, which creates the component, applies its attributes
 * and makes it the current node. Closing tags go to endElement, which steps back to the parent,
 * and self-closing tags do both. Tag names the factory does not know are built from another file
 * through BuilderComponent.load.
 */
package com.telrafen.railroads2.uiengine.core;

import com.telrafen.pmermaid.filesystem.PResource;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class UIBuilder {
	
	private UI ui;
	private UIFactory uiFactory;
	private BuilderComponent root;
	/**
	 * Node that new components are added under; it starts at root, moves down on each opening tag
	 * and moves back up on each closing tag.
	 */
	private Component current;
	/**
	 * Whole file text; it stays null until a read succeeds, and build keeps retrying while it is
	 * null.
	 */
	private String code;
	private String filename;
	

	public UIBuilder(UI ui, UIFactory uiFactory, BuilderComponent root, String filename) {
		this.ui = ui;
		this.uiFactory = uiFactory;
		this.root = root;
		current = root;
		this.filename = filename;
	}
	
	/**
	 * Creates the component for a tag, applies its attributes in order, then adds it under current
	 * and makes it the new current, so later tags nest inside it until endElement. Names and
	 * values are paired by index, so both lists must have the same length.
	 */
	public void startElement(String tag, String tagName, ArrayObject attributeNames, ArrayObject attributeValues) {
		Component c = uiFactory.makeComponent(ui, tagName);
		
		// With no built-in widget of that name, the tag is a reusable component defined in
		// ui/components/<tagName>.xml, parsed at once into a nested BuilderComponent with its own
		// id map; for example <TopBar/> loads ui/components/TopBar.xml.
		if(c == null) {
			
			BuilderComponent c2 = new BuilderComponent();
			c = c2;
			c2.load(ui, uiFactory, "ui/components/" + tagName + ".xml");
		}
		
		for(int i = 0; i < attributeNames.size(); i++) {
			String attrName = (String)attributeNames.get(i);
			String attrValue = (String)attributeValues.get(i);
			
			// Every attribute, including id, ref and controller, goes through setGeneric before
			// the special cases below.
			c.setGeneric(ui, root, attrName, attrValue);
			
			if(attrName.equals("id")) {
				// Ids are registered on this builder's root, so id lookups stay within one file,
				// while refs are registered on the UI as a whole.
				root.setComponentsById(attrValue, c);
			}
			
			if(attrName.equals("ref")) {
				ui.setComponentByRef(attrValue, c);
			}
			
			if(attrName.equals("controller")) {
				ComponentController controller = uiFactory.makeController(ui, attrValue);
				
				if(controller != null) {
					c.addController(controller);
				} else {
					// A missing controller is only logged; the component is still added to the
					// tree.
					Log.error("WARNING: controller not found (" + attrValue + ")");
				}
			}
		}
		
		current.add(c);
		current = c;
	}

	/**
	 * Moves current back up one level, undoing the step down made in startElement.
	 */
	private void endElement(String tag, String tagName) {
		current = current.getParent();
	}
	
	/**
	 * States of the tag scanner in build: IN_TAG reads the element name, the ATTRIBUTE states read
	 * name="value" pairs, and IN_END_ELEMENT emits the finished tag.
	 */
	private static final int FSM_UIBUILDER_INIT = 0;
	private static final int FSM_UIBUILDER_IN_TAG = 2;
	private static final int FSM_UIBUILDER_IN_ATTRIBUTES = 3;
	private static final int FSM_UIBUILDER_IN_END_ELEMENT = 4;
	private static final int FSM_UIBUILDER_IN_ATTRIBUTE_NAME = 5;
	private static final int FSM_UIBUILDER_IN_ATTRIBUTE_VALUE = 6;
	private static final int FSM_UIBUILDER_IN_ATTRIBUTE_INVALUE = 7;
	
	public void build() {
		
		// Retry until the resource becomes readable
		while(code == null) {
			PResource pr = PResourceManager.getResource(filename);
			code = pr.readAsString();
			pr.close();
			
			if(code == null) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
			}
		}
		
		int i = 0;
		int state = FSM_UIBUILDER_INIT;
		
		int tagEnd = 0;
		int tagStart = 0;
		int elementNameStart = 0;
		ArrayObject attrNames = null;
		ArrayObject attrValues = null;
		
		int attrNameStart = 0;
		int attrNameEnd = 0;
		int attrValueStart = 0;
		
		while(i < code.length()) {
			
			char c = code.charAt(i);
			
			switch(state) {
			case FSM_UIBUILDER_INIT:
				// Text between tags is skipped; '<' starts a new tag with fresh attribute lists.
				if(c == '<') {
					elementNameStart = i + 1;
					tagStart = i;
					state = FSM_UIBUILDER_IN_TAG;
					i++;
					attrNames = new ArrayObject();
					attrValues = new ArrayObject();
				} else {
					i++;
				}
				break;
				
			case FSM_UIBUILDER_IN_TAG:
				// A space ends the element name, and tagEnd becomes the index of that space. On
				// '>' the index is not advanced, so IN_END_ELEMENT sees the same character and
				// steps past it itself.
				if(c == ' ') {
					i++;
					
					tagEnd = i - 1;
					state = FSM_UIBUILDER_IN_ATTRIBUTES;
				} else if(c == '>') {
					tagEnd = i;
					
					state = FSM_UIBUILDER_IN_END_ELEMENT;
				} else {
					i++;
				}
				break;
				
			case FSM_UIBUILDER_IN_ATTRIBUTES:
				if(c == '>') {
					state = FSM_UIBUILDER_IN_END_ELEMENT;
					
				} else if(Character.isLetter(c)) {
					state = FSM_UIBUILDER_IN_ATTRIBUTE_NAME;
					attrNameStart = i;
					i++;
					
				} else {
					i++;
				}
				break;
				
			case FSM_UIBUILDER_IN_ATTRIBUTE_NAME:
				if(c == '>') {
					state = FSM_UIBUILDER_IN_END_ELEMENT; 
						
				} else if(c == '=') {
					state = FSM_UIBUILDER_IN_ATTRIBUTE_VALUE;
					attrNameEnd = i;
					i++;
					
				} else {
					i++;
				}
				
				break;
				
			case FSM_UIBUILDER_IN_ATTRIBUTE_VALUE:
				if(c == '>') {
					state = FSM_UIBUILDER_IN_END_ELEMENT; 
						
				} else if(c == '\"') {
					i++;
					state = FSM_UIBUILDER_IN_ATTRIBUTE_INVALUE;
					attrValueStart = i;
					
				} else {
					i++;
				}
				
				break;
				
			case FSM_UIBUILDER_IN_ATTRIBUTE_INVALUE:
				if(c == '>') {
					state = FSM_UIBUILDER_IN_END_ELEMENT; 
						
				} else if(c == '\"') {
					String attrName = code.substring(attrNameStart, attrNameEnd);
					String attrValue = code.substring(attrValueStart, i);
					
					attrNames.add(attrName);
					attrValues.add(attrValue);
					
					state = FSM_UIBUILDER_IN_ATTRIBUTES;
					i++;
				} else {
					i++;
				}
				
				break;
				
			// Entered with i on '>'; the i++ below moves past it, so substring(tagStart, i) is the
			// whole tag including both brackets.
			case FSM_UIBUILDER_IN_END_ELEMENT:
				String name;
				
				i++;
				
				// For <Image/>, tagEnd sits on '>' at index 7 and index 6 is '/'. Stepping back to
				// 6 gives substring(1, 6) = Image.
				if(code.charAt(tagEnd - 1) == '/') {
					tagEnd--;
				}
				
				// A closing tag has '/' right after '<', and a self-closing one has '/' right
				// before '>' (i - 2 after stepping past it). For </Flex> the name start moves past
				// the '/', so the name is Flex.
				boolean closing = code.charAt(tagStart + 1) == '/';
				boolean selfclosing = !closing && code.charAt(i - 2) == '/';
				if(closing) {
					elementNameStart++;
				}
				
				String tag = code.substring(tagStart, i);
				name = code.substring(elementNameStart, tagEnd);
				
				if(closing) {
					endElement(tag, name);
					
				} else if(selfclosing) {
					startElement(tag, name, attrNames, attrValues);
					endElement(tag, name);
					
				} else {
					startElement(tag, name, attrNames, attrValues);
				}
				
				state = FSM_UIBUILDER_INIT;
				break;
				
			}
			 
			
		}
	}
	
}
