/*
 * Builds a sandbox map in stages driven by the sandbox's config strings: landscape size and
 * terrain, water features, biome patches, buildings and economy, then the scenario.
 * generateLandscape fixes width and height, which later stages use to turn grid indices into world
 * coordinates centred on the origin. Configs must be loaded through init before generateBuildings,
 * because industries are picked from the loaded configs and water and port spots come from the
 * features helper. generateBuildingSpots returns shuffled land spots and also sets airportSpot.
 * The exchange stored in port is then shared by the helpers that route supply and demand to it.
 */
package com.telrafen.railroads2.gamestate.game.generator;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.filesystem.PResource;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.log.Log;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayBoolean;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.ArrayString;
import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.biomes.Biomes;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.BuildingCity;
import com.telrafen.railroads2.gamestate.buildings.BuildingExchange;
import com.telrafen.railroads2.gamestate.buildings.BuildingIndustry;
import com.telrafen.railroads2.gamestate.buildings.Buildings;
import com.telrafen.railroads2.gamestate.buildings.TemplateIndustry;
import com.telrafen.railroads2.gamestate.economy.Consumer;
import com.telrafen.railroads2.gamestate.economy.Demander;
import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.economy.Producer;
import com.telrafen.railroads2.gamestate.economy.Resource;
import com.telrafen.railroads2.gamestate.economy.Supplier;
import com.telrafen.railroads2.gamestate.economy.Transformer;
import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.gamestate.game.Sandbox;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerTower;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioSandboxSandbox;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioSandboxTycoon;
import com.telrafen.railroads2.gamestate.landscape.Landscape;
import com.telrafen.railroads2.gamestate.landscape.features.Features;
import com.telrafen.railroads2.gamestate.landscape.terrain.Grid;
import com.telrafen.railroads2.gamestate.landscape.terrain.Terrain;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.mermaid.noise.Random;
import com.telrafen.railroads2.mermaid.noise.SimplexNoise;

public class GeneratorSandbox implements Generator {

	/**
	 * Once this many distinct industry templates are in use, buildIndustry only builds templates
	 * that are already used.
	 */
	private final static int GENERATOR_MAX_INDUSTRY_TYPE = 11;
	
	private Sandbox sandbox;
	private int width;
	private int height;
	/**
	 * Drawn once per generator in 0..1000000 and passed to the bedrock, ground and biome noise, so
	 * all of them share one random field.
	 */
	private float seed;

	/**
	 * The exchange (port, heliport or airport) made by generateBuildings. It stays null when none
	 * is built, and the exchange helpers then refuse every resource.
	 */
	private BuildingExchange port;
	private GeneratorSandboxFeatures generatorSandboxFeatures;

	/**
	 * Up direction with w 0, compared against bedrock normals in validateFlatness.
	 */
	private Vector refUp = new Vector(0, 1, 0, 0);
	/**
	 * Highest candidate spot found by generateBuildingSpots, held out of the land spots for a
	 * heliport or airport.
	 */
	private BuildingSpot airportSpot;
	
	private ArrayObject industryConfigs;
	/**
	 * Keyed by each config's produce and produce2 names. buildIndustry uses it to find which
	 * industry supplies a dependency.
	 */
	private MapObject industryConfigsPerOutput;
	/**
	 * Keyed only by the first consumed resource of each config that consumes anything.
	 */
	private MapObject industryConfigsPerInput;
	
	boolean wasteAdded;
	
	public GeneratorSandbox(Sandbox sandbox) {
		this.sandbox = sandbox;
	
		seed = Random.randomFloat(0, 1000000);
		
		industryConfigs = new ArrayObject();
		industryConfigsPerOutput = new MapObject();
		industryConfigsPerInput = new MapObject();
		wasteAdded = false;
		
		generatorSandboxFeatures = new GeneratorSandboxFeatures();
	}
	
	public String getScreenshot() {
		return sandbox.getScreenshot();
	}
	
	/**
	 * The branch chains treat dice(n) as returning 0..n: dice(1) gives two outcomes, dice(2) three
	 * and dice(3) four.
	 */
	public int dice(int max) {
		return Random.randomInt(0, max);
	}
	
	/**
	 * generateBuildings picks random entries from industryConfigs, so this must run before it.
	 */
	public void init(Map map) {
		loadConfig(map.getEconomy(), "game/config.json", "game/sandbox.json");
	}
	
	public void generateLandscape(Map map) {
		Terrain terrain = map.getLandscape().getTerrain();
			
		// The size config picks one of several width/height pairs, and river and sea maps draw
		// from their own lists. Any other size value leaves width and height as they were.
		if (sandbox.getConfig("size").equals("small")) {
			if (sandbox.getConfig("features").equals("river") || sandbox.getConfig("features").equals("sea")) {
				if (dice(1) == 0) {
					width = 352; height = 352;
				} else {
					width = 256; height = 512;
				}
			} else {
				int d = dice(2);
				if (d==0) {
					width = 352; height = 352;
				} else if (d==1) {
					width = 488; height = 288;
				} else {
					width = 512; height = 256;
				}				
			}
		} else if (sandbox.getConfig("size").equals("medium")) {
			if (sandbox.getConfig("features").equals("river") || sandbox.getConfig("features").equals("sea")) {
				int d = dice(2);
				if (d==0) {
					width = 512; height = 512;
				} else if (d==1) {
					width = 736; height = 352;
				} else {
					width = 352; height = 736;
				}				
			} else {
				int d = dice(2);
				if (d==0) {
					width = 512; height = 512;
				} else if (d==1) {
					width = 640; height = 416;
				} else {
					width = 736; height = 352;
				}				
			}
		} else if (sandbox.getConfig("size").equals("large")) {
			if (sandbox.getConfig("features").equals("river") || sandbox.getConfig("features").equals("sea")) {
				int d = dice(2);
				if (d==0) {
					width = 800; height = 512;
				} else if (d==1) {
					width = 544; height = 736;
				} else {
					width = 1024; height = 352;
				}				
			} else {
				int d = dice(2);
				if (d==0) {
					width = 640; height = 640;
				} else if (d==1) {
					width = 800; height = 512;
				} else {
					width = 1024; height = 352;
				}				
			}
		} else if (sandbox.getConfig("size").equals("huge")) {
			if (sandbox.getConfig("features").equals("river") || sandbox.getConfig("features").equals("sea")) {
				int d = dice(2);
				if (d==0) {
					width = 736; height = 736;
				} else if (d==1) {
					width = 1536; height = 352;
				} else {
					width = 1056; height = 512;
				}				
			} else {
				int d = dice(3);
				if (d==0) {
					width = 736; height = 736;
				} else if (d==1) {
					width = 928; height = 576;
				} else if (d==2) {
					width = 1536; height = 352;
				} else {
					width = 1056; height = 512;
				}				
			}
			// huge maps always end up with this size
			width = 1536; height = 352;
		}

		map.getLandscape().setTextures(sandbox.getBiome().getGroundLight(), sandbox.getBiome().getGroundHeavy(), sandbox.getBiome().getRockLayer());		
		
		// width and height must be set before this point. Later stages depend on them to convert
		// grid indices to world coordinates.
		terrain.generateBedrock(width, height, sandbox.getConfig("terrain"), seed, Random.randomFloat(1, 3));	
		terrain.filter();
		terrain.generateGround(seed);
	}
	
	public void generateFeatures(Map map) {
		
		if (sandbox.getConfig("features").equals("river")) {
			generatorSandboxFeatures.generateRiver(map);
		} else if (sandbox.getConfig("features").equals("sea")) {
			generatorSandboxFeatures.generateSea(map);
		} else if (sandbox.getConfig("features").equals("lake")) {
			generatorSandboxFeatures.generateLake(map);
		} 
	}
		
	public void generateBiomes(Map map) {
		Biomes biomes = map.getBiomes();
		
		biomes.setLeaves(sandbox.getBiome().getLeaves());
		
		if (sandbox.getBiome().getBiomes().equals("trees")) {
			SimplexNoise noise = new SimplexNoise();
			// Samples cell centres 12 units apart, starting 9 in from one edge and stopping 6
			// short of the other. Noise above 0 picks which cells may become forest. Example:
			// width 352 gives i from -167 up to 169 in steps of 12.
			for(float i=-width/2+6f+3; i<width/2-6f; i+=12f) {
				for(float j=-height/2+6f+3; j<height/2-6f; j+=12f) {
					if (noise.noise(i/100, j/100, seed) > 0) {
						if (biomes.validateFlatnessAndFeatures(map, i, j, 6f)) {
							biomes.createForestBiome(i, j, 6f);
						}
					}
				}
			}
			// Filtering runs once, after every patch has been placed.
			biomes.filterBiomes(map);
		} else if (sandbox.getBiome().getBiomes().equals("jungletrees")) {
			SimplexNoise noise = new SimplexNoise();
			for(float i=-width/2+6f+3; i<width/2-6f; i+=12f) {
				for(float j=-height/2+6f+3; j<height/2-6f; j+=12f) {
					if (noise.noise(i/100, j/100, seed) > 0) {
						if (biomes.validateFlatnessAndFeatures(map, i, j, 6f)) {
							biomes.createJungleForestBiome(i, j, 6f);
						}
					}
				}
			}
			biomes.filterBiomes(map);
		} else if (sandbox.getBiome().getBiomes().equals("pines")) {
			SimplexNoise noise = new SimplexNoise();
			for(float i=-width/2+6f+3; i<width/2-6f; i+=12f) {
				for(float j=-height/2+6f+3; j<height/2-6f; j+=12f) {
					if (noise.noise(i/100, j/100, seed) > 0) {
						if (biomes.validateFlatnessAndFeatures(map, i, j, 6f)) {
							biomes.createPineForestBiome(i, j, 6f);
						}
					}
				}
			}
			biomes.filterBiomes(map);
		} else if (sandbox.getBiome().getBiomes().equals("rocks")) {
			SimplexNoise noise = new SimplexNoise();
			// Rock patches use 40-unit cells with radius 20 and must also pass the ground flatness
			// check with 0.9.
			for(float i=-width/2+20f+3; i<width/2-20f; i+=40f) {
				for(float j=-height/2+20f+3; j<height/2-20f; j+=40f) {
					if (noise.noise(i/100, j/100, seed) > 0) {
						if (biomes.validateFlatnessAndFeatures(map, i, j, 20f)) {
							if (biomes.validateFlatnessGround(map, i, j, 20f, 0.9f)) {
								biomes.createBiomeRock(i, j, 20f);
							}
						}
					}
				}
			}
			biomes.filterBiomes(map);
		}		
	}
	

	
	/**
	 * Reads the industries array from globalFile. Each entry becomes an IndustryConfig, indexed by
	 * position, by output and by first input; then the features helper loads its own data.
	 */
	public void loadConfig(Economy economy, String globalFile, String skinFile) {
		
		PResource global = PResourceManager.getResource(globalFile);		
		PJson json = new PJson();
		json.fromJson(global.readString());
		global.close();

		PJsonArray industriesllArray = json.getArray("industries");
		for (int i=0; i<industriesllArray.size(); i++) {
			PJson industriesll = industriesllArray.getObject(i);
			IndustryConfig config = new IndustryConfig(industriesll);

			industryConfigs.add(config);
			
			industryConfigsPerOutput.put(config.getProduce(), config);
			industryConfigsPerOutput.put(config.getProduce2(), config);

			// Configs with no inputs are raw producers and get no entry in the per-input map.
			if (config.getConsumesNb() > 0) {
				industryConfigsPerInput.put(config.getConsume(0), config);
			}
		}
		
		generatorSandboxFeatures.load();
	}
	
	public int getIndustryConfigsNb() {
		return industryConfigs.size();
	}
	
	public IndustryConfig getIndustryConfig(int i) {
		return (IndustryConfig) industryConfigs.get(i);
	}	
	
	public IndustryConfig getIndustryConfigPerOutput(String produce) {
		return (IndustryConfig) industryConfigsPerOutput.get(produce);
	}
	
	public IndustryConfig getIndustryConfigPerInput(String consume) {
		return (IndustryConfig) industryConfigsPerInput.get(consume);
	}	
	
	/**
	 * Builds everything first, then sets starting money from gamestyle. An unrecognised style
	 * leaves the player's money unchanged.
	 */
	public void generateEconomy(Map map) {
	
		generateBuildings(map);
		
		if (sandbox.getConfig("gamestyle").equals("casual")) {
			map.getEconomy().getPlayer().setMoney(100000);
		}
		else 
		if (sandbox.getConfig("gamestyle").equals("tycoon")) {
			map.getEconomy().getPlayer().setMoney(50000);
		}
		else
		if (sandbox.getConfig("gamestyle").equals("sandbox")) {
			map.getEconomy().getPlayer().setMoney(100000000);
		}		
	}
	
	/**
	 * Places the exchange, cities and industries on spots in that order. It then routes every
	 * unused supplied resource to a city or the exchange, wires power-demanding cities to the
	 * grid, and removes cities left with no trade.
	 */
	public void generateBuildings(Map map) {
		
		GeneratorName gname = new GeneratorName();
		
		Buildings buildings = map.getBuildings();
		Terrain terrain = map.getLandscape().getTerrain();
		Economy economy = map.getEconomy();
		Landscape landscape = map.getLandscape();
		
		buildings.setTheme(this.sandbox.getBiome().getTheme());

		ArrayObject waterSpots = new ArrayObject();
		for (int i=0; i<generatorSandboxFeatures.getWaterspotsNb(); i++) {
			waterSpots.add(generatorSandboxFeatures.getWaterspot(i));
		}
		
		ArrayObject portSpots = new ArrayObject();
		for (int i=0; i<generatorSandboxFeatures.getPortspotsNb(); i++) {
			portSpots.add(generatorSandboxFeatures.getPortspot(i));
		}		
		
		// check build area
		
		ArrayObject spots = generateBuildingSpots(map.getLandscape().getFeatures(), terrain, waterSpots, portSpots, sandbox.getConfig("size").equals("small"));
		// At least two land spots are needed. Otherwise it logs an error and returns before
		// placing anything.
		if (spots.size() <= 1) {
			Log.error("ERROR failed scenario");
			return;
		}
		
		// build an exchange: port, heliport or airport
		
		if (dice(1)==0) {
			ArrayString ports = new ArrayString();
			if (AppState.getAppState().getPackageManager().isPurchased("steam")) {
				if (portSpots.size() > 0) {
					ports.add("port");
				}
			}				
			if (AppState.getAppState().getPackageManager().isPurchased("diesel")) {
				if (airportSpot != null) {
					ports.add("heliport");
				}
			}				
			if (AppState.getAppState().getPackageManager().isPurchased("electric")) {
				if (airportSpot != null) {
					ports.add("airport");
				}
			}				
			
			if (ports.size() > 0) {
				String airport = ports.get(dice(ports.size()-1));

				if (airport.equals("port")) {
					// A port takes a random port spot with that spot's height, radius and angle.
					// Heliport and airport both sit on airportSpot at bedrock height.
					BuildingAngleSpot spot = (BuildingAngleSpot) portSpots.get(Random.randomInt(0, portSpots.size()-1));
					this.port = buildings.createExchange("port", spot.getX(), spot.getY(), spot.getZ(), spot.getRadius(), spot.getAngle());
				} else
				if (airport.equals("heliport")) {
					float height = map.getLandscape().getTerrain().getBedRockHeight(airportSpot.getX(), airportSpot.getZ());
					float angle = Random.randomInt(0, 360);
					this.port = buildings.createExchange("heliport", airportSpot.getX(), height, airportSpot.getZ(), 20, angle);
					buildings.createProp("heli2", airportSpot.getX(), height, airportSpot.getZ(), angle);
				}
				else
				if (airport.equals("airport")) {
					float height = map.getLandscape().getTerrain().getBedRockHeight(airportSpot.getX(), airportSpot.getZ());
					
					// Only the airport flattens a radius-30 area before its exchange and prop are
					// placed.
					map.getLandscape().getTerrain().straightenSpot(airportSpot.getX(), height, airportSpot.getZ(), 30);
					
					this.port = buildings.createExchange("airport", airportSpot.getX(), height, airportSpot.getZ(), 30, 0);
					buildings.createProp("airport1", airportSpot.getX(), height, airportSpot.getZ(), 0);
				} 		
			}
		}

		
		// build cities
		
		int nbCities = (int) MathUtils.min(5, MathUtils.max(1, PMath.ceil(spots.size() * 0.15f)));
		int level;
		// Casual draws level 1 or 2. Other styles end at level 1, because the second assignment
		// replaces the draw.
		if (sandbox.getConfig("gamestyle").equals("casual")) {
			level = Random.randomInt(1,2);
		} else {
			level = Random.randomInt(2,3);
			level = 1;
		}
		
		for(int cityK=0; cityK<nbCities; cityK++) {
			// generateBuildingSpots returns the spots in random order, so taking the front one
			// gives a random placement.
			BuildingSpot buildingSpot = (BuildingSpot) spots.get(0);
			spots.removeAt(0);

			BuildingCity city = buildings.createCity(0, buildingSpot.getX(), buildingSpot.getZ(), gname.generate());
			
			// Passenger and mail trade is set up only when there are at least two cities. A lone
			// city starts without those goods.
			if (nbCities >= 2)
			{
				Consumer newConsumer = new Consumer(map.getEconomy().getResourceManager().getResource("passenger"), true, 1);
				newConsumer.setLevel(level);
				city.addConsumer(newConsumer);
				newConsumer.getResource().setAvailable();
			
				newConsumer = new Consumer(map.getEconomy().getResourceManager().getResource("mail"), false, 2);
				newConsumer.setLevel(level);
				city.addConsumer(newConsumer);
				newConsumer.getResource().setAvailable();
		
				Producer newProducer = new Producer(map.getEconomy().getResourceManager().getResource("passenger"), level, 1, true);
				newProducer.setStock(Economy.getMaxStock(level));
				city.addProducer(newProducer);

				newProducer = new Producer(map.getEconomy().getResourceManager().getResource("mail"), level, 2, false);
				newProducer.setStock(Economy.getMaxStock(level));
				city.addProducer(newProducer);
			}
				
			city.setPopulation(Random.randomInt(500, 1500));
			city.setLevel(1);
		}
		
		// add industries 
		
		for(int runCtr=0; runCtr<1000; runCtr++) {
			buildIndustry(map, this.getIndustryConfig(Random.randomInt(0, GeneratorSandbox.this.getIndustryConfigsNb() - 1)), spots, waterSpots, sandbox.getConfig("gamestyle").equals("casual")?Random.randomInt(1,2):Random.randomInt(1,4), true, true);
			
			if (spots.size() == 0) {
				break;
			}
		}
			
		// loop all suppliers

		for(int i=0; i<buildings.getBuildingsNb(); i++) {
			Building b = buildings.getBuilding(i);
			
			if (b.getBuildingIndustry() == null) {
				continue;
			}
			
			BuildingIndustry bi = b.getBuildingIndustry();
			for(int j=0; j<bi.getSuppliersNb(); j++) {
				Supplier supplier = bi.getSupplier(j);
				Resource resource = supplier.getResource();
				resource.setAvailable();
				
				// if nobody uses it, give it to a city or to the exchange
				if (economy.isUsed(resource)) {
					continue;
				}
		
				// City-affine resources try a city first and fall back to the exchange. All others
				// try the exchange first.
				if (resource.hasAffinityCity()) {
					if (!useResourceByCity(buildings, resource, supplier)) {
						useResourceByExchange(resource, supplier);
					}
				} else {
					if (!useResourceByExchange(resource, supplier)) {
						useResourceByCity(buildings, resource, supplier);
					}
				}
			}
		}
		
		// connect cities that need power to the power grid
		
		for(int i=0; i<buildings.getBuildingsNb(); i++) {
			BuildingCity city = buildings.getBuilding(i).getBuildingCity();
			if (city == null) {
				continue;
			}
			
			boolean needPower = false;
			for(int j=0; j<city.getDemandersNb(); j++) {
				if (city.getDemander(j).getResource().isPower()) {
					needPower = true;
					break;
				}
			}
				
			if (needPower) {
				// The tower sits at local offset (10, 0, 10) of the city model. The normal uses w
				// 0, so only the model's rotation applies and the tower faces the model's x axis.
				Vector position = new Vector();
				Vector normal = new Vector();
				city.getModel().multiplyMV(position, new Vector(10, 0, 10, 1));
				city.getModel().multiplyMV(normal, new Vector(1, 0, 0, 0));
				
				PowerTower tower = map.getPowerGrid().createPowerTower(position, normal, false);
				
				// The link is set on both the city and the tower.
				city.connectPowerTower(tower);
				tower.connect(city);
			}
		}	
		
		// check useless cities
		
		for(int i=0; i<buildings.getBuildingsNb(); i++) {
			Building b = buildings.getBuilding(i);
			if (b == null) {
				continue;
			}
			
			BuildingCity city = b.getBuildingCity();
			if (city !=  null) {
				// A city with neither demanders nor suppliers is removed, and i is stepped back so
				// the same index is checked again.
				if (city.getDemandersNb() == 0 && city.getSuppliersNb() == 0) {
					buildings.removeCity(b);
					i--;
				}
			}
		}

		
		
	}

	/**
	 * Power goes to a city only when electric is purchased. The city with the fewest demanders
	 * wins, and the first one found wins on ties. Because min starts at 100, a city with 100 or
	 * more demanders is never picked. Example: demander counts 2, 0, 0 choose the second city.
	 */
	public boolean useResourceByCity(Buildings buildings, Resource resource, Supplier supplier) {
		if (resource.isPower() && !AppState.getAppState().getPackageManager().isPurchased("electric")) {
			return false;
		}
		
		BuildingCity city = null;
		int min = 100;
		for(int j=0; j<buildings.getBuildingsNb(); j++) {
			Building b = buildings.getBuilding(j);
			
			if (b.getBuildingCity() != null) {
				BuildingCity c = b.getBuildingCity();
				
				if (b.getBuildingEconomy().getDemandersNb() < min) {
					min = b.getBuildingEconomy().getDemandersNb();
					city = c;
				}
			}
		}
		
		if (city != null) {
			// The new consumer takes the supplier's level, and its third argument is one past the
			// city's current demander count.
			Consumer newConsumer = new Consumer(resource, false, city.getDemandersNb() + 1);
			newConsumer.setLevel(supplier.getLevel());
			city.addConsumer(newConsumer);
			city.setLevel(1);
			return true;
		} else {
			return false;
		}
		
	}

	/**
	 * Power is never sent to the exchange, and the exchange stops accepting once its total demand
	 * is above 50.
	 */
	public boolean useResourceByExchange(Resource resource, Supplier supplier) {
		if (resource.isPower()) {
			return false;
		}
		
		if (this.port == null) {
			return false;
		}
		
		if (this.port.getTotalDemand() > 50) {
			return false;
		}
		
		// Existing demanders for the same resource gain one level. The method then carries on, so
		// a new consumer for that resource can still be added below.
		for(int j=0; j<this.port.getDemandersNb(); j++) {
			Demander demander = this.port.getDemander(j);
			
			if (demander.getResource() == resource) {
				demander.setLevel(demander.getLevel() + 1);
			}
		}
		
		// The exchange holds at most 4 demanders. At that cap it returns false and the caller may
		// fall back to a city.
		if (this.port.getDemandersNb() >= 4  + 0) {
			return false;
		}
		
		Consumer newConsumer = new Consumer(resource, true, 0);
		newConsumer.setLevel(supplier.getLevel());
		this.port.addConsumer(newConsumer);

		return true;
	}	
	
	/**
	 * Covers a dependency by letting the exchange supply it. An existing supplier of the resource
	 * gains the given level and returns true before the 4-supplier cap is checked (level 2 plus 3
	 * gives 5). Otherwise a new producer is added and the resource is marked available.
	 */
	public boolean produceResourceByExchange(Resource resource, int level) {
		if (resource.isPower()) {
			return false;
		}		
		
		if (port == null) 
		{
			return false;
		}
		
		if (this.port.getTotalSupply() > 50) {
			return false;
		}
		
		for(int j=0; j<this.port.getSuppliersNb(); j++) {
			Supplier supplier = this.port.getSupplier(j);
			
			if (supplier.getResource() == resource) {
				supplier.setLevel(supplier.getLevel() + level);
				return true;
			}
		}
				
		if (this.port.getSuppliersNb() >= 4 + 0) {
			return false;
		}
		
		Producer newProducer = new Producer(resource, level, 0, true);
		newProducer.setLevel(level);
		this.port.addProducer(newProducer);
		resource.setAvailable();
		
		return true;
	}	
		
	/**
	 * Builds one industry after first satisfying its dependencies and inputs, and returns false on
	 * any failure. Spots taken by recursive builds stay consumed even when a later step fails.
	 */
	public boolean buildIndustry(Map map, IndustryConfig config, ArrayObject spots, ArrayObject waterspots, int level, boolean checkPurchased, boolean depends) {
		
		
		if (config.isNoSandbox()) {
			return false;
		}
		
		Economy economy = map.getEconomy();
		Landscape landscape = map.getLandscape();
		Buildings buildings = map.getBuildings();
		
		TemplateIndustry template = buildings.getTemplateIndustry(config.getType());
		
		if (checkPurchased) {
			if (!template.isPurchased()) {
				return false;
			}
		}
		
		// check dependances
		
		boolean addWaste = false;
		
		// Each dependency is first offered to the exchange at the same level. Only if the exchange
		// refuses is the producing industry built recursively, and a failure there abandons this
		// industry.
		if (depends) {
			for(int j=0; j<config.getDependsNb(); j++) {
				String dependance = config.getDepend(j);
				// A dependency that no config produces is accepted only for waste, and only the
				// first time. Waste is made available to cities below, after the industry is built.
				IndustryConfig d = this.getIndustryConfigPerOutput(dependance);
				// When no config produces the dependency and it is not a waste case that is still
				// unavailable, nothing is done for it and the loop moves on.
				if (d == null) {
					Resource waste = economy.getResourceManager().getResource("waste");
					
					if (dependance.equals("waste") && waste.isAvailable() == false) {
						addWaste = true;
						continue;
					}
				} else {
					if (!produceResourceByExchange(economy.getResourceManager().getResource(dependance), level)) {
						if (!buildIndustry(map, d, spots, waterspots, level, true, true)) {
							return false;
						}
					}
				}
			}
		}
		
		// check inputs
		
		for(int j=0; j<config.getRequiresNb(); j++) {
			String input = config.getRequires(j);
			IndustryConfig d = this.getIndustryConfigPerInput(input);
				
			if (!buildIndustry(map, d, spots, waterspots, level, true, false)) {
				return false;
			}
		}
		
		// check industries max
		
		if (buildings.getUsedTemplateIndustriesNb() >= GENERATOR_MAX_INDUSTRY_TYPE) {
			
			if (buildings.isUsedTemplateIndustry(template) == false) {
				return false;
			}
		}
		
		// build industry buildings, water or land one, deplete spots
		
		BuildingIndustry industry = null;
		
		// Water industries take the first water spot and land industries the first land spot.
		// Running out of the needed kind of spot means failure.
		if (config.isInWater()) {
			if (waterspots.size() > 0) {
				BuildingAngleSpot spot = (BuildingAngleSpot) waterspots.get(0);
				waterspots.removeAt(0);
		
				industry = buildings.createWaterIndustry(map.getPowerGrid(), config.getType(), spot.getX(), spot.getY(), spot.getZ(), spot.getRadius(), spot.getAngle());
				
			} else {
				return false;
			}
		} else {
			if (spots.size() > 0) {
				BuildingSpot spot = (BuildingSpot) spots.get(0);
				spots.removeAt(0);
		
				industry = buildings.createIndustry(map.getPowerGrid(), config.getType(), spot.getX(), spot.getZ());
				
			} else {
				return false;
			}
		}			
			
		if (industry == null) {
			return false;
		}
		
		// build transformer
		
		Transformer newTransformer = new Transformer(level);
		
		for(int i=0; i<config.getConsumesNb(); i++) {
			newTransformer.addInput(economy.getResourceManager().getResource(config.getConsume(i)), 0);
		}
		
		int stock = 0;
		if (config.getConsumesNb() == 0) {
			stock = Economy.getMaxStock(level);
		}
		
		if (config.getProduce() != null)
		{
			newTransformer.addOutput(economy.getResourceManager().getResource(config.getProduce()), stock);
		}
		if (config.getProduce2() != null)
		{
			newTransformer.addOutput(economy.getResourceManager().getResource(config.getProduce2()), stock);
		}
			
		// The transformer is registered with the economy and attached to the industry.
		economy.addTransformer(newTransformer);
		industry.setTransformer(newTransformer);

		// Levels a radius-12 area around the position where the industry was placed.
		landscape.getTerrain().levelSpot(industry.getPosition().x(), industry.getPosition().y(), industry.getPosition().z(), 12);		
		
		// if waste, add a producer to cities
		
		if (addWaste && economy.getResourceManager().getResource("waste").isAvailable() == false) {
			economy.getResourceManager().getResource("waste").setAvailable();
			for(int j=0; j<buildings.getBuildingsNb(); j++) {
				Building b = buildings.getBuilding(j);
				
				if (b.getBuildingCity() == null) {
					continue;
				}
				
				{
					Resource resource = economy.getResourceManager().getResource("waste");
					BuildingCity city = b.getBuildingCity();
				
					// add producer
					
					Producer newProducer = new Producer(resource, level, 0, true);
					newProducer.setStock(Economy.getMaxStock(level));
					city.addProducer(newProducer);
					city.setLevel(1);
				}
			}			
			
		}
		
		return true;
	}

	/**
	 * Samples rings at radii 0.5, 2.0, 3.5 and so on below radius, with 12 points per ring (every
	 * pi/6 around 2 pi). It fails if any bedrock normal's dot product with refUp is under 0.99.
	 */
	private boolean validateFlatness(Terrain terrain, float x, float z, float radius) {
		
		for(float r=0.5f; r<radius; r+=1.5f) {
			for(float a=0; a<6.2831855f; a+=0.5235988f) {
				float cx = PMath.cos(a) * r + x;		
				float cz = PMath.sin(a) * r + z;

				Vector dir = terrain.getBedRockGrid().getNormal(cx, cz);

				if (Vector.dot(dir, refUp) < 0.99f) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * A grid point is valid when its in-grid neighbours 3 steps away in all 8 directions match its
	 * height within 0.01 and none of them lies in a feature hole. Its world position must also not
	 * be within 40 of any water or port spot.
	 */
	private boolean isGridPointValid(Grid g, Features features, int i, int j, int w, int h, ArrayObject waterspots, ArrayObject portspots) {
		// This local shadows the height field, which is why the field is read as this.height
		// below.
		float height = g.getHeightForGrid(i, j);
		int sz = 1;

		for(int k=-sz; k<=sz; k+=1) {
			for(int l=-sz; l<=sz; l+=1) {
				int i2 = i + k*3;
				int j2 = j + l*3;
				
				if (i2 < 0 || i2 >= w || j2 < 0 || j2 >= h) {
					continue;
				}
				
				float h2 = g.getHeightForGrid(i2, j2);
				if (PMath.abs(height - h2) > 0.01f) {
					return false;
				}

				if (features.isHole(i2 * Terrain.getQuadSize() - width/2, j2 * Terrain.getQuadSize() - this.height/2)) {
					return false;
				}
				
			}
		}
		
		float x = (i * Terrain.getQuadSize()) - width/2;
		float z = (j * Terrain.getQuadSize()) - this.height/2;

		for(int k=0; k<waterspots.size(); k++) {
			if (((BuildingAngleSpot)waterspots.get(k)).checkIntersection(x, z, 40f)) {
				return false;
			}
		}	

		for(int k=0; k<portspots.size(); k++) {
			if (((BuildingAngleSpot)portspots.get(k)).checkIntersection(x, z, 40f)) {
				return false;
			}
		}	
		
		return true;
	}
	
	/**
	 * Shrinks the window by policy on each side, then tests its points in random order without
	 * repeats. It returns the first valid one as a radius-20 spot, or null. Example: w 32 with
	 * policy 3 leaves 26 columns starting at ox+3. The index x + z*wg matches the row-major order
	 * in which the valid grid is filled.
	 */
	private BuildingSpot findSpot(ArrayBoolean grid, int ox, int oz, int w, int h, int wg, int policy) {
		
		w -= policy*2;
		h -= policy*2;
		
		ArrayObject spots = new ArrayObject();
		for(int i=0; i<w; i++) {
			for(int j=0; j<h; j++) {
				spots.add(new Vector(i+ox+policy, 0, j+oz+policy, 1));
			}
		}
		
		while (spots.size() > 0) {
			Vector v = (Vector) spots.get(Random.randomInt(0, spots.size()-1));
			spots.remove(v);
			
			int x = (int) v.x();
			int z = (int) v.z();
							
			float fx = (x*Terrain.getQuadSize()) - width/2; 
			float fz = (z*Terrain.getQuadSize()) - height/2; 
						
			if (grid.get(x + z*wg)) {

				return new BuildingSpot(fx, fz, 20f);
			}
		}
		
		return null;
	}
	
	private ArrayObject generateBuildingSpots(Features features, Terrain terrain, ArrayObject waterspots, ArrayObject portspots, boolean small) {
		
		ArrayObject bspots = new ArrayObject();
		
		ArrayBoolean valid = new ArrayBoolean();
		
		int w = terrain.getBedRockGrid().getGridCountWidth();
		int h = terrain.getBedRockGrid().getGridCountHeight();
		
		for(int j=0; j<h; j++) {
			for(int i=0; i<w; i++) {
				if (isGridPointValid(terrain.getBedRockGrid(), features, i, j, w, h, waterspots, portspots)) {	
					valid.add(true);
				} else {
					valid.add(false);
				}
			}
		}	

		// effective is 500 for small maps and 1000 otherwise, which aims at about one candidate
		// cell per effective grid points. Example: on a 352-wide grid, sqrt(1000) is about 31.62,
		// floor(352/31.62) = 11, and 352/11 = 32, so there are 11 cells across.
		float effective = 1f/(small?0.002f:0.001f);
		
		// cell size in grid points, integer division
		float sw = w / (int) PMath.floor((float)w/PMath.sqrt(effective));
		float sh = h / (int) PMath.floor((float)h/PMath.sqrt(effective));
		
		// The <= bound keeps the last full cell. Any strip left over by the integer division gets
		// no cell.
		for(float x=0; x<=w-sw; x+=sw) {
			for(float y=0; y<=h-sh; y+=sh) {
				BuildingSpot spot = findSpot(valid, (int)PMath.ceil(x), (int)PMath.ceil(y), (int)PMath.floor(sw), (int)PMath.floor(sh), w, 3);
				if (spot != null) {
					bspots.add(spot);
				}
			}
		}
		
		ArrayObject rbspots = new ArrayObject();
		float maxH = -1000000;
		BuildingSpot maxS = null;
		
		// search highest for airport
		while (bspots.size()>0) {
			BuildingSpot spot = (BuildingSpot) bspots.get(Random.randomInt(0, bspots.size()-1));
			
			float h2 = terrain.getBedRockHeight(spot.getX(), spot.getZ());
			if (h2 > maxH) {
				maxH = h2;
				maxS = spot;
			}
			
			rbspots.add(spot);
			bspots.remove(spot);
		}
		
		// if highest, airport, remove from list
		
		if (maxS != null) {
			airportSpot = maxS;
			rbspots.remove(maxS);
		}
		
		return rbspots;
	}

	@Override
	public void generateGoals(Map map, SceneMap scene) {
		
		// The sandbox gamestyle gets its scenario without a generation step. Every other style
		// gets a tycoon scenario generated from the sandbox settings.
		if (sandbox.getConfig("gamestyle").equals("sandbox")) {
			ScenarioSandboxSandbox scenario = new ScenarioSandboxSandbox(scene, map);
			
			map.getGame().setScenario(scenario);
		} else {
			ScenarioSandboxTycoon scenario = new ScenarioSandboxTycoon(scene, map);
			scenario.generate(this.sandbox);
			
			map.getGame().setScenario(scenario);
		}		

	}
	

	
}
