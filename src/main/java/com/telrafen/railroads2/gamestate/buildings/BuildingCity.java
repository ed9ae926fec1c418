/*
 * Models a city on the map: it lays out twelve seeded building blocks plus a central road block,
 * tracks population and level, and links its consumers and producers to the shared economy and its
 * power towers to the power grid. The constructor builds the model matrix and the blocks, then
 * calls setLevel, which picks block templates, enables consumers and producers whose enable level
 * is reached and sets the population bounds. compute runs per frame: it advances the animation,
 * runs computeServiceRating once per elapsed population period, drives the town or city ambient
 * audio and recomputes cityHasPower, which the rating methods read. load rebuilds a city from JSON
 * and save writes the same keys back.
 */
package com.telrafen.railroads2.gamestate.buildings;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.pmermaid.ptypes.ArrayInteger;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.Matrix;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.economy.Consumer;
import com.telrafen.railroads2.gamestate.economy.Demander;
import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.economy.Producer;
import com.telrafen.railroads2.gamestate.economy.Supplier;
import com.telrafen.railroads2.gamestate.economy.Warehouse;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerConnection;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerGrid;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerNetwork;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerProducer;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerTower;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.mermaid.animation.AnimationPlayer;
import com.telrafen.railroads2.mermaid.animation.AnimationSet;
import com.telrafen.railroads2.mermaid.audio.MusicPool;
import com.telrafen.railroads2.mermaid.audio.MusicSource;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.intersect.BVSphere;
import com.telrafen.railroads2.mermaid.intersect.Visibility;
import com.telrafen.railroads2.mermaid.intersection.CircleIntersection;
import com.telrafen.railroads2.mermaid.mathutils.MathUtils;
import com.telrafen.railroads2.mermaid.noise.Random;

public class BuildingCity
	implements Building, BuildingEconomy, BuildingBlocks, BuildingAnimationSet, PowerConnection
{
	private String uuid;
	private String name;
	private float x, y, z, angle;
	private float sortWeight;
	/**
	 * Homogeneous point with w = 1 built from x, y, z in the constructor.
	 */
	private Vector position;
	/**
	 * Loaded from file and moved into world space by the model matrix; used for ray selection,
	 * circle tests, visibility and getRadius.
	 */
	private BVSphere bvSphere;
	
	/**
	 * Both sources loop; compute gives one of them the gain and mutes the other depending on the
	 * level.
	 */
	private MusicSource audioTown;
	private MusicSource audioCity;
	
	private Map map;
	
	/**
	 * Incremented by setLevel and addProducer and exposed through getVersion.
	 */
	private int version;
	private Matrix model;
	
	/**
	 * Reset and recomputed in every compute call; read by computeServiceRating, getRating and
	 * hasPower.
	 */
	private boolean cityHasPower;
	private boolean growing;

	/**
	 * Entries 0 to 11 are the seeded blocks placed at the offsets; the last entry is the road
	 * block, which setLevel leaves untouched.
	 */
	private ArrayObject buildingBlocks;
	private ArrayObject consumers;
	private ArrayObject producers;
	private ArrayObject powerTowers;
	
	private Economy economy;
	
	/**
	 * One seed per offset block, passed to templateCity.getBuildingBlock; it is saved and reloaded
	 * so a block gets the same seed after loading.
	 */
	private ArrayInteger seeds;
	/**
	 * Upper bound applied by setLevel; addConsumer and addProducer raise it to at least one above
	 * their enable level.
	 */
	private int maxLevel;
	private int level;
	public int getMaxLevel()
	{
		return maxLevel;
	}

	private int population;
	private int populationIncreaseMax;
	private int populationMin;
	private int populationMax;
	/**
	 * Accumulates frame dt; when it passes populationPeriod, compute runs one rating step and
	 * subtracts one period, keeping the remainder.
	 */
	private float populationPeriodDt;
	private float populationPeriod;
	
	private TemplateCity templateCity;
	

	/* Temp variables, don't hang on to them */
	private Vector tempV;
	/* temp variables end */
	
	private AnimationPlayer animationPlayer;
	
	public BuildingCity(MusicPool pool, Map map, TemplateCity templateCity, int level, int maxLevel, String uuid, String name, float x, float y, float z,
			float angle, int population, ArrayInteger seeds)
	{
		this.map = map;
		this.economy = map.getEconomy();
		
		this.audioTown = pool.createMusicSource("town", true);
		this.audioCity = pool.createMusicSource("city", true);
		
		// Fixed period in dt units between two population updates.
		this.populationPeriod = 1000000.0f;
		
		this.economy = economy;
		this.templateCity = templateCity;
		this.version = 0;
		this.uuid = uuid;

		this.map.getPowerGrid().registerPowerConnection(this);
		
		this.name = name;
		this.maxLevel = maxLevel;
		this.x = x;
		this.y = y;
		this.z = z;
		this.position = new Vector(x, y, z, 1.0f);
		this.angle = angle;
		
		// Twelve local-space positions on the ground plane (y = 0) at ±4 and ±10 in x and z; index
		// i matches seed i and template slot i.
		ArrayObject offsets = new ArrayObject();
		offsets.add(new Vector(-4.0f, 0.0f, -4.0f, 1.0f));
		offsets.add(new Vector(4.0f, 0.0f, 4.0f, 1.0f));
		offsets.add(new Vector(4.0f, 0.0f, -4.0f, 1.0f));
		offsets.add(new Vector(-4.0f, 0.0f, 4.0f, 1.0f));
		offsets.add(new Vector(-10.0f, 0.0f, -4.0f, 1.0f));
		offsets.add(new Vector(10.0f, 0.0f, 4.0f, 1.0f));
		offsets.add(new Vector(-4.0f, 0.0f, 10.0f, 1.0f));
		offsets.add(new Vector(4.0f, 0.0f, -10.0f, 1.0f));
		offsets.add(new Vector(10.0f, 0.0f, -4.0f, 1.0f));
		offsets.add(new Vector(-10.0f, 0.0f, 4.0f, 1.0f));
		offsets.add(new Vector(-4.0f, 0.0f, -10.0f, 1.0f));
		offsets.add(new Vector(4.0f, 0.0f, 10.0f, 1.0f));
		
		// A null seeds array means a new city, so each of the 12 seeds is drawn from
		// Random.randomInt(0, 100); otherwise the loaded seeds are kept.
		if (seeds == null)
		{
			this.seeds = new ArrayInteger(12);
			
			for (int i=0; i<this.seeds.size(); i++)
			{
				this.seeds.set(i, Random.randomInt(0, 100));
			}
		}
		else
		{
			this.seeds = seeds;
		}
		
		this.tempV = new Vector();
		
		this.model = new Matrix();
		Matrix translationModel = new Matrix();
		Matrix rotationModel = new Matrix();
		
		translationModel.setTranslate(x, y, z);
		rotationModel.setRotate(angle, 0.0f, 1.0f, 0.0f);
		
		// Model is translation times rotation, so local offsets are first rotated about Y by
		// angle, then moved to (x, y, z); with angle 0 at (100, 0, 50), offset (-4, 0, -4) lands
		// at (96, 0, 46).
		model.multiplyMM(translationModel, rotationModel);

		// This local shadows the field and is overwritten by each multiplyMV; each BuildingBlock
		// receives its x, y, z components, not the vector.
		Vector tempV = new Vector();
		buildingBlocks = new ArrayObject();
		
		for (int i=0; i<offsets.size(); i++)
		{
			model.multiplyMV(tempV, (Vector) offsets.get(i));
			// Each block adds a random multiple of 90 degrees to the city angle so neighbouring
			// blocks face different ways.
			buildingBlocks.add(new BuildingBlock(templateCity.getBuildingBlock(i, level, 4, this.seeds.get(i)),
					tempV.x(), tempV.y(), tempV.z(), angle + (Random.randomInt(0, 4) * 90.0f)));
		}
		
		// The road block sits at the city centre with the city angle and is appended last, after
		// the twelve seeded blocks.
		buildingBlocks.add(new BuildingBlock(templateCity.getBlockByName("roads1"), x, y, z, angle));
		
		/* Economy */
		
		this.consumers = new ArrayObject();
		this.producers = new ArrayObject();

		/* Selection bv sphere */
		this.bvSphere = new BVSphere();
		this.bvSphere.load("buildings/city.bv");
		
		// Brings the loaded sphere from model space into world space.
		this.bvSphere.transform(model);

		this.population = population;
		
		// Must come after the blocks and the empty consumer and producer lists exist, because
		// setLevel rewrites block templates and walks both lists.
		setLevel(level);
		
		// Player timing comes from animation set 1, even though getAnimationSet switches to set 2
		// above level 2.
		this.animationPlayer = new AnimationPlayer(templateCity.getAnimationSet1().getFps(), templateCity.getAnimationSet1().getFramesNb());
		
		this.powerTowers = new ArrayObject();
	}
	
	@Override
	public void connectPowerTower(PowerTower powerTower)
	{
		this.powerTowers.add(powerTower);
	}

	@Override
	public int getPowerTowersNb()
	{
		return powerTowers.size();
	}

	@Override
	public PowerTower getPowerTower(int index)
	{
		return (PowerTower) this.powerTowers.get(index);
	}

	public void setSortWeight(float weight)
	{
		this.sortWeight = weight;
	}
	
	public float getSortWeight()
	{
		return this.sortWeight;
	}
	
	public float getRadius()
	{
		return this.bvSphere.getRadius();
	}

	public int getPopulation()
	{
		return population;
	}
	
	public int getPopulationMin()
	{
		return this.populationMin;
	}

	public int getPopulationMax()
	{
		return this.populationMax;
	}

	/**
	 * Combines every enabled demand and supply into a geometric mean and grows the population from
	 * it. A power demander counts 1 or 0 by cityHasPower; another demander counts stock over max
	 * stock; a supplier used in service rating counts one minus its fill, so a full store hurts.
	 * Any factor under 0.33 becomes 0 and zeroes the whole product. Example: demanders at 0.5 and
	 * 0.8 give 0.4, square root about 0.632; at level 1, populationIncreaseMax is 100, so the
	 * population grows by 63.
	 */
	public void computeServiceRating(Map map)
	{
		int i, size;
		float accumulate;
		int variables;
		float f;
		Supplier s;
		Demander d;
		int populationDiff;
		
		accumulate = 1.0f;
		variables = 0;
		
		for (i=0, size=getDemandersNb(); i<size; i++)
		{
			d = getDemander(i);
			
			if (d.isEnable() == true)
			{
				if (d.getResource().isPower())
				{
					if (cityHasPower)
					{
						accumulate *= 1.0f;
					}
					else
					{
						accumulate *= 0.0f;
					}
				}
				else
				{
					f = MathUtils.clamp(d.getStock() / (float) d.getMaxStock(), 0.0f, 1.0f);
					
					if (f < 0.33f)
					{
						f = 0;
					}
					
					accumulate *= f;
				}
				
				variables++;
			}
		}
		
		for (i=0, size=getSuppliersNb(); i<size; i++)
		{
			s = getSupplier(i);
			
			if (s.isEnable() == true && s.isUsedInServiceRating() == true)
			{
				f = MathUtils.clamp(1.0f - (s.getStock() / (float) s.getMaxStock()), 0.0f, 1.0f);
				
				if (f < 0.33f)
				{
					f = 0;
				}
				
				accumulate *= f;

				variables++;
			}
		}
		
		accumulate = PMath.pow(accumulate, 1.0f / variables);
		
		// Growth happens only when the mean exceeds 0.2; otherwise the population stays the same
		// and growing is false.
		if (accumulate > (1.0f / 5))
		{
			populationDiff = (int) (accumulate * populationIncreaseMax);
			growing = true;
		}
		else
		{
			populationDiff = 0;
			growing = false;
		}
		
		population += populationDiff;
		
		/* Now limit the population if we have the maximum level */
		
		if (level >= maxLevel && population > populationMax)
		{
			population = populationMax;
		}
		
		/* Level up ? */
		
		if (population > populationMax)
		{
			setLevel(level + 1);
			map.getGame().getMessages().addMessage("up", "*" + getName() + " *has reached level " + getLevel(), true);
		}
	}

	public boolean isGrowing()
	{
		return growing;
	}
	
	/**
	 * Per-frame update: animation, periodic population step, ambient audio from the camera, then
	 * power state and power demand.
	 */
	public void compute(Map map, PerspectiveCamera camera, float dt)
	{
		animationPlayer.compute(dt);
		
		// compute population
		
		populationPeriodDt += dt;
		
		if (populationPeriodDt > populationPeriod)
		{
			computeServiceRating(map);
			
			populationPeriodDt = populationPeriodDt - populationPeriod;
		}
		
		// tempV holds the vector from the city to the camera look-at point, and its length feeds
		// smoothstep with the camera range and half of it as edges.
		tempV.substract(camera.getLookAt(), getPosition());
		float altitude = map.getCameraRange();
		float min = altitude * 0.5f;
		float f = MathUtils.smoothstep(altitude, min, tempV.length());
		
		// tempV is reused for the screen position; pan is the offset from the viewport centre
		// divided by its width, e.g. x 750 in a 1000-wide viewport gives 0.25.
		camera.worldToScreen(tempV, getPosition());
		float pan = (tempV.x() - (camera.getViewportWidth() / 2.0f)) / camera.getViewportWidth();
		float gain = f * map.getGainCameraAltitude();
		
		if (audioCity != null && audioTown != null)
		{
			// Levels up to 1 play the town loop and higher levels the city loop, each at 0.3 of
			// the distance gain while the other is muted.
			if (getLevel() <= 1)
			{
				audioTown.set(gain * 0.3f, pan);
				audioCity.set(0.0f, pan);
			}
			else
			{
				audioTown.set(0.0f, pan);
				audioCity.set(gain * 0.3f, pan);
			}
		}

		// compute power consumption
		PowerTower powerTower;
		PowerNetwork powerNetwork;
		Demander d;
		
		// Power counts as present only if some enabled power demander reaches a tower whose
		// network is not disconnected; without towers it stays false.
		cityHasPower = false;
		
		for (int i=0, size=getPowerTowersNb(); i<size; i++)
		{
			powerTower = getPowerTower(i);
			powerNetwork = powerTower.getPowerNetwork();
			d = null;
			boolean networkSeen = PowerGrid.isNetworkSeenBefore(this, i);

			for (int j=0, sizej=getDemandersNb(); j<sizej; j++)
			{
				d = getDemander(j);
				
				if (d.isEnable() == true && d.getResource().isPower())
				{
					if (powerNetwork != null)
					{
						// Demand is added once per network for each enabled power demander, even
						// when several towers share that network.
						if (networkSeen == false)
						{
							powerNetwork.addPowerDemandBuilding(PowerGrid.getDemanderPowerConsumption(d.getLevel()));
						}
						
						if (powerNetwork.isDisconnected() == false)
						{
							cityHasPower = true;
						}
					}
				}
			}
		}
	}

	@Override
	public int getVersion()
	{
		return version;
	}

	/**
	 * Clamps only above, to maxLevel. Enabling is one-way: lowering the level never disables a
	 * consumer or producer. Bounds grow by powers of ten: level 0 gives min 100, max 1000, step
	 * 10; level 1 gives 1000, 10000, 100.
	 */
	public void setLevel(int level)
	{
		if (level > maxLevel)
		{
			level = maxLevel;
		}
		
		this.level = level;

		TemplateBuildingBlock tbb;
		BuildingBlock bb;
		
		// Stops before the last entry, the road block, so only the seeded blocks change template.
		for (int i=0; i<this.buildingBlocks.size() - 1; i++)
		{
			bb = (BuildingBlock) this.buildingBlocks.get(i);

			tbb = this.templateCity.getBuildingBlock(i, level, 4, this.seeds.get(i));
			bb.setTemplateBuildingBlock(tbb);
		}
		
		Consumer consumer;
		
		for (int i=0; i<consumers.size(); i++)
		{
			consumer = (Consumer) consumers.get(i);
			
			if (level >= consumer.getEnableLevel())
			{
				consumer.setEnable(true);
			}
		}
		
		Producer producer;
		
		for (int i=0; i<producers.size(); i++)
		{
			producer = (Producer) producers.get(i);
			
			if (level >= producer.getEnableLevel())
			{
				producer.setEnable(true);
			}
		}
		
		this.populationMin = (int) PMath.pow(10.0f, level + 2);
		this.populationMax = (int) PMath.pow(10.0f, level + 3);
		this.populationIncreaseMax = (int) PMath.pow(10.0f, level + 1);
		
		this.version++;
	}
	
	/**
	 * Floors the population at 100, the populationMin of level 0.
	 */
	public void setPopulation(int population)
	{
		this.population = population;
		
		if (this.population < 100)
		{
			this.population = 100;
		}
	}
	
	public String getUUID()
	{
		return uuid;
	}
	
	public String getName()
	{
		return name;
	}

	/**
	 * Builds a city from a saved object through buildings.makeCity and then attaches consumers,
	 * producers and towers. The seeds loop reads exactly 12 entries; with no seeds array the
	 * constructor draws new ones.
	 */
	public static void load(Map map, Buildings buildings, PJson buildingObject)
	{
		int i;
		int buildingLevel;
		int maxLevel;
		int population;
		PJson consumerObject;
		PJson producerObject;
		Consumer consumer;
		
		ArrayInteger seeds;
		PJsonArray seedsArray;
		boolean hasPowerConsumer;
		
		String uuid = buildingObject.getString("id");
		String name = buildingObject.getString("name");
		float x = buildingObject.getFloat("x");
		float y = buildingObject.getFloat("y");
		float z = buildingObject.getFloat("z");
		float angle = buildingObject.getFloat("angle");
		buildingLevel = buildingObject.getInt("level");
		maxLevel = buildingObject.getInt("maxLevel");
		population = buildingObject.getInt("population");
		
		seedsArray = buildingObject.getArray("seeds");
		
		if (seedsArray != null)
		{
			seeds = new ArrayInteger(12);
			
			for (i=0; i<12; i++)
			{
				seeds.set(i, seedsArray.getInteger(i));
			}
		}
		else
		{
			seeds = null;
		}
		
		// Consumers and producers are added after construction, so the setLevel inside the
		// constructor does not see them.
		BuildingCity buildingCity = buildings.makeCity(uuid, name, buildingLevel, maxLevel, x, y, z, angle, population, seeds);
		
		// consumers
		
		PJsonArray consumersArray = buildingObject.getArray("consumers");
		hasPowerConsumer = false;
		
		for (i=0; i<consumersArray.size(); i++)
		{
			consumerObject = consumersArray.getObject(i);
			consumer = Consumer.load(map.getEconomy(), consumerObject);
			buildingCity.addConsumer(consumer);
			
			if (consumer.getResource().isPower())
			{
				hasPowerConsumer = true;
			}
		}
		
		// producers
		
		PJsonArray producersArray = buildingObject.getArray("producers");
		
		for (i=0; i<producersArray.size(); i++)
		{
			producerObject = producersArray.getObject(i);
			buildingCity.addProducer(Producer.load(map.getEconomy(), producerObject));
		}
		
		// towers
		
		PJsonArray towersArray = buildingObject.getArray("towers");
		
		// Towers are optional in the save; each is resolved by its UUID in the power grid.
		if (towersArray != null)
		{
			for (i=0; i<towersArray.size(); i++)
			{
				buildingCity.connectPowerTower(map.getPowerGrid().getPowerTowerByUUID(towersArray.getString(i)));
			}
		}
		
		// town has a power consumer but no power tower connected to it
		
		if (hasPowerConsumer)
		{
			if (buildingCity.powerTowers.size() == 0)
			{
				Vector stationPosition = new Vector();
				Vector tangent = new Vector();
				
				// w = 1 makes the corner take rotation and translation; the w = 0 tangent below is
				// only rotated, giving the city's local x axis in world space.
				buildingCity.getModel().multiplyMV(stationPosition, new Vector(10.0f, 0.0f, 10.0f, 1.0f));
				buildingCity.getModel().multiplyMV(tangent, new Vector(1.0f, 0.0f, 0.0f, 0.0f));
				
				PowerTower tower = map.getPowerGrid().createPowerTower(stationPosition, tangent, false);
				buildingCity.connectPowerTower(tower);
				tower.connect(buildingCity);
			}
		}
	}

	/**
	 * Writes the keys load reads, plus building = "city"; towers are written only when there is at
	 * least one, and load treats a missing array as none.
	 */
	@Override
	public void save(PJsonArray arrayObjects)
	{
		int i;
		
		/* City Information */
		PJson buildingObject = new PJson();
		buildingObject.putString("id", this.uuid);
		buildingObject.putString("name", this.name);
		buildingObject.putString("building", "city");
		buildingObject.putFloat("x", this.x);
		buildingObject.putFloat("y", this.y);
		buildingObject.putFloat("z", this.z);
		buildingObject.putFloat("angle", this.angle);
		buildingObject.putInt("level", this.level);
		buildingObject.putInt("maxLevel", this.maxLevel);
		buildingObject.putInt("population", this.population);
		
		/* Consumers */
		
		PJson consumerObject;
		PJsonArray consumersArray = new PJsonArray();
		
		for (i=0; i<consumers.size(); i++)
		{
			consumerObject = new PJson();
			((Consumer) consumers.get(i)).save(consumerObject);
			consumersArray.addObject(consumerObject);
		}
		buildingObject.putArray("consumers", consumersArray);

		/* Producers */
		
		PJson producerObject;
		PJsonArray producersArray = new PJsonArray();
		
		for (i=0; i<producers.size(); i++)
		{
			producerObject = new PJson();
			((Producer) producers.get(i)).save(producerObject);
			producersArray.addObject(producerObject);
		}
		buildingObject.putArray("producers", producersArray);
		
		/* Building */
		
		arrayObjects.addObject(buildingObject);
		
		/* Seeds */
		
		PJsonArray seedsArray = new PJsonArray();
		
		for (i=0; i<seeds.size(); i++)
		{
			seedsArray.addInteger(seeds.get(i));
		}
		buildingObject.putArray("seeds", seedsArray);
		
		if (getPowerTowersNb() > 0)
		{
			PJsonArray towersArray = new PJsonArray();
			
			for (i=0; i<getPowerTowersNb(); i++)
			{
				towersArray.addString(getPowerTower(i).getUUID());
			}
			
			buildingObject.putArray("towers", towersArray);	
		}
	}

	public int getLevel()
	{
		return level;
	}

	public Warehouse getWarehouse()
	{
		return null;
	}

	/**
	 * Also registers the consumer in the economy; e.g. enable level 3 with maxLevel 2 raises
	 * maxLevel to 4.
	 */
	public Consumer addConsumer(Consumer consumer)
	{
		consumers.add(consumer);
		economy.addConsumer(consumer);
		maxLevel = (int) MathUtils.max(consumer.getEnableLevel() + 1, maxLevel);
		return consumer;
	}

	/**
	 * Same as addConsumer, and also increments version.
	 */
	public Producer addProducer(Producer producer)
	{
		producers.add(producer);
		economy.addProducer(producer);
		maxLevel = (int) MathUtils.max(producer.getEnableLevel() + 1, maxLevel);
		
		version++;
		
		return producer;
	}

	@Override
	public Vector getPosition()
	{
		return position;
	}

	@Override
	public void setSoundSource(Vector position)
	{
		
	}

	@Override
	public boolean select(Vector rayFrom, Vector rayTo)
	{
		return bvSphere.rayIntersection(rayFrom, rayTo);
	}

	@Override
	public boolean circleIntersection(float x, float y, float radius)
	{
		return CircleIntersection.circle(x, y, radius, bvSphere.getCenter().x(), bvSphere.getCenter().z(), bvSphere.getRadius());
	}

	@Override
	public boolean isVisible(Visibility visibility)
	{
		return visibility.canView(bvSphere.getCenter(), bvSphere.getRadius());
	}
	
	// Building Interface

	@Override
	public boolean canLinkStation()
	{
		return true;
	}

	/**
	 * Returns null here; the city's animation set is exposed through getSecondaryAnimationSet
	 * instead.
	 */
	@Override
	public BuildingAnimationSet getBuildingAnimationSet()
	{
		return null;
	}

	@Override
	public BuildingBlocks getBuildingBlocks()
	{
		return this;
	}

	@Override
	public BuildingCity getBuildingCity()
	{
		return this;
	}

	@Override
	public BuildingEconomy getBuildingEconomy()
	{
		return this;
	}

	@Override
	public BuildingExchange getBuildingExchange()
	{
		return null;
	}

	@Override
	public BuildingHQ getBuildingHQ()
	{
		return null;
	}

	@Override
	public BuildingIndustry getBuildingIndustry()
	{
		return null;
	}

	@Override
	public BuildingStation getBuildingStation()
	{
		return null;
	}

	@Override
	public PowerNetwork getPowerNetwork()
	{
		return null;
	}

	@Override
	public PowerProducer getPowerProducer()
	{
		return null;
	}
	
	@Override
	public BuildingAnimationSet getSecondaryAnimationSet()
	{
		return this;
	}

	// Economy Interface
	
	@Override
	public boolean isProductionOK()
	{
		return true;
	}

	@Override
	public int getSuppliersNb()
	{
		return producers.size();
	}

	@Override
	public Supplier getSupplier(int index)
	{
		// An index at or past the end yields null rather than an exception.
		if (index < producers.size())
		{
			return (Supplier) producers.get(index);
		}
		
		return null;
	}

	@Override
	public int getDemandersNb()
	{
		return consumers.size();
	}

	@Override
	public Demander getDemander(int index)
	{
		if (index < consumers.size())
		{
			return (Demander) consumers.get(index);
		}
		
		return null;
	}
	
	// Buildings Interface

	@Override
	public int getBuildingBlocksNb()
	{
		return this.buildingBlocks.size();
	}

	@Override
	public BuildingBlock getBuildingBlock(int index)
	{
		return (BuildingBlock) this.buildingBlocks.get(index);
	}

	/**
	 * Uses the same inputs as computeServiceRating but returns the smallest ratio, without the
	 * 0.33 cutoff; with nothing enabled it stays 1, and an unpowered city gives 0.
	 */
	@Override
	public float getRating()
	{
		// min demand/offers ratio value
		
		int i, size;
		float ratio;
		float minRatio;
		Supplier supplier;
		Demander demander;
		
		minRatio = 1.0f;
		
		for (i=0, size=getDemandersNb(); i<size; i++)
		{
			demander = getDemander(i);
			
			if (demander.isEnable() == true)
			{
				if (demander.getResource().isPower())
				{
					if (cityHasPower == false)
					{
						minRatio = 0.0f;
					}
				}
				else
				{
					ratio = MathUtils.clamp((demander.getStock() / (float) demander.getMaxStock()), 0.0f, 1.0f);
					
					if (ratio < minRatio)
					{
						minRatio = ratio;
					}
				}
			}
		}
		
		for (i=0, size=getSuppliersNb(); i<size; i++)
		{
			supplier = getSupplier(i);
			
			if (supplier.isEnable() && supplier.isUsedInServiceRating())
			{
				ratio = 1.0f - MathUtils.clamp((supplier.getStock() / (float) supplier.getMaxStock()), 0.0f, 1.0f);
				
				if (ratio < minRatio)
				{
					minRatio = ratio;
				}
			}
		}
		
		return minRatio;
	}

	// Building Animation Set Interface

	@Override
	public String getType()
	{
		// Levels up to 2 use the first animation, higher levels the second, matching
		// getAnimationSet.
		if (level <= 2)
		{
			return "city_animation1";
		}
		else
		{
			return "city_animation2";
		}
	}

	@Override
	public AnimationSet getAnimationSet()
	{
		if (level <= 2)
		{
			return this.templateCity.getAnimationSet1();
		}
		else
		{
			return this.templateCity.getAnimationSet2();
		}
	}

	@Override
	public AnimationPlayer getAnimationPlayer()
	{
		return this.animationPlayer;
	}

	@Override
	public Matrix getModel()
	{
		return this.model;
	}

	public boolean hasPower()
	{
		return cityHasPower;
	}
}
