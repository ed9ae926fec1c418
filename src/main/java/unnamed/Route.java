/*
 * Holds a route as ordered Point2 waypoints plus a running length, stored in JSON as uuid and
 * direct-flag pairs. findPath fills it with the cheapest path over both branches of the graph's
 * nodes. Given an Assets table, usage counts raise edge costs and are incremented along the chosen
 * path.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.PriorityQueue;

public final class Route {

    public final ObjectList pathNodes = new ObjectList();

    public float length;

    /**
     * Null for an empty route.
     */
    public final Point2 getLastNode() {
        return (Point2) (this.getNodeCount() == 0 ? null : this.getNode(this.getNodeCount() - 1));
    }

    /**
     * An index past the end gives null rather than throwing.
     */
    public final Point2 getNode(int index) {
        return (Point2) (index < this.pathNodes.items.size() ? this.pathNodes.items.get(index) : null);
    }

    public final boolean hasMultipleNodes() {
        return this.pathNodes.items.size() >= 2;
    }

    /**
     * Appends to any existing nodes and takes length from the JSON instead of summing costs. A
     * direct entry picks the node's forward branch, otherwise the reverse one.
     */
    public final void load(GraphBuilder graph, JsonObject root) {
        this.length = root.getFloat("length");
        Assets serialized = root.getArray("route");

        for(int i = 0; i < ((JsonArray) serialized.fonts).size(); ++i) {
            JsonObject current = serialized.getObject(i);
            String uuid = current.getString("uuid");
            boolean direct = current.getBoolean("direct");
            WaterTile waypoint = graph.findNode(uuid);
            if (direct) {
                this.pathNodes.add(waypoint.forwardBranch);
            } else {
                this.pathNodes.add(waypoint.reverseBranch);
            }
        }

    }

    public final void clear() {
        this.pathNodes.clear();
        this.length = 0.0F;
    }

    /**
     * Inverse of load: each node becomes its label name under "uuid" plus its direct flag.
     */
    public final void save(JsonObject root) {
        ArrayList items = this.pathNodes.items;
        root.putFloat("length", this.length);
        AbstractCollection json = new JsonArray();

        for(int i = 0; i < items.size(); ++i) {
            AbstractMap wpRep = new JsonObject2();
            Point2 pt = (Point2) items.get(i);
            wpRep.put("uuid", pt.label.name);
            wpRep.put("direct", pt.direct);
            json.add(wpRep);
        }

        root.values.put("route", json);
    }

    /**
     * Each node's text is followed by "/", so nodes printing a and b give "a/b/"; an empty route
     * gives "".
     */
    @Override
    public final String toString() {
        ArrayList items = this.pathNodes.items;
        String nodeStr = "";

        for(int i = 0; i < items.size(); ++i) {
            nodeStr = (new StringBuilder(nodeStr)).append(items.get(i).toString()).append("/").toString();
        }

        return nodeStr;
    }

    public final int getNodeCount() {
        return this.pathNodes.items.size();
    }

    /**
     * Length grows by the node's cost, so 3 plus a cost of 2 gives 5.
     */
    public final void appendNode(Point2 wp) {
        this.pathNodes.add(wp);
        float previousLength = this.length;
        this.length = wp.getCost() + previousLength;
    }

    // Dijkstra search over both branches of every graph node; assets, when given, counts visits and penalises busy nodes
    public final void findPath(GraphBuilder graph, Point2 start, Point2 end, Assets assets) {
        // The single node is appended without clearing the route.
        if (start == end) {
            this.appendNode(start);
        } else {
            TaggedHolder unvisited = new TaggedHolder(graph.getNodeCount());
            HashMap<Point2, Point2> nodePool = new HashMap<>();

            for (int i = 0; i < graph.getNodeCount(); ++i) {
                WaterTile wnp = graph.getNode(i);
                Point2 wp1 = wnp.forwardBranch;
                nodePool.put(wp1, null);
                // Each branch starts at cost 10000000 with no predecessor in nodePool.
                unvisited.setCost(wp1, 10000000.0F);
                Point2 wp2 = wnp.reverseBranch;
                nodePool.put(wp2, null);
                unvisited.setCost(wp2, 10000000.0F);
            }

            ((PriorityQueue) unvisited.primary).remove(start);
            // The start leaves the queue before its cost becomes 0, as neighbours do below, since
            // a PriorityQueue does not reorder an element whose priority changes while inside.
            unvisited.setCost(start, 0.0F);

            while (((PriorityQueue) unvisited.primary).size() != 0) {
                Point2 current = (Point2) ((PriorityQueue) unvisited.primary).poll();
                // The path is rebuilt by following predecessors back to the start, whose
                // predecessor is null, then appended in reverse. An end never reached has no
                // predecessor, so the list holds one node and the route stays cleared.
                if (current == end) {
                    ArrayList<Point2> nodes = new ArrayList<>();
                    Point2 backtrack = end;

                    while (backtrack != null) {
                        nodes.add(backtrack);
                        backtrack = nodePool.get(backtrack);
                    }

                    this.clear();
                    if (nodes.size() > 1) {
                        for (int i = nodes.size() - 1; i >= 0; --i) {
                            this.appendNode((Point2) nodes.get(i));
                            // Every node on the path, start included, has its count under its
                            // label name raised by one.
                            if (assets != null) {
                                String lastNodeName = ((Point2) nodes.get(i)).label.name;
                                FontStore usedPaths = (FontStore) assets.fonts;
                                usedPaths.entries.put(lastNodeName, (float) usedPaths.get(lastNodeName) + 1.0F);
                            }
                        }
                    }
                }

                for (int i = 0; i < current.edges.size(); ++i) {
                    Point2 neighbor = (Point2) ((ObjectList) current.edges.neighbors).items.get(i);
                    // Cost is the current node's cost plus the neighbour's, plus the neighbour's
                    // cost times its usage count, so 4 + 2 + 2*3 = 12. A null label adds nothing.
                    float totalCost = ((FontStore) unvisited.secondary).get(current) + neighbor.getCost();
                    if (assets != null) {
                        String edgeLabel = neighbor.label.name;
                        float crowdFactor = edgeLabel == null ? 0.0F : (float) ((FontStore) assets.fonts).get(edgeLabel);
                        totalCost += neighbor.getCost() * crowdFactor;
                    }

                    // A cheaper total replaces the neighbour's cost and records current as its
                    // predecessor.
                    if (totalCost < ((FontStore) unvisited.secondary).get(neighbor)) {
                        ((PriorityQueue) unvisited.primary).remove(neighbor);
                        unvisited.setCost(neighbor, totalCost);
                        nodePool.put(neighbor, current);
                    }
                }
            }

        }
    }
}
