/*
 * Contract for route objects: state checks, label, stops, raw route sets, and hooks for events,
 * listeners, reset and applying a config.
 */
package unnamed;

import java.util.Set;

public interface RouteHandler {
   boolean isActive();

   String getLabel();

   Key[] getStops();

   int getCount();

   Set getRoutes();

   void reset();

   void addEvent(RouteEvent event);

   void applyRoutes(RouteConfig state, Set mapping);

   void setName(String name);

   void setListener(RouteListener listener);

   boolean isEnabled();

   boolean isReady();
}
