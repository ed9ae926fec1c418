/*
 * Draws icon overlays above world objects, projecting each object's position through the camera
 * and skipping any whose icon box falls off screen. Mode 0 draws economy labels still animating,
 * rising and fading as progress nears scale; any other mode draws a warning icon over each train
 * in a problem state. onUpdate only records the batch and touch point that onDraw later passes to
 * the icon's update. registry, loader, the vectors and the matrices are reused scratch fields and
 * must be set before drawing.
 */
package unnamed;

public final class StatusIconLayer extends Node {
    public ElementRegistry registry;
    public Vector4 screenPos;
    public Matrix4 offset;
    public Vector4 worldPos;
    public SpriteBatch batch;
    public UiLoader loader;
    public Matrix4 matrix4;
    public final int mode;
    public float touchX, touchY;

    public StatusIconLayer(int i) {
        this.mode = i;
    }

    @Override
    public final void onUpdate(SpriteBatch batch, Attributes attributes, float x, float y) {
        this.batch = batch;
        this.touchX = x;
        this.touchY = y;
    }

    @Override
    public final void onDraw(SpriteBatch batch, Attributes attributes, Matrix4 parentMatrix, float alpha, int depth) {
        switch (this.mode) {
            case 0:
                Matrix4 temp = offset;
                Vector4 projected = screenPos;
                Vector4 tmpVec = worldPos;
                ElementRegistry localReget = registry;
                Node icon = loader;

                // Mode 0 draws nothing while the map mode attribute is true.
                if (attributes.getBoolean("mapMode")) break;
                GameWorld world = (GameWorld) attributes.getValue("map");
                Condition condition = world.economy.economy;
                Camera3 camera = (Camera3) attributes.getValue("camera");
                // The loop reads exactly 30 labels, so the labels list must hold at least that
                // many.
                for (int i = 0; i < 30; i++) {
                    condition.getClass();
                    LabelSlot text = (LabelSlot) condition.labels.items.get(i);
                    // Only labels whose progress is still below scale are drawn; finished ones are
                    // skipped.
                    if (!(text.progress < text.scale)) continue;
                    tmpVec.set(text.color);
                    camera.project(projected, tmpVec);
                    // The label's order, scaled, shifts it sideways, and both coordinates are
                    // rounded to whole pixels.
                    float x = Math.round(projected.values[0] + localReget.scaled(text.order));
                    float y = Math.round(projected.values[1]);
                    float elementWidth = localReget.scaled(200);
                    float elementHeight = localReget.scaled(200);
                    // Cull test: a box 200 scaled units wide centred on x, reaching 200 scaled
                    // units above and below y, must overlap the view bounds or the label is
                    // skipped.
                    if (!(x + elementWidth / 2.0f >= 0.0f) || !(x - elementWidth / 2.0f <= localReget.viewWidth) || !(y + elementHeight >= 0.0f) || !(y - elementHeight <= localReget.viewHeight))
                        continue;

                    // alphaProgress grows from 0 toward 1; for example progress 3 with scale 4
                    // gives 0.75, lifting the icon by 0.75 of 40 scaled units, that is 30.
                    float alphaProgress = text.progress / text.scale;
                    icon.setStringProperty("icon", text.name);
                    icon.setStringProperty("value", text.text);
                    icon.setBooleanProperty("showValue", text.visible);
                    icon.update(batch, attributes, touchX, touchY);
                    temp.setTranslation(Math.round(x - icon.positionX / 2.0f), Math.round(y - localReget.scaled(40) * alphaProgress - icon.positionY), 0.0f);
                    matrix4.mul(parentMatrix, temp);
                    // icon and loader are the same object, so the properties set and updated above
                    // are what this draw renders.
                    loader.draw(batch, attributes, matrix4, 1.0f - ComponentBase.lerp(0.5f, 1.0f, alphaProgress), depth);
                }
                break;
            default:
                temp = offset;
                tmpVec = worldPos;
                localReget = registry;
                projected = screenPos;
                icon = loader;
                world = (GameWorld) attributes.getValue("map");
                camera = (Camera3) attributes.getValue("camera");
                for (int i = 0; i < world.trains.size(); i++) {
                    TrainConsist trainSet = world.trains.get(i);
                    boolean halted = trainSet.halting;
                    // A train gets an icon only if it is halting, out of steam, complete, or able
                    // to accelerate without boosting while moving in neither forward nor reverse
                    // mode.
                    if (!(halted || trainSet.steamRemaining == 0.0f || trainSet.isComplete() || (trainSet.canAccelerate() && !trainSet.boosting && trainSet.getSpeed() > 0 && !trainSet.isForwardMode() && !trainSet.isReverseMode())))
                        continue;

                    float x = trainSet.origin.values[0];
                    // The anchor sits 4 units above the train's origin before it is projected.
                    float y = trainSet.origin.values[1] + 4.0f;
                    float z = trainSet.origin.values[2];
                    tmpVec.set(x, y, z, 1.0f);
                    camera.project(projected, tmpVec);
                    x = Math.round(projected.values[0]);
                    y = Math.round(projected.values[1]);
                    float elementWidth = localReget.scaled(200);
                    float elementHeight = localReget.scaled(200);
                    if (!(x + elementWidth / 2.0f >= 0.0f) || !(x - elementWidth / 2.0f <= localReget.viewWidth) || !(y + elementHeight >= 0.0f) || !(y - elementHeight <= localReget.viewHeight))
                        continue;

                    temp.setTranslation(x, y, 0.0f);
                    matrix4.mul(parentMatrix, temp);
                    // Icon choice follows priority: wrench when halting, then the out-of-steam
                    // icons, then nopower, then toosteep; when steam is 0 without power and in
                    // neither mode, no branch sets the icon and the one set earlier stays.
                    if (trainSet.halting) {
                        icon.setStringProperty("icon", "wrench");
                    } else if (trainSet.steamRemaining == 0.0f) {
                        if (trainSet.hasPower()) {
                            icon.setStringProperty("icon", "nocoal");
                        } else if (trainSet.isForwardMode() || trainSet.isReverseMode()) {
                            icon.setStringProperty("icon", "nodiesel");
                        }
                    } else if (trainSet.canAccelerate() && !trainSet.boosting && trainSet.getSpeed() > 0.0f) {
                        icon.setStringProperty("icon", "nopower");
                    } else if (trainSet.isComplete()) {
                        icon.setStringProperty("icon", "toosteep");
                    }

                    icon.update(batch, attributes, touchX, touchY);
                    // Train icons draw at the caller's alpha, unlike labels, which fade with
                    // progress.
                    loader.draw(batch, attributes, matrix4, alpha, depth);
                }
        }
    }
}
