/*
 * Fills a view's string properties from the current game map and picks one of three panels by
 * kind. Kind 0 shows the ecology percentage, five leaf icons for each of six energy sources, and
 * per-source counts. Kind 1 shows economy, ecology and research summaries. Any other kind shows
 * train, building and segment counts, a headquarters bonus and the economy score. Every call looks
 * the map up in registry under the key "map" and writes fresh text values, so nothing is cached
 * between calls.
 */
package unnamed;

public final class StatsPanelFiller implements Clock {
   /**
    * Chooses the panel layout in bindView; 0 and 1 are specific panels, and every other value,
    * including negatives, falls into the default branch.
    */
   public final int kind;
   /**
    * The constructor leaves this unset while bindView dereferences it, so it must be assigned
    * before the first bindView call.
    */
   public ElementRegistry registry;

   public StatsPanelFiller(int kind) {
      this.kind = kind;
   }

   /**
    * Runs the whole lookup and formatting on each call. Repeated calls therefore reflect the map's
    * latest scores, and the cost grows with the number of stations in the default panel.
    */
   @Override
   public final void bindView(ViewNode view, EntityFactory factory) {
      switch(this.kind) {
         case 0:
            // The registry entry is cast to GameMap. A missing entry would fail on the field
            // access, and a different type under "map" would fail the cast.
            EcoScores scores = ((GameMap)this.registry.elements.find("map")).economy.ecoScores;
            // Math.round on a float yields an int, so 73.6 is shown as "74%" and 73.4 as "73%".
            view.setStringProperty("score", (int)(float)Math.round(scores.ecologyScore) + "%");
            // Each source gets five leaves, and leaf n covers the band 20(n-1) to 20n. In the
            // lower 10 points of its band the leaf is empty, in the upper 10 half, and at or above
            // the band's end full. Example: steam 35 makes leaf 1 full (35 ≥ 20), leaf 2 half (30
            // ≤ 35 < 40), and leaves 3 to 5 empty.
            if(scores.steam < 10.0F) {
               view.setStringProperty("steamecofriendly1", "leafempty");
            } else if(scores.steam < 20.0F) {
               view.setStringProperty("steamecofriendly1", "leafhalf");
            } else {
               view.setStringProperty("steamecofriendly1", "leaffull");
            }

            // Second leaf: anything below 30 stays empty even when leaf 1 is already full, e.g.
            // steam 25 gives full then empty.
            if(scores.steam < 30.0F) {
               view.setStringProperty("steamecofriendly2", "leafempty");
            } else if(scores.steam < 40.0F) {
               view.setStringProperty("steamecofriendly2", "leafhalf");
            } else {
               view.setStringProperty("steamecofriendly2", "leaffull");
            }

            // Third leaf: steam 55 lands in its half range, since it is at least 50 but under 60.
            if(scores.steam < 50.0F) {
               view.setStringProperty("steamecofriendly3", "leafempty");
            } else if(scores.steam < 60.0F) {
               view.setStringProperty("steamecofriendly3", "leafhalf");
            } else {
               view.setStringProperty("steamecofriendly3", "leaffull");
            }

            // Fourth leaf: full needs 80 or more, so steam 79.9 still shows it half.
            if(scores.steam < 70.0F) {
               view.setStringProperty("steamecofriendly4", "leafempty");
            } else if(scores.steam < 80.0F) {
               view.setStringProperty("steamecofriendly4", "leafhalf");
            } else {
               view.setStringProperty("steamecofriendly4", "leaffull");
            }

            // The fifth leaf is full only at 100 or more, so a score of 99.9 leaves it half.
            if(scores.steam < 90.0F) {
               view.setStringProperty("steamecofriendly5", "leafempty");
            } else if(scores.steam < 100.0F) {
               view.setStringProperty("steamecofriendly5", "leafhalf");
            } else {
               view.setStringProperty("steamecofriendly5", "leaffull");
            }

            // Diesel uses exactly the steam thresholds, so the rows line up; diesel 0 leaves all
            // five leaves empty.
            if(scores.diesel < 10.0F) {
               view.setStringProperty("dieselecofriendly1", "leafempty");
            } else if(scores.diesel < 20.0F) {
               view.setStringProperty("dieselecofriendly1", "leafhalf");
            } else {
               view.setStringProperty("dieselecofriendly1", "leaffull");
            }

            // Example: diesel 45 makes leaves 1 and 2 full and leaf 3 empty, because 45 is below
            // 50.
            if(scores.diesel < 30.0F) {
               view.setStringProperty("dieselecofriendly2", "leafempty");
            } else if(scores.diesel < 40.0F) {
               view.setStringProperty("dieselecofriendly2", "leafhalf");
            } else {
               view.setStringProperty("dieselecofriendly2", "leaffull");
            }

            if(scores.diesel < 50.0F) {
               view.setStringProperty("dieselecofriendly3", "leafempty");
            } else if(scores.diesel < 60.0F) {
               view.setStringProperty("dieselecofriendly3", "leafhalf");
            } else {
               view.setStringProperty("dieselecofriendly3", "leaffull");
            }

            if(scores.diesel < 70.0F) {
               view.setStringProperty("dieselecofriendly4", "leafempty");
            } else if(scores.diesel < 80.0F) {
               view.setStringProperty("dieselecofriendly4", "leafhalf");
            } else {
               view.setStringProperty("dieselecofriendly4", "leaffull");
            }

            if(scores.diesel < 90.0F) {
               view.setStringProperty("dieselecofriendly5", "leafempty");
            } else if(scores.diesel < 100.0F) {
               view.setStringProperty("dieselecofriendly5", "leafhalf");
            } else {
               view.setStringProperty("dieselecofriendly5", "leaffull");
            }

            // Bio-diesel follows the same 10-point steps. A score of 55 yields full, full, half,
            // empty, empty.
            if(scores.bioDiesel < 10.0F) {
               view.setStringProperty("biodieselecofriendly1", "leafempty");
            } else if(scores.bioDiesel < 20.0F) {
               view.setStringProperty("biodieselecofriendly1", "leafhalf");
            } else {
               view.setStringProperty("biodieselecofriendly1", "leaffull");
            }

            if(scores.bioDiesel < 30.0F) {
               view.setStringProperty("biodieselecofriendly2", "leafempty");
            } else if(scores.bioDiesel < 40.0F) {
               view.setStringProperty("biodieselecofriendly2", "leafhalf");
            } else {
               view.setStringProperty("biodieselecofriendly2", "leaffull");
            }

            if(scores.bioDiesel < 50.0F) {
               view.setStringProperty("biodieselecofriendly3", "leafempty");
            } else if(scores.bioDiesel < 60.0F) {
               view.setStringProperty("biodieselecofriendly3", "leafhalf");
            } else {
               view.setStringProperty("biodieselecofriendly3", "leaffull");
            }

            if(scores.bioDiesel < 70.0F) {
               view.setStringProperty("biodieselecofriendly4", "leafempty");
            } else if(scores.bioDiesel < 80.0F) {
               view.setStringProperty("biodieselecofriendly4", "leafhalf");
            } else {
               view.setStringProperty("biodieselecofriendly4", "leaffull");
            }

            if(scores.bioDiesel < 90.0F) {
               view.setStringProperty("biodieselecofriendly5", "leafempty");
            } else if(scores.bioDiesel < 100.0F) {
               view.setStringProperty("biodieselecofriendly5", "leafhalf");
            } else {
               view.setStringProperty("biodieselecofriendly5", "leaffull");
            }

            // For fossil electricity, a negative score is below 10 and empties every leaf. A NaN
            // score fails every less-than test and lands in each else branch, filling every leaf.
            if(scores.fossilElectricity < 10.0F) {
               view.setStringProperty("fossilelectricityecofriendly1", "leafempty");
            } else if(scores.fossilElectricity < 20.0F) {
               view.setStringProperty("fossilelectricityecofriendly1", "leafhalf");
            } else {
               view.setStringProperty("fossilelectricityecofriendly1", "leaffull");
            }

            if(scores.fossilElectricity < 30.0F) {
               view.setStringProperty("fossilelectricityecofriendly2", "leafempty");
            } else if(scores.fossilElectricity < 40.0F) {
               view.setStringProperty("fossilelectricityecofriendly2", "leafhalf");
            } else {
               view.setStringProperty("fossilelectricityecofriendly2", "leaffull");
            }

            if(scores.fossilElectricity < 50.0F) {
               view.setStringProperty("fossilelectricityecofriendly3", "leafempty");
            } else if(scores.fossilElectricity < 60.0F) {
               view.setStringProperty("fossilelectricityecofriendly3", "leafhalf");
            } else {
               view.setStringProperty("fossilelectricityecofriendly3", "leaffull");
            }

            if(scores.fossilElectricity < 70.0F) {
               view.setStringProperty("fossilelectricityecofriendly4", "leafempty");
            } else if(scores.fossilElectricity < 80.0F) {
               view.setStringProperty("fossilelectricityecofriendly4", "leafhalf");
            } else {
               view.setStringProperty("fossilelectricityecofriendly4", "leaffull");
            }

            if(scores.fossilElectricity < 90.0F) {
               view.setStringProperty("fossilelectricityecofriendly5", "leafempty");
            } else if(scores.fossilElectricity < 100.0F) {
               view.setStringProperty("fossilelectricityecofriendly5", "leafhalf");
            } else {
               view.setStringProperty("fossilelectricityecofriendly5", "leaffull");
            }

            // Nuclear electricity at 100 or more fills all five leaves, since each leaf's last
            // test is below 20, 40, 60, 80 and 100 in turn.
            if(scores.nuclearElectricity < 10.0F) {
               view.setStringProperty("nuclearelectricityecofriendly1", "leafempty");
            } else if(scores.nuclearElectricity < 20.0F) {
               view.setStringProperty("nuclearelectricityecofriendly1", "leafhalf");
            } else {
               view.setStringProperty("nuclearelectricityecofriendly1", "leaffull");
            }

            if(scores.nuclearElectricity < 30.0F) {
               view.setStringProperty("nuclearelectricityecofriendly2", "leafempty");
            } else if(scores.nuclearElectricity < 40.0F) {
               view.setStringProperty("nuclearelectricityecofriendly2", "leafhalf");
            } else {
               view.setStringProperty("nuclearelectricityecofriendly2", "leaffull");
            }

            if(scores.nuclearElectricity < 50.0F) {
               view.setStringProperty("nuclearelectricityecofriendly3", "leafempty");
            } else if(scores.nuclearElectricity < 60.0F) {
               view.setStringProperty("nuclearelectricityecofriendly3", "leafhalf");
            } else {
               view.setStringProperty("nuclearelectricityecofriendly3", "leaffull");
            }

            if(scores.nuclearElectricity < 70.0F) {
               view.setStringProperty("nuclearelectricityecofriendly4", "leafempty");
            } else if(scores.nuclearElectricity < 80.0F) {
               view.setStringProperty("nuclearelectricityecofriendly4", "leafhalf");
            } else {
               view.setStringProperty("nuclearelectricityecofriendly4", "leaffull");
            }

            if(scores.nuclearElectricity < 90.0F) {
               view.setStringProperty("nuclearelectricityecofriendly5", "leafempty");
            } else if(scores.nuclearElectricity < 100.0F) {
               view.setStringProperty("nuclearelectricityecofriendly5", "leafhalf");
            } else {
               view.setStringProperty("nuclearelectricityecofriendly5", "leaffull");
            }

            // Renewables example: 85 gives leaves 1 to 4 full and leaf 5 empty, because 85 is
            // below 90.
            if(scores.renewablesElectricity < 10.0F) {
               view.setStringProperty("renewableselectricityecofriendly1", "leafempty");
            } else if(scores.renewablesElectricity < 20.0F) {
               view.setStringProperty("renewableselectricityecofriendly1", "leafhalf");
            } else {
               view.setStringProperty("renewableselectricityecofriendly1", "leaffull");
            }

            if(scores.renewablesElectricity < 30.0F) {
               view.setStringProperty("renewableselectricityecofriendly2", "leafempty");
            } else if(scores.renewablesElectricity < 40.0F) {
               view.setStringProperty("renewableselectricityecofriendly2", "leafhalf");
            } else {
               view.setStringProperty("renewableselectricityecofriendly2", "leaffull");
            }

            if(scores.renewablesElectricity < 50.0F) {
               view.setStringProperty("renewableselectricityecofriendly3", "leafempty");
            } else if(scores.renewablesElectricity < 60.0F) {
               view.setStringProperty("renewableselectricityecofriendly3", "leafhalf");
            } else {
               view.setStringProperty("renewableselectricityecofriendly3", "leaffull");
            }

            if(scores.renewablesElectricity < 70.0F) {
               view.setStringProperty("renewableselectricityecofriendly4", "leafempty");
            } else if(scores.renewablesElectricity < 80.0F) {
               view.setStringProperty("renewableselectricityecofriendly4", "leafhalf");
            } else {
               view.setStringProperty("renewableselectricityecofriendly4", "leaffull");
            }

            if(scores.renewablesElectricity < 90.0F) {
               view.setStringProperty("renewableselectricityecofriendly5", "leafempty");
            } else if(scores.renewablesElectricity < 100.0F) {
               view.setStringProperty("renewableselectricityecofriendly5", "leafhalf");
            } else {
               view.setStringProperty("renewableselectricityecofriendly5", "leaffull");
            }

            // Counts are prefixed with "x", so 3 steam units show as "x3". The counts come from
            // the same EcoScores object as the leaf scores above.
            view.setStringProperty("steamNb", "x" + scores.steamCount);
            view.setStringProperty("dieselNb", "x" + scores.dieselCount);
            view.setStringProperty("bioDieselNb", "x" + scores.bioDieselCount);
            view.setStringProperty("fossilElectricityNb", "x" + scores.fossilElectricityCount);
            view.setStringProperty("nuclearElectricityNb", "x" + scores.nuclearElectricityCount);
            view.setStringProperty("renewablesElectricityNb", "x" + scores.renewablesElectricityCount);
            break;
         case 1:
            // Kind 1 uses the same registry lookup as the other panels, so it needs registry set
            // just the same.
            GameMap map = (GameMap)this.registry.elements.find("map");
            // This formatting matches the default panel's "score" property, so both panels render
            // the economy score identically.
            view.setStringProperty("economyScore", Format.formatDistance(map.economy.score));
            // Rounded the same way as in kind 0, so both panels print the same ecology percentage.
            view.setStringProperty("ecologyScore", (int)(float)Math.round(map.economy.ecoScores.ecologyScore) + "%");
            GameState state = map.gameState;
            // Prints unlocked over total research, e.g. 7 of 20 gives "7/20".
            view.setStringProperty("researchScore", state.research.unlockedCount() + "/" + state.research.total);
            break;
         default:
            GameMap currentMap = (GameMap)this.registry.elements.find("map");
            // Starting at zero means an empty station list shows "0".
            int buildingCount = 0;

            // Counts the stations that have at least one building attached
            for(int index = 0; index < currentMap.buildings.getObjectCount(); ++index) {
               Station station = currentMap.buildings.getObjectAt(index);
               // A station with both buildings still adds one, so the total counts stations rather
               // than buildings.
               if(station.getPrimaryBuilding() != null || station.getSecondaryBuilding() != null) {
                  ++buildingCount;
               }
            }

            // Appending the empty string turns each number into text for the string property.
            view.setStringProperty("trainsNb", currentMap.trains.count() + "");
            view.setStringProperty("buildingsNb", buildingCount + "");
            view.setStringProperty("segmentsNb", currentMap.railways.segmentCount() + "");
            // The headquarters text always begins with "+", even when the bonus is zero.
            StringBuilder builder = (new StringBuilder()).append("+");
            Headquarters hq = currentMap.buildings.hq;
            Object bonus;
            if(hq != null) {
               // Levels 1 to 4 map to 1000, 5000, 10000 and 25000, and any other level gives 0. So
               // level 3 shows "+10000" and level 5 shows "+0".
               bonus = Integer.valueOf(hq.level == 1?1000:(hq.level == 2?5000:(hq.level == 3?10000:(hq.level == 4?25000:0))));
            } else {
               // Without a headquarters the string "0" is appended, producing "+0", the same text
               // as an unmatched level.
               bonus = "0";
            }

            view.setStringProperty("hq", builder.append(bonus).toString());
            // Written last under the same "score" key that kind 0 uses for the ecology percentage;
            // here it holds the formatted economy score.
            view.setStringProperty("score", Format.formatDistance(currentMap.economy.score));
      }

   }
}
