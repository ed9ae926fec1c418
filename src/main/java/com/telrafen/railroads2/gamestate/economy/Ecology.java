/*
 * Computes an eco-friendliness score for the trains on the map, both overall and per energy kind.
 * updateScore rebuilds every per-kind sum and count from zero, then averages and caps them, so the
 * getters reflect the last call. Only the overall score is saved and loaded. The per-kind figures
 * are refreshed only by updateScore.
 */
package com.telrafen.railroads2.gamestate.economy;

import com.telrafen.pmermaid.filesystem.PJson;
import com.telrafen.pmermaid.math.PMath;
import com.telrafen.railroads2.gamestate.game.powergrid.PowerGrid;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.gamestate.trains.Train;
import com.telrafen.railroads2.gamestate.trains.Trains;

public class Ecology {
	private Map map;
	
	/**
	 * Fleet average, capped at 100. clear sets it to 1, and updateScore sets it to 0 when no train
	 * is counted.
	 */
	private float score;
	
	private float steamScore;
	private int steamCount;
	
	private float dieselScore;	
	private int dieselCount;
	
	private float bioDieselScore;
	private int bioDieselCount;
	
	private float fossilElectricityScore;
	private int fossilElectricityCount;
	
	private float nuclearElectricityScore;
	private int nuclearElectricityCount;
	
	private float renewablesElectricityScore;	
	private int renewablesElectricityCount;
	
	public Ecology(Map map) {
		super();
		this.map = map;
		clear();
	}

	public float getSteamScore() {
		return steamScore;
	}

	public float getDieselScore() {
		return dieselScore;
	}

	public float getBioDieselScore() {
		return bioDieselScore;
	}

	public float getFossilElectricityScore() {
		return fossilElectricityScore;
	}
	
	public int getFossilElectricityCount() {
		return fossilElectricityCount;
	}

	public float getNuclearElectricityScore() {
		return nuclearElectricityScore;
	}

	public int getNuclearElectricityCount() {
		return nuclearElectricityCount;
	}

	public float getRenewablesElectricityScore() {
		return renewablesElectricityScore;
	}
	
	public int getRenewablesElectricityCount() {
		return renewablesElectricityCount;
	}
	
	public float getScore() {
		return score;
	}

	public void clear() {
		score = 1.0f;
	}
	
	/**
	 * Each train goes to the first kind that matches, in the order coal, diesel, biodiesel,
	 * electricity, so a train reporting two fuels is counted once. An electric train without
	 * power, or with a power type other than the three checked, is not counted and does not enter
	 * the divisor.
	 */
	public void updateScore() {
		Trains trains = map.getTrains();
		
		steamScore = 0.0f;
		dieselScore = 0.0f;
		bioDieselScore = 0.0f;
		fossilElectricityScore = 0.0f;
		nuclearElectricityScore = 0.0f;
		renewablesElectricityScore = 0.0f;
		steamCount = 0;
		dieselCount = 0;		
		bioDieselCount = 0;		
		fossilElectricityCount = 0;
		nuclearElectricityCount = 0;
		renewablesElectricityCount = 0;
		
		
		for(int i = 0; i < trains.getTrainsNb(); i++) {
			Train train = trains.getTrain(i);
		
			if (train.useCoal()) {
				steamScore += trains.getTrain(i).getEcoFriendliness();
				steamCount++;
			}
			else {
				if (train.useDiesel()) {
					dieselScore += trains.getTrain(i).getEcoFriendliness();
					dieselCount++;
				}
				else {
					if (train.useBioDiesel()) {
						// A biodiesel train gets 20 points above its own eco-friendliness;
						// nuclear-powered electric trains below get the same bonus.
						bioDieselScore += trains.getTrain(i).getEcoFriendliness() + 20;
						bioDieselCount++;
					}
					else {
						if (train.useElectricity()) {
							if (train.hasPower()) {
								if (train.getPowerType() == PowerGrid.POWERTYPE_FOSSIL) {
									fossilElectricityScore += trains.getTrain(i).getEcoFriendliness();
									fossilElectricityCount++;
								}
								else {
									if (train.getPowerType() == PowerGrid.POWERTYPE_NUCLEAR) {
										nuclearElectricityScore += trains.getTrain(i).getEcoFriendliness() + 20;
										nuclearElectricityCount++;
									}
									else {
										if (train.getPowerType() == PowerGrid.POWERTYPE_RENEWABLES) {
											// Renewable-powered trains score a flat 100, whatever
											// the train's own eco-friendliness.
											renewablesElectricityScore += 100;
											renewablesElectricityCount++;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		// The overall score averages all counted trains together, so it is weighted by train
		// numbers: two steam trains at 40 and one renewables train give (80 + 100) / 3 = 60.
		score = steamScore + dieselScore + bioDieselScore + fossilElectricityScore + nuclearElectricityScore + renewablesElectricityScore;			
		float d = steamCount + dieselCount + bioDieselCount + fossilElectricityCount + nuclearElectricityCount + renewablesElectricityCount;
		
		// Averages are taken on the raw sums before capping, so a kind averaging 110 is cut to 100
		// only afterwards.
		if (d > 0)
			score = PMath.round(score / d);
		else
			score = 0.0f;

			
		if (steamCount > 0)
			steamScore = PMath.round(steamScore / steamCount);
		else
			steamScore = 0.0f;

			
		if (dieselCount > 0)
			dieselScore = PMath.round(dieselScore / dieselCount);
		else
			dieselScore = 0.0f;

			
		if (bioDieselCount > 0)
			bioDieselScore = PMath.round(bioDieselScore / bioDieselCount);
		else
			bioDieselScore = 0.0f;

			
		if (fossilElectricityCount > 0)
			fossilElectricityScore = PMath.round(fossilElectricityScore / fossilElectricityCount);
		else
			fossilElectricityScore = 0.0f;

			
		if (nuclearElectricityCount > 0)
			nuclearElectricityScore = PMath.round(nuclearElectricityScore / nuclearElectricityCount);
		else
			nuclearElectricityScore = 0.0f;

		
		if (renewablesElectricityCount > 0)
			renewablesElectricityScore = PMath.round(renewablesElectricityScore / renewablesElectricityCount);
		else
			renewablesElectricityScore = 0.0f;


		if (steamScore > 100)
			steamScore = 100;

		if (dieselScore > 100)
			dieselScore = 100;

		if (bioDieselScore > 100)
			bioDieselScore = 100;

		if (fossilElectricityScore > 100)
			fossilElectricityScore = 100;

		if (nuclearElectricityScore > 100)
			nuclearElectricityScore = 100;
			
		if (renewablesElectricityScore > 100)
			renewablesElectricityScore = 100;
		
		if (score > 100)
			score = 100;

	}

	public int getSteamCount() {
		return steamCount;
	}

	public int getDieselCount() {
		return dieselCount;
	}

	public int getBioDieselCount() {
		return bioDieselCount;
	}
	
	public void save(PJson json) {
		PJson data = new PJson();
		
		data.putFloat("score", score);
		
		json.putObject("ecology", data);
	}
	
	public void load(PJson json) {
		// Expects an ecology object in json; only score is restored.
		score = json.getObject("ecology").getFloat("score");
	}
}
