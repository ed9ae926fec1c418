/*
 * Drives the track-drawing gesture: pointerDown picks a start switch on the ray under the cursor,
 * pointerMove rebuilds a preview curve to another switch or to a ground point on every move, and
 * pointerUp commits it as a new track when the last preview was valid, creating the end switch if
 * needed. The curve, its validity window and its colors stay in fields that callers read through
 * the getters. Calls must come as down, move, up, since pointerMove and pointerUp do nothing until
 * pointerDown sets dragging. compute advances the connection indicator timer.
 */
package com.telrafen.railroads2;

import com.telrafen.pmermaid.ptypes.ArrayShort;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamerender.railways.RenderMapOverlay;
import com.telrafen.railroads2.gamestate.UndoList;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.railways.BuildTrackHelper;
import com.telrafen.railroads2.gamestate.railways.Switch;
import com.telrafen.railroads2.mermaid.audio.AudioPool;
import com.telrafen.railroads2.mermaid.audio.AudioSource;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.tools.Curve;

/**
 * Enable track build operations. On mouse down, pick a switch, if there's one under the cursor, select it. If the
 * destination is not a switch, create a new one, optionally with signalization. Compute the best curve, call the track
 * helper for ok/warning/error colors and handle the colors.
 */
public class ControllerBuildTrack
{
	/**
	 * Endpoints and tangent directions of the current preview curve; end and endDir also place the
	 * new switch created on pointerUp.
	 */
	private Vector start, startDir, end, endDir;
	
	private Vector mainColor, invalidColor;
	/**
	 * Validity window for the renderer: both -1 for a fully valid track, 0 and -1 for a rejected
	 * one, or the helper's value plus or minus 3 for a warning.
	 */
	private float minValidity, maxValidity;
	
	private ArrayShort colors;
	
	private boolean valid;
	
	private Curve curve;
	private Switch selectedSwitch, destSwitch;
	/**
	 * Which side of each switch the track uses, as passed to getDir and to createTrack.
	 */
	private boolean selectedSwitchDirect, destSwitchDirect;
	
	private Map map;
	private BuildTrackHelper buildTrackHelper;
	private PerspectiveCamera camera;
	private boolean dragging;
	/**
	 * Scratch vectors reused across pointer events to hold the picking ray and intermediate
	 * points.
	 */
	private Vector pos, dir, dir2, dir3, temp;
	private boolean enabled;
	
	private Vector colorOk, colorWarning, colorError;
	
	/**
	 * True while the preview ends on a switch other than the start; connectTime restarts at 0 when
	 * a new connection begins and grows in compute.
	 */
	private boolean connected;
	private Vector connectedPosition;
	private AudioSource connectSound;
	private float connectTime;
	
	private AudioSource buildAudio;
	
	private boolean electrified = false;
	private boolean addSignals;
	
	public ControllerBuildTrack(AudioPool pool, Map map, PerspectiveCamera camera)
	{
		buildAudio = map.getAudioPool().createAudioSource("build2", false);
		buildTrackHelper = new BuildTrackHelper();
		this.map = map;
		this.camera = camera;
		
		dragging = false;
		
		pos = new Vector();
		dir = new Vector();
		dir2 = new Vector();
		dir3 = new Vector();
		temp = new Vector();
		
		start = new Vector();
		startDir = new Vector();
		end = new Vector();
		endDir = new Vector();
		
		// colors.
		colors = new ArrayShort(88);
		colorOk = new Vector(0.2f, 0.77f, 1.0f, 1.0f);
		colorWarning = new Vector(1.0f, 0.59f, 0.0f, 1.0f);
		colorError = new Vector(1.0f, 0.0f, 0.0f, 1.0f);
		
		valid = false;
		
		enabled = false;
		
		connectedPosition = new Vector();
		
		connectSound = pool.createAudioSource("connect", false);
	}
	
	//////////////////////////////////////////////////////////////////////
	//                             Options                              //
	public void setAddSignals(boolean addSignals)
	{
		this.addSignals = addSignals;
	}
	
	public void setElectrified(boolean electrified)
	{
		this.electrified = electrified;
	}
	
	public boolean isElectrified()
	{
		return electrified;
	}
	
	//////////////////////////////////////////////////////////////////////
	//                       Connection signal                          //
	public boolean isConnected()
	{
		return connected;
	}
	
	public Vector getConnectedPosition()
	{
		return connectedPosition;
	}
	
	public float getConnectTime()
	{
		return connectTime;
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
		connected = false;
	}
	
	public void disable()
	{
		enabled = false;
		connected = false;	
	}
	
	/**
	 * Start the build operation if a switch is under the cursor. Also, handles single click
	 * with "appearing" drag.
	 * 
	 * @param screenX
	 * @param screenY
	 * @return true if a switch was picked.
	 */
	public boolean pointerDown(float screenX, float screenY)
	{
		// Clearing valid first means a missed pick cannot commit an earlier preview on pointerUp.
		valid = false;
		connected = false;
		
		camera.screenToWorld(pos, dir, screenX, screenY);
		
		selectedSwitch = map.getRailways().pickSwitch(pos, dir, true);
		if (selectedSwitch != null)
		{
			dragging = true;
			// The ray then picks the start switch itself, so the first preview ends on it with
			// zero length and without the connect sound.
			pointerMove(screenX, screenY, screenX, screenY); // compute the initial preview track.
			return true;
		}
		
		return false;
	}
	
	public boolean pointerMove(float startX, float startY, float screenX, float screenY)
	{
		if (!dragging)
		{
			return false;
		}
		
		valid = false;
		
		if (selectedSwitch != null)
		{
			// compute the track !
			camera.screenToWorld(pos, dir, screenX, screenY);
			
			// can we connect ?
			Switch s = map.getRailways().pickSwitch(pos, dir, true);
			
			destSwitch = s;

			if (s == null)
			{
				float rayIntersection = map.getLandscape().getTerrain().rayIntersection(pos, dir);
				
				// A negative result means the ray misses the terrain; the else branch then
				// intersects the horizontal plane through the start switch instead.
				if (rayIntersection >= 0)
				{
					dir.multiply(rayIntersection);
					pos.add(dir); // now, pos is the point on ground.
					
					// move up to be above the ground.
					pos.y(map.getLandscape().getTerrain().getBedRockHeight(pos.x(), pos.z()) + 0.35f);				
					
					end.set(pos);
				}
				else
				{
					// Solves pos.y + t*dir.y = switch height for t; for example pos.y 50, switch
					// height 10 and dir.y -0.5 give t = 80.
					float t = -(pos.y()-selectedSwitch.getPos().y())/dir.y(); // intersect the horizontal plane at the switch height.
					dir.multiply(t);
					pos.add(dir);	
					
					end.set(pos);					
				}
				
				// end dir with a minimum curve.
				selectedSwitchDirect = selectedSwitch.shouldStartDirect(end);
				// A free end becomes a new switch on pointerUp, and the track always enters it on
				// its direct side.
				destSwitchDirect = true;			
				
				// The end tangent points away from a control point placed half the start-to-end
				// distance along the start direction; for an end 40 units away that point lies 20
				// units ahead of the start switch.
				float d = Vector.distance(pos, selectedSwitch.getPos());
				temp.addMulti2(selectedSwitch.getPos(), selectedSwitch.getDir(selectedSwitchDirect), d/2.0f);
				
				dir.substract(pos, temp);
				dir.normalize();
				
				// Crossing with the bedrock normal twice removes the direction's component along
				// the normal, so the end tangent lies in the terrain slope.
				Vector normal = map.getLandscape().getTerrain().getBedRockGrid().getNormal(pos.x(), pos.z());
				Vector dir2 = new Vector();
				dir2.cross(normal, dir);
				dir2.normalize();
				dir.cross(dir2, normal);
				dir.normalize();

				endDir.set(dir);
				
				connected = false;
			}
			else
			{
				// we connect !!!
				
				// do we connect direct ?
				
				destSwitchDirect = s.shouldEndDirect(start);
				
				// Connecting to an existing switch takes its exact position and the side chosen by
				// shouldEndDirect.
				end.set(destSwitch.getPos());
				endDir.set(destSwitch.getDir(destSwitchDirect));
				
				selectedSwitchDirect = selectedSwitch.shouldStartDirect(end);
				
				// Ending on the start switch is not a connection; the sound plays and the timer
				// resets only when connected was false, so it fires once per newly reached switch.
				if (destSwitch != selectedSwitch)
				{
					if (!connected)
					{
						connectSound.start();
						connectTime = 0.0f;
					}
					
					connected = true;
					connectedPosition.set(destSwitch.getPos());
				}
			}
			
			// start and Dir.
			start.set(selectedSwitch.getPos());
			startDir.set(selectedSwitch.getDir(selectedSwitchDirect));			
			
			temp.substract(end, start);
			
			// compute the track !! and its color !!!
			
			float scale = 1.2f + 0.5f * MathUtils.max(0.0f, -Vector.dot(startDir, endDir));
			
			// Handle lengths grow from 1.2 to 1.7 times the chord as the end tangent turns against
			// the start tangent; a chord of 30 with opposite directions (dot -1) gives handles of
			// 51, perpendicular ones (dot 0) give 36.
			Vector c1 = new Vector(startDir); 
			c1.multiply(temp.length()*scale);
			Vector c2 = new Vector(endDir);
			c2.multiply(temp.length()*scale);
			
			// The sample count grows with chord length: a 30-unit chord gives 30/3+4 = 14 points,
			// and a zero-length one still gives 4.
			curve = new Curve(
				start, c1,
				end, c2,
				(int)temp.length() / 3 + 4,
				map.getLandscape().getTerrain().getBedRockGrid(),
				false); 
			
			// Negative means valid, above one million means rejected, and anything between yields
			// a warning window of 3 either side of the returned value.
			float buildTrackValidity = buildTrackHelper.validateTrack(map, curve, selectedSwitch, destSwitch, end);
			
			if (buildTrackValidity < 0.0f)
			{
				minValidity = -1.0f;
				maxValidity = -1.0f;
				mainColor = colorOk;
				invalidColor = colorOk;
				valid = true;
			}
			else if (buildTrackValidity > 1000000.0f)
			{
				minValidity = 0.0f;
				maxValidity = -1.0f;
				mainColor = colorError;
				invalidColor = colorError;
				valid = false;
			}
			else
			{
				minValidity = buildTrackValidity - 3.0f;
				maxValidity = buildTrackValidity + 3.0f;
				mainColor = colorWarning;
				invalidColor = colorError;
				valid = false;
			}
		}
		
		return true;
	}
	
	/**
	 * send build order if valid, creating the destination switch if necessary.
	 * @return true if events should be consumed.
	 */
	public boolean pointerUp()
	{
		// Cleared first so the connection indicator disappears even when no drag was in progress.
		connected = false;
		
		if (!dragging)
		{
			return false;
		}
		
		if (selectedSwitch != null)
		{
			// valid is true only when the last pointerMove found the track fully valid; warning
			// and error both skip the build.
			if (valid)
			{
				if (destSwitch == null)
				{
					// A drop on open ground creates the end switch here, at the previewed end and
					// endDir, with an empty name and a fresh UUID.
					destSwitch = map.getRailways().createSwitch("", map.getRailways().createUUID(), end, endDir, true);
					if (addSignals)
					{
						destSwitch.setSignalBlock();
					}
				}
				
				// add the new track.
				UndoList undoList = map.getRailways().getUndoManager().createUndoList();
				buildAudio.start();
				// Signals and electrification follow the current option flags set through
				// setAddSignals and setElectrified.
				map.getRailways().createTrack(undoList, map.getPowerGrid(), map.getLandscape().getTerrain(), map.getBiomes(), selectedSwitch, selectedSwitchDirect, destSwitch, destSwitchDirect, -1, addSignals, electrified);
			}
		}
		
		dragging = false;
		
		return true;
	}
	
	//////////////////////////////////////////////////////////////////////
	//                          Getters/Setters                         //
	public boolean isDragging()
	{
		return dragging;
	}
	
	public Curve getCurve()
	{
		return curve;
	}
	
	public float getMinValidity()
	{
		return minValidity;
	}

	
	public float getMaxValidity()
	{
		return maxValidity;
	}
	
	public Vector getMainColor()
	{
		return mainColor;
	}

	public Vector getInvalidColor()
	{
		return invalidColor;
	}
	
	public void drawOverlay(RenderMapOverlay overlay, Camera camera)
	{
		if (isEnabled())
		{
			for (int i=0 ; i<map.getRailways().getSwitchNb() ; i++)
			{
				Switch s = map.getRailways().getSwitch(i);
				
				// Only switches that are enabled and report canConnect are marked.
				if (s.isEnable() && s.canConnect())
				{
					overlay.drawSwitch(
						s.getPos(),
						s.getDir(true),
						camera);
				}
			}
		}
	}

	public void compute(float dt)
	{
		// Accumulates elapsed time since pointerMove last reset it to 0 on a new connection.
		connectTime += dt;
	}
}
