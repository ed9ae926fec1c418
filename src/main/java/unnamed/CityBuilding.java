/*
 * Models a city in the simulation. It keeps lists of towers, producers (Facility), consumers
 * (Link) and sprite slots. addConsumer and addProducer register entries in the city and in the
 * shared GameStats lists, and raise maxLevel. setLevel rebuilds the slot sprites, switches on the
 * entries unlocked by the new level and recomputes the power-of-ten population thresholds. Each
 * update advances the animator and, once per growth period, grows the population from supply
 * ratios, which can trigger a level-up. It then places the front and back animations on screen and
 * feeds the towers. saveTo writes the city to JSON.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.AbstractMap;

public final class CityBuilding implements Station, Storage, ItemSource, Visual, NodeGroup
{
	public ObjectList towers;
	public ObjectList producers;
	public ObjectList consumers;
	public ObjectList slots;
	public Vector4 position;
	public VertexBuffer2 bounds;
	public String cityId;
	public Assets seedData;
	public Matrix4 style;
	public Button frontAnimation;
	public Button backAnimation;
	/**
	 * Incremented by addProducer and setLevel but not by addConsumer.
	 */
	public int updateCount;
	public String cityName;
	public Animator animator;
	public Vector4 tempPosition;
	public float posX;
	public float posY;
	public float posZ;
	public float rotation;
	public int level;
	public int maxLevel;
	public int population;
	public float time;
	/**
	 * Recomputed on every update: true when some tower holder received supply and is not yet full;
	 * it decides whether full consumers count as satisfied.
	 */
	public boolean towersActive;
	public BuildingFactory levelSprites;
	/**
	 * lowCap, populationLimit and growthScale are set only by setLevel.
	 */
	public int lowCap;
	public int populationLimit;
	public int growthScale;
	public boolean growing;
	public float growThreshold;
	public float growTimer;
	public GameStats stats;

	@Override public final HeadquartersLevel getBackdrop() { return null; }

	@Override public final Storage asLevelProvider() { return this; }

	/**
	 * An index past the end gives null; a negative index reaches list.get unchecked.
	 */
	@Override public final Combatant getConsumer(int index){
		ObjectList list = consumers;
		Combatant result;
		if(index < list.items.size()) result = (Combatant)list.items.get(index);
		else result = null;
		return result;
	}

	@Override public final CityBuilding asCity() { return this; }

	@Override public final void setTime(float value) { time = value; }

	@Override public final Sized getProducer(int index){
		ObjectList list = producers;
		Sized result;
		if(index < list.items.size()) result = (Sized)list.items.get(index);
		else result = null;
		return result;
	}

	@Override
	public final boolean containsPoint(float targetX, float targetY, float targetZ){
		VertexBuffer2 buffer = bounds;
		return ComponentBase.isInsideCircle(targetX, targetY, targetZ, buffer.center().values[0], buffer.center().values[2], buffer.radius);
	}

	@Override public final int getUpdateCount() { return updateCount; }

	@Override public final ExchangeBlock getTopDecor() { return null; }

	/**
	 * Unlike getConsumer and getProducer, there is no range check here.
	 */
	@Override public final Building2 getTower(int index){ return (Building2)towers.items.get(index); }

	@Override public final Group getBottomDecor() { return null; }

	@Override public final ItemSource asEntity() { return this; }

	public final void addConsumer(Link consumer){
		consumers.add(consumer);
		GameStats buildStats = stats;
		buildStats.secondaryList.add(consumer);
		// maxLevel becomes the larger of itself and the consumer level plus one; with maxLevel 2
		// and a consumer at level 3 it becomes 4.
		int consumerLevel = consumer.level + 1;
		int newMaxLevel = maxLevel;
		float newMax;
		if(consumerLevel > newMaxLevel) newMax = (float)consumerLevel;
		else newMax = (float)newMaxLevel;
		maxLevel = (int)newMax;
	}

	public final void addProducer(Facility f){
		producers.add(f);
		GameStats buildStats = stats;
		buildStats.tertiaryList.add(f);
		int enableLevel = f.enableLevel + 1;
		int newMaxLevel = maxLevel;
		float newMax;
		if(enableLevel > newMaxLevel) newMax = (float)enableLevel;
		else newMax = (float)newMaxLevel;
		maxLevel = (int)newMax;
		updateCount++;
	}

	public final void setLevel(int value){
		ObjectList producerList = producers;
		ObjectList consumerList = consumers;
		ObjectList nodeList = slots;
		int bound = maxLevel;
		// Values above maxLevel are clamped; lower values are used as given.
		if(value > bound) value = bound;
		level = value;
		// The loop stops one short of the slot count, so the last slot keeps its node; every other
		// slot i gets a sprite built from i, the level and seed i.
		for(int i = 0; i < nodeList.items.size() - 1; i++) ((NodeTransform)nodeList.items.get(i)).node = levelSprites.create(i, value, ((int[])seedData.data)[i]);
		for(int j = 0; j < consumerList.items.size(); j++){
			Link entry = (Link)consumerList.items.get(j);
			// Entries are only ever switched on here; lowering the level does not switch them off.
			if(value >= entry.level) entry.active = true;
		}
		for(int k = 0; k < producerList.items.size(); k++){
			Facility producer = (Facility)producerList.items.get(k);
			if(value >= producer.enableLevel) producer.enabled = true;
		}
		// At level 1 this gives lowCap 1000, populationLimit 10000 and growthScale 100.
		lowCap = (int)ComponentBase.pow(10.0f, (float)(value + 2));
		populationLimit = (int)ComponentBase.pow(10.0f, (float)(value + 3));
		growthScale = (int)ComponentBase.pow(10.0f, (float)(value + 1));
		updateCount++;
	}

	@Override public final String getId() { return cityId; }

	@Override
	public final String getAnimationName(){
		// Levels up to 2 use the first animation and higher levels use the second.
		return level <= 2 ? "city_animation1" : "city_animation2";
	}

	@Override
	public final float getScale(){
		float scale;
		VertexBuffer2 buffer = bounds;
		scale = buffer.radius;
		return scale;
	}

	@Override public final int getLevel() { return level; }

	@Override public final Industry getLabel() { return null; }

	@Override
	public final ResourceEntry getLevelImage(){
		return level <= 2 ? levelSprites.lowResource : levelSprites.highResource;
	}

	@Override public final Matrix4 getStyleSet() { return style; }

	@Override
	public final String getName(){
		return Translator.resolveReference(cityName);
	}

	@Override public final Vector4 getPosition() { return position; }

	@Override public final Visual asVisual() { return this; }

	@Override public final boolean isActive() { return true; }

	@Override
	public final int getTowerCount(){
		int count;
		count = towers.items.size();
		return count;
	}

	@Override
	public final int getConsumerCount(){
		int count;
		count = consumers.items.size();
		return count;
	}

	@Override
	public final float getSatisfaction(){
		float maxSatisfaction;
		float lowestSatisfaction;
		int count;
		int i;
		maxSatisfaction = 1.0f;
		i = 0;
		while(i < getConsumerCount()){
			Combatant entry = getConsumer(i);
			if(entry.isActive()){
				if(entry.getState().isFull()){
					// A full consumer counts as 0 unless some tower is still taking supply; in
					// that case it leaves the minimum unchanged.
					if(!towersActive) maxSatisfaction = 0;
				} else{
					lowestSatisfaction = (float)entry.getCount();
					// For example, count 30 and score 60 give 0.5.
					lowestSatisfaction = ComponentBase.clamp(lowestSatisfaction / (float)entry.getScore(), 0.0f, 1.0f);
					if(lowestSatisfaction < maxSatisfaction) maxSatisfaction = lowestSatisfaction;
				}
			}
			i++;
		}
		count = 0;
		while(count < getProducerCount()){
			Sized producer = getProducer(count);
			if(producer.isClosed() && producer.isEmpty()){
				// For producers the ratio is inverted: offset 1 of state 4 gives 0.75.
				lowestSatisfaction = 1.0f - ComponentBase.clamp((float)producer.getOffset() / producer.getState(), 0.0f, 1.0f);
				if(lowestSatisfaction < maxSatisfaction) maxSatisfaction = lowestSatisfaction;
			}
			count++;
		}
		return maxSatisfaction;
	}

	@Override
	public final void update(GameWorld context, Camera3 camera, float deltaTime){
		int i;
		int count;
		CityBuilding city = this;
		Vector4 pos = city.position;
		Button anim1 = city.frontAnimation;
		Vector4 v1 = city.tempPosition;
		city.animator.advance(deltaTime);
		city.growTimer += deltaTime;
		// At most one growth step runs per update; subtracting the threshold at the end carries
		// the excess over, so a threshold of 2 and a timer of 2.5 leave 0.5.
		if(city.growTimer > city.growThreshold){
			// Population grows with the geometric mean of all supply ratios
			float product = 1.0f;
			count = 0;
			i = 0;
			while(i < city.getConsumerCount()){
				Combatant c = city.getConsumer(i);
				if(c.isActive()){
					if(c.getState().isFull()){
						if(city.towersActive) product *= 1.0f;
						else product *= 0.0f;
					} else{
						float ratio = ComponentBase.clamp((float)c.getCount() / c.getScore(), 0.0f, 1.0f);
						// Any ratio under 0.33 drops to zero, which zeroes the whole product and
						// stops growth for this step.
						if(ratio < 0.33f) ratio = 0.0f;
						product *= ratio;
					}
					count++;
				}
				i++;
			}
			i = 0;
			while(i < city.getProducerCount()){
				Sized s = city.getProducer(i);
				if(s.isClosed() && s.isEmpty()){
					float ratio = ComponentBase.clamp(1.0f - (float)s.getOffset() / s.getState(), 0.0f, 1.0f);
					if(ratio < 0.33f) ratio = 0.0f;
					product *= ratio;
					count++;
				}
				i++;
			}
			// count is the number of ratios multiplied in; ratios 0.5 and 0.8 give product 0.4 and
			// rate about 0.632, which is 63 people at growthScale 100.
			float rate = ComponentBase.pow(product, 1.0f / count);
			int growth;
			// A rate of 0.2 or below gives no growth and clears growing.
			if(rate > 0.2f){
				growth = (int)(rate * city.growthScale);
				city.growing = true;
			} else{
				city.growing = false;
				growth = 0;
			}
			city.population += growth;
			// At the top level the population is pinned to the limit, so the level-up check below
			// cannot fire.
			if(city.level >= city.maxLevel && city.population > city.populationLimit) city.population = city.populationLimit;
			// Only one level is gained per step; the population is not reset, and setLevel raises
			// populationLimit for the next check.
			if(city.population > city.populationLimit){
				city.setLevel(city.level + 1);
				NotificationQueue note = context.gameState.notifications;
				String param = "up";
				String format = "*{0} *has reached level {1}";
				String name = city.cityName;
				note.post(param, Translator.translateFormat(format, Translator.resolveReference(name), city.level), true);
			}
			city.growTimer = city.growTimer - city.growThreshold;
		}
		// The position is moved into camera space; targetScale falls from viewDepth toward half of
		// it as the distance grows.
		v1.transform(camera.worldMatrix, pos);
		float viewDepth = context.viewDepth;
		float targetScale = ComponentBase.lerp(viewDepth, 0.5f * viewDepth, v1.length());
		camera.project(v1, pos);
		float width = camera.viewWidth;
		// The horizontal offset from the screen centre, as a fraction of the width: x 600 on an
		// 800-wide view gives 0.25.
		float normX = (v1.values[0] - (width / 2.0f)) / width;
		float zoom = targetScale * context.heightFactor;
		if(anim1 != null){
			Button anim2 = city.backAnimation;
			if(anim2 != null){
				// At levels 0 and 1 only the back animation gets a non-zero first argument; from
				// level 2 on only the front one does.
				if(city.level <= 1){
					anim2.play(zoom * 0.3f, normX);
					anim1.play(0.0f, normX);
				} else{
					anim2.play(0.0f, normX);
					anim1.play(zoom * 0.3f, normX);
				}
			}
		}
		// Reset each frame so that only this frame's deliveries can set it again.
		city.towersActive = false;
		i = 0;
		while(i < city.getTowerCount()){
			Holder holder = city.getTower(i).holder;
			count = 0;
			while(count < city.getConsumerCount()){
				Combatant cons = city.getConsumer(count);
				if(cons.isActive() && cons.getState().isFull() && holder != null){
					// Each tower holder gains level × 500000 for every active, full consumer on
					// every update; level 2 adds 1,000,000 per consumer.
					int amount = cons.getLevel() * 500000;
					holder.value += amount;
					if(!holder.isFull()) city.towersActive = true;
				}
				count++;
			}
			i++;
		}
	}

	@Override public final int getProducerCount() { return producers.items.size(); }

	@Override public final Holder getHighlight() { return null; }

	@Override public final boolean isUnderPoint(Camera2 camera){ return ((BillingManager)camera.billing).isWithin(bounds.radius, bounds.center()); }

	@Override
	public final boolean canPlaceBetween(Vector4 value1, Vector4 value2){ return bounds.intersects(value1, value2); }

	@Override public final Visual getParent() { return null; }

	@Override public final boolean isSelectable() { return true; }

	@Override public final NodeTransform getItem(int index){ return (NodeTransform)slots.items.get(index); }

	@Override public final void onClick(Vector4 vector){}

	@Override
	public final void saveTo(Assets assets){
		ObjectList producers = this.producers;
		ObjectList consumers = this.consumers;
		// Holds id, name, position, angle, level data and population, plus arrays built from each
		// consumer's and producer's own save method.
		AbstractMap result = new JsonObject2();
		result.put("id", cityId);
		result.put("name", cityName);
		result.put("building", "city");
		result.put("x", posX);
		result.put("y", posY);
		result.put("z", posZ);
		result.put("angle", rotation);
		result.put("level", level);
		result.put("maxLevel", maxLevel);
		result.put("population", population);
		AbstractCollection consumerArray = new JsonArray();
		int index = 0;
		while(index < consumers.items.size()){
			JsonObject element = new JsonObject();
			((Link)consumers.items.get(index)).saveTo(element);
			consumerArray.add(element.data);
			index++;
		}
		result.put("consumers", consumerArray);
		AbstractCollection producerArray = new JsonArray();
		index = 0;
		while(index < producers.items.size()){
			JsonObject element = new JsonObject();
			((Facility)producers.items.get(index)).save(element);
			producerArray.add(element.data);
			index++;
		}
		result.put("producers", producerArray);
		((JsonArray)assets.data).add(result);
		AbstractCollection seedArray = new JsonArray();
		index = 0;
		while(true){
			int[] seeds = (int[])seedData.data;
			if(index >= seeds.length) break;
			seedArray.add(seeds[index]);
			index++;
		}
		result.put("seeds", seedArray);
		// The towers key is written only when there is at least one tower.
		if(getTowerCount() > 0){
			AbstractCollection towerArray = new JsonArray();
			index = 0;
			while(index < getTowerCount()){
				towerArray.add(getTower(index).id);
				index++;
			}
			result.put("towers", towerArray);
		}
	}

	@Override public final int getCount() { return slots.items.size(); }

	@Override public final Animator getAnimator() { return animator; }

	@Override public final float getTime() { return time; }

	@Override public final RailLink getTooltip() { return null; }
}
