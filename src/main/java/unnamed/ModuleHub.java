/*
 * Bundles several callback roles in one final class, and the int field kind, fixed at
 * construction, picks what bindView, get and toString do. createRecord turns a widget type name
 * into a freshly built node. drawLabel splits marked-up text into styled TextLabel and
 * SpriteWidget pieces through appendStyledSegment. bindView copies game state into a window's
 * named properties: a city, the finance ledger, purchases, an industry, a power station or a
 * train. get builds either an executor holder or a job manager with per-priority configs, and
 * onEvent and onFinished write install diagnostics to the Android log.
 */
package unnamed;

import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class ModuleHub implements ItemObserver, ViewBinder, RecordFactory, ValueSupplier, Callback4, LabelDrawer {
   /**
    * Both static instances start as null and this class never assigns them, so code reading them
    * must handle null.
    */
   public static ModuleHub sharedInstance = null;
   public static ModuleHub alternateInstance = null;
   /**
    * Shared kind-1 instance, the only kind for which toString returns "kotlin.Unit" instead of the
    * default Object text.
    */
   public static final ModuleHub UNIT = new ModuleHub(1);
   /**
    * Set once in a constructor and never changed; bindView, get and toString switch on it, so an
    * instance's behaviour in those methods is fixed for its lifetime.
    */
   public final int kind;

   /**
    * Because the opt* getters return defaults for missing keys, a JSON object lacking any of the
    * six pricing keys does not throw here.
    */
   public ModuleHub(JSONObject json) {
      // Kind 12 matches no explicit case in bindView, get or toString, so those calls take their
      // default branches.
      kind = 12;
      // the pricing phase values are read but not kept
      json.optString("billingPeriod");
      json.optString("priceCurrencyCode");
      json.optString("formattedPrice");
      json.optLong("priceAmountMicros");
      json.optInt("recurrenceMode");
      json.optInt("billingCycleCount");
   }

   /**
    * Accepts any int; a value without its own case falls to the default branch of each switching
    * method.
    */
   public ModuleHub(int kind) {
      this.kind = kind;
   }

   /**
    * The result must be non-null because its code field is read directly into the debug line.
    */
   public static void logAckResponse(BillingStatus result) {
      DebugLog.print("BILLING: ACK RESPONSE " + result.code);
   }

   /**
    * Maps a widget type name to a new, unattached node, and an unrecognised name yields null,
    * which callers must handle. Many cases preset fields with fresh sl objects so the node does
    * not start with them null. Several names share a class and differ by an int variant: Spinner
    * 0, 1, 2 and 3 serve Group, Sizer, Spacer and Toggle, and ImageHolder 0 to 3 serve
    * CenterImage, TextureImage, WrapNinePatch and WrapThreePatch.
    */
   @Override
   public Node createRecord(UiRenderer renderer, String name) {
      switch (name) {
         case "SizerVertical": {
            TextLayoutNode node = new TextLayoutNode();
            node.modelMatrix = new sl();
            node.offsetMatrix = new sl();
            return node;
         }
         case "WrapNinePatch": {
            ImageHolder node = new ImageHolder(2);
            node.content = new NinePatchNode();
            node.matrixA = new sl();
            node.matrixB = new sl();
            return node;
         }
         case "Toggle":
            return new Spinner(3);
         case "TextureImage": {
            ImageHolder node = new ImageHolder(1);
            node.matrixA = new sl();
            node.matrixB = new sl();
            return node;
         }
         case "FlexAutoWrap": {
            FlexAutoWrapNode node = new FlexAutoWrapNode();
            node.matrixA = new sl();
            node.matrixB = new sl();
            node.sizes = new FloatArray2(10, 0);
            return node;
         }
         case "WrapLabel": {
            WrapLabelNode node = new WrapLabelNode();
            node.text = "";
            node.matrixA = new sl();
            node.matrixB = new sl();
            node.children = new ObjectList();
            return node;
         }
         case "Positioner": {
            LayoutElement node = new LayoutElement(4);
            node.localMatrix = new sl();
            node.transform = new sl();
            return node;
         }
         case "FlexHorizontal":
            return new Table();
         case "Screen":
            return new ScreenNode(renderer);
         case "Group":
            return new Spinner(0);
         case "Grid": {
            GridLayout node = new GridLayout();
            node.cursor = new sl();
            node.transform = new sl();
            return node;
         }
         case "FillThreePatch": {
            ScreenNode node = new ScreenNode(1);
            node.image = new Image();
            return node;
         }
         case "Flex":
            return new TextNode();
         case "Align":
            return new LayoutElement();
         case "Image":
            return new Icon2();
         case "Label":
            return new TextLabel();
         case "ScreenFadeIn": {
            FadeIn node = new FadeIn();
            node.matrix = new sl();
            // Unlike the other cases, which only return their node, the fade node is handed to
            // renderer.addWidget as soon as it is built; its alpha is set to 1 afterwards.
            renderer.addWidget(node);
            node.alpha = 1.0F;
            return node;
         }
         case "ShowHide": {
            ShowHideNode node = new ShowHideNode();
            node.minSize = -1.0F;
            node.maxSize = -1.0F;
            return node;
         }
         case "ButtonImage": {
            ButtonImageNode node = new ButtonImageNode();
            node.icon = new Icon2();
            node.hit = new HitArea(0);
            return node;
         }
         case "FillNinePatch":
            return new ScreenNode(0);
         case "FlexWrap": {
            FlexWrapNode node = new FlexWrapNode();
            node.matrixA = new sl();
            node.matrixB = new sl();
            node.sizes = new FloatArray2(10, 0);
            return node;
         }
         case "RichText": {
            RichTextNode node = new RichTextNode();
            node.content = new TextNode();
            node.wrap = false;
            return node;
         }
         case "RichLabel":
            return new RichLabelNode();
         case "Spacer":
            return new Spinner(2);
         case "ScaleImage":
            return new SpriteWidget();
         case "TwoColumns": {
            LayoutElement node = new LayoutElement(5);
            node.localMatrix = new sl();
            node.transform = new sl();
            return node;
         }
         case "Padding": {
            LayoutElement node = new LayoutElement(3);
            node.localMatrix = new sl();
            node.transform = new sl();
            return node;
         }
         // The inner TextNode is linked three ways: as the transform field, as an entry in
         // children, and through its parent field pointing back, so walking either direction
         // reaches the same node.
         case "TextArea": {
            LayoutElement node = new LayoutElement(6);
            node.localMatrix = "";
            TextNode textNode = new TextNode();
            node.transform = textNode;
            textNode.parent = node;
            node.children.add(textNode);
            return node;
         }
         case "WrapThreePatch": {
            ImageHolder node = new ImageHolder(3);
            node.content = new Image();
            node.matrixA = new sl();
            node.matrixB = new sl();
            return node;
         }
         case "NinePatch":
            return new NinePatchNode();
         case "ThreePatch":
            return new Image();
         case "CenterImage": {
            ImageHolder node = new ImageHolder(0);
            node.content = new Icon2();
            node.matrixA = new sl();
            node.matrixB = new sl();
            return node;
         }
         case "Button": {
            ButtonNode node = new ButtonNode();
            node.hit = new HitArea(0);
            return node;
         }
         case "Sizer":
            return new Spinner(1);
         case "MinHeight": {
            LayoutElement node = new LayoutElement(2);
            node.localMatrix = new sl();
            node.transform = new sl();
            return node;
         }
         default:
            return null;
      }
   }

   /**
    * Supplies no binder for any name; every call returns null.
    */
   @Override
   public ViewBinder createEntry(UiRenderer renderer, String name) {
      return null;
   }

   /**
    * Does nothing for any item or visibility value.
    */
   @Override
   public void onItemChanged(ListItem item, boolean visible) {
   }

   @Override
   public String toString() {
      // Only kind 1 overrides the text; every other kind, including 12 from the JSON constructor,
      // falls back to Object.toString.
      switch (kind) {
         case 1:
            return "kotlin.Unit";
         default:
            return super.toString();
      }
   }

   /**
    * Never filters an item: the result is false for every input.
    */
   @Override
   public boolean shouldSkip(ListItem item) {
      return false;
   }

   /**
    * Clears output, then scans text once and cuts it at '*' (char 42), '[' (91), ']' (93) and
    * space (32), passing each piece to appendStyledSegment. A '*' flips bold and is itself
    * dropped, while a space stays at the end of the piece before it. Example: "a *b* [coin]"
    * yields regular "a ", bold "b", a bold " " for the space after the closing star, then an icon
    * named coin.
    */
   @Override
   public void drawLabel(tt batch, Attributes attributes, float width, float lineHeight, ObjectList output, String text, String fontFamily, int fontSize, String textColor) {
      output.clear();
      boolean bold = false;
      int start = 0;

      int index;
      int ch;
      for(index = 0; index < text.length(); ++index) {
         ch = text.charAt(index);
         boolean needSpace;
         if (ch == 42) {
            // A space right after a star is emitted as its own label in the style before the flip,
            // then skipped: "*b* c" gives bold "b", bold " ", then regular "c".
            needSpace = index + 1 < text.length() && text.charAt(index + 1) == 32;
            appendStyledSegment(output, text, start, index, bold, fontFamily, textColor, needSpace, fontSize);
            bold = !bold;
            if (needSpace) {
               ++index;
            }

            // Moves past the star, and past the swallowed space when needSpace is true, so neither
            // reaches a later segment.
            start = index + 1;
         } else if (ch == 91) {
            // Flushes the text before '[' and starts the next piece at the bracket itself, leaving
            // index unchanged, so the later ']' branch sees a piece that begins with '['.
            int end = index - 1 + 1;
            appendStyledSegment(output, text, start, end, bold, fontFamily, textColor, false, fontSize);
            start = end;
            index = end;
         } else if (ch == 93) {
            // Ends the piece just after ']', so a bracketed run reaches appendStyledSegment as
            // "[name]" and becomes an icon.
            ch = index + 1;
            appendStyledSegment(output, text, start, ch, bold, fontFamily, textColor, false, fontSize);
            start = ch;
         } else if (ch == 32) {
            // A space closes the current piece with the space included, so each word becomes a
            // separate label.
            ch = index + 1;
            appendStyledSegment(output, text, start, ch, bold, fontFamily, textColor, false, fontSize);
            start = ch;
         }
      }

      // Flushes whatever follows the last delimiter; if the text ended on one, start equals the
      // length and nothing is added.
      ch = text.length();
      appendStyledSegment(output, text, start, ch, bold, fontFamily, textColor, false, fontSize);
   }

   /**
    * Adds nothing when start equals end. A piece holding '[' with a later ']' becomes a
    * SpriteWidget named by the text between them, with height 0.9 times fontSize (20 gives 18.0),
    * and any other text in that piece is dropped. Otherwise the piece becomes a TextLabel whose
    * font is "bold." or "regular." plus fontFamily, in the given color. When appendSpace is set, a
    * separate one-space label in the same style follows it.
    */
   public static void appendStyledSegment(ObjectList out, String text, int start, int end, boolean bold, String fontFamily, String color, boolean appendSpace, int fontSize) {
      if (start != end) {
         String segment = text.substring(start, end);
         int bf = segment.indexOf(91);
         int ef = segment.indexOf(93);
         if (bf >= 0 && ef > bf) {
            // "[name]" becomes an inline icon
            SpriteWidget icon = new SpriteWidget();
            String iconName = segment.substring(bf + 1, ef);
            icon.setStringProperty("name", iconName);
            icon.setFloatProperty("height", (float)fontSize * 0.9F);
            out.add(icon);
         } else {
            if (segment.length() > 0) {
               TextLabel textNode = new TextLabel();
               if (bold) {
                  textNode.setStringProperty("font", "bold." + fontFamily);
               } else {
                  textNode.setStringProperty("font", "regular." + fontFamily);
               }

               textNode.setStringProperty("text", segment);
               textNode.setStringProperty("color", color);
               out.add(textNode);
            }

            if (appendSpace) {
               TextLabel textNode = new TextLabel();
               if (bold) {
                  textNode.setStringProperty("font", "bold." + fontFamily);
               } else {
                  textNode.setStringProperty("font", "regular." + fontFamily);
               }

               textNode.setStringProperty("text", " ");
               textNode.setStringProperty("color", color);
               out.add(textNode);
            }
         }

      }
   }

   /**
    * Casts node and reads attributes according to kind, so the caller must pass matching objects.
    * Kind 4 reads "selectedCity", 9 reads "map", 11 reads "selectedIndustry" and 18 reads
    * "selectedStation". Kind 10 uses only the global session. Every other kind needs a UiLoader
    * plus "selectedTrain" and "map".
    */
   @Override
   public void bindView(Node node, Attributes attributes) {
      switch (this.kind) {
         case 4: {
            UiLoader window = (UiLoader)node;
            CityBuilding city = ((Station)attributes.get("selectedCity")).asCity();
            window.setStringProperty("text", Translator.resolveReference(city.cityName));
            window.setStringProperty("level", "" + city.level);
            return;
         }
         case 9: {
            // Fills three identical column sets for ledger periods 0, 1 and 2, each key ending in
            // its index. Construction shows the period's cost plus refund, so 500 and 200 are
            // formatted as 700, while total comes from getTotal.
            Stats stats = ((GameWorld)attributes.get("map")).economy.ledger;
            node.setStringProperty("period0", stats.getPeriod(0));
            StringUtil.putAmount(stats.trainsIncome, 0, node, "trainsincome0");
            StringUtil.putAmount(stats.property, 0, node, "property0");
            StringUtil.putAmount(stats.loan, 0, node, "loan0");
            StringUtil.putAmount(stats.runningCost, 0, node, "runningcost0");
            StringUtil.putAmount(stats.fuelCost, 0, node, "fuelcost0");
            StringUtil.putAmount(stats.maintenance, 0, node, "maintenance0");
            node.setStringProperty("construction0", GameStats.formatDistance(stats.constructionCost.get(0) + stats.constructionRefund.get(0)));
            StringUtil.putAmount(stats.research, 0, node, "research0");
            StringUtil.putAmount(stats.repayment, 0, node, "repayment0");
            node.setStringProperty("total0", GameStats.formatDistance(stats.getTotal(0)));
            node.setStringProperty("period1", stats.getPeriod(1));
            StringUtil.putAmount(stats.trainsIncome, 1, node, "trainsincome1");
            StringUtil.putAmount(stats.property, 1, node, "property1");
            StringUtil.putAmount(stats.loan, 1, node, "loan1");
            StringUtil.putAmount(stats.runningCost, 1, node, "runningcost1");
            StringUtil.putAmount(stats.fuelCost, 1, node, "fuelcost1");
            StringUtil.putAmount(stats.maintenance, 1, node, "maintenance1");
            node.setStringProperty("construction1", GameStats.formatDistance(stats.constructionCost.get(1) + stats.constructionRefund.get(1)));
            StringUtil.putAmount(stats.research, 1, node, "research1");
            StringUtil.putAmount(stats.repayment, 1, node, "repayment1");
            node.setStringProperty("total1", GameStats.formatDistance(stats.getTotal(1)));
            node.setStringProperty("period2", stats.getPeriod(2));
            StringUtil.putAmount(stats.trainsIncome, 2, node, "trainsincome2");
            StringUtil.putAmount(stats.property, 2, node, "property2");
            StringUtil.putAmount(stats.loan, 2, node, "loan2");
            StringUtil.putAmount(stats.runningCost, 2, node, "runningcost2");
            StringUtil.putAmount(stats.fuelCost, 2, node, "fuelcost2");
            StringUtil.putAmount(stats.maintenance, 2, node, "maintenance2");
            node.setStringProperty("construction2", GameStats.formatDistance(stats.constructionCost.get(2) + stats.constructionRefund.get(2)));
            StringUtil.putAmount(stats.research, 2, node, "research2");
            StringUtil.putAmount(stats.repayment, 2, node, "repayment2");
            node.setStringProperty("total2", GameStats.formatDistance(stats.getTotal(2)));
            return;
         }
         case 10:
            // Sets one boolean per traction type from the save's purchase record for the keys
            // steam, diesel and electric.
            node.setBooleanProperty("steamPurchased", GameSession.instance.saveState.isPurchased("steam"));
            node.setBooleanProperty("dieselPurchased", GameSession.instance.saveState.isPurchased("diesel"));
            node.setBooleanProperty("electricPurchased", GameSession.instance.saveState.isPurchased("electric"));
            return;
         case 11: {
            UiLoader window = (UiLoader)node;
            Group groupBase = (Group)attributes.get("selectedIndustry");
            window.setStringProperty("timer", groupBase.getTimer());
            window.setStringProperty("level", "" + groupBase.level);
            window.setStringProperty("water", "" + groupBase.water);
            return;
         }
         case 18: {
            UiLoader window = (UiLoader)node;
            Station powerStation = (Station)attributes.get("selectedStation");
            // Both power panels are hidden first, so they stay hidden in three cases: a null
            // station, a station without a rail link, or a link with neither powerInfo nor a power
            // status.
            window.setBooleanProperty("showPowerOutput", false);
            window.setBooleanProperty("showPowerInput", false);
            if (powerStation != null) {
               RailLink link = powerStation.getRailLink();
               if (link != null) {
                  // Only the name geothermalplant1 selects heat with the fixed text 420 K; every
                  // other linked building is shown as wind with the fixed text 25 km/h.
                  if (link.info.name.equals("geothermalplant1")) {
                     window.setStringProperty("source", "heat");
                     window.setStringProperty("sourceText", "420 K");
                  } else {
                     window.setStringProperty("source", "wind");
                     window.setStringProperty("sourceText", "25 km/h");
                  }

                  // Reserved power is written only when the station has a reservation; otherwise
                  // trainsReservedPower is not set here.
                  if (powerStation.getReservation() != null) {
                     window.setStringProperty("trainsReservedPower", BuildingIndex.formatPower(powerStation.getReservation().getPower()) + " MW");
                  }

                  // An output reading takes precedence: with powerInfo present, only the output
                  // panel is filled and the link's power status is not read.
                  PowerInfo output = link.powerInfo;
                  if (output != null) {
                     window.setBooleanProperty("showPowerOutput", true);
                     window.setStringProperty("powerOutput", BuildingIndex.formatPower(output.amount) + " MW");
                  } else {
                     PowerStatus status = link.getPowerStatus();
                     if (status != null) {
                        window.setBooleanProperty("showCities", true);
                        window.setBooleanProperty("showPowerInput", true);
                        window.setStringProperty("trainsPowerStatusString", status.isOverloaded() ? Translator.translate("Overloaded") : Translator.translate("Online"));
                        window.setStringProperty("powerType", Translator.translate("Fossil"));
                        window.setStringProperty("powerTypeIcon", "dieselsmall");
                        // The labels default to Fossil with the diesel icon; type 1 switches them
                        // to Nuclear and 2 to Renewables, and any other value keeps the fossil
                        // labels.
                        int type = status.type;
                        if (type == 1) {
                           window.setStringProperty("powerType", Translator.translate("Nuclear"));
                           window.setStringProperty("powerTypeIcon", "nuclearwastesmall");
                        } else if (type == 2) {
                           window.setStringProperty("powerType", Translator.translate("Renewables"));
                           window.setStringProperty("powerTypeIcon", "windsmall");
                        }

                        window.setBooleanProperty("trainsPowerStatus", !status.isOverloaded());
                        window.setStringProperty("trainsDemand", BuildingIndex.formatPower(status.demand) + " MW");
                        window.setStringProperty("trainsSupply", BuildingIndex.formatPower(status.supply) + " MW");
                        window.setStringProperty("citiesDemand", BuildingIndex.formatPower(status.cityDemand) + " MW ");
                        window.setStringProperty("citiesSupply", BuildingIndex.formatPower(status.citySupply) + " MW");
                        // These two flags come from the raw demand and supply numbers, not from
                        // isOverloaded, and are computed separately for trains and for cities.
                        window.setBooleanProperty("trainsOverloaded", status.demand > status.supply);
                        window.setBooleanProperty("citiesOverloaded", status.cityDemand > status.citySupply);
                     }
                  }
               }
            }
            return;
         }
         default: {
            UiLoader window = (UiLoader)node;
            TrainConsist trainBase = (TrainConsist)attributes.get("selectedTrain");
            GameWorld mapA = (GameWorld)attributes.get("map");
            window.setStringProperty("text", Translator.translateFormat("Train #{0}", trainBase.trainNumber));
            // Each cost is the rounded average of its series, subtracted in turn from the rounded
            // revenue. Averages of 1200.4, 300.6, 150.2 and 0.0 give 1200 - 301 - 150 - 0 = 749,
            // so profitloss shows 749 formatted and profit is true. A result of exactly 0 also
            // counts as profit.
            int income = (int)(float)Math.round(trainBase.distanceA.average());
            int afterRunning = income - (int)(float)Math.round(trainBase.brakeDistance.average());
            int afterRefueling = afterRunning - (int)(float)Math.round(trainBase.speedDistance.average());
            float amount = afterRefueling - (int)(float)Math.round(trainBase.boostDistance.average());
            window.setStringProperty("revenue", GameStats.formatDistance((int)(float)Math.round(trainBase.distanceA.average())));
            window.setStringProperty("runningcost", "-".concat(GameStats.formatDistance((int)(float)Math.round(trainBase.brakeDistance.average()))));
            window.setStringProperty("refuelingcost", "-".concat(GameStats.formatDistance((int)(float)Math.round(trainBase.speedDistance.average()))));
            window.setStringProperty("electricitycost", "-".concat(GameStats.formatDistance((int)(float)Math.round(trainBase.boostDistance.average()))));
            window.setStringProperty("profitloss", GameStats.formatDistance(amount));
            window.setBooleanProperty("profit", amount >= 0.0F);
            window.setBooleanProperty("showFuel", true);
            // Checks run in the order hasPower, isForwardMode, isReverseMode, giving coal, diesel
            // or biodiesel; if none holds, the fuel row is hidden.
            if (trainBase.hasPower()) {
               window.setStringProperty("fuelType", "coal");
               window.setStringProperty("fuelTypeString", Translator.translate("(coal)"));
            } else if (trainBase.isForwardMode()) {
               window.setStringProperty("fuelType", "diesel");
               window.setStringProperty("fuelTypeString", Translator.translate("(diesel)"));
            } else if (trainBase.isReverseMode()) {
               window.setStringProperty("fuelType", "biodiesel");
               window.setStringProperty("fuelTypeString", Translator.translate("(biodiesel)"));
            } else {
               window.setBooleanProperty("showFuel", false);
            }

            if (trainBase.hasPower()) {
               // Remaining fuel is floored to one decimal, so 3.47 becomes 3.4, and is shown with
               // the translated "t" unit for coal and kL for the other two. Consumption is the
               // active sequence's frame count, or 0 when there is no sequence.
               window.setStringProperty("fuel", (float)Math.floor(trainBase.steamRemaining * 10.0F) / 10.0F + " " + Translator.translate("t"));
               StringBuilder builder = new StringBuilder();
               Animation2 sequence = trainBase.activeSequence;
               window.setStringProperty("fuelConsumption", builder.append(sequence != null ? sequence.getFrameCount() : 0).append(" ").append(Translator.translate("t")).append("/").append(Translator.translate("mn")).toString());
            } else if (trainBase.isForwardMode() || trainBase.isReverseMode()) {
               window.setStringProperty("fuel", (float)Math.floor(trainBase.steamRemaining * 10.0F) / 10.0F + " kL");
               StringBuilder builder = new StringBuilder();
               Animation2 sequence = trainBase.activeSequence;
               window.setStringProperty("fuelConsumption", builder.append(sequence != null ? sequence.getFrameCount() : 0).append(" kL/").append(Translator.translate("mn")).toString());
            }

            if (trainBase.steamRemaining > 0.0F) {
               window.setStringProperty("fuelColor", "black");
            } else {
               window.setStringProperty("fuelColor", "red");
            }

            if (trainBase.canAccelerate()) {
               window.setBooleanProperty("showPower", true);
               StringBuilder builder = new StringBuilder();
               Animation2 sequence = trainBase.activeSequence;
               window.setStringProperty("powerReceived", builder.append(BuildingIndex.formatPower(sequence != null ? sequence.getState() : 0.0F)).append(" MW").toString());
               window.setStringProperty("powerDemand", BuildingIndex.formatPower(trainBase.getSpeed()) + " MW");
               window.setStringProperty("powerConsumption", new StringBuilder().append(trainBase.getCarCount() > 0 ? trainBase.activeSequence.getPriority() : 0).append(" kWh/").append(Translator.translate("mn")).toString());
               // The warnings apply only while getSpeed is above 0. The flagged check comes first,
               // so a train that is both unflagged and not boosting shows "Substation too far",
               // and a stopped train always shows Online in green.
               if (!trainBase.flagged && trainBase.getSpeed() > 0.0F) {
                  window.setStringProperty("powerAvailable", Translator.translate("Substation too far"));
                  window.setStringProperty("powerAvailableColor", "red");
               } else if (!trainBase.boosting && trainBase.getSpeed() > 0.0F) {
                  window.setStringProperty("powerAvailable", Translator.translate("Grid overloaded"));
                  window.setStringProperty("powerAvailableColor", "red");
               } else {
                  window.setStringProperty("powerAvailable", Translator.translate("Online"));
                  window.setStringProperty("powerAvailableColor", "green");
               }

               window.setStringProperty("powerType", Translator.translate("Fossil"));
               window.setStringProperty("powerTypeIcon", "dieselsmall");
               // Same mapping as the station view: counter 1 is Nuclear, 2 is Renewables and
               // anything else stays Fossil.
               int powerType = trainBase.counter;
               if (powerType == 1) {
                  window.setStringProperty("powerType", Translator.translate("Nuclear"));
                  window.setStringProperty("powerTypeIcon", "nuclearwastesmall");
               } else if (powerType == 2) {
                  window.setStringProperty("powerType", Translator.translate("Renewables"));
                  window.setStringProperty("powerTypeIcon", "windsmall");
               }
            } else {
               window.setBooleanProperty("showPower", false);
            }

            StringBuilder speedBuilder = new StringBuilder();
            Animation2 speedSequence = trainBase.activeSequence;
            // Speed is the sequence progress rounded to a whole number, or 0 when no sequence is
            // active.
            window.setStringProperty("speed", speedBuilder.append((int)(float)Math.round(speedSequence != null ? speedSequence.getProgress() : 0.0F)).append(" km/h").toString());
            window.setBooleanProperty("showResetTrain", false);
            window.setBooleanProperty("showRepairTrain", trainBase.halting);
            // The branches are tried in order. A halting train shows repair, priced at lengthUnits
            // / 3 with integer division, so 100 gives 33. Otherwise a complete train shows reset.
            // Otherwise refuel appears only when fuel is 0 or below.
            if (trainBase.halting) {
               window.setStringProperty("repairPrice", "" + trainBase.lengthUnits / 3);
               window.setBooleanProperty("showRefuelTrain", false);
            } else if (trainBase.isComplete()) {
               window.setBooleanProperty("showRefuelTrain", false);
               window.setBooleanProperty("showResetTrain", true);
            } else {
               window.setBooleanProperty("showRefuelTrain", trainBase.steamRemaining <= 0.0F);
               if (trainBase.steamRemaining <= 0.0F) {
                  if (trainBase.hasPower()) {
                     // The cast binds to totalMass alone, so the mass is truncated before
                     // multiplying: 12.8 at a rate of 5 gives 12 * 5 = 60. Coal uses economy.wins,
                     // while diesel and biodiesel use economy.losses.
                     window.setStringProperty("refuelPrice", "" + (int)trainBase.totalMass * mapA.economy.wins);
                  } else if (trainBase.isForwardMode() || trainBase.isReverseMode()) {
                     window.setStringProperty("refuelPrice", "" + (int)trainBase.totalMass * mapA.economy.losses);
                  }
               }
            }

            // Cloning needs the economy timer value to be at least lengthUnits; 100 against 100
            // passes.
            window.setBooleanProperty("canCloneTrain", mapA.economy.timer.value >= trainBase.lengthUnits);
            // These flags are written to attributes, not to the window. The ignore-signal option
            // needs all four at once: an owned route, fuel above 0, a train that is not complete,
            // and ready.
            attributes.putBoolean("showBlockWarning", !trainBase.ownsRoute);
            attributes.putBoolean("showFuelWarning", trainBase.steamRemaining <= 0.0F);
            attributes.putBoolean("showStallWarning", trainBase.isComplete());
            attributes.putBoolean("showIgnoreSignal", trainBase.ownsRoute && !(trainBase.steamRemaining <= 0.0F) && !trainBase.isComplete() && trainBase.ready);
            return;
         }
      }
   }

   /**
    * Builds a new object on every call, with nothing cached. Kind 7 returns an ExecutorHolder
    * around a newly created single-thread executor; every other kind returns a job manager
    * configured below, or null.
    */
   @Override
   public Object get() {
      switch (kind) {
         case 7:
            return new ExecutorHolder(1, Executors.newSingleThreadExecutor());
         default: {
            ClockSource clock = new ClockSource(21);
            HashMap map = new HashMap<>();
            Set flags = Collections.EMPTY_SET;
            JobManager manager = null;
            if (flags != null) {
               // DEFAULT and HIGHEST share the empty flag set and differ only in their first
               // value, 30000 against 1000. VERY_LOW uses 86400000 for both values and requires
               // DEVICE_IDLE, held in an unmodifiable set.
               JobConfig config = new JobConfig(30000L, 86400000L, flags);
               map.put(JobPriority.DEFAULT, config);
               if (flags != null) {
                  JobConfig highestConfig = new JobConfig(1000L, 86400000L, flags);
                  map.put(JobPriority.HIGHEST, highestConfig);
                  if (flags != null) {
                     JobFlag[] idleFlags = {JobFlag.DEVICE_IDLE};
                     Set veryLowFlags = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(idleFlags)));
                     if (veryLowFlags != null) {
                        JobConfig veryLowConfig = new JobConfig(86400000L, 86400000L, veryLowFlags);
                        map.put(JobPriority.VERY_LOW, veryLowConfig);
                        // The manager is created only when the map has an entry for every
                        // JobPriority constant; if the enum has more than these three, a warning
                        // is logged and null is returned.
                        if (map.keySet().size() >= JobPriority.values().length) {
                           new HashMap<>();
                           manager = new JobManager(clock, map);
                        } else {
                           AppLog.warning("Not all priorities have been configured");
                        }
                     } else {
                        AppLog.error("Null flags");
                     }
                  } else {
                     AppLog.error("Null flags");
                  }
               } else {
                  AppLog.error("Null flags");
               }
            } else {
               AppLog.error("Null flags");
            }

            return manager;
         }
      }
   }

   /**
    * Maps a diagnostic code to its name, and 9 or any unlisted code gives an empty message. Codes
    * 6, 7 and 8 are logged as errors with data cast to Throwable, so for them data must be a
    * Throwable or null or the cast throws ClassCastException. All other codes log at debug level
    * and ignore data.
    */
   @Override
   public void onEvent(int diagnosticCode, Object data) {
      String message;
      switch (diagnosticCode) {
         case 1:
            message = "RESULT_INSTALL_SUCCESS";
            break;
         case 2:
            message = "RESULT_ALREADY_INSTALLED";
            break;
         case 3:
            message = "RESULT_UNSUPPORTED_ART_VERSION";
            break;
         case 4:
            message = "RESULT_NOT_WRITABLE";
            break;
         case 5:
            message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
            break;
         case 6:
            message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
            break;
         case 7:
            message = "RESULT_IO_EXCEPTION";
            break;
         case 8:
            message = "RESULT_PARSE_EXCEPTION";
            break;
         case 9:
         default:
            message = "";
            break;
         case 10:
            message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
            break;
         case 11:
            message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
      }

      if (diagnosticCode == 6 || diagnosticCode == 7 || diagnosticCode == 8) {
         Log.e("ProfileInstaller", message, (Throwable)data);
      } else {
         Log.d("ProfileInstaller", message);
      }

   }

   /**
    * Logs one fixed debug line under the same ProfileInstaller tag that onEvent uses.
    */
   @Override
   public void onFinished() {
      Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
   }
}
