/*
 * Collects spot lights each frame and picks the nearest ones to fill fixed-size arrays of
 * positions, directions and on flags. Callers call init to reset the count, register lights with
 * setLights, then call buildArrays. buildArrays computes squared distances to a position and
 * pushes lights above seeHeight out of range when canSee is set. It then insertion-sorts lights
 * and distances together and copies the nearest lights in order.
 */
package com.telrafen.railroads2.gamestate.lights;

import com.telrafen.pmermaid.ptypes.ArrayFloat;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.FloatArray;
import com.telrafen.pmermaid.ptypes.Vec3Array;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.mermaid.lights.SpotLight;

public class Lights {

	private int count;
	private boolean enable;
	
	private int size = 200;
	
	private ArrayObject lights;
	private ArrayFloat distances;
	
	public Lights() {
		this.lights = new ArrayObject(size);
		this.distances = new ArrayFloat(size);
	}
	
	public void init(boolean enable) {
		this.count = 0;
		this.enable = enable;
	}
	
	/**
	 * Lights past the 200-entry capacity are dropped without notice until the next init.
	 */
	public void setLights(SpotLight spotLight) {
		if (this.count >= size) {
			return;
		}
		
		this.lights.set(this.count, spotLight);
		this.count++;
	}
	
	public void buildArrays(Vector position, Vec3Array lightsPos, Vec3Array lightsDir, FloatArray lightsOn, boolean canSee, float seeHeight) {
		for (int i=0;i<lightsOn.getLength();i++) {
			lightsOn.loadValue(i, 0.0f);
		}
		
		// When disabled, every lightsOn slot stays 0.
		if (enable) {
			// first compute distance
			
			for (int i=0;i<count;i++) {
				SpotLight spotLight = (SpotLight)this.lights.get(i);
				float distance2 = Vector.distance2(position, spotLight.getPosition());
				
				this.distances.set(i, distance2);
				
				if (canSee && spotLight.getPosition().y() > seeHeight) {
					// 1e9 is above the 1e8 cutoff used below, so such lights sort last and are
					// never loaded.
					this.distances.set(i, 1e9f);
				}
			}
			
			// then sort
			
			sortLights();
			
			// and then feed the arrays
			
			int j = 0;
			// Example: distances 9, 1e9, 4 sort to 4, 9, 1e9, so two lights fill slots 0 and 1 and
			// the rest stay off. lightsDir and lightsOn share index j, so they need at least
			// lightsPos's length.
			for (int i=0;i<count;i++) {
				if (j >= lightsPos.getLength()) {
					return;
				}
				
				if (distances.get(i) < 1e8f) {
					lightsPos.loadVector(j, ((SpotLight)this.lights.get(i)).getPosition());
					lightsDir.loadVector(j, ((SpotLight)this.lights.get(i)).getDirection());
					lightsOn.loadValue(j, 1.0f);
					j++;
				}
			}
		}		
	}
	
	/**
	 * Insertion sort, ascending by squared distance. Each light moves with its distance, so the
	 * two arrays stay paired for indices below count.
	 */
	private void sortLights() {
		int pass;
		
		 for (pass = 1; pass < this.count; pass++) {
			 float value = this.distances.get(pass);
			 Object object = this.lights.get(pass);
			 int i = pass - 1;
		     while (i >= 0 && this.distances.get(i) > value) {
		    	this.distances.set(i + 1, this.distances.get(i));
		    	this.lights.set(i + 1, this.lights.get(i));
		    	i--;
		     }
		       
		     this.distances.set(i + 1, value);
		     this.lights.set(i + 1, object);
	     }
	}
}
