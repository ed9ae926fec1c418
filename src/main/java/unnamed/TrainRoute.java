/*
 * Holds one route point: its id, stop flag and position, ordered track segments, stored Routes,
 * actions, and a 16-entry routesConfig table. The table gives the allowed connections between four
 * from-indices and four slot-indices. fromJson builds an instance from JSON, and serialize writes
 * the same keys back; copyFrom copies another point's contents into this one. isRouteEnabled and
 * findBestRoute use the table through isConnectionEnabled. addSegment and addAction replace
 * version with a new value.
 */
package unnamed;

public final class TrainRoute {
   public final String id;
   public boolean valid;
   public final boolean stop;
   public final ObjectList segments;
   public final ObjectList routes;
   public final Vector4 position;
   public final ObjectList actions;
   public String version;
   public final BoolList routesConfig;

   public TrainRoute(String id, Vector4 position, boolean stop) {
      super();
      this.id = id;
      this.valid = false;
      this.stop = stop;
      this.segments = new ObjectList();
      this.routes = new ObjectList();
      this.position = new Vector4(position);
      this.actions = new ObjectList();
      this.version = ComponentBase.newVersion();
      this.routesConfig = new BoolList(0);

      // 4x4 grid of entry/exit connections, all enabled at first
      for(int i=0;i<16;++i) {
         this.routesConfig.add(true);
      }

   }

   public final void addAction(FuelCommand action) {
      this.actions.add(action);
      this.version = ComponentBase.newVersion();
   }

   public static TrainRoute fromJson(JsonObject data, RouteIndexMap1 routeSet, GraphBuilder pathGraph) {
      String id = data.getString("id");
      Vector4 position = data.getVector("position");
      boolean stop = data.getBoolean("stop");
      // With a routeSet the point is created through it; otherwise it is constructed standalone.
      TrainRoute consistRoute = routeSet == null ? new TrainRoute(id, position, stop) : routeSet.createRoute(id, position, stop);
      Assets dataVector = data.getArray("segments");
      int i = 0;
      // segments and actions are read without a null check, unlike routesConfig and routes, which
      // are skipped when absent.
      while(i < ((JsonArray) dataVector.list).size()) {
         consistRoute.addSegment(pathGraph.findNode(dataVector.getString(i)));
         ++i;
      }

      i = 0;
      dataVector = data.getArray("actions");
      while(i < ((JsonArray) dataVector.list).size()) {
         // Actions are rebuilt from their stored codes, with the array index passed along.
         consistRoute.addAction(ComponentBase.createAction(i, dataVector.getString(i)));
         ++i;
      }

      dataVector = data.getArray("routesConfig");
      if(dataVector != null) {
         i = 0;
         while(i < ((JsonArray) dataVector.list).size()) {
            BoolList routeSlots = consistRoute.routesConfig;
            // Only the value 1 enables a slot; any other number disables it, e.g. [1,0,1,…]
            // disables entry 1.
            boolean enabled = dataVector.getInt(i) == 1;
            routeSlots.bits.set(i, enabled);
            ++i;
         }
      }

      i = 0;
      dataVector = data.getArray("routes");
      if(dataVector != null) {
         while(i < ((JsonArray) dataVector.list).size()) {
            JsonObject routeData = dataVector.getObject(i);
            Route route = new Route();
            route.load(pathGraph, routeData);
            consistRoute.routes.add(route);
            ++i;
         }
      }

      // Read last, overwriting the false set by the constructor.
      consistRoute.valid = data.getBoolean("valid");
      return consistRoute;
   }

   public final Route getRoute(int index) {
      return (Route)this.routes.items.get(index);
   }

   public final FuelCommand getAction(int index) {
      return (FuelCommand)this.actions.items.get(index);
   }

   public final int getActionCount() {
      return this.actions.items.size();
   }

   public final int getRouteCount() {
      return this.routes.items.size();
   }

   public final void addSegment(WaterTile segment) {
      this.segments.add(segment);
      this.version = ComponentBase.newVersion();
   }

   public final boolean isConnectionEnabled(int from, int slot) {
      // Indices outside 0..3 give false; otherwise entry slot × 4 + from is read, e.g. from 2 and
      // slot 1 read entry 6.
      return from >= 0 && from < 4 && slot >= 0 && slot < 4? this.routesConfig.get(slot * 4 + from) : false;
   }

   public final WaterTile getSegment(int index) {
      return (WaterTile)this.segments.items.get(index);
   }

   public final int getSegmentCount() {
      return this.segments.items.size();
   }

   public final void serialize(JsonObject data) {
      int i;
      data.putString("id", this.id);
      data.putBoolean("stop", this.stop);
      data.putVector("position", this.position);
      Object array = new JsonArray();
      for(i = 0; i < this.getSegmentCount(); ++i) {
         if(this.getSegment(i) == null) {
            ((JsonArray)array).add("none");
            continue;
         }
         ((JsonArray)array).add(this.getSegment(i).name);
      }

      data.entries.put("segments", array);
      array = new JsonArray();
      for(i = 0; i < this.getActionCount(); ++i) {
         ((JsonArray)array).add(this.getAction(i).getCode());
      }

      data.entries.put("actions", array);
      array = new JsonArray();
      // Written as 1 or 0, matching fromJson's check for 1.
      for(i = 0; i < this.routesConfig.bits.size(); ++i) {
         ((JsonArray)array).add(this.routesConfig.get(i)? 1 : 0);
      }

      data.entries.put("routesConfig", array);
      array = new JsonArray();
      for(i = 0; i < this.getRouteCount(); ++i) {
         JsonObject routeData = new JsonObject();
         this.getRoute(i).save(routeData);
         ((JsonArray)array).add(routeData.entries);
      }

      data.entries.put("routes", array);
      data.putBoolean("valid", this.valid);
   }

   public final void copyFrom(TrainRoute source, boolean copyData) {
      // id, stop, position and version are left as they are; only contents are copied.
      this.valid = source.valid;
      this.segments.clear();
      int i = 0;
      while(i < source.getSegmentCount()) {
         // Segments are the same objects as in source.
         this.segments.add(source.getSegment(i));
         ++i;
      }

      if(copyData) {
         // Routes are replaced only when copyData is true; each copy is a new Route holding the
         // same node objects and length.
         this.routes.clear();
         i = 0;
         while(i < source.getRouteCount()) {
            Route copy = new Route();
            Route original = source.getRoute(i);
            copy.pathNodes.clear();
            int j = 0;
            while(j < original.getNodeCount()) {
               copy.pathNodes.add(original.getNode(j));
               ++j;
            }

            copy.length = original.length;
            this.routes.add(copy);
            ++i;
         }
      }

      this.actions.clear();
      i = 0;
      while(i < source.getActionCount()) {
         // Actions are recreated from their codes rather than shared.
         this.actions.add(ComponentBase.createAction(i, source.getAction(i).getCode()));
         ++i;
      }

      i = 0;
      // Loops over this table's size, reading the same indices from source.
      while(i < this.routesConfig.bits.size()) {
         boolean enabled = source.routesConfig.get(i);
         this.routesConfig.bits.set(i, enabled);
         ++i;
      }
   }

   public final boolean isRouteEnabled(Route route) {
      // The tiles at the route's first and last nodes give the from and slot indices.
      return this.isConnectionEnabled(route.getNode(0).tile.indexInParent(), route.getLastNode().tile.indexInParent());
   }

   public final Route findBestRoute(GraphBuilder pathGraph, Point2 from_route, WaterTile to_route, Assets relative) {
      boolean useReverse;
      Point2 forward = to_route.forwardBranch;
      Point2 reverse = to_route.reverseBranch;
      Route forwardRoute = new Route();
      // Paths are searched to both branches of the target tile; a path whose connection the table
      // forbids is cleared.
      forwardRoute.findPath(pathGraph, from_route, forward, relative);
      if(!this.isConnectionEnabled(from_route.tile.indexInParent(), forward.tile.indexInParent())) {
         forwardRoute.clear();
      }

      Route reverseRoute = new Route();
      reverseRoute.findPath(pathGraph, from_route, reverse, relative);
      if(!this.isConnectionEnabled(from_route.tile.indexInParent(), reverse.tile.indexInParent())) {
          reverseRoute.clear();
      }
      // the forward route wins unless the reverse one is valid and shorter
      if(forwardRoute.hasMultipleNodes() && (!reverseRoute.hasMultipleNodes() || reverseRoute.getNodeCount() >= forwardRoute.getNodeCount())) {
          useReverse = false;
      }
      else {
          useReverse = true;
      }
      // E.g. forward 6 nodes and reverse 4 returns reverse, and 5 and 5 returns forward; if
      // forward fails hasMultipleNodes, reverse is returned even when it fails it too.
      if(!useReverse) {
          return forwardRoute;
      }
      return reverseRoute;
   }
}
