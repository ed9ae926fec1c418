/*
 * Keeps the list of running trains, the car templates and the shared timers and sounds. The
 * constructor builds a colour palette, reads car templates through loadConfig, and creates the
 * blink timers, crash sound and depot. buildCarLists splits the templates into choosable and
 * loadable lists using collectible, purchase and resource state; load calls it after restoring
 * trains. compute advances the timers, steps every train with priority trains first, then checks
 * every pair of trains for collisions. Trains leave by moving to the depot or by sale, and both
 * paths recompute trainsValue. New trains are copies of editTrain.
 */
package com.telrafen.railroads2.gamestate.trains;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.filesystem.PJsonArray;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.ptypes.MapObject;
import com.telrafen.pmermaid.ptypes.Vector;
import com.telrafen.railroads2.gamestate.economy.Economy;
import com.telrafen.railroads2.gamestate.economy.IncomeStatement;
import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.gamestate.game.Collectible;
import com.telrafen.railroads2.gamestate.lights.Lights;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.particles.ParticleManager;
import com.telrafen.railroads2.gamestate.railways.Segment;
import com.telrafen.railroads2.mermaid.audio.AudioSource;
import com.telrafen.railroads2.mermaid.camera.PerspectiveCamera;
import com.telrafen.railroads2.mermaid.timer.Timer;
import com.telrafen.railroads2.mermaid.types.Color;

public class Trains {
	/**
	 * Order here sets the update order within each priority group and the cycling order of
	 * getNextTrain and getPreviousTrain.
	 */
	private ArrayObject trains;
	private TrainDepot trainDepot;
	/**
	 * Filled in load, createTrain and recreateTrain; used by getTrainByName.
	 */
	private MapObject trainsByName;
	
	private float trainsValue;
	
	private Train selectedTrain;
	private Train editTrain;
	private Vector pos;
	private Vector dir;
	/**
	 * whistleDt and crashDt count time since the last whistle and crash sound, for the rate limits
	 * in canWhistle and crash.
	 */
	private float whistleDt;
	private float crashDt;
	/**
	 * Every train built here shares these two timers, so their lights blink in step.
	 */
	private Timer blinkTimer1;
	private Timer blinkTimer2;
	private AudioSource crashSound;
	
	private MapObject templates;
	private Map map;
	private ArrayObject colors;
	private ArrayObject choosableCars;
	private ArrayObject loadableCars;
	private int currentColor;
	private ArrayObject templatesList;
	private boolean purchased;
	
	public Trains(PJson json, Map map) {
		colors = new ArrayObject();
		
		colors.add(new Color(240, 163, 255, 255));
		colors.add(new Color(0, 117, 220, 255));
		colors.add(new Color(153, 63, 0, 255));
		colors.add(new Color(0, 92, 49, 255));
		colors.add(new Color(43, 206, 72, 255));
		colors.add(new Color(255, 204, 153, 255));
		colors.add(new Color(148, 255, 181, 255));
		colors.add(new Color(143, 124, 0, 255));
		colors.add(new Color(157, 204, 0, 255));
		colors.add(new Color(194, 0, 136, 255));
		colors.add(new Color(0, 51, 128, 255));
		colors.add(new Color(255, 164, 5, 255));
		colors.add(new Color(255, 168, 187, 255));
		colors.add(new Color(66, 102, 0, 255));
		colors.add(new Color(255, 0, 16, 255));
		colors.add(new Color(94, 241, 242, 255));
		colors.add(new Color(0, 153, 143, 255));
		colors.add(new Color(224, 255, 102, 255));
		colors.add(new Color(116, 10, 255, 255));
		colors.add(new Color(153, 0, 0, 255));
		colors.add(new Color(255, 255, 128, 255));
		colors.add(new Color(255, 255, 0, 255));
		colors.add(new Color(255, 80, 5, 255));
		
		this.map = map;
		trains = new ArrayObject();
		// The edit train gets null timers and is never added to trains; it is only a template
		// copied by createTrain and recreateTrain.
		editTrain = new Train(map, null, null);
		
		pos = new Vector();
		dir = new Vector();
		
		loadConfig(json);
		
		blinkTimer1 = new Timer(500000.0f);
		blinkTimer2 = new Timer(500000.0f);
		
		trainsByName = new MapObject();
		
		// Starts above the 30e6 threshold, so the first canWhistle call succeeds. crashDt starts
		// at 0, so a crash sound is held back until 1e6 has passed.
		whistleDt = 300 * 1000 * 1000;
		crashSound = map.getAudioPool().createAudioSource("crash", false);
		
		trainDepot = new TrainDepot(map);
	}
	
	public Color createColor() {
		// Increments before reading, so the first call returns palette entry 1; after the last of
		// the 23 entries it wraps to 0.
		currentColor++;
		if (currentColor >= colors.size()) {
			currentColor = 0;
		}
		return (Color) colors.get(currentColor);
	}
	
	public void loadConfig(PJson json) {
		templates = new MapObject();
		templatesList = new ArrayObject();
		
		PJsonArray array = json.getArray("cars");
		for(int i=0; i<array.size(); i++) {
			PJson car = array.getObject(i);
			String name = car.getString("type");
			
			TemplateCar template = new TemplateCar();
			template.loadConfig(car);
			templates.put(name, template);
			templatesList.add(template);
			
			// A template with a tender also registers a companion template named "<type>/tender",
			// placed right after it in templatesList.
			if (template.hasTender()) {
				TemplateCar tender = new TemplateCar();
				tender.setTender(name+"/tender");
				templates.put(name+"/tender", tender);
				templatesList.add(tender);
			}
		}
	}
	
	/**
	 * Engines are always loadable, but choosable only if enabled and purchased. Tenders are
	 * loadable only. Freight cars need an available resource, and enable then decides if they are
	 * choosable. The "dieselcar" template without its resource is still added to both lists
	 * whenever the "fueldropoff" collectible is enabled.
	 */
	public void buildCarLists() {
		choosableCars = new ArrayObject();
		loadableCars = new ArrayObject();
		
		for(int i=0; i<templatesList.size(); i++) {
			TemplateCar template = (TemplateCar) templatesList.get(i);
			template.getName();
			
			Collectible collectible = AppState.getAppState().getCollectibleByCar(template.getType());
			
			boolean enable = true;
			if (collectible != null) {
				enable = collectible.isEnable();
			}
			
			if (template.isEngine() && !template.isPurchased()) {
				enable = false;
			}
			
			if (template.isEngine()) { // engines
				if (enable) {
					choosableCars.add(template);
				}
				
				loadableCars.add(template);
			} else if (template.isTender()) { // tenders
				loadableCars.add(template);
			} else { // freight cars
				if (map.getEconomy().getResourceManager().isAvailable(template.getResource())) {
					if (enable) {
						choosableCars.add(template);
					}
					
					loadableCars.add(template);
				} else if (template.getType().equals("dieselcar") && AppState.getAppState().getCollectibleByName("fueldropoff").isEnable()) {
					choosableCars.add(template);
					loadableCars.add(template);
				}
			}
		}
	}
	
	public TemplateCar getTemplateCar(String id) {
		return (TemplateCar) templates.get(id);
	}
	
	public int getChoosableCarsNb() {
		return choosableCars.size();
	}
	
	public TemplateCar getChoosableCar(int i) {
		return (TemplateCar) choosableCars.get(i);
	}
	
	public int getLoadableCarsNb() {
		return loadableCars.size();
	}
	
	public TemplateCar getLoadableCar(int i) {
		return (TemplateCar) loadableCars.get(i);
	}
	
	/**
	 * The long-trains bonus doubles the car limit from 4 to 8.
	 */
	public int getMaxCarNb() {
		if (map.getEconomy().getPlayer().hasBonusLongTrains()) {
			return 8;
		} else {
			return 4;
		}
	}
	
	public Car makeCar(Economy economy, Train train, ParticleManager particleManager, String name) {
		TemplateCar template = getTemplateCar(name);
		return new Car(economy, train, particleManager, template);
	}
	
	public void save(PJson json) {
		PJsonArray array = new PJsonArray();
		
		for(int i=0; i<getTrainsNb(); i++) {
			Train t = getTrain(i);
			PJson train = new PJson();
			
			t.save(train);
			
			array.addObject(train);
		}
		
		json.putArray("trains", array);
		
		// The depot writes its own entries into the same JSON object next to "trains".
		trainDepot.save(json);
	}
	
	public void clear() {
		resetEditTrain();
		trains.clear();
		updateTrainsValue();
		selectedTrain = null;
	}
	
	/**
	 * Appends to the current list rather than replacing it. Afterwards it recomputes the value and
	 * rebuilds the car lists, since resource availability may come from the loaded state.
	 */
	public void load(PJson json, Map map) {
		PJsonArray array = json.getArray("trains");
		for(int i=0; i<array.size(); i++) {
			PJson train = array.getObject(i);
			
			Train t = new Train(map, blinkTimer1, blinkTimer2);
			t.load(train, map);
			
			trains.add(t);
			trainsByName.put(t.getName(), t);
		}
		
		trainDepot.load(map, json);
		
		updateTrainsValue();
		buildCarLists();
	}
	
	public void updateTrainsValue() {
		trainsValue = 0;
		
		for(int i=0; i<getTrainsNb(); i++) {
			Train t = getTrain(i);
			for(int j=0; j<t.getCarsNb(); j++) {
				Car c = t.getCar(j);
				// Each car counts at half its price, e.g. cars of 1000 and 600 give 800.
				trainsValue+= c.getPrice() / 2.0f;
			}
		}
	}
	
	public float getTrainsValue() {
		return trainsValue;
	}
	
	public Train getSelectedTrain() {
		return selectedTrain;
	}
	
	/**
	 * Casts a ray through the screen point and selects the train with the smallest ray distance.
	 * With no trains, selection is unchanged and 1e9 is returned.
	 */
	public float select(PerspectiveCamera camera, float x, float y) {
		camera.screenToWorld(pos, dir, x, y);
		
		float minResult = 1000000000;
		
		for(int i=0; i<getTrainsNb(); i++) {
			Train t = getTrain(i);
			
			float d = t.getDistance(pos, dir);
			if (d < minResult) {
				selectedTrain = t;
				minResult = d;
			}
		}
		
		return minResult;
	}
	
	public boolean uses(Segment s) {
		for(int i=0; i<getTrainsNb(); i++) {
			Train train = getTrain(i);
			if (train.getSchedule().usesTrack(s)) {
				return true;
			}
		}
		
		return false;
	}
	
	public void moveUsersToTrainDepot(Segment s) {
		for(int i=0; i<getTrainsNb(); i++) {
			Train train = getTrain(i);
			if (getTrain(i).getSchedule().usesTrack(s)) {
				moveTrainToTrainDepot(train);
				// Moving a train removes it from the list and shifts the next one into index i, so
				// i is stepped back to avoid skipping it.
				i--;
			}
		}
	}
	
	public int getTrainsNb() {
		return trains.size();
	}
	
	public Train getTrain(int i) {
		return (Train) trains.get(i);
	}
	
	/**
	 * Wraps around: with [A,B,C], next(C) is A; a train not in the list also gives A, and an empty
	 * list gives null.
	 */
	public Train getNextTrain(Train t) {
		for(int i=0; i<getTrainsNb(); i++) {
			Train train = getTrain(i);
			if (t == train) {
				i++;
				if (i<getTrainsNb()) {
					return getTrain(i);
				} else {
					break;
				}
			}
		}
		
		if (getTrainsNb() > 0) {
			return getTrain(0);
		} else {
			return null;
		}
	}
	
	/**
	 * Mirror of getNextTrain: with [A,B,C], previous(A) is C.
	 */
	public Train getPreviousTrain(Train t) {
		for(int i=0; i<getTrainsNb(); i++) {
			Train train = getTrain(i);
			if (t == train) {
				i--;
				if (i>=0) {
					return getTrain(i);
				} else {
					break;
				}
			}
		}
		
		if (getTrainsNb() > 0) {
			return getTrain(getTrainsNb()-1);
		} else {
			return null;
		}
	}
	
	public void moveTrainToTrainDepot(Train train) {
		trainDepot.addTrain(train);
		trains.remove(train);
		
		train.clear();
		train.release();
		
		updateTrainsValue();
	}
	
	public void deleteTrain(Train t) {
		trains.remove(t);
		
		// Selling refunds half the train's price, booked both as a property-sales transaction and
		// as a money change shown at the train's centre.
		map.getEconomy().getPlayer().addTransaction(IncomeStatement.TRANSACTION_PROPERTY_SALES, t.getPrice() / 2);
		map.getEconomy().getPlayer().changeMoney(t.getPrice() / 2, t.getCenter(), 0);
		
		t.clear();
		t.release();
		updateTrainsValue();
	}
	
	public void resetEditTrain() {
		editTrain.clear();
		// The edit train is reset to a single "14xx" car.
		editTrain.addCar(map.getEconomy(), this, "14xx");
	}
	
	public void copyToEditTrain(Economy economy, Trains trains, Train t) {
		editTrain.copy(economy, trains, t);
	}
	
	/**
	 * Counts trains sharing t's clone id, including t itself if it is in the list, so true means
	 * at least two matches.
	 */
	public boolean hasClones(Train t) {
		int clones = 0;
		
		for(int i=0; i<getTrainsNb(); i++) {
			Train t2 = getTrain(i);
			if (t2.getCloneId().equals(t.getCloneId())) {
				clones++;
				if (clones > 1) {
					return true;
				}
			}
			
		}
		
		return false;
	}
	
	public Train getEditTrain() {
		return editTrain;
	}
	
	public Train getTrainByName(String name) {
		return (Train) trainsByName.get(name);
	}
	
	public void relockAll() {
		for(int i=0; i<trains.size(); i++) {
			getTrain(i).relock();
		}
	}
	
	public Train createTrain(Economy economy, Trains trains) {
		Train t = new Train(map, blinkTimer1, blinkTimer2);
		t.copy(economy, trains, editTrain);
		
		// Switches on the schedule are resolved before the train starts, then its behaviour is
		// reset once it is registered.
		t.getSchedule().resolveSwitches();
		
		this.trains.add(t);
		trainsByName.put(t.getName(), t);
		
		t.resetBehavior();
		
		// Charges the full price, while deleteTrain refunds half. recreateTrain does the same
		// setup without charging.
		economy.getPlayer().addTransaction(IncomeStatement.TRANSACTION_NEW_TRAINS, -t.getPrice());
		economy.getPlayer().changeMoney(-t.getPrice(), t.getCenter(), 0);
		
		return t;
	}
	
	public Train recreateTrain(Economy economy) {
		Train t = new Train(map, blinkTimer1, blinkTimer2);
		t.copy(economy, this, editTrain);
		
		t.getSchedule().resolveSwitches();
		
		trains.add(t);
		trainsByName.put(t.getName(), t);
		
		t.resetBehavior();
		
		return t;
	}
	
	public boolean canWhistle() {
		// Allows one whistle per 30e6 of accumulated time across all trains and restarts the count
		// when it grants one.
		if (whistleDt > 30 * 1000 * 1000) {
			whistleDt = 0;
			return true;
		}
		
		return false;
	}
	
	public void crash() {
		if (crashDt > 1000 * 1000) {
			crashDt = 0;
			crashSound.start();
		}
	}
	
	public void compute(PerspectiveCamera camera, Lights lights, float dt) {
		whistleDt += dt;
		crashDt += dt;
		
		// blinkTimer2 only advances while blinkTimer1 is triggered, and both reset once
		// blinkTimer2 triggers, chaining them into one cycle.
		blinkTimer1.compute(dt);
		if (blinkTimer1.isTriggered()) {
			blinkTimer2.compute(dt);
		}
		
		for(int i=0; i<trains.size(); i++) {
			Train train = getTrain(i);
			if (train.isPriority()) {
				train.compute(camera, lights, dt);
			}
		}
		
		for(int i=0; i<trains.size(); i++) {
			Train train = getTrain(i);
			if (!train.isPriority()) {
				train.compute(camera, lights, dt);
			}
		}
		
		// FIXME optimize
		for(int i=0; i<trains.size(); i++) {
			Train ti = getTrain(i);
			
			for(int j=0; j<trains.size(); j++) {
				Train tj = getTrain(j);
				
				if (ti != tj) {
					int ic = ti.isColliding(tj);
					if (ic >= 0) {
						ti.setCollision(0);
						tj.setCollision(ic);
					}
				}
			}
		}
		
		if (blinkTimer2.isTriggered()) {
			blinkTimer1.reset();
			blinkTimer2.reset();
		}
	}

	public TrainDepot getTrainDepot() {
		return trainDepot;
	}
}
