/*
 * Turns a screen click into a switch pick, flips that switch's block signal, then splits or merges
 * the railway blocks at it to match the new signal state. The camera turns the click into a world
 * ray held in the reused pos and dir vectors, and the map's railways pick a switch along it. The
 * enabled flag only gates overlay drawing; click does not check it.
 */
package com.telrafen.railroads2;

import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamerender.railways.RenderMapOverlay;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.railways.Switch;
import com.telrafen.railroads2.mermaid.audio.AudioSource;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;

/**
 * Signals creation mode. Click on a switch to toggle its block signal.
 */
public class ControllerBuildSignals
{
	private Map map;
	
	/**
	 * Scratch vectors that screenToWorld fills with the ray origin and direction, reused on every
	 * click.
	 */
	private Vector pos, dir;
	
	private boolean enabled;
	
	private AudioSource audioToggleSignal;

	
	public ControllerBuildSignals(Map map)
	{
		this.map = map;
		pos = new Vector();
		dir = new Vector();
		enabled = false;
		
		this.audioToggleSignal = map.getAudioPool().createAudioSource("build3", false);
	}
	
	//////////////////////////////////////////////////////////////////////
	//                         Main interface                           //

	public boolean isEnabled()
	{
		return enabled;
	}
	
	public void enable()
	{
		enabled = true;
	}
	
	public void disable()
	{
		enabled = false;		
	}
	
	public boolean click(PerspectiveCamera camera, float screenX, float screenY)
	{
		camera.screenToWorld(pos, dir, screenX, screenY);
		
		Switch s = map.getRailways().pickSwitch(pos, dir, false);
		
		if (s != null)
		{
			s.toggleSignalBlock();
			audioToggleSignal.start();
			
			// The signal is read back after the toggle: a switch that now carries a block signal
			// splits the blocks there, otherwise mergeBlocks is called at that switch.
			if (s.getSignal().isBlockSignal())
			{
				map.getRailways().splitBlocks(s);
			}
			else
			{
				map.getRailways().mergeBlocks(s);
			}
			
			return true;
		}
		
		return false;
	}
	
	public void drawOverlay(RenderMapOverlay overlay, Camera camera)
	{
		if (isEnabled())
		{
			for (int i=0 ; i<map.getRailways().getSwitchNb() ; i++)
			{
				Switch s = map.getRailways().getSwitch(i);
				
				// Only enabled, non-suppressed switches get a marker, always drawn along their
				// direct direction, getDir(true).
				if (s.isEnable() && !s.isSuppressed())
				{
					overlay.drawSwitch(
						s.getPos(),
						s.getDir(true),
						camera);
				}
			}
		}
	}
}
