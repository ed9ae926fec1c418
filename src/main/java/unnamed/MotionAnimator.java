/*
 * Runs a three-step loop while the "activate" property is true. onUpdate reads the endpoints,
 * projecting named map objects through the "camera" value or taking raw coordinates, and copies
 * the child's positionX and positionY. animate advances elapsed and writes an interpolated, offset
 * translation into toBounds. onDraw combines the parent settings with toBounds into fromBounds and
 * draws the child with it. kind changes only how onUpdate finds the endpoints; every case of
 * onDraw and animate runs the same code.
 */
package unnamed;

/**
 * Moves its first child between a start and an end point while "activate" is set.
 */
public final class MotionAnimator extends ViewNode implements Animation3
{
    /**
     * Translation computed by animate, combined with the parent settings in onDraw.
     */
    public GameSettings toBounds;
    /**
     * Result of that combine, overwritten on every draw and passed to the child.
     */
    public GameSettings fromBounds;
    /**
     * The shown constructor creates none of these or the two settings fields, so they must be
     * assigned before any method runs; start and end are set by onUpdate, current by animate.
     */
    public Vec4 currentVector, startVector, endVector, deltaVector;
    /**
     * elapsed sums the x passed to animate and restarts at 0 whenever activate flips; speed is
     * re-read from the "speed" property on each active update.
     */
    public float elapsed, speed;
    /**
     * Last seen value of activate, used to detect a change.
     */
    public boolean active;
    /**
     * Selects the endpoint source in onUpdate: 0 stations, 1 cities, 2 railway footings, 3 power
     * grid buildings, anything else literal coordinates.
     */
    public final int kind;

    public MotionAnimator(int kind)
    {
        super();
        this.kind = kind;
    }

    /**
     * Draws nothing while activate is false; otherwise fromBounds is rebuilt before the child
     * draws, so the child sees the parent combined with the current toBounds.
     */
    @Override
    public final void onDraw(RenderContext context, EntityFactory ctx2, GameSettings parent, float x, int flags)
    {
        switch (kind)
        {
            case 0: if (properties.getBoolean("activate"))
            {
                fromBounds.combine(parent, toBounds);
                getFirstChild().draw(context, ctx2, fromBounds, x, flags);
            }
            
            break;
            case 1: if (properties.getBoolean("activate"))
            {
                fromBounds.combine(parent, toBounds);
                getFirstChild().draw(context, ctx2, fromBounds, x, flags);
            }
            
            break;
            case 2: if (properties.getBoolean("activate"))
            {
                fromBounds.combine(parent, toBounds);
                getFirstChild().draw(context, ctx2, fromBounds, x, flags);
            }
            
            break;
            case 3: if (properties.getBoolean("activate"))
            {
                fromBounds.combine(parent, toBounds);
                getFirstChild().draw(context, ctx2, fromBounds, x, flags);
            }
            
            break;
            default: if (properties.getBoolean("activate"))
            {
                fromBounds.combine(parent, toBounds);
                getFirstChild().draw(context, ctx2, fromBounds, x, flags);
            }
            break;
        }
    }

    /**
     * Phase = speed * elapsed / 1,000,000, wrapped into [0, 1) by % 1 and clamped. Example: speed
     * 2 and elapsed 750,000 give 1.5, so phase 0.5.
     */
    @Override
    public final void animate(int duration, float x)
    {
        switch (kind)
        {
            case 0: if (properties.getBoolean("activate"))
            {
                elapsed += x;
                currentVector.interpolate(MathUtil.clamp(0, 1, speed * elapsed / 1000000f % 1f), startVector, endVector);
                // The point's x is reduced by half the child's positionX and its y by positionY,
                // values copied from the child in onUpdate.
                currentVector.setX(currentVector.values[0] - positionX / 2);
                currentVector.setY(currentVector.values[1] - positionY);
                toBounds.setTranslation(currentVector);

                // Subtracting 1e8 keeps elapsed small; the phase is unchanged whenever speed * 100
                // is a whole number, e.g. speed 1 turns 1e8 into exactly 100 cycles.
                if (elapsed > 100000000) elapsed -= 100000000;
            }
            
            break;
            // Cases 1 to 3 and the default repeat the case 0 body exactly.
            case 1: if (properties.getBoolean("activate"))
            {
                elapsed += x;
                currentVector.interpolate(MathUtil.clamp(0, 1, speed * elapsed / 1000000f % 1f), startVector, endVector);
                currentVector.setX(currentVector.values[0] - positionX / 2);
                currentVector.setY(currentVector.values[1] - positionY);
                toBounds.setTranslation(currentVector);

                if (elapsed > 100000000) elapsed -= 100000000;
            }
            
            break;
            case 2: if (properties.getBoolean("activate"))
            {
                elapsed += x;
                currentVector.interpolate(MathUtil.clamp(0, 1, speed * elapsed / 1000000f % 1f), startVector, endVector);
                currentVector.setX(currentVector.values[0] - positionX / 2);
                currentVector.setY(currentVector.values[1] - positionY);
                toBounds.setTranslation(currentVector);

                if (elapsed > 100000000) elapsed -= 100000000;
            }
            
            break;
            case 3: if (properties.getBoolean("activate"))
            {
                elapsed += x;
                currentVector.interpolate(MathUtil.clamp(0, 1, speed * elapsed / 1000000f % 1f), startVector, endVector);
                currentVector.setX(currentVector.values[0] - positionX / 2);
                currentVector.setY(currentVector.values[1] - positionY);
                toBounds.setTranslation(currentVector);

                if (elapsed > 100000000) elapsed -= 100000000;
            }
            
            break;
            default: if (properties.getBoolean("activate"))
            {
                elapsed += x;
                currentVector.interpolate(MathUtil.clamp(0, 1, speed * elapsed / 1000000f % 1f), startVector, endVector);
                currentVector.setX(currentVector.values[0] - positionX / 2);
                currentVector.setY(currentVector.values[1] - positionY);
                toBounds.setTranslation(currentVector);

                if (elapsed > 100000000) elapsed -= 100000000;
            }
            break;
        }
    }

    /**
     * While active, refreshes speed and the endpoints, updates the child and copies its position;
     * the map comes from the "map" value and projection from the "camera" value of ctx2.
     */
    @Override
    public final void onUpdate(RenderContext context, EntityFactory ctx2, float delta, float dt)
    {
        switch (kind)
        {
            case 0:
            {
                Vec4 end = endVector;
                Vec4 start = startVector;
                Vec4 diff = deltaVector;

                boolean activate = properties.getBoolean("activate");

                // A change of activate in either direction resets elapsed, so the next activation
                // starts from phase 0; nothing else runs while inactive.
                if (activate != active)
                {
                    active = activate;
                    elapsed = 0;
                }

                if (active)
                {
                    Context2 ctx = (Context2) ctx2.getValue("map");
                    PathSteering cam = (PathSteering) ctx2.getValue("camera");
                    String startName = properties.getString2("start"), endName = properties.getString2("end");
                    // Names resolve to stations; a city counts as start or end when its station is
                    // that same object, and if several match, the last one scanned wins.
                    Station one = ctx.buildings.findObject(startName), two = ctx.buildings.findObject(endName);
                    City startCity = null, endCity = null;

                    // If either station is missing the scan is skipped and both cities stay null.
                    if (one != null && two != null)
                    {
                        for (int i = 0; i < ctx.buildings.getObjectCount(); i++)
                        {
                            Station station = ctx.buildings.getObjectAt(i);

                            if (station.getCity() != null)
                            {
                                City link = station.getCity();
                                if (link.station == one) startCity = link;
                                if (link.station == two) endCity = link;
                            }
                        }
                    }
                    
                    speed = properties.getFloat("speed");

                    // Without both cities the endpoint vectors keep their previous values, while
                    // speed and the child are still updated.
                    if (startCity != null && endCity != null)
                    {
                        cam.project(start, startCity.position);
                        cam.project(end, endCity.position);
                        // deltaVector receives the normalized direction from start to end.
                        diff.subtract(end, start);
                        diff.normalize(); diff.refresh();
                    }
                    
                    getFirstChild().update(context, ctx2, delta, dt);
                    positionX = getFirstChild().positionX;
                    positionY = getFirstChild().positionY;
                }
            }
            
            break;
            case 1:
            {
                Vec4 end = endVector;
                Vec4 start = startVector;
                Vec4 diff = deltaVector;

                boolean activate = properties.getBoolean("activate");

                if (activate != active)
                {
                    active = activate;
                    elapsed = 0;
                }

                if (active)
                {
                    Context2 ctx = (Context2) ctx2.getValue("map");
                    PathSteering cam = (PathSteering) ctx2.getValue("camera");
                    String startName = properties.getString2("start"), endName = properties.getString2("end");
                    // Kind 1 looks cities up by name directly and projects their positions.
                    City one = ctx.buildings.findCity(startName), two = ctx.buildings.findCity(endName);
                    speed = properties.getFloat("speed");

                    if (one != null && two != null)
                    {
                        cam.project(start, one.position);
                        cam.project(end, two.position);
                        diff.subtract(end, start);
                        diff.normalize(); diff.refresh();
                    }
                    
                    getFirstChild().update(context, ctx2, delta, dt);
                    positionX = getFirstChild().positionX;
                    positionY = getFirstChild().positionY;
                }
            }
            
            break;
            case 2:
            {
                Vec4 end = endVector;
                Vec4 start = startVector;
                Vec4 diff = deltaVector;

                boolean activate = properties.getBoolean("activate");

                if (activate != active)
                {
                    active = activate;
                    elapsed = 0;
                }

                if (active)
                {
                    String startName = properties.getString2("start"), endName = properties.getString2("end");
                    speed = properties.getFloat("speed");
                    Context2 ctx = (Context2) ctx2.getValue("map");
                    PathSteering cam = (PathSteering) ctx2.getValue("camera");
                    // Kind 2 projects the centers of railway footings found by name.
                    Footing one = ctx.railways.findFooting(startName), two = ctx.railways.findFooting(endName);

                    if (one != null && two != null)
                    {
                        cam.project(start, one.center);
                        cam.project(end, two.center);
                        diff.subtract(end, start);
                        diff.normalize(); diff.refresh();
                    }
                    
                    getFirstChild().update(context, ctx2, delta, dt);
                    positionX = getFirstChild().positionX;
                    positionY = getFirstChild().positionY;
                }
            }
            
            break;
            case 3:
            {
                Vec4 end = endVector;
                Vec4 start = startVector;
                Vec4 diff = deltaVector;

                boolean activate = properties.getBoolean("activate");

                if (activate != active)
                {
                    active = activate;
                    elapsed = 0;
                }

                if (active)
                {
                    Context2 ctx = (Context2) ctx2.getValue("map");
                    PathSteering cam = (PathSteering) ctx2.getValue("camera");
                    String startName = properties.getString2("start"), endName = properties.getString2("end");
                    // Kind 3 projects the origins of power grid buildings found by name.
                    Building2 one = ctx.powerGrid.findBuilding(startName), two = ctx.powerGrid.findBuilding(endName);
                    speed = properties.getFloat("speed");

                    if (one != null && two != null)
                    {
                        cam.project(start, one.origin);
                        cam.project(end, two.origin);
                        diff.subtract(end, start);
                        diff.normalize(); diff.refresh();
                    }
                    
                    getFirstChild().update(context, ctx2, delta, dt);
                    positionX = getFirstChild().positionX;
                    positionY = getFirstChild().positionY;
                }
            }
            
            break;
            default:
            {
                Vec4 end = endVector;
                Vec4 start = startVector;
                Vec4 diff = deltaVector;

                boolean activate = properties.getBoolean("activate");

                if (activate != active)
                {
                    active = activate;
                    elapsed = 0;
                }

                if (active)
                {
                    speed = properties.getFloat("speed");
                    float startX = properties.getFloat("startX"), startY = properties.getFloat("startY");
                    float endX = properties.getFloat("endX"), endY = properties.getFloat("endY");
                    // The default kind takes literal coordinates from startX, startY, endX and
                    // endY with z 0 and w 1, and uses neither map nor camera.
                    start.set(startX, startY, 0, 1); end.set(endX, endY, 0, 1);
                    diff.subtract(end, start); diff.normalize(); diff.refresh();
                    getFirstChild().update(context, ctx2, delta, dt);
                    positionX = getFirstChild().positionX;
                    positionY = getFirstChild().positionY;
                }
            }
            break;
        }
    }
}
