/*
 * A signal at a switch that combines two checks. It is off while switch handlers are registered
 * and a train holding the first left or right neighbour's block has path resolution pending. A
 * block signal is also off when both neighbour blocks are held by different trains.
 */
package com.telrafen.railroads2.gamestate.railways;

import com.telrafen.railroads2.gamestate.trains.Train;

public class Signal {
	
	private Switch sw;
	private int switchSignalHandlersNb;
	private boolean block;
	
	public Signal(Switch sw){
		this.sw = sw;
		
		switchSignalHandlersNb = 0;
		block = false;
	}
	
	public void setBlock(){
		block = true;
	}
	
	public void unsetBlock(){
		block = false;
	}
	
	public void addSwitchSignalHandlersNb(int nb){
		switchSignalHandlersNb += nb;
	}
	
	public void decSwitchSignalHandlers(){
		switchSignalHandlersNb--;
	}
	
	public boolean isBlockSignal(){
		return block;
	}
	
	public int getSwitchSignalHandlers(){
		return switchSignalHandlersNb;
	}
	
	public boolean isOn(){

		// A positive handler count enables the path check.
		if(switchSignalHandlersNb > 0){
			Train t1 = null;
			if(sw.getLeftNeighbor(0) != null)
				t1 = sw.getLeftNeighbor(0).getBlock().getLocker();
			Train t2 = null;
			if(sw.getRightNeighbor(0) != null)
				t2 = sw.getRightNeighbor(0).getBlock().getLocker();
			
			
			if(t1 != null && t1.getTrainController() != null
					&& t1.getTrainController().getTrainPath() != null
					&& t1.getTrainController().getTrainPath().isResolutionPending())
				return false;
			if(t2 != null && t2.getTrainController() != null
					&& t2.getTrainController().getTrainPath() != null
					&& t2.getTrainController().getTrainPath().isResolutionPending())
				return false;
		}
		
		if(block){
			Train t1 = null;
			if(sw.getLeftNeighbor(0) != null)
				t1 = sw.getLeftNeighbor(0).getBlock().getLocker();
			
			if(t1 == null)
				return true;
			
			Train t2 = null;
			if(sw.getRightNeighbor(0) != null)
				t2 = sw.getRightNeighbor(0).getBlock().getLocker();
			
			if(t2 == null)
				return true;
			
			// Both sides held by the same train stay on, so a train spanning both blocks is not
			// stopped by itself.
			return (t1 == t2);
		}
		return true;
	}

}
