/*
 * Holds one node's mutable search bookkeeping, such as neighbour nodes, a weight, a visited list
 * and status flags.
 */
package unnamed;

import java.util.ArrayList;

public final class PathState {
    public final PathNode node;
    public PathNode lastNode;
    public PathNode startNode;
    public PathNode endNode;
    public float weight;
    public PathNode prevNode;
    public ArrayList visited;
    public boolean closed;
    public boolean done;
    public final int index;
    public final boolean flagged;
    public PathNode nextNode;
    public int count;
    public int depth;
    public boolean found;
    public boolean pruned;
    public PathNode bestNode;

    /**
     * Only node, index and flagged are set, and weight starts at zero. The node references stay
     * null and visited stays null until set.
     */
    public PathState(PathNode node, int index, boolean flagged) {
        this.weight = 0.0f;
        this.node = node;
        this.index = index;
        this.flagged = flagged;
    }

}
