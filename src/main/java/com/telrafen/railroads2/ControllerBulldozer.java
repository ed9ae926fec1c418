/*
 * Deletes what the click ray hits: a track segment group first, and a power line only if no group
 * was picked. A group is left in place when a train uses it or when a station on any of its
 * segments is in use, and selectedInUse records that refusal for the caller. Removing a power line
 * rebuilds the power networks afterwards. The enabled flag only affects overlay drawing.
 */
package com.telrafen.railroads2;

import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamerender.railways.RenderMapOverlay;
import com.telrafen.railroads2.gamestate.buildings.DeleteStationHelper;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerLine;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.railways.DeleteTrackHelper;
import com.telrafen.railroads2.gamestate.railways.Segment;
import com.telrafen.railroads2.gamestate.railways.SegmentGroup;
import com.telrafen.railroads2.mermaid.audio.AudioSource;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;

/**
 * delete the picked track or power line on click.
 */
public class ControllerBulldozer
{
	private Map map;
	
	/**
	 * Set by the last click when the picked group was kept because it or one of its stations is in
	 * use.
	 */
	private boolean selectedInUse;
	private SegmentGroup selectedSegmentGroup;
	
	private Vector pos, dir;
	
	private boolean enabled;
	
	private AudioSource audioBulldoze;
	
	public ControllerBulldozer(Map map)
	{
		this.map = map;
		pos = new Vector();
		dir = new Vector();
		enabled = false;

		audioBulldoze = map.getAudioPool().createAudioSource("unbuild", false);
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
	
	public boolean isSelectedInUse()
	{
		return selectedInUse;
	}
	
	/**
	 * Acts on the group picked by the last click and does not check selectedInUse, so it also
	 * removes a group that click refused.
	 */
	public void deleteSegmentGroup()
	{			
		// in any case, delete it.
		DeleteTrackHelper.deleteSegmentGroup(
			map.getEconomy().getPlayer(),
			map.getTrains(),
			map.getRailways(),
			map.getBuildings(),
			map.getPowerGrid(),
			selectedSegmentGroup,
			false);
	}
	
	public boolean click(PerspectiveCamera camera, float screenX, float screenY)
	{
		selectedInUse = false;
		
		camera.screenToWorld(pos, dir, screenX, screenY);
		
		selectedSegmentGroup = map.getRailways().pickSegmentGroup(pos, dir);
		
		if (selectedSegmentGroup != null)
		{
			if (DeleteTrackHelper.isSegmentGroupInUse(map.getTrains(), selectedSegmentGroup))
			{
				selectedInUse = true;
			}
			
			if (!selectedInUse)
			{
				for (int i=0 ; i<selectedSegmentGroup.getSegmentsNb() ; i++)
				{
					Segment s = selectedSegmentGroup.getSegment(i);
					
					if (DeleteStationHelper.isStationInUse(map.getTrains(), s.getStation()))
					{
						selectedInUse = true;
						break;
					}
				}
			}
			
			if (!selectedInUse)
			{
				audioBulldoze.start();
				deleteSegmentGroup();
			}
			
			// Returns true for any picked group, deleted or not, so the click is consumed and
			// power lines are not tried.
			return true;
		}
		
		// otherwise, try power lines.
		
		PowerLine powerLine = map.getPowerGrid().pickPowerLine(pos, dir);
		if (powerLine != null)
		{
			map.getPowerGrid().deleteLine(map.getEconomy().getPlayer(), powerLine, false);
			// Networks are rebuilt after the removal so the grid's grouping reflects the deleted
			// line.
			map.getPowerGrid().createPowerNetworks();
			audioBulldoze.start();
			return true;
		}
		
		return false;
	}
	
	public void drawOverlay(RenderMapOverlay overlay, Camera camera)
	{
		if (isEnabled())
		{
			for (int i=0 ; i<map.getRailways().getSegmentGroupsNb() ; i++)
			{
				SegmentGroup group = map.getRailways().getSegmentGroup(i);
				
				// Ungrouped segment groups get a marker at their center along their center
				// direction; every power line gets one too.
				if (!group.isGrouped())
				{
					overlay.drawSegmentMarker(
						group.getCenter(),
						group.getCenterDir(),
						camera);
				}
			}
			
			for (int i=0 ; i<map.getPowerGrid().getPowerLinesNb() ; i++)
			{
				PowerLine line = map.getPowerGrid().getPowerLine(i);
				
				overlay.drawSegmentMarker(line.getCenter(), line.getDir(), camera);
			}
		}
	}
}
