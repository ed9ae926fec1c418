/*
 * Lays out up to 50 car icons for the consist stored under "editTrain" and tracks where a dragged
 * car would be inserted. onUpdate names and measures the icons and reads the spacing. onDraw sets
 * the hit area, offsetX and selectedIndex, then draws each icon after its animated gap.
 * drawBackground and drawText use offsetX and spacing to find insertIndex: the first opens a gap
 * at that point, and the second dispatches "onInsertCarAt". Hit tests therefore depend on an
 * earlier onDraw and onUpdate.
 */
package unnamed;

/**
 * Lays out the train car icons in a horizontal row for a train consist.
 */
public final class TrainCarLayout extends Node implements GlyphRenderer, Animation3 {

    public Matrix4 matrix;
    public Matrix4 parentMatrix;
    public Vector4 identityMatrix;
    public Vector4 transformMatrix;

    public HitArea hitArea;
    /** Per-car offset animations (50 entries). */
    public ObjectList carList;
    public float offsetX;
    public float spacing;
    public int insertIndex;
    /**
     * Set from the flags passed to the most recent onDraw.
     */
    public int selectedIndex;

    /**
     * Returns whether this car position is currently selected.
     */
    @Override
    public final boolean isEnabled(int index) {
        return this.selectedIndex == index;
    }

    @Override
    public final void updateAnimation(int snapState, float deltaTime) {
        // All 50 gap animations advance by deltaTime, whatever the car count.
        for (int i = 0; i < 50; i++) {
            ((Interpolator) carList.items.get(i)).setProgress(deltaTime);
        }
    }

    @Override
    public final void drawBackground(Attributes renderer, float x, float y, float width, float height) {
        Attributes rendererCopy = renderer;
        ObjectList carListRef = carList;

        TrainConsist editTrain = (TrainConsist) rendererCopy.getValue("editTrain");

        float carX = 0;

        // Every gap target goes back to 0 first, so at most the current insertion point keeps a
        // gap.
        for (int i = 0; i < 50; i++) {
            Interpolator carAnim = (Interpolator) carListRef.items.get(i);
            carAnim.setTarget(0);
        }

        if (hitArea.contains(x, y, width, height)) {
            // Centre of the dragged rectangle, measured from the x that onDraw stored.
            float relX = (x + (width / 2)) - offsetX;

            // Defaults to the end of the train when the pointer is past every car.
            insertIndex = editTrain.getCarCount();

            for (int i = 0; i < editTrain.getCarCount(); i++) {
                Node consistItem = getChild(i);
                // Inserts before the first car whose midpoint is right of the pointer; with widths
                // 20 and 30, spacing 4 and relX 25, car 0 fails (25 < 10 is false), carX becomes
                // 24, and car 1 matches (25 < 39), giving index 1.
                if (relX < carX + (consistItem.positionX / 2)) {
                    insertIndex = i;
                    break;
                }
                carX += spacing + consistItem.positionX;
            }
            // No gap opens at or beyond index 50, or at the front: the index must exceed 1 when
            // the first car's consist is reversed, and exceed 0 otherwise.
            if (insertIndex < 50 && (((editTrain.getCar(0)).consist.reversed && insertIndex > 1) || (!(editTrain.getCar(0)).consist.reversed && insertIndex > 0))) {
                Interpolator carAnim = (Interpolator) carListRef.items.get(insertIndex);
                // The gap widens to the dragged item's width.
                carAnim.setTarget(width);
            }
        }
    }

    @Override
    public final void drawText(UiRenderer renderer, Attributes palette, String text, float x, float y, float width, float height) {

        float carX = 0;

        TrainConsist editTrain = (TrainConsist) palette.getValue("editTrain");

        for (int i = 0; i < 50; i++) {
            Interpolator carAnim = (Interpolator) carList.items.get(i);
            carAnim.setTarget(0);
            // Unlike drawBackground, this also zeroes each animation's speed.
            carAnim.setSpeed(0);
        }


        if (hitArea.contains(x, y, width, height)) {
            float relX = (x + (width / 2)) - offsetX;

            insertIndex = editTrain.getCarCount();

            for (int i = 0; i < editTrain.getCarCount(); i++) {
                Node consistItem = getChild(i);
                if (relX < carX + (consistItem.positionX / 2)) {
                    insertIndex = i;
                    break;
                }
                carX += spacing + consistItem.positionX;
            }
            // insertIndex is updated before the event is dispatched.
            renderer.dispatchEvent(this, "onInsertCarAt", text);
        }
    }

    @Override
    public final void onUpdate(SpriteBatch batch, Attributes param2, float param3, float param4) {
        TrainConsist trainEdit = (TrainConsist) param2.getValue("editTrain");
        float carX = 0;
        float maxCarHeight = 0;

        // Spacing is reread from the "margin" property on every update, and hit tests and onDraw
        // use it.
        spacing = this.properties.getFloat("margin");

        // Capped at 50 to match the number of gap animations.
        for (int i = 0; i < trainEdit.getCarCount() && i < 50; i++) {
            TrainVehicle train = trainEdit.getCar(i);
            Icon2 carIcon = (Icon2) getChild(i);
            // The first car always uses the plain name; later dual cars get "_dual", so "A/B"
            // becomes "A_B_dual".
            if (!train.consist.isDual() || i <= 0) {
                carIcon.setStringProperty("name", train.consist.name.replace("/", "_"));
            } else {
                final CarSpec carModel = train.consist;
                String iconName = carModel.name.replace("/", "_");
                String dualSuffix = "_dual";
                carIcon.setStringProperty("name", iconName + dualSuffix);
            }

            carIcon.update(batch, param2, param3, param4);

            carX += carIcon.positionX;
            // Spacing is added only between cars: three cars 10 wide with spacing 2 measure 34.
            if(i > 0) {
                carX += spacing;
            }

            if (maxCarHeight < carIcon.positionY) {
                maxCarHeight = carIcon.positionY;
            }
        }

        // The measured row width and tallest icon height become this node's size.
        positionX = carX;
        positionY = maxCarHeight;
    }

    @Override
    public final void onDraw(SpriteBatch canvas, Attributes palette, Matrix4 parentTransform, float alpha, int flags) {
        Matrix4 matrix = this.matrix;
        SpringSwipeItem swipeItem = (SpringSwipeItem) this.parent;
        // The hit area follows the parent's clip layer and size, so hit tests use what the last
        // draw configured.
        hitArea.configure(swipeItem.clipLayer, swipeItem.positionX, swipeItem.positionY);

        selectedIndex = flags;
        TrainConsist editTrain = (TrainConsist) palette.getValue("editTrain");

        Vector4 transformMatrix = this.transformMatrix;
        final Vector4 origin = this.identityMatrix;
        // The origin point is passed through the parent transform, and the first value of the
        // result becomes offsetX for hit tests.
        origin.set(0.0f, 0.0f, 0.0f, 1.0f);

        parentTransform.combine(transformMatrix, origin);

        offsetX = transformMatrix.values[0];
        float train_x_pos = 0.0f;

        for (int i = 0; i < editTrain.getCarCount(); i++) {
            Interpolator carAnim = (Interpolator) carList.items.get(i);
            // Each car's gap length is added before the car is drawn, pushing it and every later
            // car right.
            train_x_pos += carAnim.length;

            Icon2 carIcon = (Icon2) getChild(i);
            matrix.translate(train_x_pos, 0, 0);
            parentMatrix.multiply(parentTransform, matrix);
            carIcon.draw(canvas, palette, parentMatrix, alpha, flags);

            // Moves past this car's width plus spacing to reach the next car's start.
            train_x_pos += carIcon.positionX + spacing;
        }

        // The refresh flag is consumed once; it resets the swipe item's press state and target
        // offset.
        if ((editTrain.needsRefresh)) {
            editTrain.needsRefresh = false;
            swipeItem.pressed = true;

            swipeItem.restPosition = swipeItem.position;
            swipeItem.touchX = 0;
            // Wider content uses -(contentWidth - positionX + position); narrower content is
            // centred, so width 100, content 60 and position 5 give -(5 - (50 - 30)) = 15.
            if (swipeItem.contentWidth > swipeItem.positionX) {
                swipeItem.pressOffset = -(swipeItem.contentWidth - swipeItem.positionX + swipeItem.position);
            } else {
                swipeItem.pressOffset = -(swipeItem.position - ((swipeItem.positionX / 2) - (swipeItem.contentWidth / 2)));
            }
            swipeItem.settled = false;
        }
    }
}
