/*
 * One class serves two jobs through Object-typed fields: loading a tree of named nodes from a
 * binary reader, and building a waypoint grid view for the consist found under editTrain. get
 * turns the same fields into a TaskScheduler when they hold suppliers. For loading, parseNode is
 * called on the root and reads each node and then its children depth first, filling a name map, a
 * name list and a flat node list. linkNodes then attaches animations by name. For the view,
 * nodeList and waypoints cache the version tags last drawn, so bindView can skip an unchanged
 * grid.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class RouteWaypointProvider implements ValueSupplier, ViewBinder {
    public Object nodes;
    public Object nodeNames;
    public Object lastNode;
    public Object waypoints;
    public Object nodeList;

    /**
     * Prepares the loading path: a NamedMap for nodes, two ChildLists for names and nodes, a
     * Matrix4, and no first node yet.
     */
    public RouteWaypointProvider() {
        nodes = new NamedMap(2);
        nodeNames = new ChildList();
        waypoints = new Matrix4();
        nodeList = new ChildList();
        lastNode = null;
    }

    public RouteWaypointProvider(int marker) {
    }

    public RouteNode findNode(String name) {
        NamedMap map = (NamedMap) nodes;
        return (RouteNode) map.entries.get(name);
    }

    /**
     * Reads one node record in a fixed order: name, type string, sixteen floats for the local
     * matrix, then a short child count, with the children's records following inline. The reader
     * must sit at the start of a record, and changing this order breaks every later read.
     */
    public void parseNode(RouteNode parent, BinaryReader reader, int depth) {
        String name = reader.readString();
        ChildList names = (ChildList) this.nodeNames;
        names.add(name);
        String nodeType = reader.readString();
        ByteBuffer buffer = (ByteBuffer) reader.buffer;
        float m0 = buffer.getFloat();
        float m1 = buffer.getFloat();
        float m2 = buffer.getFloat();
        float m3 = buffer.getFloat();
        float m4 = buffer.getFloat();
        float m5 = buffer.getFloat();
        float m6 = buffer.getFloat();
        float m7 = buffer.getFloat();
        float m8 = buffer.getFloat();
        float m9 = buffer.getFloat();
        float m10 = buffer.getFloat();
        float m11 = buffer.getFloat();
        float m12 = buffer.getFloat();
        float m13 = buffer.getFloat();
        float m14 = buffer.getFloat();
        float m15 = buffer.getFloat();
        // The sixteen floats go to Matrix4.set in stream order. Only the local matrix comes from
        // the stream; the other three matrices start fresh.
        Matrix4 localMatrix = new Matrix4();
        localMatrix.set(m0, m1, m2, m3, m4, m5, m6, m7, m8, m9, m10, m11, m12, m13, m14, m15);
        RouteNode node = new RouteNode();
        node.children = new ChildList();
        node.worldMatrix = new Matrix4();
        node.localMatrix = localMatrix;
        node.scratchMatrix = new Matrix4();
        node.inverseMatrix = new Matrix4();
        nodeType.equals("mesh");
        // Keeps the first node parsed as lastNode; when parsing starts at the top, that is the
        // root.
        if (lastNode == null) {
            lastNode = node;
        }
        // A null parent marks the root. Every other node is linked under its parent before its own
        // children are read, so children keep stream order.
        if (parent != null) {
            parent.children.add(node);
        }
        NamedMap map = (NamedMap) nodes;
        map.put(node, name);
        ChildList list = (ChildList) nodeList;
        list.add(node);
        // Read after the node is registered, so in nodeList a parent always comes before its
        // descendants. A root with two leaf children yields root, child, child.
        short childCount = buffer.getShort();
        for (int i = 0; i < childCount; i++) {
            parseNode(node, reader, depth + 1);
        }
    }

    /**
     * For every parsed name, in parse order, sets the matching node's animation to the archive
     * animation of the same name. Call this after parseNode so each name has a node.
     */
    public void linkNodes(ResourceEntry archive) {
        ChildList nameList = (ChildList) this.nodeNames;
        ArrayList names = nameList.items;
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.get(i);
            NamedMap meshMap = (NamedMap) archive.animations;
            Animation mesh = (Animation) meshMap.entries.get(name);
            NamedMap nodeMap = (NamedMap) nodes;
            RouteNode node = (RouteNode) nodeMap.entries.get(name);
            node.animation = mesh;
        }
    }

    // ValueSupplier implementation
    @Override
    public Object get() {
        // Each field is asked for its value and cast to the type TaskScheduler's constructor
        // takes, in field order. A field holding anything else fails with ClassCastException, so
        // this works only when the fields were set up for this role.
        ValueSupplier supplier = (ValueSupplier) nodes;
        Executor exec = (Executor) supplier.get();
        ValueSupplier ns = (ValueSupplier) nodeNames;
        BackendTable names = (BackendTable) ns.get();
        EntityFactory listFactory = (EntityFactory) nodeList;
        EntityFactory list = (EntityFactory) listFactory.get();
        ValueSupplier wm = (ValueSupplier) waypoints;
        StoreHandle matrix = (StoreHandle) wm.get();
        ValueSupplier lnv = (ValueSupplier) lastNode;
        StoreHandle node = (StoreHandle) lnv.get();
        return new TaskScheduler(exec, names, list, matrix, node);
    }

    // ViewBinder implementation
    @Override
    public void bindView(Node view, EntityFactory ioc) {
        ListNode waypointList = (ListNode) view;
        TrainConsist deps = (TrainConsist) ioc.find("editTrain");
        // The route state supplies the selected route and, through previous, the one before it.
        // Their version strings tag what this view currently shows.
        BillingManager state = deps.routes;
        TrainRoute currentRoute;
        String currentTag = null;
        String editingTag = null;
        currentRoute = (TrainRoute) state.selected;
        if (currentRoute != null) {
            currentTag = currentRoute.version;
            TrainRoute moving = state.previous(currentRoute);
            if (moving != null) {
                editingTag = moving.version;
            }
        }
        // Skips the rebuild when both tags are the same objects as those cached in nodeList and
        // waypoints. With no selection, both tags are null.
        if (currentTag == (String) nodeList && editingTag == (String) waypoints) {
            return;
        }
        UiRenderer builder = (UiRenderer) nodes;
        EntityFactory treeNode = (EntityFactory) nodeNames;
        if (currentRoute != null) {
            TrainRoute moving = state.previous(currentRoute);
            int currentIndex = state.indexOf(currentRoute);
            // Routes are labelled by position: index 0 gives 'A' and index 2 gives 'C'.
            char letter = (char) (65 + currentIndex);
            String letterStr = Character.toString(letter);
            waypointList.setStringProperty("waypoint", letterStr);
            Node headerList = waypointList.findChild("list");
            headerList.clearChildren();
            // Builds one row per segment of the current route and, inside it, one cell per segment
            // of the previous route. The grid is therefore previous-route segments as columns by
            // current-route segments as rows.
            for (int i = 0; i < currentRoute.segmentCount(); i++) {
                ListNode listRow = (ListNode) treeNode.create(builder, "WaypointConfigSegment");
                Node row = listRow.findChild("list");
                if (moving != null) {
                    char destLetter = (char) (65 + state.indexOf(moving));
                    String destStr = Character.toString(destLetter);
                    waypointList.setStringProperty("previous", destStr);
                    for (int j = 0; j < moving.segmentCount(); j++) {
                        Node cellNode = treeNode.create(builder, "WaypointConfigRoute");
                        // Cell (j, i) is disabled when allowsRoute(j, i) is false. It starts
                        // unmarked until the pass below.
                        boolean isDisabled = !moving.allowsRoute(j, i);
                        cellNode.setBooleanProperty("routeDisable", isDisabled);
                        cellNode.setFloatProperty("start", j);
                        cellNode.setFloatProperty("end", i);
                        cellNode.setBooleanProperty("hasRoute", false);
                        ChildList routes = (ChildList) lastNode;
                        // Colours are read from the list held in lastNode at four per row, so row
                        // 1, column 2 reads entry 6.
                        int index = i * 4 + j;
                        Color color = (Color) routes.items.get(index);
                        cellNode.setFloatProperty("r", color.red);
                        cellNode.setFloatProperty("g", color.green);
                        cellNode.setFloatProperty("b", color.blue);
                        cellNode.parent = row;
                        row.children.add(cellNode);
                    }
                    // Caches the previous route's version for the skip check. This happens only
                    // when the current route has at least one segment.
                    waypoints = moving.version;
                } else {
                    waypointList.setStringProperty("previous", "");
                }
                listRow.parent = headerList;
                headerList.children.add(listRow);
            }
            // Only a route with a previous waypoint has route cells to mark
            if (moving != null) {
                for (int k = 0; k < moving.getRouteCount(); k++) {
                    Route route = moving.getRoute(k);
                    // A route's first waypoint picks the column and its last picks the row,
                    // matching the j and i used when the cells were built.
                    int startIdx = route.getNode(0).waypoint.getIndex();
                    int endIdx = route.getLastNode().waypoint.getIndex();
                    ListNode listNode = (ListNode) headerList.getChild(endIdx);
                    Node rowNode = listNode.findChild("list");
                    Node cellNode = rowNode.getChild(startIdx);
                    cellNode.setBooleanProperty("hasRoute", true);
                }
            }
            // Recorded only after the whole grid is built, for the skip check above.
            nodeList = currentRoute.version;
        } else {
            waypointList.setStringProperty("waypoint", "");
            waypointList.findChild("list").clearChildren();
            // Clearing the cached tag makes the next call with a selected route rebuild the grid.
            nodeList = null;
        }
    }
}
