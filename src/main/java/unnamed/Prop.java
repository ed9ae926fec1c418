/*
 * A placed scenery object that stores its pose, model and optional animators and saves itself as a
 * JSON entry. Most Station, Placeable and Storage queries get fixed or empty answers. Each frame
 * update advances the animators and model, starts paired animators across trackA and trackB, and
 * steers the main animator from the camera distance and screen offset of the target point or the
 * position. setTranslation switches that point from position to target; placement, when set,
 * supplies the world position and scale used for scale queries and hit tests.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.ArrayList;

public final class Prop
implements Station, Placeable, Storage
{
    public Animator2 animA;
    public Animator2 animB;
    public Animator2 animC;
    public Animator animator;
    public float angle;
    public float radius;
    public float x;
    public float y;
    public float z;
    public GameWorld mesh;
    public BuildingInfo info;
    public String name;
    public Matrix4 transform;
    public Vector4 position;
    public VertexBuffer2 placement;
    public ModelData model;
    public Vector4 target;
    public Vector4 positionTmp;
    public ChildList trackA;
    public ChildList trackB;
    public String id;
    public String type;

    @Override
    public final void setRadius(float radius)
    {
        this.radius = radius;
    }

    @Override
    public final LodLevel getLodLevel()
    {
        return null;
    }

    @Override
    public final Exchange getBody()
    {
        return null;
    }

    @Override
    public final void writeTo(Assets b)
    {
        // Appends one record to b.content, which must be a JsonArray. The "building" key is always
        // the literal "prop", and only id, type, coordinates and angle are saved, not radius,
        // target or animation state.
        AbstractMap localJsonObject = new JsonObject2();
        localJsonObject.put("id", id);
        localJsonObject.put("type", type);
        localJsonObject.put("building", "prop");
        localJsonObject.put("x", x);
        localJsonObject.put("y", y);
        localJsonObject.put("z", z);
        localJsonObject.put("angle", angle);
        ((JsonArray)b.content).add(localJsonObject);
    }

    @Override
    public final Effect getEffect()
    {
        return null;
    }

    @Override
    public final String getId()
    {
        return id;
    }

    @Override
    public final String getType()
    {
        return type;
    }

    @Override
    public final float getScale()
    {
        // Without placement the scale falls back to the fixed value 1.0E9F, not 1.
        if (placement != null) {
            return placement.scale;
        }
        return 1.0E9F;
    }

    @Override
    public final int getSize()
    {
        return 1;
    }

    @Override
    public final Headquarters getMesh()
    {
        // info must be set before this is called; the result is whatever its definition field
        // holds.
        return info.definition;
    }

    @Override
    public final Matrix4 getTransform()
    {
        return transform;
    }

    @Override
    public final String getName()
    {
        return name;
    }

    @Override
    public final Vector4 getPosition()
    {
        return position;
    }

    @Override
    public final ModelData getModel()
    {
        return model;
    }

    @Override
    public final float getRadiusValue()
    {
        return radius;
    }

    @Override
    public final void update(GameWorld paramMesh, RailLink paramCamera, float paramFloat)
    {
        // Locals alias the fields for this frame. positionTmp is scratch space that both the track
        // loop and the main-animator step overwrite, so its contents mean nothing between calls.
        Animator localAnimator = animator;
        Vector4 localFVector2 = position;
        ChildList localTrackA = trackA;
        Vector4 localFVector4 = positionTmp;
        // Each of the three optional animators advances by the frame time with false as its second
        // argument; a missing one is skipped.
        if (animA != null) {
            animA.update(paramFloat, false);
        }
        if (animB != null) {
            animB.update(paramFloat, false);
        }
        if (animC != null) {
            animC.update(paramFloat, false);
        }
        // model is not null-checked, so it must be set before the first update.
        model.advance(paramFloat);
        if (localTrackA != null)
        {
            ArrayList localList = localTrackA.list;
            // trackA and trackB are parallel lists: entry j of trackA is a FadeState that gates
            // entry j of trackB. trackB must therefore hold at least as many entries as trackA.
            for (int j = 0; j < localList.size(); j++)
            {
                FadeState localFadeState = (FadeState)localList.get(j);
                Animator localTextMesh = (Animator)trackB.list.get(j);
                // each newly activated state starts its sound once
                if ((localFadeState.active) && (!localFadeState.dirty))
                {
                    localFadeState.dirty = true;
                    GameWorld localWorld = mesh;
                    // This step measures from the camera of the prop's own world (mesh), not from
                    // the camera passed in, but it projects with the passed camera.
                    localFVector4.subtract((Vector4)localWorld.camera.position, localFVector2);
                    float f7 = localWorld.viewDepth;
                    float f8 = ComponentBase.lerp(f7, f7 * 0.5F, localFVector4.length());
                    paramCamera.project(localFVector4, localFVector2);
                    float f9 = localFVector4.values[0];
                    float f10 = paramCamera.viewWidth;
                    float f12 = f8 * localWorld.heightFactor;
                    localTextMesh.start();
                    // The first range argument is 0.3 times the lerped depth scaled by
                    // heightFactor. The second is the projected first component's offset from half
                    // the view width, divided by that width. With viewWidth 800, a value of 200
                    // gives (200 - 400) / 800 = -0.25, and 400 gives 0.
                    localTextMesh.setRange(0.3F * f12, (f9 - f10 / 2.0F) / f10);
                }
            }
        }
        // Once setTranslation has created target, the main animator is measured from target
        // instead of position.
        Vector4 localFVector1 = target;
        if (localFVector1 == null) {
            localFVector4.subtract(paramCamera.position, localFVector2);
        } else {
            localFVector4.subtract(paramCamera.position, localFVector1);
        }
        // The level comes from ComponentBase.lerp between viewDepth and half of it, driven by the
        // camera distance, and is then multiplied by heightFactor.
        float f1 = paramMesh.viewDepth;
        float f2 = ComponentBase.lerp(f1, 0.5F * f1, localFVector4.length());
        if (localFVector1 == null) {
            paramCamera.project(localFVector4, localFVector2);
        } else {
            paramCamera.project(localFVector4, localFVector1);
        }
        float f3 = localFVector4.values[0];
        float f4 = paramCamera.viewWidth;
        float f5 = (f3 - f4 / 2.0F) / f4;
        float f6 = f2 * paramMesh.heightFactor;
        if (localAnimator != null) {
            // A level of zero or less stops the animator instead of starting it. Here setRange
            // runs before start, while the track loop above starts before setting the range.
            if (f6 > 0.0F)
            {
                localAnimator.setRange(0.3F * f6, f5);
                localAnimator.start();
            }
            else
            {
                localAnimator.stop();
            }
        }
    }

    @Override
    public final Collider getCollider()
    {
        return null;
    }

    @Override
    public final boolean isVisible()
    {
        return true;
    }

    @Override
    public final Placeable getRoot()
    {
        return this;
    }

    @Override
    public final boolean isStatic()
    {
        return false;
    }

    @Override
    public final Storage getSelf()
    {
        return this;
    }

    @Override
    public final int getCount()
    {
        return 0;
    }

    @Override
    public final ResourceDemand getSocket(int paramInt)
    {
        return null;
    }

    @Override
    public final Sized getJoint(int paramInt)
    {
        return null;
    }

    @Override
    public final int getFlags()
    {
        return 0;
    }

    @Override
    public final MeshGroup getSound()
    {
        return null;
    }

    @Override
    public final Storage getParent()
    {
        return null;
    }

    @Override
    public final int getIndex()
    {
        return 0;
    }

    @Override
    public final Layer getLayer()
    {
        return null;
    }

    @Override
    public final Shape getShape()
    {
        return null;
    }

    @Override
    public final float getHeight()
    {
        return 0.0F;
    }

    @Override
    public final Industry getMaterial()
    {
        return null;
    }

    @Override
    public final boolean containsPoint(float paramFloat1, float paramFloat2, float paramFloat3)
    {
        // Tests the three given coordinates against placement's world components 0 and 2 with its
        // scale. A prop with no placement never contains a point.
        if (placement != null)
        {
            return ComponentBase.inCircle(paramFloat1, paramFloat2, paramFloat3, placement.getWorldPosition().values[0], placement.getWorldPosition().values[2], placement.scale);
        }
        return false;
    }

    @Override
    public final boolean isHit(Camera2 paramHq)
    {
        // Without placement the prop always counts as hit. Otherwise paramHq.cache must be a
        // BillingManager, which decides from the scale and the world position.
        if (placement != null)
        {
            Vector4 localFVector = placement.getWorldPosition();
            return ((BillingManager)paramHq.cache).contains(placement.scale, localFVector);
        }
        return true;
    }

    @Override
    public final void setTranslation(Vector4 paramVec3)
    {
        // target is allocated on the first call and reused afterwards, so later calls change its
        // values in place.
        if (target == null) {
            target = new Vector4();
        }
        target.set(paramVec3);
    }

    @Override
    public final boolean intersects(Vector4 paramFVector1, Vector4 paramFVector2)
    {
        return false;
    }
}
