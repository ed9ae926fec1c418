/*
 * Serves several unrelated roles through two untyped fields, owner and items, which each method
 * casts to the types it needs, so only methods matching what the fields hold may be called. As a
 * Controller it pairs an EngineAnimator with an Assets and uses changed to pick which side runs;
 * it also tweens a camera color, builds terrain features into an ObjectList, sends a one-way
 * consume transaction, checks purchases and prices, attaches a saved-state registry and drains a
 * callback queue. The changed flag is shared by all these roles.
 */
package unnamed;

import android.os.Parcel;

import androidx.savedstate.Recreator;

import java.util.ArrayDeque;

public final class SceneController implements Controller {
    /**
     * In the Controller methods true selects the assets side and false the engine side; drainQueue
     * reuses it to mark a drain in progress.
     */
    public boolean changed;

    public Object owner;
    public Object items;

    /**
     * Sets up the color-tween role that setColor expects.
     */
    public SceneController(OrbitCamera owner) {
        this.owner = owner;
        this.items = new Attributes(15);
    }

    /**
     * Sets up the registry role that attachRegistry expects.
     */
    public SceneController(SavedStateRegistryOwner owner) {
        this.owner = owner;
        this.items = new SavedStateRegistry();
    }

    public SceneController() {

    }

    @Override
    public void update(float delta) {
        // The engine only advances while the assets side is not selected; the assets are not
        // updated here.
        if (!changed) {
            ((EngineAnimator) this.owner).update(delta);
        }
    }

    @Override
    public void halt() {
        // Each branch halts the selected side and stops the other, so the engine timer is zeroed
        // here only when the engine side is selected.
        if (changed) {
            ((EngineAnimator) this.owner).stop();
            ((Assets) this.items).halt();
        }
        else {
            ((EngineAnimator) this.owner).halt();
            ((Assets) this.items).stop();
        }
    }

    @Override
    public void setChanged(boolean flag) {
        this.changed = flag;
    }

    @Override
    public void setOffset(Vector4 offset) {
        ((EngineAnimator) this.owner).setOffset(offset);
        ((ParticleEmitter) ((Assets) this.items).emitter).setPosition(offset);
    }

    @Override
    public void reset() {
        ((EngineAnimator) this.owner).reset();
        ((Assets) this.items).reset();
    }

    @Override
    public void attach(BillingManager controlRoom) {
        ((EngineAnimator) this.owner).attach(controlRoom);
        ((Assets) this.items).attach(controlRoom);
    }

    @Override
    public void stop() {
        ((EngineAnimator) this.owner).stop();
        ((Assets) this.items).stop();
    }

    @Override
    public void start() {
        // Switching to assets also resets the engine, zeroing its timer and deactivating both
        // voices, so a later engine start begins with the left voice.
        if (changed) {
            ((Assets) this.items).start();
            ((EngineAnimator) this.owner).stop();
            ((EngineAnimator) this.owner).reset();
        }
        else {
            ((Assets) this.items).stop();
            ((EngineAnimator) this.owner).start();
        }
    }

    public LakeSource getItem(int index) {
        return (LakeSource) ((ObjectList) this.items).elements.get(index);
    }

    /**
     * Tweens from the camera's current first three color components to the requested ones; any
     * further component is left alone.
     */
    public void setColor(float r, float g, float b) {
        Attributes attributes = (Attributes) this.items;
        Vector4 c = ((OrbitCamera) this.owner).color;
        float red = c.values[0];
        float green = c.values[1];
        float blue = c.values[2];

        // Current values as start
        ((Tween) attributes.red).setStart(red);
        ((Tween) attributes.green).setStart(green);
        ((Tween) attributes.blue).setStart(blue);

        // Desired values as endpoint
        ((Tween) attributes.red).setEnd(r);
        ((Tween) attributes.green).setEnd(g);
        ((Tween) attributes.blue).setEnd(b);
        this.changed = true;
    }

    /**
     * Builds one feature per call according to featureType and appends it to the ObjectList in
     * items; an unrecognised type adds nothing, and a null type throws NullPointerException. Most
     * shaped features load features/<name>/contour.me and wrap it in CollisionBounds. Only the
     * water types (river, lake, innerlake, sea and the three _tx variants) set changed; layerName
     * is read only for layer, location only for the two lake types, textureName only for _tx types
     * and size only for sea_tx.
     */
    public void addFeature(String featureType, String name, String layerName, Vector4 location, String textureName, float size) {
        ObjectList g = (ObjectList) this.items;

        if (featureType.equals("river")) {
            TerrainFeature p = new TerrainFeature(2);
            p.origin = new Vector4();
            p.direction = new Vector4();
            p.objectName = name;
            Hierarchy pr = new Hierarchy(9, (byte) 0);
            p.collisionMesh = pr;
            pr.parseGradient("features/" + name + "/contour.me");
            p.contour = new CollisionBounds(pr);
            g.add(p);
            this.changed = true;
        }
        else if (featureType.equals("lake")) {
            LakeFeature l = new LakeFeature(1);
            l.origin = new Vector4();
            l.direction = new Vector4();
            l.objectName = name;
            Hierarchy lr = new Hierarchy(9, (byte) 0);
            l.collisionMesh = lr;
            lr.parseGradient("features/" + name + "/contour.me");
            l.contour = new CollisionBounds(lr);
            if (location != null) {
                l.location = new Vector4(location);
            }
            g.add(l);
            this.changed = true;
        }
        else if (featureType.equals("innerlake")) {
            LakeFeature il = new LakeFeature(0);
            il.origin = new Vector4();
            il.direction = new Vector4();
            il.objectName = name;
            Hierarchy ilr = new Hierarchy(9, (byte) 0);
            il.collisionMesh = ilr;
            ilr.parseGradient("features/" + name + "/contour.me");
            il.contour = new CollisionBounds(ilr);
            if (location != null) {
                il.location = new Vector4(location);
            }
            ComponentBase.log("INNER: " + location);
            g.add(il);

            this.changed = true;
        }
        else if (featureType.equals("sea")) {
            TerrainFeature p = new TerrainFeature(4);
            p.origin = new Vector4();
            p.direction = new Vector4();
            p.objectName = name;
            Hierarchy pr = new Hierarchy(9, (byte) 0);
            p.collisionMesh = pr;
            pr.parseGradient("features/" + name + "/contour.me");
            p.contour = new CollisionBounds(pr);
            g.add(p);

            this.changed = true;
        }
        else if (featureType.equals("canyon")) {
            // Canyons keep the parsed mesh but get no CollisionBounds, unlike the other shaped
            // features.
            FeatureTerrainModel c = new FeatureTerrainModel();
            c.origin = new Vector4();
            c.direction = new Vector4();
            c.modelName = name;
            c.collisionMesh = new Hierarchy(9, (byte) 0);
            c.collisionMesh.parseGradient("features/" + name + "/contour.me");
            g.add(c);
        }
        else if (featureType.equals("mountain")) {
            TerrainFeature p = new TerrainFeature(1);
            p.origin = new Vector4();
            p.direction = new Vector4();
            p.objectName = name;
            Hierarchy pr = new Hierarchy(9, (byte) 0);
            p.collisionMesh = pr;
            pr.parseGradient("features/" + name + "/contour.me");
            p.contour = new CollisionBounds(pr);
            g.add(p);
        }
        else if (featureType.equals("mesa")) {
            TerrainFeature p = new TerrainFeature(0);
            p.origin = new Vector4();
            p.direction = new Vector4();
            p.objectName = name;
            Hierarchy pr = new Hierarchy(9, (byte) 0);
            p.collisionMesh = pr;
            pr.parseGradient("features/" + name + "/contour.me");
            p.contour = new CollisionBounds(pr);
            g.add(p);
        }
        else if (featureType.equals("rock")) {
            TerrainFeature p = new TerrainFeature(3);
            p.origin = new Vector4();
            p.direction = new Vector4();
            p.objectName = name;
            Hierarchy pr = new Hierarchy(9, (byte) 0);
            p.collisionMesh = pr;
            pr.parseGradient("features/" + name + "/contour.me");
            p.contour = new CollisionBounds(pr);
            g.add(p);
        }
        else if (featureType.equals("trees")) {
            TreeFeature n = new TreeFeature();
            n.forestName = name;
            g.add(n);
        }
        else if (featureType.equals("layer")) {
            LayerFeature l = new LayerFeature();
            l.layerName = name;
            l.terrainName = layerName;
            l.enabled = true;
            g.add(l);
        }
        else if (featureType.equals("river_tx")) {
            WaterVariant w = new WaterVariant(1);
            w.pivot = new Vector4();
            w.heading = new Vector4();
            w.terrainName = name;
            w.textureName = textureName;
            w.collisionMesh = new Hierarchy(9, (byte) 0);
            w.collisionMesh.parseGradient("features/" + name + "/contour.me");
            w.collisionMesh2 = new CollisionBounds(w.collisionMesh);
            g.add(w);
            this.changed = true;
        }
        else if (featureType.equals("sea_tx")) {
            WaterVariant w = new WaterVariant(2);
            w.pivot = new Vector4();
            w.heading = new Vector4();
            w.terrainName = name;
            w.textureName = textureName;
            w.collisionMesh = new Hierarchy(9, (byte) 0);
            w.collisionMesh.parseGradient("features/" + name + "/contour.me");
            // shift every contour point by half the size along x
            for (int i = 0; i < ((ObjectList) w.collisionMesh.primary).elements.size(); i++) {
                Vector4 transform = ((ContourPoint) ((ObjectList) w.collisionMesh.primary).elements.get(i)).transform;
                transform.setX(transform.values[0] + (size / 2.0f));
            }
            w.collisionMesh2 = new CollisionBounds(w.collisionMesh);
            g.add(w);

            this.changed = true;
        }
        else if (featureType.equals("innerlake_tx")) {
            WaterVariant w = new WaterVariant(0);
            w.pivot = new Vector4();
            w.heading = new Vector4();
            w.terrainName = name;
            w.textureName = textureName;
            w.collisionMesh = new Hierarchy(9, (byte) 0);
            w.collisionMesh.parseGradient("features/" + name + "/contour.me");
            w.collisionMesh2 = new CollisionBounds(w.collisionMesh);
            g.add(w);

            this.changed = true;
        }
    }

    /**
     * Sends the emitter's request data to the bound service as a one-way binder transaction, then
     * completes the listener's task with a null result and runs that task's queued callbacks.
     */
    public void consumePurchase(RouteHandler serviceInterface, ConsumeListener consumeResponseListener) {
        try {
            ConsumeRequest request = (ConsumeRequest) ((Assets) this.items).emitter;
            ServiceProxy service = (ConsumeService) ((ServiceConnector) serviceInterface).getService();
            RequestData data = (RequestData) request.data;
            Parcel parcel = Parcel.obtain();
            parcel.writeInterfaceToken(service.descriptor);
            int flags = ParcelHelper.flags;
            // The 0/1 marker before the payload follows the usual AIDL layout for a nullable
            // Parcelable, so the receiver can tell a missing request from a present one.
            if (data == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                data.writeToParcel(parcel, 0);
            }
            try {
                // Transaction code 1 with flag 1 (IBinder.FLAG_ONEWAY) and no reply parcel, so the
                // call returns without waiting for the service.
                service.remote.transact(1, parcel, null, 1);
            } finally {
                // Recycling in finally returns the parcel to the pool even when transact throws.
                parcel.recycle();
            }
            ZoomTool a = consumeResponseListener.task;
            // The task's fields change under its lock, but the callbacks run only after that lock
            // is released.
            synchronized (a.lock) {
                a.checkState();
                a.complete = true;
                a.result = null;
            }
            ((SceneController) a.callbacks).drainQueue(a);
	    } catch (Throwable bundle) {
		    // Any Throwable, checked ones included, leaves this method unchanged and undeclared
		    // through Delegation.rethrow.
		    throw Delegation.rethrow(bundle);
	    }
    }

    /**
     * A null or free selection always counts as owned; each paid package accepts its own purchase,
     * its disc_ twin or a bundle, with the combo packages covering all three; any other name
     * returns false.
     */
    public boolean ownsPackage(String selectedPackage) {
        BillingManager item = (BillingManager) this.owner;

        if (selectedPackage == null)
            return true;

        if (selectedPackage.equals("free")) {
            return true;
        }
        else if (selectedPackage.equals("steam")) {
            return (item.hasPurchase("steam_pkg") || item.hasPurchase("disc_steam_pkg") ||
                    item.hasPurchase("steam_diesel_pkg") || item.hasPurchase("disc_steam_diesel_pkg") ||
                    item.hasPurchase("combo_pkg") || item.hasPurchase("disc_combo_pkg"));
        }
        else if (selectedPackage.equals("diesel")) {
            return (item.hasPurchase("diesel_pkg") || item.hasPurchase("disc_diesel_pkg") ||
                    item.hasPurchase("steam_diesel_pkg") || item.hasPurchase("disc_steam_diesel_pkg") ||
                    item.hasPurchase("combo_pkg") || item.hasPurchase("disc_combo_pkg"));
        }
        else if (selectedPackage.equals("electric")) {
            return (item.hasPurchase("electric_pkg") || item.hasPurchase("disc_electric_pkg") ||
                    item.hasPurchase("combo_pkg") || item.hasPurchase("disc_combo_pkg"));
        }

        return false;
    }

    /**
     * Checks only the paid packages, so a user with only free access gets false.
     */
    public boolean hasAnyPackage() {
        return (ownsPackage("steam") ||
                ownsPackage("diesel") ||
                ownsPackage("electric"));
    }

    /**
     * Reads the stored entry under the BillingManager's lock; a missing entry gives null and a
     * missing price gives the translated NO DATA. A present price is replaced by PURCHASED for
     * state 1 and PENDING for state 2, so the state override applies only when a price exists.
     */
    public String getPrice(String itemId) {
        BillingManager a = (BillingManager) this.owner;
        synchronized (a) {
            Purchase j = (Purchase) ((FontStore) a.store).entries.get(itemId);
            if (j == null) {
                return null;
            }
            else {
                String price = j.price;
                if (price != null) {
                    if (j.state == 1) {
                        price = Translator.translate("PURCHASED");
                    }

                    if (j.state == 2) {
                        price = Translator.translate("PENDING");
                    }

                    return price;
                }
                else {
                    return Translator.translate("NO DATA");
                }
            }
        }
    }

    private static class Delegation {
        /**
         * The cast to T is erased, so the original throwable is thrown as is; the RuntimeException
         * return type only lets callers write throw for flow analysis.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T{
            throw (T) throwable;
        }
    }

    /**
     * Refreshes every entry whose key equals itemId, not just the first; entries with a null key
     * are skipped.
     */
    public void completeItem(String itemId) {
        for (int i = 0; i < ((ObjectList)this.items).elements.size(); i++) {
            LakeSource c = getItem(i);
            if (c.getKey() != null && c.getKey().equals(itemId)) {
                c.refresh();
            }
        }
    }

    /**
     * Proceeds only while lifecycle.b equals INITIALIZED, otherwise it logs and returns before
     * touching lifecycle.a. A Recreator is passed to lifecycle.a before the attached check, and
     * registry.b is set only after the observer is passed, so a second call logs and leaves the
     * registry unchanged.
     */
    public void attachRegistry() {
        SavedStateRegistryOwner owner = (SavedStateRegistryOwner) this.owner;
        androidx.lifecycle.a lifecycle = owner.d();
        if (lifecycle.b != LifecycleState.INITIALIZED) {
            Log2.error("Restarter must be created only during owner's initialization stage");
            return;
        }
        lifecycle.a(new Recreator(owner));
        SavedStateRegistry registry = (SavedStateRegistry) this.items;
        if (registry.b) {
            Log2.error("SavedStateRegistry was already attached.");
        }
        else {
            lifecycle.a(new SavedStateObserver(registry));
            registry.b = true;
            this.changed = true;
        }
    }

    /**
     * Runs queued TaskCallbacks one at a time until the deque is empty, with changed marking a
     * drain in progress so a reentrant or concurrent call returns at once. Each poll happens under
     * the owner lock, but onComplete runs outside it, so a callback may enqueue more work that the
     * same loop then picks up.
     */
    public void drainQueue(ZoomTool controller) {
        TaskCallback action;
        synchronized (this.owner) {
            if ((ArrayDeque<TaskCallback>) (this.items) == null || this.changed) {
                return;
            }

            this.changed = true;
        }

        while (true) {
            synchronized (this.owner) {
                action = ((ArrayDeque<TaskCallback>) (this.items)).poll();

                if (action == null) {
                    // Clearing changed in the same lock block as the empty poll means a later
                    // drainQueue call is not turned away.
                    this.changed = false;
                    return;
                }
            }

            action.onComplete(controller);
        }
    }
}
