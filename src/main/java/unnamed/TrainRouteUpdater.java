/*
 * Removes game objects that lie inside the stopSignal area, with one pass each for wagons,
 * non-fixed track pieces and stations' routes. Each pass walks its list by index while removing
 * from it, so the index steps back after each removal to avoid skipping the element that moves
 * into that slot. The wagon and track passes start the timer at most once, on their first removal.
 */
package unnamed;

public final class TrainRouteUpdater {

    public boolean active;

    public EntityFactory world;

    public GameWorld level;

    public Vector4 trains;

    public float speed;

    public float elapsed;

    public PhysicsWorld timer;

    public boolean paused;

    public BillingManager stopSignal;

    public final void stepTrains() {
        boolean started = false;
        for (int i = 0; i < this.level.powerGrid.getWagonCount(); ++i) {
            Wagon train = this.level.powerGrid.getWagon(i);

            // Tests the wagon's position with contains(1.0f, ...). After a removal, i-- re-checks
            // the same index, which now holds the next wagon.
            if (this.stopSignal.contains(1.0f, train.position)) {
                if (!started) {
                    this.timer.start();
                    started = true;
                }

                this.level.powerGrid.removeWagon(this.level.economy.account, train, false);
                i--;
            }
        }
        // The grid is refreshed once after all removals rather than once per wagon.
        if (started) {
            this.level.powerGrid.refresh();
        }
    }

    public final void stepSegments() {
        boolean started = false;
        for (int i = 0; i < this.level.railways.getTrackCount(); i++) {
            TrackPiece iterator = this.level.railways.getTrack(i);
            if (iterator.isFixed()) {
                continue;
            }

            if (this.stopSignal.contains(1.0f, iterator.getNode().position)) {
                int count = iterator.getLinkedCount();
                if (!started) {
                    this.timer.start();
                    started = true;
                }

                ComponentBase.removeTrack(this.level.economy.account, this.level.trains, this.level.railways, this.level.buildings, this.level.powerGrid, iterator, false);
                // Removing a track can take linked pieces with it, so the index moves back past
                // them. The clamp holds it at -1 so the loop resumes at 0: i = 2 with count 3
                // gives -2, clamped to -1, and the next check is at 0.
                i -= (count + 1);
                if (i < -1) {
                    i = -1;
                }
            }
        }
    }

    public final void stepRoutes() {
        for (int i = 0; i < this.level.buildings.getObjectCount(); i++) {
            GameWorld2 buildings = this.level.buildings;
            // The count can shrink during a removal, so the index is rechecked against the current
            // size before reading.
            if (i >= 0 && i < buildings.getObjectCount()) {
                Station route = buildings.getObjectAt(i);
                if (route.getRoute() != null && route.getTrack() != null && this.stopSignal.contains(1.0f, route.getPosition())) {
                    BuildInfo.removeRoute(this.level.economy.account, this.level.trains, this.level.buildings, this.level.powerGrid, route.getRoute());
                    i--;
                }
            }
        }
    }
}
