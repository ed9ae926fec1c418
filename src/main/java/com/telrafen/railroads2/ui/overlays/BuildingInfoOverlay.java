/*
 * Draws floating info panels above the map's buildings. Each frame, doDraw gathers the buildings
 * that should show a panel into a scratch list and orders them by projected screen y. For each one
 * it fills one of six preloaded panel templates with strings, booleans and floats, then draws that
 * panel translated to the building's projected screen point. doCompose stores the composer and
 * screen size that doDraw passes to every panel, so it must run before the first draw. The panels
 * and scratch vectors are shared across all buildings and frames.
 */
package com.telrafen.railroads2.ui.overlays;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingCity;
import com.telrafen.railroads2.gamestate.buildings.BuildingCondition;
import com.telrafen.railroads2.gamestate.buildings.BuildingEconomy;
import com.telrafen.railroads2.gamestate.buildings.BuildingExchange;
import com.telrafen.railroads2.gamestate.buildings.BuildingHQ;
import com.telrafen.railroads2.gamestate.buildings.BuildingIndustry;
import com.telrafen.railroads2.gamestate.buildings.FuelDepot;
import com.telrafen.railroads2.gamestate.economy.Demander;
import com.telrafen.railroads2.gamestate.economy.Supplier;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIComposer;
import com.telrafen.railroads2.uiengine.UIDrawer;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.Props;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

public class BuildingInfoOverlay extends Component {
	/**
	 * Set in doCompose and read in doDraw, so it stays null until the first compose.
	 */
	private UIComposer composer;
	private float screenWidth;
	private float screenHeight;
	private UI ui;
	/**
	 * Scratch vectors and matrices, reused for every building on every frame rather than allocated
	 * per call.
	 */
	private Vector pos;
	private Vector res;
	private Matrix model;
	private Matrix localTransform;
	private BuilderComponent infoIndustry;
	private BuilderComponent infoCity;
	private BuilderComponent infoSpecial;
	private BuilderComponent infoExchange;
	private BuilderComponent infoFuelDepot;
	private BuilderComponent infoNuclearMeltdown;
	/**
	 * Buildings kept by the first pass of doDraw, cleared at the start of each draw.
	 */
	private ArrayObject sorted;
	
	public BuildingInfoOverlay(UI ui, UIFactory uif) {
		this.ui = ui;
		this.pos = new Vector();
		this.res = new Vector();
		this.model = new Matrix();
		this.localTransform = new Matrix();
		
		// Each template is loaded once, and the one instance serves every building of its kind, so
		// any key a branch leaves unset keeps the previous building's value.
		infoIndustry = new BuilderComponent();
		infoIndustry.load(ui, uif, "ui/components/BuildingInfoIndustry.xml");
		infoCity = new BuilderComponent();
		infoCity.load(ui, uif, "ui/components/BuildingInfoCity.xml");
		infoSpecial = new BuilderComponent();
		infoSpecial.load(ui, uif, "ui/components/BuildingInfoSpecial.xml");
		infoExchange = new BuilderComponent();
		infoExchange.load(ui, uif, "ui/components/BuildingInfoExchange.xml");
		infoFuelDepot = new BuilderComponent();
		infoFuelDepot.load(ui, uif, "ui/components/BuildingInfoFuelDepot.xml");
		infoNuclearMeltdown = new BuilderComponent();
		infoNuclearMeltdown.load(ui, uif, "ui/components/BuildingInfoNuclearMeltdown.xml");
		
		this.sorted = new ArrayObject();
	}


	@Override
	public void doCompose(UIComposer composer, Props props, float pwidth, float pheight) {
		this.composer = composer;
		this.screenWidth = pwidth;
		this.screenHeight = pheight;
	}
	
	
	/**
	 * In-place bubble sort that puts the highest sort weight first. Because the swap only happens
	 * on a strict less-than, equal weights keep their order. It always makes size() full passes,
	 * so it costs O(n²) even on an already sorted list.
	 */
	private void sort(ArrayObject ao) {
		for (int k = 0 ; k < ao.size() ; k++) {
			for (int i = 0 ; i < ao.size()-1 ; i++) {
				Building f = (Building) ao.get(i);
				Building g = (Building) ao.get(i+1);
				if (f.getSortWeight() < g.getSortWeight()) {
					ao.set(i, g);
					ao.set(i+1, f);
				}
			}
		}
	}
	
	
	
	// Returns the station's fuel depot only when it has run out of both fuels.
	private FuelDepot getFuelDepot(Building building) {
		if (building.getBuildingStation() == null) {
			return null;
		}
		
		FuelDepot fd = building.getBuildingStation().getFuelDepot();
		if (fd == null) {
			return null;
		}
		if (fd.getDiesel() > 0 || fd.getBioDiesel() > 0) {
			return null;
		}
		
		return fd;
	}
	

	@Override
	public void doDraw(UIDrawer drawer, Props props, Matrix mp, float ellapsed, int layer) {
		if (props.getBoolean("disableInfoOverlay") == true) {
			return;
		}
		
		if (props.getBoolean("showMap") == false) {
			return;
		}
		
		boolean mapMode = props.getBoolean("mapMode");
		
		Map map = (Map) props.getObject("map");
		PerspectiveCamera camera = (PerspectiveCamera) props.getObject("camera");
		
		sorted.clear();
		
		for (int k = 0 ; k < map.getBuildings().getBuildingsNb() ; k++) {
			Building building = map.getBuildings().getBuilding(k);
			BuildingIndustry industry = building.getBuildingIndustry();
			BuildingCity city = building.getBuildingCity();
			BuildingHQ hq = building.getBuildingHQ();
			BuildingExchange exchange = building.getBuildingExchange();
			FuelDepot fuelDepot = getFuelDepot(building);
			
			// A building is kept if the overlay flag is on and it has at least one of the four
			// parts, or if its station's depot has no diesel and no biodiesel left. An empty depot
			// is kept even when the flag is off.
			if ((props.getBoolean("showBuildingInfoOverlay") == false || (industry == null && city == null && hq == null && exchange == null)) && fuelDepot == null) {
				continue;
			}
			
			// The condition reduces to mapMode && fuelDepot == null, so in map mode only empty
			// fuel depots get a panel.
			if (mapMode == true && (mapMode == false || (mapMode == true && fuelDepot == null))) {
				continue;
			}
			
			pos.set(building.getPosition().x(), building.getPosition().y()+12, building.getPosition().z(), 1f);
			camera.worldToScreen(res, pos);
			
			// The -6 shift applies only to the culling test and the sort weight below. The draw
			// pass recomputes res without it.
			if (fuelDepot != null) {
				this.res.y(res.y()-6);
			}
	
			float px = PMath.round(res.x());
			float py = PMath.round(res.y());
			
			// A panel is culled when the 300 rdp box, centred horizontally on px and reaching that
			// far above and below py, lies fully off screen.
			float width = ui.rdpToPx(300);
			float height = ui.rdpToPx(300);
			
			if (px + width / 2 < 0) continue;
			if (px - width / 2 > ui.getWidth()) continue;
			if (py + height < 0) continue;
			if (py - height > ui.getHeight()) continue;
			
			
			// A weight of -py makes the descending sort order buildings by ascending screen y.
			// Those with larger y are drawn later and so overlap earlier ones.
			building.setSortWeight(-py);
			sorted.add(building);
		}
		

		sort(sorted);
		

		for (int k = 0 ; k < sorted.size() ; k++) {

			Building building = (Building) sorted.get(k);
			BuildingIndustry industry = building.getBuildingIndustry();
			BuildingCity city = building.getBuildingCity();
			BuildingHQ hq = building.getBuildingHQ();
			BuildingExchange exchange = building.getBuildingExchange();
			FuelDepot fuelDepot = getFuelDepot(building);
	
			if (industry == null && city == null && hq == null && exchange == null && fuelDepot == null) {
				continue;
			}
			
			pos.set(building.getPosition().x(), building.getPosition().y()+12, building.getPosition().z(), 1f);
			camera.worldToScreen(res, pos);
	
			float px = PMath.round(res.x());
			float py = PMath.round(res.y());
			
			// model = mp × translate(px, py), which places the panel's origin at the building's
			// rounded projected point.
			localTransform.setTranslate(px, py, 0);
			model.multiplyMM(mp, localTransform);
			
			Component info;
			
			if (industry != null) {
				if (industry.isMeltdown() == true) {
					info = infoNuclearMeltdown;
					info.setString("timer", industry.getMeltdownCounter());
					info.setString("level", industry.getMeltdownLevel());
					info.setString("water", industry.getMeltdownWaterCounter());
				}
				else {
					BuildingEconomy economy = building.getBuildingEconomy();
			
					info = infoIndustry;
		
					// The consume slots are filled only for exactly 1, 2 or 3 demanders. Any other
					// count, including 0 or more than 3, blanks all three.
					if (economy.getDemandersNb() == 1) {
						info.setString("consume1", economy.getDemander(0).getResource().getType());
						info.setString("consume2", "");
						info.setString("consume3", "");
					}
					else if (economy.getDemandersNb() == 2) {
						info.setString("consume1", economy.getDemander(0).getResource().getType());
						info.setString("consume2", economy.getDemander(1).getResource().getType());
						info.setString("consume3", "");
					}
					else if (economy.getDemandersNb() == 3) {
						info.setString("consume1", economy.getDemander(0).getResource().getType());
						info.setString("consume2", economy.getDemander(1).getResource().getType());
						info.setString("consume3", economy.getDemander(2).getResource().getType());
					}
					else {
						info.setString("consume1", "");
						info.setString("consume2", "");
						info.setString("consume3", "");
					}
					
					info.setString("level", "" + industry.getLevel());
					info.setString("produce", "");
					info.setString("produce2", "");
					info.setString("produce3", "");
	
					Supplier supplier1 = economy.getSupplier(0);
					Supplier supplier2 = economy.getSupplier(1);
					Supplier supplier3 = economy.getSupplier(2);
					// For example, with no first supplier and the map economy's coalcoin flag set,
					// the panel shows "coalcoin". Without either it shows "nothing".
					if (supplier1 != null) {
						info.setString("produce", supplier1.getResource().getType());
					}
					else if (map.getEconomy().isCoalcoin() == true) {
						info.setString("produce", "coalcoin");
					}
					else {
						info.setString("produce", "nothing");
					}
					if (supplier2 != null) {
						info.setString("produce2", economy.getSupplier(1).getResource().getType());
					}
					if (supplier3 != null) {
						info.setString("produce3", economy.getSupplier(2).getResource().getType());
					}
					
					info.setBoolean("showNoProduction", economy.isProductionOK() == false);
					info.setBoolean("showClosed", industry.isClosed() == true);
					info.setBoolean("showClosedResources", false);
					info.setBoolean("showClosedOffer", false);
					
	
					if (industry.isClosed() == true) {
						info.setString("need1", "");
						info.setString("need2", "");
						info.setString("need3", "");
						info.setString("offer1", "");
						info.setString("offer2", "");
						info.setString("offer3", "");
	
						// One counter numbers both need and offer slots. For example, an enabled
						// demander condition followed by an enabled supplier condition with stock
						// fills need1 and offer2.
						int nb = 1;
						
						for (int i = 0 ; i < industry.getConditions().getConditionsNb() ; i++) {
							BuildingCondition c = industry.getConditions().getCondition(i);
	
							if (c.getDemander() != null && c.getDemander().isEnable() == true) {
								info.setString("need" + (nb), c.getIcon());
								info.setBoolean("showClosedResources", true);
								nb++;
							}
							
							if (c.getSupplier() != null && c.getSupplier().isEnable() == true && c.getSupplier().getStock() > 0) {
								info.setString("offer" + nb, c.getIcon());
								info.setBoolean("showClosedOffer", true);
								nb++;
							}
						}
						
						// The counter starts at 1, so decrementing it leaves the number of slots
						// filled. In the example above that is 2.
						nb--;
						info.setFloat("nb", nb);
					}
				}
			} 
			else if (city == null && exchange == null) {
				if (fuelDepot != null) {
					info = infoFuelDepot;
				}
				else {
					info = infoSpecial;
					info.setString("level", "" + hq.getLevel());
				}
			}
			else {
				// In this branch the building has a city or an exchange.
				BuildingEconomy economy = building.getBuildingEconomy();

				if (city != null) {
					info = infoCity;
				}
				else {
					info = infoExchange;
				}

				// All slots are blanked first because the template is shared and keeps the
				// previous building's strings.
				info.setString("supply1", "");
				info.setString("supply2", "");
				info.setString("supply3", "");
				info.setString("supply4", "");
				info.setString("demand1", "");
				info.setString("demand2", "");
				info.setString("demand3", "");
				info.setString("demand4", "");
				info.setString("demand5", "");
				info.setString("demand6", "");
				
				// A disabled supplier or demander is treated as absent, so its slot stays blank.
				Supplier supplier1 = economy.getSupplier(0);
				if (supplier1 != null) {
					if (supplier1.isEnable() == false) {
						supplier1 = null;
					}
				}
				Supplier supplier2 = economy.getSupplier(1);
				if (supplier2 != null) {
					if (supplier2.isEnable() == false) {
						supplier2 = null;
					}
				}
				Supplier supplier3 = economy.getSupplier(2);
				if (supplier3 != null) {
					if (supplier3.isEnable() == false) {
						supplier3 = null;
					}
				}
				Supplier supplier4 = economy.getSupplier(3);
				if (supplier4 != null) {
					if (supplier4.isEnable() == false) {
						supplier4 = null;
					}
				}
				
				Demander demander1 = economy.getDemander(0);
				if (demander1 != null) {
					if (demander1.isEnable() == false) {
						demander1 = null;
					}
				}
				Demander demander2 = economy.getDemander(1);
				if (demander2 != null) {
					if (demander2.isEnable() == false) {
						demander2 = null;
					}
				}
				Demander demander3 = economy.getDemander(2);
				if (demander3 != null) {
					if (demander3.isEnable() == false) {
						demander3 = null;
					}
				}
				Demander demander4 = economy.getDemander(3);
				if (demander4 != null) {
					if (demander4.isEnable() == false) {
						demander4 = null;
					}
				}
				Demander demander5 = economy.getDemander(4);
				if (demander5 != null) {
					if (demander5.isEnable() == false) {
						demander5 = null;
					}
				}
				Demander demander6 = economy.getDemander(5);
				if (demander6 != null) {
					if (demander6.isEnable() == false) {
						demander6 = null;
					}
				}
				
				
				int nbSuppliers = 0;
				int nbDemanders = 0;

				if (supplier1 != null) {
					info.setString("supply1", supplier1.getResource().getType());
					nbSuppliers += 1;
				}
				if (supplier2 != null) {
					info.setString("supply2", supplier2.getResource().getType());
					nbSuppliers += 1;
				}
				if (supplier3 != null) {
					info.setString("supply3", supplier3.getResource().getType());
				}
				if (supplier4 != null) {
					info.setString("supply4", supplier4.getResource().getType());
				}
				if (demander1 != null) {
					info.setString("demand1", demander1.getResource().getType());
					nbDemanders += 1;
				}
				if (demander2 != null) {
					info.setString("demand2", demander2.getResource().getType());
					nbDemanders += 1;
				}
				if (demander3 != null) {
					info.setString("demand3", demander3.getResource().getType());
					nbDemanders += 1;
				}
				if (demander4 != null) {
					info.setString("demand4", demander4.getResource().getType());
					nbDemanders += 1;
				}
				if (demander5 != null) {
					info.setString("demand5", demander5.getResource().getType());
					nbDemanders += 1;
				}
				if (demander6 != null) {
					info.setString("demand6", demander6.getResource().getType());
					nbDemanders += 1;
				}
				
				// Each empty side still takes one row through its spacer. For example, with no
				// demanders and no suppliers, spacer2 adds 1, then nbSuppliers is no longer 0, so
				// showSpacer is false, and nb ends at 1.
				if (nbDemanders == 0) {
					nbSuppliers += 1;
					info.setBoolean("showSpacer2", true);
				}
				else {
					info.setBoolean("showSpacer2", false);
				}
				
				if (nbSuppliers == 0) {
					info.setBoolean("showSpacer", true);
					nbSuppliers += 1;
				}
				else {
					info.setBoolean("showSpacer", false);
				}

				
				// Demanders wrap onto at most 3 rows.
				int w = 0;
				// For example, with 2 counted suppliers and 5 demanders: w = 3 and nb = 2 + 3 = 5.
				if (nbDemanders < 3) {
					w = nbDemanders;
					nbSuppliers += nbDemanders;
				}
				else if (nbDemanders == 3 || nbDemanders == 4) {
					w = 2;
					nbSuppliers += 2;
				}
				else {
					w = 3;
					nbSuppliers += 3;
				}
				
				info.setFloat("wrap", w);
				info.setFloat("nb", (float)nbSuppliers);
				info.setString("level", "" + economy.getLevel());
				
				info.setString("face", "happyface");
				// The rating maps to a face: below 0.33 unhappy, below 0.66 neutral, otherwise
				// happy. For example, 0.5 gives neutralface.
				float s = economy.getRating();
				if (s < 0.33f) {
					info.setString("face", "unhappyface");
				}
				else if (s < 0.66f) {
					info.setString("face", "neutralface");
				}
			}
			
			info.setString("title", building.getName());
	
			// The panel is composed again for each building, because its values changed and the
			// instance is shared.
			info.compose(composer, props, screenWidth, screenHeight);
			info.draw(drawer, props, model, ellapsed, layer);
		}
	}
}
