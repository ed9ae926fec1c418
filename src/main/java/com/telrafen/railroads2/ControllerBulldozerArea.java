/*
 * Implements rectangle bulldozing: pointerDown and pointerMove publish the dragged screen
 * rectangle to the Props store for display, and pointerUp turns it into a sub-frustum of the
 * camera and deletes every ungrouped segment group and power line whose center falls inside. The
 * anchor corner stays in x and y between calls, so pointerDown must come first. All groups inside
 * are checked before any deletion, and one group or station in use cancels the whole operation,
 * leaving selectedInUse set.
 */
package com.telrafen.railroads2;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamerender.railways.RenderMapOverlay;
import com.telrafen.railroads2.gamestate.buildings.DeleteStationHelper;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerLine;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.railways.DeleteTrackHelper;
import com.telrafen.railroads2.gamestate.railways.SegmentGroup;
import com.telrafen.railroads2.mermaid.audio.AudioSource;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.intersect.Frustrum;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.uiengine.core.Props;

/**
 * draw an area, then compute the frustrum from it, and delete every segmentgroup and power line in it.
 */
public class ControllerBulldozerArea
{
	private boolean selectedInUse;
	
	/**
	 * Screen point where the drag started; both the displayed rectangle and the frustum are built
	 * from it and the current point.
	 */
	private float x, y;
	private Props store;
	private Map map;
	
	private Vector pos, dir;
	
	private boolean enabled;
	
	/**
	 * Reused frustum whose planes pointerUp recomputes; the delete methods test against the planes
	 * from the most recent pointerUp.
	 */
	private Frustrum frustrum;
	
	private AudioSource audioBulldoze;

	public ControllerBulldozerArea(Props store, Map map)
	{
		this.store = store;
		this.map = map;
		pos = new Vector();
		dir = new Vector();
		enabled = false;
		frustrum = new Frustrum();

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
		store.setBoolean("showBulldozerArea", false);
	}
	
	public void disable()
	{
		enabled = false;	
		store.setBoolean("showBulldozerArea", false);
	}
	
	public boolean pointerDown(float x, float y)
	{
		this.x = x;
		this.y = y;
		store.setBoolean("showBulldozerArea", true);
		store.setFloat("bulldozerAreaX", x);
		store.setFloat("bulldozerAreaY", y);
		store.setFloat("bulldozerAreaWidth", 0.0f);
		store.setFloat("bulldozerAreaHeight", 0.0f);
		return true;
	}
	
	public boolean pointerMove(float screenX, float screenY)
	{
		// The rectangle origin is the smaller x and y whatever the drag direction; dragging from
		// (100, 80) to (60, 120) gives origin (60, 80) and size 40 by 40.
		float frameX = MathUtils.min(screenX, x);
		float frameY = MathUtils.min(screenY, y);
		store.setFloat("bulldozerAreaX", frameX);
		store.setFloat("bulldozerAreaY", frameY);
		store.setFloat("bulldozerAreaWidth", PMath.abs(screenX - x));
		store.setFloat("bulldozerAreaHeight", PMath.abs(screenY - y));
		return true;
	}
	
	public boolean isSelectedInUse()
	{
		return selectedInUse;
	}
	
	public void deleteSegmentGroups()
	{
		boolean doAudio = false;
		
		for (int i=0 ; i<map.getRailways().getSegmentGroupsNb() ; i++)
		{
			SegmentGroup group = map.getRailways().getSegmentGroup(i);
			
			// Groups are tested by the center of their center segment, and only when not grouped.
			if (!group.isGrouped() && frustrum.isInFrustrum(group.getCenterSegment().getCenter(), 1.0f))
			{
				// nb is read before the delete because the index rewind below depends on it.
				int nb = group.getSegmentsNb();
				if (!doAudio)
				{
					audioBulldoze.start();
					doAudio = true;
				}
				
				DeleteTrackHelper.deleteSegmentGroup(
						map.getEconomy().getPlayer(),
						map.getTrains(),
						map.getRailways(),
						map.getBuildings(),
						map.getPowerGrid(),
						group,
						false);

				// step back over the removed groups.
				i -= nb+1;
				// Clamping at -1 lets the loop's i++ resume at 0; at i = 2 with nb = 4 the rewind
				// gives -3, clamped to -1, so the scan restarts at index 0.
				if (i< -1)
				{
					i = -1;
				}
			}
		}
	}
	
	public void deletePowerLines()
	{
		boolean doAudio = false;
		
		for (int i=0 ; i<map.getPowerGrid().getPowerLinesNb() ; i++)
		{
			PowerLine group = map.getPowerGrid().getPowerLine(i);
			
			if (frustrum.isInFrustrum(group.getCenter(), 1.0f))
			{
				if (!doAudio)
				{
					audioBulldoze.start();
					doAudio = true;
				}
				
				map.getPowerGrid().deleteLine(map.getEconomy().getPlayer(), group, false);
				// The index steps back so the same slot is read again after the deletion.
				i--;
			}
		}
		
		// Networks are rebuilt once, and only if at least one line was deleted.
		if (doAudio)
		{
			map.getPowerGrid().createPowerNetworks();
		}
	}
	
	public boolean pointerUp(PerspectiveCamera camera, float screenX, float screenY)
	{
		selectedInUse = false;
		
		store.setBoolean("showBulldozerArea", false);
		
		float frameX = MathUtils.min(screenX, x);
		float frameY = MathUtils.min(screenY, y);
		float frameWidth = PMath.abs(screenX - x);
		float frameHeight = PMath.abs(screenY - y);
		
		// A rectangle under 10 screen units wide or high is treated as a plain click and deletes
		// nothing.
		if (frameWidth < 10 || frameHeight < 10)
		{
			return true;
		}
		
		Matrix m1 = new Matrix();
		
		// Maps the rectangle from viewport coordinates onto the near plane, centered on the view
		// axis; with an 800-wide viewport and a near-plane width of 2, x = 200 becomes 200*2/800 -
		// 1 = -0.5. The vertical bounds are measured from the viewport's bottom edge, flipping y.
		m1.frustrum(
			frameX*camera.getzNearWidth()/camera.getViewportWidth() - camera.getzNearWidth()/2,
			(frameX+frameWidth)*camera.getzNearWidth()/camera.getViewportWidth() - camera.getzNearWidth()/2,
			(camera.getViewportHeight() - (frameY))*camera.getzNearHeight()/camera.getViewportHeight() - camera.getzNearHeight()/2,
			(camera.getViewportHeight() - (frameY+frameHeight))*camera.getzNearHeight()/camera.getViewportHeight() - camera.getzNearHeight()/2,
			camera.getZNear(), camera.getZFar());

		Matrix m2 = new Matrix();
		// Combining with the view matrix lets the planes be extracted in the space of the group
		// and line centers rather than camera space.
		m2.multiplyMM(m1, camera.getView());
		
		frustrum.computePlanes(m2);
		
		// check all group centers !
		for (int i=0 ; i<map.getRailways().getSegmentGroupsNb() ; i++)
		{
			SegmentGroup group = map.getRailways().getSegmentGroup(i);
			
			// Uses the same inclusion test as deleteSegmentGroups, so the groups checked here are
			// the ones it would delete.
			if (!group.isGrouped() && frustrum.isInFrustrum(group.getCenterSegment().getCenter(), 1.0f))
			{
				if (DeleteTrackHelper.isSegmentGroupInUse(map.getTrains(), group))
				{
					selectedInUse = true;
					// Returning here leaves both tracks and power lines untouched.
					return true;
				}
				
				for (int j=0 ; j<group.getSegmentsNb() ; j++)
				{
					if (DeleteStationHelper.isStationInUse(map.getTrains(), group.getSegment(j).getStation()))
					{
						selectedInUse = true;
						return true;
					}
				}
			}
		}
		
		// ok, perform the bulldoze operation !
		deleteSegmentGroups();
		// add powerlines
		deletePowerLines();
		
		return true;
	}
	
	public void drawOverlay(RenderMapOverlay overlay, Camera camera)
	{
		if (isEnabled())
		{
			// Draws the same markers as the single-click bulldozer: ungrouped segment groups and
			// every power line.
			for (int i=0 ; i<map.getRailways().getSegmentGroupsNb() ; i++)
			{
				SegmentGroup group = map.getRailways().getSegmentGroup(i);
				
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
