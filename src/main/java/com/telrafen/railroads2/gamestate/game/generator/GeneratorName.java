/*
 * Produces place names by joining a random prefix and a random suffix. It remembers every name it
 * has returned, so the same instance never returns a name twice. Uniqueness applies only per
 * instance, because each new GeneratorName starts with an empty history.
 */
package com.telrafen.railroads2.gamestate.game.generator;

import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.railroads2.mermaid.noise.Random;

public class GeneratorName {
	
	/**
	 * nameStarts and nameEnds are the fixed word pools, and done collects every name already
	 * returned by generate().
	 */
	private ArrayObject nameStarts, nameEnds, done; 
	
	public GeneratorName() {
		nameStarts = new ArrayObject();

		nameStarts.add("South"); 
		nameStarts.add("West"); 
		nameStarts.add("East"); 
		nameStarts.add("North"); 
		nameStarts.add("Dark"); 
		nameStarts.add("Light");
		nameStarts.add("Pine"); 
		nameStarts.add("Cam"); 
		nameStarts.add("Coal"); 
		nameStarts.add("Han"); 
		nameStarts.add("Stan"); 
		nameStarts.add("Clo"); 
		nameStarts.add("Peter"); 
		nameStarts.add("Cor"); 
		nameStarts.add("Grant");
		nameStarts.add("Der");
		nameStarts.add("Lough");
		nameStarts.add("Bur");
		nameStarts.add("Bos");
		nameStarts.add("Cov");
		nameStarts.add("Finning");
		nameStarts.add("Stam");
		nameStarts.add("Minden");
		nameStarts.add("Coster");
		nameStarts.add("Eves");
		nameStarts.add("Red");
		nameStarts.add("Ox");
		nameStarts.add("Ox");
		nameStarts.add("Win");
		nameStarts.add("Wo");
		nameStarts.add("Flit");

		nameEnds = new ArrayObject();

		nameEnds.add("field"); 
		nameEnds.add("ham");
		nameEnds.add("ford"); 
		nameEnds.add("gate"); 
		nameEnds.add("ton"); 
		nameEnds.add("well");
		nameEnds.add("borough");
		nameEnds.add("bridge");
		nameEnds.add("hill");
		nameEnds.add("bridge");
		nameEnds.add("grove");
		nameEnds.add("burgh");
		nameEnds.add("by");
		nameEnds.add("ley");
		nameEnds.add("holm");
		nameEnds.add("town");
		nameEnds.add("burg");
		nameEnds.add("ville");
		nameEnds.add("bury");
		nameEnds.add("minster");
		nameEnds.add("boro");
		nameEnds.add("water");
		nameEnds.add("hall");
		nameEnds.add("worth");
		nameEnds.add("ditch");

		done = new ArrayObject();
	}
	
	public String generate() {
		// The loop keeps drawing new pairs until it finds one that is not in done, so the time
		// taken grows as the pool of unused combinations shrinks.
		while (true) {
			String next = (String)nameStarts.get(Random.randomInt(0, nameStarts.size() -1)); 
			next += (String)nameEnds.get(Random.randomInt(0, nameEnds.size() -1)); 
			

			boolean already = false; 
			// This is a linear scan of all earlier names that uses equals, so a later match is
			// detected no matter which prefix and suffix produced it.
			for (int i=0; i<done.size(); i++) {
				if (done.get(i).equals(next))
					already = true; 
			}

			if (already) continue; 
			
			// The name is recorded before it is returned, so the next call will reject it.
			done.add(next); 
			return next; 
		}
	}

}
