/*
 * Builds the scenario object for a scenario key: the key string selects one concrete scenario
 * class, which is constructed with the scene and the map it receives. The caller gets a fresh
 * instance on each call, or null when the key is null or matches no case. No state is kept between
 * calls.
 */
package com.telrafen.railroads2.gamestate.game;

import com.telrafen.railroads2.SceneMap;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioAlberta;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioAllin;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioAtolls;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioBridge;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioCanyon;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioCheesecountry;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioCoalcoin;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioCornbelt;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioCrater;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioDieselIntro;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioDriedup;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioEconomy;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioElectricIntro;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioElectricIntro2;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioEstuary;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioFarms;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioFirstTrain;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioFjord;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioFullSea;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioHorseShoe;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioIslands;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioLadder;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioLakes;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioLakeview;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioLighthouse;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioLongIsland;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioMesa;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioOasis;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioOilswamp;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioPlateau;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioRift;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioRiverBend;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioSand;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioSandboxSandbox;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioSandboxTycoon;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioSandmines;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioSavana;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioSeaside;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioSignals;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioSiliconbay;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioSmallIslands;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioSteelCity;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioSwamp;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioTerril;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioVolcano;
import com.telrafen.railroads2.gamestate.game.scenarios.ScenarioWestcountry;
import com.telrafen.railroads2.gamestate.map.Map;

public class ScenarioFactory {
	
	/**
	 * Each case compares the key with String equality, so matching is exact and case-sensitive.
	 * For example, "Volcano" gives a ScenarioVolcano, while "volcano" or " Volcano" gives null. A
	 * new scenario needs its own import, a case here and a constructor that takes (SceneMap, Map).
	 */
	public static Scenario make(SceneMap scene, Map games, String type) { 
		// This guard is required because a switch on a null String throws NullPointerException;
		// with it, a null key returns null just like an unknown key.
		if (type == null) return null;  
		
		// Every case returns directly, so there is no fall-through between cases. Each key appears
		// once, which the compiler enforces for string switches, and the order of the cases has no
		// effect on the result.
		switch (type) {
			case "DieselIntro": return new ScenarioDieselIntro(scene, games);
			case "Ladder": return new ScenarioLadder(scene, games);
			case "Volcano": return new ScenarioVolcano(scene, games);
			case "ElectricIntro": return new ScenarioElectricIntro(scene, games);
			case "Savana": return new ScenarioSavana(scene, games); 
			case "Terril": return new ScenarioTerril(scene, games); 
			case "Lakeview": return new ScenarioLakeview(scene, games); 
			case "SmallIslands": return new ScenarioSmallIslands(scene, games); 
			case "SteelCity": return new ScenarioSteelCity(scene, games); 
			case "Coalcoin": return new ScenarioCoalcoin(scene, games); 
			case "SandboxTycoon": return new ScenarioSandboxTycoon(scene, games); 
			case "Driedup": return new ScenarioDriedup(scene, games); 
			case "Seaside": return new ScenarioSeaside(scene, games); 
			case "Sandmines": return new ScenarioSandmines(scene, games); 
			case "Signals": return new ScenarioSignals(scene, games); 
			case "Islands": return new ScenarioIslands(scene, games); 
			case "Westcountry": return new ScenarioWestcountry(scene, games); 
			case "Cornbelt": return new ScenarioCornbelt(scene, games); 
			case "Economy": return new ScenarioEconomy(scene, games); 
			case "Mesa": return new ScenarioMesa(scene, games); 
			case "Rift": return new ScenarioRift(scene, games); 
			case "Sand": return new ScenarioSand(scene, games); 
			case "Allin": return new ScenarioAllin(scene, games); 
			case "Farms": return new ScenarioFarms(scene, games); 
			case "Fjord": return new ScenarioFjord(scene, games); 
			case "Lakes": return new ScenarioLakes(scene, games); 
			case "Oasis": return new ScenarioOasis(scene, games); 
			case "Swamp": return new ScenarioSwamp(scene, games); 
			case "Estuary": return new ScenarioEstuary(scene, games); 
			case "HorseShoe": return new ScenarioHorseShoe(scene, games); 
			case "Alberta": return new ScenarioAlberta(scene, games); 
			case "RiverBend": return new ScenarioRiverBend(scene, games); 
			case "Siliconbay": return new ScenarioSiliconbay(scene, games); 
			case "LongIsland": return new ScenarioLongIsland(scene, games); 
			case "FullSea": return new ScenarioFullSea(scene, games); 
			case "Plateau": return new ScenarioPlateau(scene, games); 
			case "SandboxSandbox": return new ScenarioSandboxSandbox(scene, games); 
			case "ElectricIntro2": return new ScenarioElectricIntro2(scene, games); 
			case "Lighthouse": return new ScenarioLighthouse(scene, games); 
			case "FirstTrain": return new ScenarioFirstTrain(scene, games); 
			case "Atolls": return new ScenarioAtolls(scene, games); 
			case "Bridge": return new ScenarioBridge(scene, games); 
			case "Canyon": return new ScenarioCanyon(scene, games); 
			case "Crater": return new ScenarioCrater(scene, games); 
			case "Cheesecountry": return new ScenarioCheesecountry(scene, games); 
			case "Oilswamp": return new ScenarioOilswamp(scene, games); 
		}
		
		// This is reached only when no case matched, so callers must handle null for unrecognised
		// keys as well as for a null key.
		return null; 
	}

}
