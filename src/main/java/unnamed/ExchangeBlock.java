/*
 * Represents an exchange building on the map for selection, hit testing, saving and positional
 * sound. Most Station and Storage queries return the public fields directly, and several return
 * fixed null, zero or true answers. Consumers and producers are kept in two ObjectList fields: the
 * index accessors read them and saveTo serialises them. The per-frame update advances the port
 * group, then sets the connector sound's volume and stereo pan from the camera's distance and
 * screen position.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.AbstractMap;

public final class ExchangeBlock implements Station, Storage, LevelProvider {
    public VertexBuffer2 shape;
    public Button connector;
    public String id;
    public float x;
    public float y;
    public float z;
    public float angle;
    public String name;
    public String type;
    public ObjectList consumers;
    public ObjectList producers;
    public float charge;
    public Matrix4 sprite;
    public Vector4 startPoint;
    public Vector4 position;
    public PortGroup ports;
    public int level;
    public GameStats model;
    public BuildingInfo config;

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final String getAnimationName() {
        return this.type;
    }

    @Override
    public final ResourceEntry getLevelImage() {
        return this.config.levelImage;
    }


    @Override
    public final Vector4 getPosition() {
        return this.position;
    }

    @Override
    public final HeadquartersLevel getBackdrop() {
        return null;
    }

    @Override
    public final Matrix4 getStyleSet() {
        return this.sprite;
    }

    @Override
    public final float getScale() {
        return this.shape.radius;
    }

    @Override
    public final PortGroup getPorts() {
        return this.ports;
    }

    @Override
    public final RailLink getRailLink() {
        return null;
    }

    @Override
    public final float getTime() {
        return this.charge;
    }

    /**
     * Reads the same consumer list as getConsumer, but casts the element to Link. The only bound
     * check is against the list size, so an index equal to or past the end yields null instead of
     * reaching items.get.
     */
    public final Link getLink(int index) {
        return index < this.consumers.items.size() ? (Link) this.consumers.items.get(index) : null;
    }

    @Override
    public final int getConsumerCount() {
        return this.consumers.items.size();
    }

    @Override
    public final void setTime(float time) {
        this.charge = time;
    }

    @Override
    public final Industry getIndustry() {
        return null;
    }

    @Override
    public final float getSatisfaction() {
        return 0.0F;
    }

    @Override
    public final Combatant getConsumer(int index) {
        return index < this.consumers.items.size() ? (Combatant) this.consumers.items.get(index) : null;
    }

    @Override
    public final int getLevel() {
        return this.level;
    }

    @Override
    public final LevelProvider asVisual() {
        return null;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final Sized getProducer(int index) {
        return index < this.producers.items.size() ? (Sized) this.producers.items.get(index) : null;
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final boolean containsPoint(float px, float py, float pz) {
        VertexBuffer2 bounds = this.shape;
        // Only the centre's first and third components (x and z) and the radius are passed along
        // with the probe point, so the hit test is done against a circle on the ground plane.
        return Geometry.containsPoint(px, py, pz, bounds.getCenter().values[0], bounds.getCenter().values[2], bounds.radius);
    }

    @Override
    public final boolean isUnderPoint(Camera2 camera) {
        VertexBuffer2 bounds = this.shape;
        Vector4 center = bounds.getCenter();
        float radius = bounds.radius;
        // The camera's target is cast to BillingManager, so this assumes that is the target's
        // runtime type.
        return ((BillingManager) camera.target).isVisible(radius, center);
    }

    @Override
    public final int getProducerCount() {
        return this.producers.items.size();
    }

    @Override
    public final int getUpdateCount() {
        return 0;
    }

    @Override
    public final Grid getGrid() {
        return null;
    }

    @Override
    public final boolean canPlaceBetween(Vector4 start, Vector4 end) {
        return this.shape.intersects(start, end);
    }

    @Override
    public final LevelProvider asLevelProvider() {
        return this;
    }

    @Override
    public final Storage size() {
        return this;
    }

    @Override
    public final void onClick(Vector4 point) {
    }

    @Override
    public final Entity asEntity() {
        return null;
    }

    @Override
    public final CityBuilding asCity() {
        return null;
    }

    @Override
    public final ExchangeBlock getTopDecor() {
        return this;
    }

    @Override
    public final Group getBottomDecor() {
        return null;
    }



    @Override
    public final void saveTo(Assets assets) {
        ObjectList producerList = this.producers;
        ObjectList consumerList = this.consumers;
        // The record carries a fixed "building" value of "exchange" next to the instance's own
        // type string. This tag distinguishes it from other building records in the same entries
        // array.
        AbstractMap data = new JsonObject2();
        data.put("id", this.id);
        data.put("type", this.type);
        data.put("building", "exchange");
        data.put("x", this.x);
        data.put("y", this.y);
        data.put("z", this.z);
        data.put("angle", this.angle);
        AbstractCollection consumerData = new JsonArray();

        int producerIndex = 0;
        // Each consumer writes itself into a fresh JsonObject, and only that object's root is
        // added, so the array holds plain maps rather than wrappers.
        for (int consumerIndex = 0; consumerIndex < consumerList.items.size(); ++consumerIndex) {
            JsonObject entry = new JsonObject();
            ((Link) consumerList.items.get(consumerIndex)).write(entry);
            consumerData.add(entry.root);
        }

        data.put("consumers", consumerData);
        AbstractCollection producerData = new JsonArray();

        for (; producerIndex < producerList.items.size(); ++producerIndex) {
            JsonObject entry = new JsonObject();
            ((Facility) producerList.items.get(producerIndex)).write(entry);
            producerData.add(entry.root);
        }

        data.put("producers", producerData);
        data.put("level", this.level);
        ((JsonArray) assets.entries).add(data);
    }

    @Override
    public final void update(GameWorld world, Camera3 camera, float delta) {
        this.ports.update(delta);
        // startPoint is reused as a scratch vector and is overwritten on every update.
        Vector4 distance = this.startPoint;
        distance.setDifference(camera.position, this.position);
        float depth = world.viewDepth;
        // The length is read here because the project call below overwrites the same vector with
        // screen coordinates. Moving this line after that call would attenuate by a screen
        // position instead of a world distance.
        float volume = Geometry.attenuate(depth, depth * 0.5F, distance.length());
        camera.project(distance, this.position);
        float screenX = distance.values[0];
        float width = camera.viewportWidth;
        // Pan is the horizontal offset from screen centre as a fraction of viewport width. For
        // example, width 800 and screenX 600 give (600 − 400) / 800 = 0.25, and on-screen points
        // fall between −0.5 and 0.5.
        float pan = (screenX - width / 2.0F) / width;
        volume *= world.heightFactor;
        Button sound = this.connector;
        // With no connector sound the volume and pan are computed but not used.
        if (sound != null) {
            sound.play(volume * 0.3F, pan);
        }

    }


}
