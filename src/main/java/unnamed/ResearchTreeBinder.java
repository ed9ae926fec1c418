/*
 * Lays out a research tree view once and then refreshes each node's buttons and progress on every
 * bind. The first bindView call creates a record for each "research" entry, places it at scaled
 * coordinates on the node layer, grows the tree's min and max bounds, and draws a spline from each
 * entry to every entry it links to. Later calls only walk the rows collected then. The state field
 * holds the Economy that bindView reads. nodesLayedOut guards the one-time layout and also stops
 * log from forwarding events once it is set.
 */
package unnamed;

import android.opengl.Matrix;

public final class ResearchTreeBinder implements Clock {
  /**
   * Set after the first layout pass; while it is false, bindView builds nodes and log forwards
   * events.
   */
  public boolean nodesLayedOut;
  
  public Object state;

  public void log(BillingLogEvent event) {
    // Once layout has run, events are dropped with a warning instead of being sent.
    if (nodesLayedOut) {
      LogUtil.warn("BillingLogger", "Skipping logging since initialization failed.");
      return;
    }
    // Any failure while sending is caught and reported as a warning, so it does not reach the
    // caller.
    try {
      ((EntityFactory) state).logEvent(new BillingLogRecord(event));
    } catch (Throwable e) {
      LogUtil.warn("BillingLogger", "logging failed.");
    }
  }
  
  @Override
  public void bindView(Node desc, EntityFactory bindings) {
    
    ResearchTreeView researchTree = (ResearchTreeView) desc;
    
    String treeName = desc.properties.getString2("name");
    Economy company = (Economy) state;

    // Only the tree whose name matches the company's name is shown; the other trees stay bound but
    // hidden.
    researchTree.setBooleanProperty("show", treeName.equals(company.name));

    ChildList nodes = researchTree.rows;

    ResearchNodes research = company.getResearch(treeName);

    if (!nodesLayedOut) {
      
      for (int i = 0; i < research.getEntryCount(); i++) {
        ResearchNode researchData = research.getEntry(i);
        EntityFactory factory = researchTree.factory;
        ElementRegistry registry = researchTree.registry;
        String type = researchData.type;
        ChildList links = researchData.links;
        ChildList attributeNames = researchData.attributeNames;

        Node node;
        // Only "research" entries get a node; other types add nothing to rows, but their links are
        // still drawn below.
        if (type.equals("research")) {
          node = factory.createRecord(registry, "EngineeringResearch");
          ListNode item = (ListNode) node;
          // The research and open buttons are registered under ids built from the entry id, such
          // as "research_x_r" and "research_x_o" for id x.
          registry.register("research_" + researchData.id + "_r", item.findChild("research"));
          registry.register("research_" + researchData.id + "_o", item.findChild("open"));
          node.setStringProperty("name", researchData.id);
          node.setStringProperty("text", Localization.localize(researchData.text));
          node.setStringProperty("icon", researchData.icon);
          node.setStringProperty("engineers", "" + researchData.engineers);
          node.setStringProperty("text", Localization.localize(researchData.text));
          node.setStringProperty("icon", researchData.icon);
          node.setStringProperty("desc", researchData.description);
          node.setBooleanProperty("canExpand", researchData.description != null);
          node.setBooleanProperty("available", researchData.available);

          Node nameColumn = item.findChild("attributesNames");
          Node valueColumn = item.findChild("attributesValues");
          nameColumn.clearChildren();
          valueColumn.clearChildren();
          // Names and values are paired by index, so each value list needs at least as many items
          // as the name list.
          for (int j = 0; j < attributeNames.items.size(); j++) {
            Node label = factory.createRecord(registry, "Label");
            label.setStringProperty("font", "bold.h4");
            label.setStringProperty("text", (String) attributeNames.items.get(j));
            label.parent = nameColumn;
            nameColumn.children.add(label);

            Node value = factory.createRecord(registry, "Label");
            value.setStringProperty("font", "regular.h4");
            value.setStringProperty("text", (String) researchData.attributeValues.items.get(j));
            value.parent = valueColumn;
            valueColumn.children.add(value);
          }
        } else {
          node = null;
        }

        if (node != null) {
          nodes.add(node);
          float x = registry.scale(researchData.x);
          float y = registry.scale(researchData.y);

          // wrap the node in a positioned container on the node layer
          Node position = new PositionedNode();
          position.setFloatProperty("left", x);
          position.setFloatProperty("top", y);
          node.parent = position;
          position.children.add(node);
          Node nodeLayer = researchTree.nodeLayer;
          position.parent = nodeLayer;
          nodeLayer.children.add(position);

          // grow the tree bounds by the node's extent
          float halfWidth = researchTree.nodeHalfWidth;
          // For example, x = 100 with a half width of 20 gives left 80 and right 120, and the
          // bounds widen only where these pass the current min and max.
          float left = x - halfWidth;
          if (left < researchTree.minX) {
            researchTree.minX = left;
          }
          float right = x + halfWidth;
          if (right > researchTree.maxX) {
            researchTree.maxX = right;
          }
          float halfHeight = researchTree.nodeHalfHeight;
          float top = y - halfHeight;
          if (top < researchTree.minY) {
            researchTree.minY = top;
          }
          float bottom = y + halfHeight;
          if (bottom > researchTree.maxY) {
            researchTree.maxY = bottom;
          }
        }

        // draw a spline to every linked research
        for (int j = 0; j < links.items.size(); j++) {
          ResearchNode target = (ResearchNode) links.items.get(j);
          Node spline = new SplineNode(registry);
          spline.setStringProperty("name", "blue_spline");
          spline.setFloatProperty("sx", registry.scale(researchData.x));
          spline.setFloatProperty("sy", registry.scale(researchData.y));
          spline.setFloatProperty("ex", registry.scale(target.x));
          spline.setFloatProperty("ey", registry.scale(target.y));
          EntityFactory props = spline.properties;
          // Round is twice the straight-line distance between the two ends: from (0,0) to (30,40)
          // the length is 50, which gives 100.
          spline.setFloatProperty("round", Matrix.length(props.getFloat("ex") - props.getFloat("sx"), props.getFloat("ey") - props.getFloat("sy"), 0.0F) * 2.0F);
          Node splineLayer = researchTree.splineLayer;
          spline.parent = splineLayer;
          splineLayer.children.add(spline);
        }
      }
      
      
      // Later binds skip creation and only refresh the rows collected above.
      nodesLayedOut = true;
    }
    
    // update existing node
    for (int i = 0; i < nodes.items.size(); i++) {
      ListNode node = (ListNode) nodes.items.get(i);
      String name = node.properties.getString2("name");

      // Looks up the entry by the name stored at layout time, which links each row back to its
      // research data.
      ResearchNode researchData = research.findEntry(name);

      // All four display flags are cleared first, so the state checks below switch on exactly one
      // of them.
      node.setBooleanProperty("showButtonResearch", false);
      node.setBooleanProperty("showButtonOpen",     false);
      node.setBooleanProperty("showProgress",       false);
      node.setBooleanProperty("showDone",           false);

      node.setBooleanProperty("enable", researchData.available);

      String productId = researchData.productId;
      // The purchase prompt shows only for an entry that has a product id that has not been
      // bought.
      node.setBooleanProperty("showPurchase", !(productId == null || Config.save.purchases.isPurchased(productId)));

      // Details show only on the entry found for the company's parent.
      node.setBooleanProperty("showDetails", researchData == company.findBlock(company.parent));

      node.setStringProperty("researchDuration", researchData.getDuration() + " " + Localization.translate("month"));

      if (researchData.completed) {

        // research was completed, show open button or done mark
        if (researchData.openLink != null) {
          node.setBooleanProperty("showButtonOpen", true);

        } else {
          node.setBooleanProperty("showDone", true);
        }

      } else if (researchData.inProgress) {

        // research is in progress, show progress
        float total = (int) Math.round(researchData.getDuration() * 10.0F * 50.0F);
        node.setFloatProperty("progress", researchData.progress / total);
        node.setBooleanProperty("showProgress", true);

      } else {

        node.setBooleanProperty("showButtonResearch", true);

        String pendingProductId = researchData.productId;
        // An entry that needs no purchase, or is already bought, is disabled when canResearch is
        // false; an unbought entry keeps the enable value set from its available flag.
        if ((pendingProductId == null || Config.save.purchases.isPurchased(pendingProductId)) && !researchData.canResearch()) {
          node.setBooleanProperty("enable", false);
        }
      }
    }
   }
}
