/*
 * Drives the drag gesture that plans a bridge from a track switch to another switch or to open
 * ground. pointerDown picks a switch that accepts bridges and starts a drag. Each pointerMove
 * rebuilds the curve, decides whether the bridge is flat or raised, places pillars and runs
 * validate to set the preview colours and the valid flag. pointerUp opens the bridge selector when
 * the last move was valid, and buildBridge then builds from the switches, curve and pillars left
 * by that move. The scratch vectors pos and dir are overwritten by several methods on every call.
 */
package com.telrafen.railroads2;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamerender.railways.RenderMapOverlay;
import com.telrafen.railroads2.gamestate.buildings.Buildings;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerGrid;
import com.telrafen.railroads2.gamestate.landscape.Landscape;
import com.telrafen.railroads2.gamestate.landscape.terrain.Terrain;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.railways.Bridge;
import com.telrafen.railroads2.gamestate.railways.BuildTrackHelper;
import com.telrafen.railroads2.gamestate.railways.Pilar;
import com.telrafen.railroads2.gamestate.railways.Railways;
import com.telrafen.railroads2.gamestate.railways.Segment;
import com.telrafen.railroads2.gamestate.railways.Switch;
import com.telrafen.railroads2.gamestate.railways.TemplateBridge;
import com.telrafen.railroads2.mermaid.audio.AudioPool;
import com.telrafen.railroads2.mermaid.audio.AudioSource;
import com.telrafen.railroads2.mermaid.camera.Camera;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.tools.Curve;

public class ControllerBuildBridge
{
    private SceneMap sceneMap;
    private Map map;
    private PerspectiveCamera camera;
    
    
    /**
     * Passed unchanged to createBridge when the bridge is built.
     */
    private boolean electrified = false;

    private Vector pos;
    private Vector dir;
    private Vector start;
    private Vector startDir;
    private Vector end;
    private Vector endDir;
    private Vector up;
    
    /**
     * Number of live entries at the front of pilars; pointerMove keeps it between 0 and 28.
     */
    private int pilarsNb;
    /**
     * Pool of 30 preallocated pillars that every move reuses, so pointerMove never allocates
     * pillars; pilarsColor holds one colour for each entry.
     */
    private ArrayObject pilars;
    private ArrayObject pilarsColor;
    
    private Vector temp;
    private Vector resPos;
    private Vector colorOk;
    private Vector colorWarning;
    private Vector colorError;
    /**
     * Set by pointerMove: both are -1 when the bridge is valid, 0 and -1 on a hard failure, and
     * otherwise a window of 3 on either side of the curve length where validate found a problem.
     */
    private float minValidity;
    private float maxValidity;
    private Vector mainColor;
    private Vector invalidColor;
    private int nbSegments;
    private float segmentLength;
    private boolean flatBridge;

    /**
     * Result of the last pointerMove; pointerUp reads it to decide whether to show the selector.
     */
    private boolean valid;
    private boolean enabled;
    private Vector white;
    private Vector red;
    
    /**
     * Which of the two switch directions each end uses, chosen on every move and later passed to
     * createBridge.
     */
    private boolean selectedSwitchDirect;
    private boolean destSwitchDirect;

    private Switch selectedSwitch;
    private Switch destSwitch;
    
    private Curve curve;
    
    /**
     * True while the drag rests on a second, different switch; pointerDown, pointerUp, enable and
     * disable all reset it.
     */
    private boolean connected;
    private Vector connectedPosition;
    private AudioSource connectSound;
    /**
     * Sum of the compute deltas since the connect sound last started.
     */
    private float connectTime;
    
    private boolean dragging;
    
    private BuildTrackHelper buildTrackHelper;
    
    
    
    
    /**
     * Allocates every scratch vector and the 30-entry pillar pool once, so the drag code only
     * overwrites existing objects.
     */
    public ControllerBuildBridge(AudioPool audiopool, SceneMap sceneMap, Map map, PerspectiveCamera camera)
    {
        buildTrackHelper = new BuildTrackHelper();
        
        this.sceneMap = sceneMap;
        this.map = map;
        this.camera = camera;
        dragging = false;
        
        pos = new Vector();
        dir = new Vector();
        temp = new Vector();
        
        
        start = new Vector();
        startDir = new Vector();
        end = new Vector();
        endDir = new Vector();
        resPos = new Vector();
        up = new Vector();
        
        colorOk = new Vector(0.2f, 0.77f, 1.0f, 1.0f);
        colorWarning = new Vector(1.0f, 0.59f, 0.0f, 1.0f);
        colorError = new Vector(1.0f, 0.0f, 0.0f, 1.0f);
        
        valid = false;
        enabled = false;
        white = new Vector(1.0f, 1.0f, 1.0f, 1.0f);
        red = new Vector(1.0f, 0.0f, 0.0f, 1.0f);
        
        pilars = new ArrayObject();
        pilarsColor = new ArrayObject();
        for (int i=0; i<30; i++)
        {
            pilars.add(new Pilar(new Vector(), new Vector(), 2.0f, false));
            pilarsColor.add(new Vector());
        }
        
        
        connectedPosition = new Vector();
        connectSound = audiopool.createAudioSource("connect", false);
    }

    public void setElectrified(boolean value)
    {
        electrified = value;
    }
    
    
    public boolean isElectrified()
    {
        return electrified;
    }
    
    
    
    /**
     * Uses the flatBridge decided by the last pointerMove; build does nothing when tb or the start
     * switch is null.
     */
    public void buildBridge(TemplateBridge tb)
    {
        build(tb, flatBridge);
    }
    
    
    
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
    
    
    public boolean isEnabled()
    {
        return enabled;
    }
    
    /**
     * Enabling or disabling also clears connected.
     */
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
     * Turns the screen point into a world ray and picks a switch. The pick is stored even when it
     * is rejected. Only a switch that accepts bridges starts a drag, and the pointerMove called at
     * once with the same point fills the curve, pillars and colours before the first frame.
     */
    public boolean pointerDown(float x, float y)
    {
        connected = false;
        
        camera.screenToWorld(pos, dir, x, y);
        Switch s = map.getRailways().pickSwitch(pos, dir, true);
        selectedSwitch = s;
        if (s != null && s.acceptBridgeConnection())
        {
            dragging = true;
            
            // force update to create  pillars and colors
            pointerMove(x, y, x, y);
            
            return true;
        }
        else
        {
            // When no drag starts, the segment count falls back to its minimum of 3.
            nbSegments = 3;
        }
        
        return false;
    }
    
    /**
     * Only the end coordinates are used, because the bridge always starts at selectedSwitch.
     * Returns false only when no drag is active.
     */
    public boolean pointerMove(float startx, float starty, float endx, float endy)
    {
        if (!dragging)
        {
            return false;
        }
        
        // update bridge position
        if (selectedSwitch != null)
        {
            camera.screenToWorld(pos, dir, endx, endy);
                
            destSwitch = map.getRailways().pickSwitch(pos, dir, true);
            // A switch that refuses bridges is handled as if the pointer were over open ground.
            if (destSwitch != null && !destSwitch.acceptBridgeConnection())
            {
                destSwitch = null;
            }
            
            if (destSwitch == null)
            {
                // The ray is moved to its terrain hit, pos + dir * t. Its height is then replaced
                // with the bedrock height plus 0.35, so the free end sits just above the bedrock.
                float gt = map.getLandscape().getTerrain().rayIntersection(pos, dir);
                dir.multiply(gt);
                pos.add(dir);
                pos.y(map.getLandscape().getTerrain().getBedRockHeight(pos.x(), pos.z())+0.35f);
                end.set(pos);
                selectedSwitchDirect = selectedSwitch.shouldStartDirect(end);
                destSwitchDirect = true;
                
                // The end direction points from a spot half the distance d along the start
                // switch's direction toward the end, flattened to horizontal. Example at equal
                // heights: a switch at the origin facing +x and an end at (10, 0, 10) give d ≈
                // 14.14 and temp = (7.07, 0, 0), so endDir = normalize(2.93, 0, 10).
                float d = Vector.distance(pos, selectedSwitch.getPos());
                temp.addMulti2(selectedSwitch.getPos(), selectedSwitch.getDir(selectedSwitchDirect), d/2.0f);
                dir.substract(pos, temp);
                dir.y(0);
                dir.normalize();
                endDir.set(dir);
                  
                connected = false;
            }
            else
            {
                destSwitchDirect = destSwitch.shouldEndDirect(start);
                end.set(destSwitch.getPos());
                endDir.set(destSwitch.getDir(destSwitchDirect));
                
                selectedSwitchDirect = selectedSwitch.shouldStartDirect(end);
                
                // Hovering back over the start switch never counts as connected. The sound plays
                // and connectTime resets only on the change from unconnected to connected, so
                // staying over the same switch does not replay it.
                if (destSwitch != selectedSwitch)
                {
                    if (!connected)
                    {
                        connectSound.start();
                        connectTime = 0;
                    }
                    
                    connected = true;
                    connectedPosition.set(destSwitch.getPos());
                }
            }
            
            
            start.set(selectedSwitch.getPos());
            startDir.set(selectedSwitch.getDir(selectedSwitchDirect));
            
                
            temp.substract(end, start);
            
            // The tangent scale k is 1.2 when the two directions have a dot product of 0 or more,
            // and rises to 1.7 at a dot of -1. Both Hermite-style tangents are the chord length
            // times k.
            float k = MathUtils.max(0.0f, -Vector.dot(startDir, endDir)) * 0.5f + 1.2f;
            Vector p1d = new Vector(startDir);
            p1d.multiply(temp.length() * k);
            Vector p2d = new Vector(endDir);
            p2d.multiply(temp.length() * k);
            
            // The cast applies before the division, so a chord of 31.5 gives 31 / 3 + 4 = 14 curve
            // points.
            int detail = (int)temp.length()/3+4;
            curve = new Curve(start, p1d, end, p2d, detail, null, false);
            
            
            
            // compute length, angles
            // create pilars
            
            if (isOverGap())
            {
                if (checkIntersect())
                {
                    flatBridge = false;
                }
                else
                {
                    flatBridge = true;
                }
            }
            else
            {
                flatBridge = false;
            }
            
            // There is one segment per 12 units of curve length, with at least 3. For example, a
            // length of 50 gives floor(4.17) = 4 segments of 12.5.
            nbSegments = (int)PMath.floor(curve.getLength() / 12.0f);
            if (nbSegments < 3)
            {
                nbSegments = 3;
            }
            
            
            segmentLength = curve.getLength() / nbSegments;
            
            
            // For a raised bridge the curve points are lifted in place by up to 4. The first
            // smoothstep ramps the lift up over the first segment length and the second ramps it
            // down over the last, so both ends keep the switch height. The lift uses the running
            // length before each point's own segment is added.
            if (!flatBridge)
            {
                float length = 0.0f;
                for (int i=0; i<curve.getPointsNb()-1; i++)
                {
                    curve.get(pos, i);
                    pos.y(pos.y() + MathUtils.smoothstep(0.0f, segmentLength, length) * 4.0f * (1.0f - MathUtils.smoothstep(curve.getLength() - segmentLength, curve.getLength(), length)));
                    curve.set(pos, i);
                    length += curve.getSegmentLength(i); 
                }
            }
            
            
            // Pillars stand at lengths of 2, 3, ... up to nbSegments - 2 segment lengths, which
            // gives nbSegments - 3 pillars. For example, 4 segments of 12.5 give one pillar at 25.
            // The cap of 28 keeps the count inside the 30-entry pool.
            pilarsNb = nbSegments - 3;
            if (pilarsNb < 0)
            {
                pilarsNb = 0;
            }
            
            // check number of pilars is not too big to display model
            if (pilarsNb > 0)
            {
                if (pilarsNb > 28)
                {
                    pilarsNb = 28;
                }
                
                for (int i=0; i<pilarsNb; i++)
                {
                    float l = (segmentLength *2) + i * segmentLength; 
                    curve.get(pos, dir, l);
                    
                    Pilar pillar = (Pilar)pilars.get(i);
                    pillar.set(pos, dir, flatBridge);
                }
            }
            
            
            
            // validate returns a negative value when the bridge is valid, 2000000 for a hard
            // failure, or a length along the curve where the curvature or a collision fails. For
            // example, a failure at 20 gives the window 17 to 23. Each pillar colour set below is
            // white only when valid.
            float validity = validate();
            if (validity < 0)
            {
                minValidity = -1.0f;
                maxValidity = -1.0f;
                // These fields point to the shared colour vectors rather than to copies.
                invalidColor = mainColor = colorOk;
                valid = true;
                
                // set white color to all pilars
                for(int i=0; i<pilarsNb; i++)
                {
                    ((Vector)pilarsColor.get(i)).set(white);
                }
            }
            else if (validity > 1000000.0f)
            {
                // incompatible
                minValidity = 0.0f;
                maxValidity = -1.0f;
                invalidColor = mainColor = colorError;
                valid = false;
                
                // set red color to all pilars
                for(int i=0; i<pilarsNb; i++)
                {
                    ((Vector)pilarsColor.get(i)).set(red);
                }
            }
            else
            {
                minValidity = validity - 3.0f;
                maxValidity = validity + 3.0f;
                invalidColor = colorError;
                mainColor = colorWarning;
                valid = false;

                // set red color to all pilars
                for(int i=0; i<pilarsNb; i++)
                {
                    ((Vector)pilarsColor.get(i)).set(red);
                }
            }
            
            
        }
        
        return true;
    }
    
    
    
    
    /**
     * Samples the curve every 0.7 along its length. Any sample over a landscape hole, or more than
     * 3 above the bedrock, counts as a gap. pointerMove calls this before lifting the curve, so
     * the samples use the unlifted heights.
     */
    public boolean isOverGap()
    {
        Landscape landscape = map.getLandscape();
        Terrain terrain = map.getLandscape().getTerrain();
        
        
        for (float length=0; length<curve.getLength(); length+=0.7f)
        {
            curve.get(pos, null, length);
            
            // check cells are not holes
            if (landscape.isHole(pos.x(), pos.z()))
            {
                return true;
            }

            // check cells height diference
            // the 3 max top to ground distance is hard-coded
            float gh = terrain.getBedRockHeight(pos.x(), pos.z());
            if ((pos.y() - gh) > 3.0f)
            {
                return true;
            }
        }

        return false;
    }
    
    
    
    
    /**
     * Samples every 0.7 from 1.75 in from the start to 1.75 short of the end, which leaves out the
     * points next to the switches. Reports a hit when circleIntersection finds any existing
     * segment near any sample. The work grows with samples times segments.
     */
    public boolean checkIntersect()
    {
        Railways rw = map.getRailways();
        for (float length=0.7f*2.5f; length<curve.getLength()-0.7f*2.5f; length+=0.7f)
        {
            curve.get(pos, null, length);
            
            // check railways intersection on points
            for (int i=0; i<rw.getSegmentNb(); i++)
            {
                Segment segment = rw.getSegment(i);
                if (segment.getCurve().circleIntersection(pos, 0.7f, 0.7f, resPos, null))
                {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    
    
    
    
    /**
     * Check end point is at the start point level and on flat ground.
     * 
     * @return check ok
     */
    public boolean validateLevel()
    {
        // The end must be within 0.5 of the start switch height, and the bedrock normal there must
        // have a dot of at least 0.99 with up, which is a tilt under about 8 degrees.
        up.set(0.0f, 1.0f, 0.0f, 0.0f);
        
        // end point must be close to start point height
        if (PMath.abs(end.y() - selectedSwitch.getPos().y()) > 0.5f)
        {
            return false;
        }
        
        // ground at end point must be flat
        if (Vector.dot(map.getLandscape().getTerrain().getBedRockGrid().getNormal(end.x(), end.z()), up) < 0.99f)
        {
            return false;
        }
        
        return true;
    }
    
    
    /**
     * Check end point lies on the ground.
     * 
     * @return check ok
     */
    public boolean validateEnd()
    {
        // A free end is placed at bedrock plus 0.35, so it always passes this check. In practice
        // only a destination switch more than 0.65 from the bedrock fails.
        if (PMath.abs(end.y() - map.getLandscape().getTerrain().getBedRockHeight(end.x(), end.z())) > 0.65f)
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * Bridge at least 30 meter.
     * 
     * @return check ok
     */
    public boolean validateDimensions()
    {
        if (curve.getLength() < 30.0f)
        {
            return false;
        }
        return true;
    }
    
    
    
    
    
    /**
     * Check pilars do not intersect with rails.
     * 
     * @return check ok
     */
    public boolean validatePillars()
    {
        Railways rw = map.getRailways();
        // Only the first pilarsNb pool entries are checked; leftover entries from earlier drags
        // are ignored.
        for (int i=0; i<pilarsNb; i++)
        {
            Pilar pilar = (Pilar)pilars.get(i);
            
            // check there is no rail road at this point
            for (int j=0; j<rw.getSegmentNb(); j++)
            {
                Segment segment = rw.getSegment(j);
                // The pillar test passes 0.9 as its first size value, against 0.7 for the deck
                // samples.
                if (segment.getCurve().circleIntersection(pilar.getPos(), 0.9f, 0.7f, null, null))
                {
                    return false;
                }
            }
        }
        
        return true;
    }

    
    /**
     * Bridge can't connect switches that are already connected,
     * directly or through a common switch.
     * 
     * @return check ok
     */
    public boolean validateConnection()
    {
        // A free end has no destination switch, so it always passes this check.
        if (destSwitch != null)
        {
            // switches already connected
            if (selectedSwitch.isConnected(destSwitch))
            {
                return false;
            }
            
            // switches both connected to a common switch
            for (int i=0; i<map.getRailways().getSwitchNb(); i++)
            {
                Switch s = map.getRailways().getSwitch(i);
                if (s.isConnected(selectedSwitch) && s.isConnected(destSwitch))
                {
                    return false;
                }
            }
        }
        
        return true;
    }

    
    
    
    /**
     * Passes unless pos is near the segment curve. Near the curve, it fails when the segment type
     * is 1 or 2, or when the caller passes type 2 for points within one segment length of either
     * bridge end. Otherwise the sample must sit at least 3.99 above the height in resPos; for
     * example, a deck at 8 over resPos 4.5 gives 3.5 and fails.
     */
    public boolean validateSegmentIntersection(Segment segment, Vector pos, int type)
    {
        if (segment.getCurve().circleIntersection(pos, 0.7f, 0.7f, resPos, null))
        {
            if (segment.getSegmentType() == 2)
            {
                return false;
            }
            
            // near bridge start/end
            if (type == 2)
            {
                return false;
            }
            
            if (segment.getSegmentType() == 1)
            {
                return false;
            }
            
            // not enough clearance above the crossed track
            if (pos.y() - resPos.y() < 3.99f)
            {
                return false;
            }
            
        }
        
        return true;
    }
    
    
    
    /**
     * Check intersection with any object.
     * 
     * @return position of the first intersection along the curve, or -1
     */
    public float validateIntersections()
    {
        // Uses the same 0.7 sampling as checkIntersect and returns the length of the first sample
        // that fails. The checks run in this order: buildings, power towers, track segments,
        // terrain more than 0.5 above the start switch, and power lines less than 5 away
        // vertically.
        Buildings b = map.getBuildings();
        Railways rw = map.getRailways(); 
        PowerGrid pg = map.getPowerGrid();
        
        for (float length=0.7f*2.5f; length<curve.getLength()-0.7f*2.5f; length+=0.7f)
        {
            curve.get(pos, null, length);
            
            // check buildings collisions
            for (int i=0; i<b.getBuildingsNb(); i++)
            {
                if (b.getBuilding(i).circleIntersection(pos.x(), pos.z(), 0.7f))
                {
                    return length;
                }
            }
            
            // check power towers collisions
            for (int i=0; i<pg.getPowerTowersNb(); i++)
            {
                if (pg.getPowerTower(i).circleIntersection(pos.x(), pos.z(), 0.7f))
                {
                    return length;
                }
            }
            
            
            // For a curve of length 50 with segments of 12.5, samples below 12.5 or above 37.5 get
            // type 2.
            int type = 1;
            if (length < segmentLength ||
                    length > curve.getLength() - segmentLength)
            {
                type = 2;
            }
            
            for (int i=0; i<rw.getSegmentNb(); i++)
            {
                Segment segment = rw.getSegment(i);
                if (!validateSegmentIntersection(segment, pos, type))
                {
                    return length;
                }
            }
            
            
            // bounds are already checked
            float gh = map.getLandscape().getTerrain().getBedRockHeight(pos.x(), pos.z());
            if (gh - 0.50f > selectedSwitch.getPos().y())
            {
                return length;
            }
            
            // power line collision, valid only if diff > 5.0  
            for (int i=0; i<pg.getPowerLinesNb(); i++)
            {
                float h = pg.getPowerLine(i).circleIntersection(pos.x(), pos.z(), 0.7f);
                // A negative h means the power line is not near this sample; otherwise h is
                // compared with the deck height.
                if (h >= 0)
                {
                    if (PMath.abs(h-pos.y()) < 5.0f)
                    {
                        return length;
                    }
                }
            }
        }
     
        return -1.0f; 
    }
    
    
    
    /**
     * Stops at the first failed check. Hard failures all return 2000000, which is above the
     * 1000000 cut-off that pointerMove uses. The curvature and intersection checks return a length
     * along the curve, which pointerMove turns into the ±3 warning window.
     */
    public float validate()
    {
        // check money
        if (!buildTrackHelper.validateMoney(map))
        {
            return 2000000.0f;
        }
        
        
        if (!validateLevel())
        {
            return 2000000.0f;
        }
        
        if (!validateEnd())
        {
            return 2000000.0f;
        }
        
        // 30 meters or more
        if (!validateDimensions())
        {
            return 2000000.0f;
        }
        
        if (!buildTrackHelper.validateBounds(map, curve))
        {
            return 2000000.0f;
        }
        
        
        if (!validatePillars())
        {
            return 2000000.0f;
        }
        
        

        if (!validateConnection())
        {
            return 2000000.0f;
        }
        
        // no hole at cell
        if (!buildTrackHelper.validateMapHoles(map, end.x(), end.z()))
        {
            return 2000000.0f;
        }

        float res = buildTrackHelper.validateCurvature(curve, 0.99f);
        if (res >= 0.0f)
        {
            return res;
        }
        
        
        // building, powerline, railways collision
        res = validateIntersections();
        if (res >= 0.0f)
        {
            return res;
        }
        
        return -1.0f;
    }
    
    
    

    /**
     * Ends the drag in every case once dragging is true. buildBridge, when called later, relies on
     * selectedSwitch, destSwitch, the curve and the pillars still holding this drag's values.
     */
    public boolean pointerUp()
    {
        connected = false;
        
        if (!dragging)
        {
            return false;
        }

        
        if (valid)
        {
            sceneMap.showBridgeSelector();
        }

        dragging = false;
        return true;
    }

    
    private void build(TemplateBridge tb, boolean isFlat)
    {
        if (tb == null)
        {
            return;
        }
        
        if (selectedSwitch == null)
        {
            return;
        }
        
        
        // build bridge
        if (destSwitch == null)
        {
            // When the drag ended on open ground, a new switch is created at end facing endDir, so
            // the bridge always joins two switches.
            destSwitch = map.getRailways().createSwitch("", map.getRailways().createUUID(), end, endDir, true);
        }

        Bridge bridge = map.getRailways().createBridge(map.getLandscape().getTerrain(),
                map.getBiomes(), map.getPowerGrid(), tb, selectedSwitch, selectedSwitchDirect,
                destSwitch, destSwitchDirect, isFlat, electrified);


        // Only the live pillars are copied into the bridge, so the pool can be reused by the next
        // drag.
        for(int i=0; i<pilarsNb; i++)
        {
            Pilar pilar = (Pilar)pilars.get(i);
            bridge.addPilar(pilar.getPos(), pilar.getDir(), pilar.getRadius(), pilar.getWatercrossing());
        }
    }
    
    
    
    public boolean isDragging()
    {
        return dragging;
    }
    
    public Curve getCurve()
    {
        return curve;
    }
    
    public int getSegmentsNb()
    {
        return nbSegments;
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
    
    /**
     * Draws only while enabled. It marks every enabled switch that accepts bridges, and during a
     * drag it draws the live pillars with their own colours.
     */
    public void drawOverlay(RenderMapOverlay overlay, Camera camera)
    {
        if (isEnabled())
        {
            // draw connection point
            for (int i=0; i<map.getRailways().getSwitchNb(); i++)
            {
                Switch s = map.getRailways().getSwitch(i);
                if (s.isEnable() && s.acceptBridgeConnection())
                {
                    overlay.drawSwitch(s.getPos(), s.getDir(true), camera);
                }
            }

            if (isDragging())
            {
                // draw pillars

                for (int i=0; i<pilarsNb; i++)
                {
                    overlay.drawPilar(camera, ((Pilar)pilars.get(i)).getMarkerModel(), (Vector)pilarsColor.get(i));
                }
            }
        }
    }

    public void compute(float delta)
    {
        // Runs on every frame, even when not connected; pointerMove resets it to 0 when a new
        // connection sound starts.
        connectTime += delta;
    }
}
