/*
 * Sandbox variant of the export goal that can be written to JSON and rebuilt from it. The
 * constructor finds the consumer in the building's exchange by id and takes the resource from that
 * consumer. Because of that, save needs only the building UUID, the consumer id and the target.
 * load looks the building up by UUID and runs the constructor again. Progress is read live from
 * the consumer's consumed count.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.railroads2.gamestate.buildings.Building;
import com.telrafen.railroads2.gamestate.buildings.Buildings;
import com.telrafen.railroads2.gamestate.economy.Consumer;
import com.telrafen.railroads2.gamestate.economy.Resource;

public class ChallengeGoalExportedResourceSandbox implements ChallengeGoal {

	private Building building;
	private int consumerId;
	private Consumer consumer;
	private Resource resource;
	private int value;

	private String text;
	
	public ChallengeGoalExportedResourceSandbox(Building building, int buildingExchangeEntityId, int value) {

		this.building = building;
		this.consumerId = buildingExchangeEntityId;
		this.consumer = building.getBuildingExchange().getConsumer(buildingExchangeEntityId);
		// The resource comes from the consumer rather than being passed in, so it always matches
		// what that consumer takes.
		this.resource = consumer.getResource();
		
		this.value = value;
		this.text = "Export " + value + " cars of *" + resource.getName() + "*[" + resource.getType() + "]to " + building.getName();
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getDynamicText() {
		return "(" + consumer.getConsumed() + "/" + value + ")"; 
	}

	@Override
	public boolean isChecked() {
		return consumer.getConsumed() >= value;
	}

	@Override
	public void save(PJson json) {
		// The export type tag is written with the fields, but load reads only building, consumerId
		// and value back.
		json.putString("type", "export");
		json.putString("building", building.getUUID());
		json.putInt("consumerId", consumerId);
		json.putInt("value", value);
	}
	
	public static ChallengeGoalExportedResourceSandbox load(Buildings buildings, PJson json) {
		
		// The constructor is run again, so the consumer and resource are resolved afresh from the
		// looked-up building.
		return new ChallengeGoalExportedResourceSandbox(buildings.getBuildingByUUID(json.getString("building")), json.getInt("consumerId"), json.getInt("value"));
	}

	@Override
	public boolean isFailed() {
		return false;
	}
	
	@Override
	public boolean isHidden() {
		return false;
	}
}
