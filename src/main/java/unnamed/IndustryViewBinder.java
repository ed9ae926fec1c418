/*
 * Fills UI node trees from bound data, with the branch chosen by the mode fixed at construction:
 * industry requirements with checkboxes, industry levels, sandbox config choices, an editable or a
 * view-only train schedule, or a single named content record for any other mode. Each branch
 * rebuilds child nodes only when its key (industry key, config path, train version or content
 * name) differs from lastKey, and then stores the new key. Modes 0 and 1 also refresh the existing
 * children on every call. The inflater and bindings fields must be set before a rebuild creates
 * records.
 */
package unnamed;

public final class IndustryViewBinder implements Clock {

  @Override
  public final void bindView(Node desc, EntityFactory bindings) {
    // Each case reads its displayed values from the bindings parameter but creates records through
    // the bindings field, so the two can be different factories.
    switch(mode) {
      case 0: {
        ListNode root = (ListNode) desc;
        Reactor industry = (Reactor) bindings.getValue("selectedIndustry");
        String currentIndustryId = industry.key;
        SoundBank requirements = industry.soundBank;

        // Both columns are rebuilt only when the selected industry changed; otherwise the existing
        // children are reused and just refreshed below.
        if (lastKey != currentIndustryId) {
          ElementRegistry registry = inflater;
          EntityFactory bindingsLink = this.bindings;

          Node requirementList = root.findChild("list");
          Node checkboxList = root.findChild("checks");
          requirementList.clearChildren();
          checkboxList.clearChildren();
          // Builds one text item and one checkbox per requirement at matching indices, so the
          // refresh loop can address both columns with the same index.
          for (int i = 0; i < requirements.size(); i++) {
            Requirement requirement = (Requirement) ((ChildList) requirements.entries).items.get(i);

            Node child = bindingsLink.createRecord(registry, "MenuGameItem");
            child.setStringProperty("text", requirement.getText() + " "+ requirement.getCostText());
            child.parent = requirementList;
            requirementList.children.add(child);

            Node check = bindingsLink.createRecord(registry, "MenuGameCheck");
            check.setBooleanProperty("check", requirement.isChecked());
            check.parent = checkboxList;
            checkboxList.children.add(check);
          }

          lastKey = industry.key;
        }

        // Runs on every call, after any rebuild, and assumes each column still holds one child per
        // requirement as built when the key last changed.
        Node requirementList = root.findChild("list");
        Node checkboxList = root.findChild("checks");

        boolean showReopening = false;

        for (int i = 0; i < requirements.size(); i++) {
          Requirement requirement = (Requirement) ((ChildList) requirements.entries).items.get(i);

          // showReopening ends true if at least one requirement is reopenable, and false for an
          // empty requirement list.
          if (requirement.isReopenable()) {
            showReopening = true;
          }

          Node child = requirementList.getChild(i);
          child.setStringProperty("text", requirement.getText() + " " + requirement.getCostText());

          Node check = checkboxList.getChild(i);
          check.setBooleanProperty("check", requirement.isChecked());
        }

        root.setBooleanProperty("showReopening", showReopening);
        break;
      }


      case 1: {
        ListNode root = (ListNode) desc;
        Reactor industry = (Reactor) bindings.getValue("selectedIndustry");

        int level = industry.stats.count;
        // The level count is written as text, so a count of 3 becomes "3".
        root.setStringProperty("level", level + "");

        String key = industry.key;
        if (key != lastKey) {
          Node list = root.findChild("list");
          list.clearChildren();

          // Creates one level-item layout per level; the fill loop below indexes these children,
          // so the level count must not change while the key stays the same.
          for (int i = 0; i < industry.getLevelCount(); i++) {
            ListNode node = new ListNode();
            node.loadLayout(inflater, this.bindings, "ui/components/IndustryLevelItem.xml");
            node.parent = list;
            list.children.add(node);
          }

          lastKey = key;
        }

        Node list = root.findChild("list");
        for (int i = 0; i < industry.getLevelCount(); i++) {
          CityGrowthItem item = industry.getLevelItem(i);

          Node node = list.getChild(i);
          node.setStringProperty("icon", item.getCallback().icon);
          node.setStringProperty("name", item.getCallback().name);
        }

        break;
      }

      case 2: {
        String paramPath = bindings.getString2("sandboxConfigParam");
        // Only a new path rebuilds the list; with an unchanged path the items are left untouched.
        if (!paramPath.equals(lastKey)) {
          ListNode root = (ListNode) desc;
          Node list = root.findChild("list");
          list.clearChildren();

          Variables vars = new Sandbox("").configs;
          ChildList list2 = (ChildList) vars.map.get(paramPath);

          for (int j = 0; j < list2.items.size(); j++) {
            SandboxConfigEntry item = (SandboxConfigEntry) list2.items.get(j);
            Node child = this.bindings.createRecord(this.inflater, "MenuSandboxConfigItem");
            child.setStringProperty("text", item.text);
            child.setStringProperty("image", item.image);
            child.setStringProperty("onClick", "onClickSandboxSetConfig");
            // The click value joins the path and the entry id, so path "speed" with id "fast"
            // gives "speed/fast".
            child.setStringProperty("onClickValue", paramPath + "/" + item.id);
            child.parent = list;
            list.children.add(child);
          }
          lastKey = paramPath;
        }
        break;
      }

      case 3: {
        ListNode root = (ListNode) desc;
        TrainConsist editTrain = (TrainConsist) bindings.getValue("editTrain");
        AssetCache routeSet = editTrain.routeSet;
        Train train = (Train) routeSet.selectedTrain;
        // With no selected train the key is null, so a lastKey that is still null skips the branch
        // below.
        String key = (train != null) ? train.version : null;
        if (key != lastKey) {
          EntityFactory bindLink = this.bindings;
          ElementRegistry inflater = this.inflater;
          if (train != null) {
            lastKey = train.version;

            // The waypoint letter comes from the train's position in the route set: index 0 gives
            // "A" and index 2 gives "C".
            root.setStringProperty("waypoint", Character.toString((char) (routeSet.indexOf(train) + 65)));

            Node childNode = root.findChild("schedulelist");
            childNode.clearChildren();
            ChildList rowChildren = childNode.children;

            ListNode node;

            node = new ListNode();
            // A stopping train's first segment names its station, falling back to the cargo
            // destination's station when none is set; only this branch shows the add-action
            // button.
            if (train.stop) {
              StationStop s = train.getSegment(0);
              Cargo cargo = s.car;
              if (cargo.station != null) {
                node.setStringProperty("text", Localization.translateFormat("Stop at {0}", cargo.station.getName()));
              } else {
                node.setStringProperty("text", Localization.translateFormat("Stop at {0}", cargo.destination.station));
              }
              root.setBooleanProperty("showAddAction", true);
            } else {
              node.setStringProperty("text", Localization.translate("Go to waypoint"));
              root.setBooleanProperty("showAddAction", false);
            }

            node.loadLayout(inflater, bindLink, "ui/components/ScheduleItemWaypoint.xml");
            node.parent = childNode;
            rowChildren.add(node);

            for (int i = 0; i < train.getActionCount(); i++) {
              TrainAction action = train.getAction(i);

              String mode = action.getLabel();

              node = new ListNode();
              node.setStringProperty("text", mode);
              node.loadLayout(inflater, bindLink, "ui/components/ScheduleItemAction.xml");

              Node child = node.findChild("set");
              // The set and delete buttons carry the action's index as a float value, so the third
              // action's buttons hold 2.
              child.setFloatProperty("value", i);

              child = node.findChild("delete");
              child.setFloatProperty("value", i);

              node.parent = childNode;
              rowChildren.add(node);
            }

          } else {
            // Clearing the letter, the rows and the add button leaves the panel empty when no
            // train is selected.
            root.setStringProperty("waypoint", "");
            Node node = root.findChild("schedulelist");
            node.clearChildren();
            root.setBooleanProperty("showAddAction", false);
          }
        }

        break;
      }

      case 4: {
        ListNode root = (ListNode) desc;
        TrainConsist editTrain = (TrainConsist) bindings.getValue("editTrain");
        AssetCache routeSet = editTrain.routeSet;
        Train train = (Train) routeSet.selectedTrain;
        // Unlike mode 3, deselecting the train leaves the last schedule on screen; only a train
        // whose version differs from lastKey rebuilds it.
        if (train != null && !train.version.equals(lastKey)) {
          EntityFactory bindLink = this.bindings;
          ElementRegistry inflater = this.inflater;
          lastKey = train.version;

          root.setStringProperty("waypoint", Character.toString((char) (routeSet.indexOf(train) + 65)));

          Node childNode = root.findChild("schedulelist");
          childNode.clearChildren();
          ChildList rowChildren = childNode.children;

          ListNode node = new ListNode();
          if (train.stop) {
            StationStop s = train.getSegment(0);
            Cargo cargo = s.car;
            if (cargo.station != null) {
              node.setStringProperty("text", Localization.translateFormat("Stop at {0}", cargo.station.getName()));
            } else {
              node.setStringProperty("text", Localization.translateFormat("Stop at {0}", cargo.destination.station));
            }
          } else {
            node.setStringProperty("text", Localization.translate("Go to waypoint"));
          }

          node.loadLayout(inflater, bindLink, "ui/components/ScheduleItemWaypoint.xml");
          node.parent = childNode;
          rowChildren.add(node);

          for (int i = 0; i < train.getActionCount(); i++) {

            TrainAction action = train.getAction(i);
            String mode = action.getLabel();

            node = new ListNode();
            node.setStringProperty("text", mode);
            // Action rows use the view-only layout and get no set or delete index values.
            node.loadLayout(inflater, bindLink, "ui/components/ScheduleViewItemAction.xml");

            node.parent = childNode;
            rowChildren.add(node);
          }

        }

        break;
      }

      default: {
        String key = bindings.getString2("tycoonContent");
        if (lastKey != key) {
          ListNode root = (ListNode) desc;
          Node tycoonContent = root.findChild("tycoonContent");
          tycoonContent.clearChildren();

          // A null or empty content name just clears the container; lastKey still records it, so
          // the clear is not repeated.
          if (key != null && !key.equals("")) {
            Node child = this.bindings.createRecord(this.inflater, key);
            child.parent = tycoonContent;
            tycoonContent.children.add(child);
          }

          lastKey = key;
        }
        break;
      }
    }
  }

  /**
   * Selects the bindView branch and stays fixed for the binder's lifetime.
   */
  public final int mode;

  /**
   * Key of the data last rendered into the children; it starts null, so the first bind with a
   * non-null key always builds.
   */
  public String lastKey;

  /**
   * Registry passed to every record and layout created here; it must be set before the first
   * rebuild.
   */
  public ElementRegistry inflater;

  /**
   * Factory used to create child records, separate from the bindings argument that supplies the
   * displayed values.
   */
  public EntityFactory bindings;

    public IndustryViewBinder(int mode) {
    this.mode = mode;
  }
}
