/*
 * Fills the ecology sheet from the map's economy: the overall ecology score as a whole percentage,
 * a five-leaf rating for each of six traction kinds (steam, diesel, biodiesel, fossil, nuclear and
 * renewables electricity), and the number of each kind as an "x" label. The map is fetched from
 * the UI store on every call, so the sheet shows the Ecology state as it is at that call and keeps
 * nothing between calls. Every leaf binding receives one of three icon names, leafempty, leafhalf
 * or leaffull, chosen by comparing that kind's score against fixed thresholds.
 */
package com.telrafen.railroads2.ui.controllers;

import com.telrafen.pmermaid.math.PMath;
import com.telrafen.railroads2.gamestate.economy.Ecology;
import com.telrafen.railroads2.gamestate.map.Map;
import com.telrafen.railroads2.uiengine.UI;
import com.telrafen.railroads2.uiengine.UIFactory;
import com.telrafen.railroads2.uiengine.core.Component;
import com.telrafen.railroads2.uiengine.core.ComponentController;
import com.telrafen.railroads2.uiengine.core.Props;

/**
 * Holds no display state of its own: each doControl call recomputes every binding, so a score
 * change appears on the next call.
 */
public class EcologySheetController implements ComponentController {
	private UI ui;
	private UIFactory uiFactory;

	/**
	 * The UI is kept to reach the shared store that holds the map under the key "map".
	 */
	public EcologySheetController(UI ui, UIFactory uiFactory) {
		this.ui = ui;
		this.uiFactory = uiFactory;
	}

	@Override
	public void doControl(Component component, Props props) {
		// Assumes the store holds a Map under "map"; a missing entry would leave map null and the
		// next line would throw a NullPointerException.
		Map map = (Map) ui.getStore().getObject("map");
		Ecology ecology = map.getEconomy().getEcology();
		// Only the overall score is rounded: it goes through PMath.round, is cast to int and gets
		// a percent sign, so a value of 73.0 shows "73%". The per-kind scores below are compared
		// unrounded.
		component.setString("score", ((int) PMath.round(ecology.getScore())) + "%");
		
		// Leaf n of a kind covers the 20-point band up to 20n: it is empty below 20n-10, half from
		// 20n-10 up to just under 20n, and full from 20n upward. For example a steam score of 45
		// gives leaf 1 full (45 ≥ 20), leaf 2 full (45 ≥ 40), leaf 3 empty (45 < 50) and leaves 4
		// and 5 empty.
		if (ecology.getSteamScore() < 10) { 
			component.setString("steamecofriendly1", "leafempty");
		}
		else if (ecology.getSteamScore() < 20) {
			component.setString("steamecofriendly1", "leafhalf");
		}
		else {
			component.setString("steamecofriendly1", "leaffull");
		}
		
		// Second leaf: a steam score of 35 lands in [30, 40) and shows half, while 40 or more
		// shows full.
		if (ecology.getSteamScore() < 30) { 
			component.setString("steamecofriendly2", "leafempty");
		}
		else if (ecology.getSteamScore() < 40) {
			component.setString("steamecofriendly2", "leafhalf");
		}
		else {
			component.setString("steamecofriendly2", "leaffull");
		}
		
		// Third leaf: 50 up to just under 60 gives half, so a score of 55 reads full, full, half,
		// empty, empty across the five leaves.
		if (ecology.getSteamScore() < 50) { 
			component.setString("steamecofriendly3", "leafempty");
		}
		else if (ecology.getSteamScore() < 60) {
			component.setString("steamecofriendly3", "leafhalf");
		}
		else {
			component.setString("steamecofriendly3", "leaffull");
		}
		
		// Fourth leaf switches to half at 70 and to full at 80.
		if (ecology.getSteamScore() < 70) { 
			component.setString("steamecofriendly4", "leafempty");
		}
		else if (ecology.getSteamScore() < 80) {
			component.setString("steamecofriendly4", "leafhalf");
		}
		else {
			component.setString("steamecofriendly4", "leaffull");
		}
		
		// Fifth leaf: only a score of 100 or more fills it; 90 up to just under 100 shows it half,
		// so 95 displays four full leaves and one half leaf.
		if (ecology.getSteamScore() < 90) { 
			component.setString("steamecofriendly5", "leafempty");
		}
		else if (ecology.getSteamScore() < 100) {
			component.setString("steamecofriendly5", "leafhalf");
		}
		else {
			component.setString("steamecofriendly5", "leaffull");
		}
		
		
		// Diesel uses the same five thresholds as steam; a negative score falls below every
		// threshold and shows all five leaves empty.
		if (ecology.getDieselScore() < 10) { 
			component.setString("dieselecofriendly1", "leafempty");
		}
		else if (ecology.getDieselScore() < 20) {
			component.setString("dieselecofriendly1", "leafhalf");
		}
		else {
			component.setString("dieselecofriendly1", "leaffull");
		}
		
		if (ecology.getDieselScore() < 30) { 
			component.setString("dieselecofriendly2", "leafempty");
		}
		else if (ecology.getDieselScore() < 40) {
			component.setString("dieselecofriendly2", "leafhalf");
		}
		else {
			component.setString("dieselecofriendly2", "leaffull");
		}
		
		if (ecology.getDieselScore() < 50) { 
			component.setString("dieselecofriendly3", "leafempty");
		}
		else if (ecology.getDieselScore() < 60) {
			component.setString("dieselecofriendly3", "leafhalf");
		}
		else {
			component.setString("dieselecofriendly3", "leaffull");
		}
		
		if (ecology.getDieselScore() < 70) { 
			component.setString("dieselecofriendly4", "leafempty");
		}
		else if (ecology.getDieselScore() < 80) {
			component.setString("dieselecofriendly4", "leafhalf");
		}
		else {
			component.setString("dieselecofriendly4", "leaffull");
		}
		
		if (ecology.getDieselScore() < 90) { 
			component.setString("dieselecofriendly5", "leafempty");
		}
		else if (ecology.getDieselScore() < 100) {
			component.setString("dieselecofriendly5", "leafhalf");
		}
		else {
			component.setString("dieselecofriendly5", "leaffull");
		}
		
		
		// Biodiesel leaves follow the same 10/20, 30/40, 50/60, 70/80, 90/100 split, so two kinds
		// with equal scores get identical leaf rows.
		if (ecology.getBioDieselScore() < 10) { 
			component.setString("biodieselecofriendly1", "leafempty");
		}
		else if (ecology.getBioDieselScore() < 20) {
			component.setString("biodieselecofriendly1", "leafhalf");
		}
		else {
			component.setString("biodieselecofriendly1", "leaffull");
		}
		
		if (ecology.getBioDieselScore() < 30) { 
			component.setString("biodieselecofriendly2", "leafempty");
		}
		else if (ecology.getBioDieselScore() < 40) {
			component.setString("biodieselecofriendly2", "leafhalf");
		}
		else {
			component.setString("biodieselecofriendly2", "leaffull");
		}
		
		if (ecology.getBioDieselScore() < 50) { 
			component.setString("biodieselecofriendly3", "leafempty");
		}
		else if (ecology.getBioDieselScore() < 60) {
			component.setString("biodieselecofriendly3", "leafhalf");
		}
		else {
			component.setString("biodieselecofriendly3", "leaffull");
		}
		
		if (ecology.getBioDieselScore() < 70) { 
			component.setString("biodieselecofriendly4", "leafempty");
		}
		else if (ecology.getBioDieselScore() < 80) {
			component.setString("biodieselecofriendly4", "leafhalf");
		}
		else {
			component.setString("biodieselecofriendly4", "leaffull");
		}
		
		if (ecology.getBioDieselScore() < 90) { 
			component.setString("biodieselecofriendly5", "leafempty");
		}
		else if (ecology.getBioDieselScore() < 100) {
			component.setString("biodieselecofriendly5", "leafhalf");
		}
		else {
			component.setString("biodieselecofriendly5", "leaffull");
		}
		
		
		// Fossil electricity reuses the same band logic; each binding name is the kind prefix
		// followed by the leaf number 1 to 5.
		if (ecology.getFossilElectricityScore() < 10) { 
			component.setString("fossilelectricityecofriendly1", "leafempty");
		}
		else if (ecology.getFossilElectricityScore() < 20) {
			component.setString("fossilelectricityecofriendly1", "leafhalf");
		}
		else {
			component.setString("fossilelectricityecofriendly1", "leaffull");
		}
		
		if (ecology.getFossilElectricityScore() < 30) { 
			component.setString("fossilelectricityecofriendly2", "leafempty");
		}
		else if (ecology.getFossilElectricityScore() < 40) {
			component.setString("fossilelectricityecofriendly2", "leafhalf");
		}
		else {
			component.setString("fossilelectricityecofriendly2", "leaffull");
		}
		
		if (ecology.getFossilElectricityScore() < 50) { 
			component.setString("fossilelectricityecofriendly3", "leafempty");
		}
		else if (ecology.getFossilElectricityScore() < 60) {
			component.setString("fossilelectricityecofriendly3", "leafhalf");
		}
		else {
			component.setString("fossilelectricityecofriendly3", "leaffull");
		}
		
		if (ecology.getFossilElectricityScore() < 70) { 
			component.setString("fossilelectricityecofriendly4", "leafempty");
		}
		else if (ecology.getFossilElectricityScore() < 80) {
			component.setString("fossilelectricityecofriendly4", "leafhalf");
		}
		else {
			component.setString("fossilelectricityecofriendly4", "leaffull");
		}
		
		if (ecology.getFossilElectricityScore() < 90) { 
			component.setString("fossilelectricityecofriendly5", "leafempty");
		}
		else if (ecology.getFossilElectricityScore() < 100) {
			component.setString("fossilelectricityecofriendly5", "leafhalf");
		}
		else {
			component.setString("fossilelectricityecofriendly5", "leaffull");
		}
		
		
		// Nuclear electricity: the score getter is called again in every comparison, so each leaf
		// reflects the value returned at the moment it is tested.
		if (ecology.getNuclearElectricityScore() < 10) { 
			component.setString("nuclearelectricityecofriendly1", "leafempty");
		}
		else if (ecology.getNuclearElectricityScore() < 20) {
			component.setString("nuclearelectricityecofriendly1", "leafhalf");
		}
		else {
			component.setString("nuclearelectricityecofriendly1", "leaffull");
		}
		
		if (ecology.getNuclearElectricityScore() < 30) { 
			component.setString("nuclearelectricityecofriendly2", "leafempty");
		}
		else if (ecology.getNuclearElectricityScore() < 40) {
			component.setString("nuclearelectricityecofriendly2", "leafhalf");
		}
		else {
			component.setString("nuclearelectricityecofriendly2", "leaffull");
		}
		
		if (ecology.getNuclearElectricityScore() < 50) { 
			component.setString("nuclearelectricityecofriendly3", "leafempty");
		}
		else if (ecology.getNuclearElectricityScore() < 60) {
			component.setString("nuclearelectricityecofriendly3", "leafhalf");
		}
		else {
			component.setString("nuclearelectricityecofriendly3", "leaffull");
		}
		
		if (ecology.getNuclearElectricityScore() < 70) { 
			component.setString("nuclearelectricityecofriendly4", "leafempty");
		}
		else if (ecology.getNuclearElectricityScore() < 80) {
			component.setString("nuclearelectricityecofriendly4", "leafhalf");
		}
		else {
			component.setString("nuclearelectricityecofriendly4", "leaffull");
		}
		
		if (ecology.getNuclearElectricityScore() < 90) { 
			component.setString("nuclearelectricityecofriendly5", "leafempty");
		}
		else if (ecology.getNuclearElectricityScore() < 100) {
			component.setString("nuclearelectricityecofriendly5", "leafhalf");
		}
		else {
			component.setString("nuclearelectricityecofriendly5", "leaffull");
		}
		
		
		// Renewables electricity is the last of the six rows; a score of exactly 20 gives leaf 1
		// full and leaf 2 empty, since 20 is below 30.
		if (ecology.getRenewablesElectricityScore() < 10) { 
			component.setString("renewableselectricityecofriendly1", "leafempty");
		}
		else if (ecology.getRenewablesElectricityScore() < 20) {
			component.setString("renewableselectricityecofriendly1", "leafhalf");
		}
		else {
			component.setString("renewableselectricityecofriendly1", "leaffull");
		}
		
		if (ecology.getRenewablesElectricityScore() < 30) { 
			component.setString("renewableselectricityecofriendly2", "leafempty");
		}
		else if (ecology.getRenewablesElectricityScore() < 40) {
			component.setString("renewableselectricityecofriendly2", "leafhalf");
		}
		else {
			component.setString("renewableselectricityecofriendly2", "leaffull");
		}
		
		if (ecology.getRenewablesElectricityScore() < 50) { 
			component.setString("renewableselectricityecofriendly3", "leafempty");
		}
		else if (ecology.getRenewablesElectricityScore() < 60) {
			component.setString("renewableselectricityecofriendly3", "leafhalf");
		}
		else {
			component.setString("renewableselectricityecofriendly3", "leaffull");
		}
		
		if (ecology.getRenewablesElectricityScore() < 70) { 
			component.setString("renewableselectricityecofriendly4", "leafempty");
		}
		else if (ecology.getRenewablesElectricityScore() < 80) {
			component.setString("renewableselectricityecofriendly4", "leafhalf");
		}
		else {
			component.setString("renewableselectricityecofriendly4", "leaffull");
		}
		
		if (ecology.getRenewablesElectricityScore() < 90) { 
			component.setString("renewableselectricityecofriendly5", "leafempty");
		}
		else if (ecology.getRenewablesElectricityScore() < 100) {
			component.setString("renewableselectricityecofriendly5", "leafhalf");
		}
		else {
			component.setString("renewableselectricityecofriendly5", "leaffull");
		}
		
		
		// Counts get an "x" prefix, so a steam count of 3 shows "x3"; they are plain numbers,
		// unlike the percentage score.
		component.setString("steamNb", "x" + ecology.getSteamCount());
		component.setString("dieselNb", "x" + ecology.getDieselCount());
		component.setString("bioDieselNb", "x" + ecology.getBioDieselCount());
		component.setString("fossilElectricityNb", "x" + ecology.getFossilElectricityCount());
		component.setString("nuclearElectricityNb", "x" + ecology.getNuclearElectricityCount());
		component.setString("renewablesElectricityNb", "x" + ecology.getRenewablesElectricityCount());
	}


}
