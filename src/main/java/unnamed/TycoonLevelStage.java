package unnamed;

/**
 * Tracks one level's progress as an integer state, and the final kind field picks which per-level
 * branch each method runs; kinds outside 0 to 28 take the default branches. Entering a state can
 * show one of that level's tycoon screens through game. release moves the level forward and then
 * calls reset, which checks the shared gate and marks the win. save reads a stored state back and
 * replays its screen, while load writes the state out. Ten kinds (1, 5, 7, 9, 11, 12, 15, 16, 18,
 * 22) have no setState case, so they write state directly and call hideFollowOverlays themselves.
 */
public final
class TycoonLevelStage
	implements Component
	{
	/**
	 * 0 is the start state, whose entry shows the level's first tycoon screen, and 99 is the won
	 * state; kind 8 also passes through 11 before 1, and kind 25 can reach 3.
	 */
	public
	int
	state;
	// Selects which level script this stage runs.
	public final int kind;public BuildController game;public Condition gate;@Override public final String getName() {switch(kind){default:return "SteelCity";case 0:return "Atolls";case 1:return "Canyon";case 2:return "Cheesecountry";case 3:return "Coalcoin";case 4:return "Cornbelt";case 5:return "ElectricIntro2";case 6:return "Estuary";case 7:return "Farms";case 8:return "Fjord";case 9:return "FullSea";case 10:return "HorseShoe";case 11:return "Islands";case 12:return "Ladder";case 13:return "Lakes";case 14:return "Lakeview";case 15:return "Lighthouse";case 16:return "LongIsland";case 17:return "Mesa";case 18:return "Oasis";case 19:return "Oilswamp";case 20:return "Plateau";case 21:return "Rift";case 22:return "RiverBend";case 23:return "Sand";case 24:return "SandboxSandbox";case 25:return "Sandmines";case 26:return "Seaside";case 27:return "Siliconbay";case 28:return "SmallIslands";}}
	
	// State 99 marks the level as won.
	@Override
	public
	final
	void
	reset()
		{
		// Checks for a win: when state is not yet 99 and gate.isMet() is true, the state becomes
		// 99 and showWin runs. Later calls see 99 and do nothing, so the win screen is not shown
		// twice. setState(99) reaches none of setState's state-0 or state-1 branches, so here it
		// only hides follow overlays and stores 99, the same as the direct writes.
		switch(kind){case 0:if(this.state!=99&&this.gate.isMet()){setState(99); game.showWin();} return;
// This kind has no setState case, so it hides follow overlays and writes 99 itself rather than
// passing through setState's default branch.
case 1:if(this.state!=99)if(this.gate.isMet()){game.hideFollowOverlays(); this.state=99; game.showWin();} return;
case 2:if(this.state!=99&&this.gate.isMet()){setState(99); game.showWin();} return;
case 3:if(this.state!=99&&this.gate.isMet()){setState(99); game.showWin();} return;
case 4:if(this.state!=99&&this.gate.isMet()){setState(99); game.showWin();} return;
case 5:if(this.state!=99)if(this.gate.isMet()){game.hideFollowOverlays(); this.state=99; game.showWin();} return;
case 6:if(this.state!=99&&this.gate.isMet()){setState(99); game.showWin();} return;
case 7:if(this.state!=99)if(this.gate.isMet()){game.hideFollowOverlays(); this.state=99; game.showWin();} return;
case 8:if(this.state!=99&&this.gate.isMet()){setState(99); game.showWin();} return;
case 9:if(this.state!=99)if(this.gate.isMet()){game.hideFollowOverlays(); this.state=99; game.showWin();} return;
case 10:if(this.state!=99&&this.gate.isMet()){setState(99); game.showWin();} return;
case 11:if(this.state!=99)if(this.gate.isMet()){game.hideFollowOverlays(); this.state=99; game.showWin();} return;
case 12:if(this.state!=99)if(this.gate.isMet()){game.hideFollowOverlays(); this.state=99; game.showWin();} return;
case 13:if(this.state!=99&&this.gate.isMet()){setState(99); game.showWin();} return;
case 14:if(this.state!=99&&this.gate.isMet()){setState(99); game.showWin();} return;
case 15:if(this.state!=99)if(this.gate.isMet()){game.hideFollowOverlays(); this.state=99; game.showWin();} return;
case 16:if(this.state!=99)if(this.gate.isMet()){game.hideFollowOverlays(); this.state=99; game.showWin();} return;
case 17:if(this.state!=99&&this.gate.isMet()){setState(99); game.showWin();} return;
case 18:if(this.state!=99)if(this.gate.isMet()){game.hideFollowOverlays(); this.state=99; game.showWin();} return;
case 19:if(this.state!=99&&this.gate.isMet()){setState(99); game.showWin();} return;
case 20:if(this.state!=99&&this.gate.isMet()){setState(99); game.showWin();} return;
case 21:if(this.state!=99&&this.gate.isMet()){setState(99); game.showWin();} return;
case 22:if(this.state!=99)if(this.gate.isMet()){game.hideFollowOverlays(); this.state=99; game.showWin();} return;
case 23:if(this.state!=99&&this.gate.isMet()){setState(99); game.showWin();} return;
case 24:if(this.state!=99&&this.gate.isMet()){setState(99); game.showWin();} return;
case 25:if(this.state!=99&&this.gate.isMet()){setState(99); game.showWin();} return;
case 26:if(this.state!=99&&this.gate.isMet()){setState(99); game.showWin();} return;
case 27:if(this.state!=99&&this.gate.isMet()){setState(99); game.showWin();} return;
case 28:if(this.state!=99&&this.gate.isMet()){setState(99); game.showWin();} return;
// Kinds outside 0 to 28 use the same gate check as most numbered kinds.
default:if(this.state!=99&&this.gate.isMet()){setState(99); game.showWin();} return;}
		}
	
	/**
	 * Hides the tycoon screen first, then moves a level still in state 0 forward, and finally
	 * calls reset so a gate that is already met is caught in the same call. For kind 0,
	 * setState(1) chains into setState(2), so one release from state 0 leaves state 2.
	 */
	@Override
	public
	final
	void
	release()
		{
		switch(kind){case 0:game.hideTycoon(); if(this.state==0){setState(1);} reset(); return;
// A setState(1) call here would fall into the default branch and show TycoonSteelCityIntro2, so
// the state is written directly after hiding follow overlays.
case 1:game.hideTycoon(); if(this.state==0){game.hideFollowOverlays(); this.state=1;} reset(); return;
case 2:game.hideTycoon(); if(this.state==0){setState(1);} reset(); return;
case 3:game.hideTycoon(); if(this.state==0){setState(1);} reset(); return;
case 4:game.hideTycoon(); if(this.state==0){setState(1);} reset(); return;
case 5:game.hideTycoon(); if(this.state==0){game.hideFollowOverlays(); this.state=1;} reset(); return;
// The two ifs run in order: from 0, setState(1) shows TycoonEstuary2, then the second if sees 1
// and calls setState(2), so one release ends at 2. A release that starts at 1 also ends at 2.
case 6:game.hideTycoon(); if(this.state==0){setState(1);} if(this.state==1){setState(2);} reset(); return;
case 7:game.hideTycoon(); if(this.state==0){game.hideFollowOverlays(); this.state=1;} reset(); return;
// Trace from 0: setState(11) shows TycoonFjord2, then the second if sees 11 and calls setState(1),
// which chains to setState(2), so the state ends at 2. Starting from 11 skips the first step and
// also ends at 2.
case 8:game.hideTycoon(); if(this.state==0){setState(11);} if(this.state==11){setState(1);} reset(); return;
case 9:game.hideTycoon(); if(this.state==0){game.hideFollowOverlays(); this.state=1;} reset(); return;
case 10:game.hideTycoon(); if(this.state==0){setState(1);} if(this.state==1){setState(2);} reset(); return;
case 11:game.hideTycoon(); if(this.state==0){game.hideFollowOverlays(); this.state=1;} reset(); return;
case 12:game.hideTycoon(); if(this.state==0){game.hideFollowOverlays(); this.state=1;} reset(); return;
case 13:game.hideTycoon(); if(this.state==0){setState(1);} reset(); return;
case 14:game.hideTycoon(); if(this.state==0){setState(1);} if(this.state==1){setState(2);} reset(); return;
case 15:game.hideTycoon(); if(this.state==0){game.hideFollowOverlays(); this.state=1;} reset(); return;
case 16:game.hideTycoon(); if(this.state==0){game.hideFollowOverlays(); this.state=1;} reset(); return;
case 17:game.hideTycoon(); if(this.state==0){setState(1);} reset(); return;
case 18:game.hideTycoon(); if(this.state==0){game.hideFollowOverlays(); this.state=1;} reset(); return;
case 19:game.hideTycoon(); if(this.state==0){setState(1);} reset(); return;
case 20:game.hideTycoon(); if(this.state==0){setState(1);} reset(); return;
case 21:game.hideTycoon(); if(this.state==0){setState(1);} reset(); return;
case 22:game.hideTycoon(); if(this.state==0){game.hideFollowOverlays(); this.state=1;} reset(); return;
case 23:game.hideTycoon(); if(this.state==0){setState(1);} reset(); return;
case 24:game.hideTycoon(); if(this.state==0){setState(1);} reset(); return;
// From 0: setState(1) shows TycoonSandmines2, then setState(2) chains into setState(3), so one
// release leaves state 3.
case 25:game.hideTycoon(); if(this.state==0){setState(1);} if(this.state==1){setState(2);} reset(); return;
case 26:game.hideTycoon(); if(this.state==0){setState(1);} if(this.state==1){setState(2);} reset(); return;
case 27:game.hideTycoon(); if(this.state==0){setState(1);} reset(); return;
case 28:game.hideTycoon(); if(this.state==0){setState(1);} if(this.state==1){setState(2);} reset(); return;
// Same 0 to 1 to 2 path as kind 28, run through setState's default branch.
default:game.hideTycoon(); if(this.state==0){setState(1);} if(this.state==1){setState(2);} reset(); return;}
		}
	
	/**
	 * Reads the "state" int from saver and applies it. Kinds with a setState case route the value
	 * through setState, so a stored 0 shows the first screen again and a stored 1 runs that kind's
	 * state-1 step. For example, kind 0 reading 1 ends at 2.
	 */
	@Override
	public
	final
	void
	save(JsonObject saver)
		{
		// The field is assigned inside the argument, and setState then stores the same value again
		// after hiding follow overlays.
		switch(kind){case 0:setState(state = saver.getInt("state")); return;
// This is the direct path: it stores the value, hides follow overlays, and shows TycoonCanyon1
// only when the value is 0. Any other stored value restores no screen.
case 1:{int value = saver.getInt("state"); this.state = value; game.hideFollowOverlays(); this.state = value; if(value==0) game.showTycoon("TycoonCanyon1");} return;
case 2:setState(state = saver.getInt("state")); return;
case 3:setState(state = saver.getInt("state")); return;
case 4:setState(state = saver.getInt("state")); return;
case 5:{int value = saver.getInt("state"); this.state = value; game.hideFollowOverlays(); this.state = value; if(value==0) game.showTycoon("TycoonElectricIntro21");} return;
case 6:setState(state = saver.getInt("state")); return;
case 7:{int value = saver.getInt("state"); this.state = value; game.hideFollowOverlays(); this.state = value; if(value==0) game.showTycoon("TycoonFarms1");} return;
case 8:setState(state = saver.getInt("state")); return;
case 9:{int value = saver.getInt("state"); this.state = value; game.hideFollowOverlays(); this.state = value; if(value==0) game.showTycoon("TycoonFullSea1");} return;
case 10:setState(state = saver.getInt("state")); return;
case 11:{int value = saver.getInt("state"); this.state = value; game.hideFollowOverlays(); this.state = value; if(value==0) game.showTycoon("TycoonIslands1");} return;
case 12:{int value = saver.getInt("state"); this.state = value; game.hideFollowOverlays(); this.state = value; if(value==0) game.showTycoon("TycoonLadder1");} return;
case 13:setState(state = saver.getInt("state")); return;
case 14:setState(state = saver.getInt("state")); return;
case 15:{int value = saver.getInt("state"); this.state = value; game.hideFollowOverlays(); this.state = value; if(value==0) game.showTycoon("TycoonLighthouse1");} return;
case 16:{int value = saver.getInt("state"); this.state = value; game.hideFollowOverlays(); this.state = value; if(value==0) game.showTycoon("TycoonLongIsland1");} return;
case 17:setState(state = saver.getInt("state")); return;
case 18:{int value = saver.getInt("state"); this.state = value; game.hideFollowOverlays(); this.state = value; if(value==0) game.showTycoon("TycoonOasis1");} return;
case 19:setState(state = saver.getInt("state")); return;
case 20:setState(state = saver.getInt("state")); return;
case 21:setState(state = saver.getInt("state")); return;
case 22:{int value = saver.getInt("state"); this.state = value; game.hideFollowOverlays(); this.state = value; if(value==0) game.showTycoon("TycoonRiverBend1");} return;
case 23:setState(state = saver.getInt("state")); return;
case 24:setState(state = saver.getInt("state")); return;
case 25:setState(state = saver.getInt("state")); return;
case 26:setState(state = saver.getInt("state")); return;
case 27:setState(state = saver.getInt("state")); return;
case 28:setState(state = saver.getInt("state")); return;
default:setState(state = saver.getInt("state")); return;}
		}
	
	/**
	 * Writes the current state under the "state" key, with the value passed first and the key
	 * second. Every kind does the same, so save's getInt("state") reads back what this stores.
	 */
	@Override
	public
	final
	void
	load(JsonObject data)
		{
		switch(kind){case 0:data.putInt(this.state,"state"); return;case 1:data.putInt(this.state,"state"); return;case 2:data.putInt(this.state,"state"); return;case 3:data.putInt(this.state,"state"); return;case 4:data.putInt(this.state,"state"); return;case 5:data.putInt(this.state,"state"); return;case 6:data.putInt(this.state,"state"); return;case 7:data.putInt(this.state,"state"); return;case 8:data.putInt(this.state,"state"); return;case 9:data.putInt(this.state,"state"); return;case 10:data.putInt(this.state,"state"); return;case 11:data.putInt(this.state,"state"); return;case 12:data.putInt(this.state,"state"); return;case 13:data.putInt(this.state,"state"); return;case 14:data.putInt(this.state,"state"); return;case 15:data.putInt(this.state,"state"); return;case 16:data.putInt(this.state,"state"); return;case 17:data.putInt(this.state,"state"); return;case 18:data.putInt(this.state,"state"); return;case 19:data.putInt(this.state,"state"); return;case 20:data.putInt(this.state,"state"); return;case 21:data.putInt(this.state,"state"); return;case 22:data.putInt(this.state,"state"); return;case 23:data.putInt(this.state,"state"); return;case 24:data.putInt(this.state,"state"); return;case 25:data.putInt(this.state,"state"); return;case 26:data.putInt(this.state,"state"); return;case 27:data.putInt(this.state,"state"); return;case 28:data.putInt(this.state,"state"); return;default:data.putInt(this.state,"state"); return;}
		}
	
	/**
	 * Every kind returns the same gate object that reset polls. Whatever is added to this
	 * Condition therefore decides when isMet lets the level be won.
	 */
	@Override
	public
	final
	Condition
	createComponentState()
		{
		switch(kind){case 0:return this.gate;case 1:return this.gate;case 2:return this.gate;case 3:return this.gate;case 4:return this.gate;case 5:return this.gate;case 6:return this.gate;case 7:return this.gate;case 8:return this.gate;case 9:return this.gate;case 10:return this.gate;case 11:return this.gate;case 12:return this.gate;case 13:return this.gate;case 14:return this.gate;case 15:return this.gate;case 16:return this.gate;case 17:return this.gate;case 18:return this.gate;case 19:return this.gate;case 20:return this.gate;case 21:return this.gate;case 22:return this.gate;case 23:return this.gate;case 24:return this.gate;case 25:return this.gate;case 26:return this.gate;case 27:return this.gate;case 28:return this.gate;default:return this.gate;}
		}
	
	
	/**
	 * Builds a kind 24 stage whose gate starts with a single CounterTask(1). It keeps the given
	 * controller for the screen and win calls.
	 */
	public TycoonLevelStage(BuildController game){this.game = game; (gate = new Condition()).add(new CounterTask(1));this.kind=24;}
	/**
	 * Sets only kind, so game and gate stay null. Both public fields must be assigned before
	 * reset, release, save or setState runs, and createComponentState returns null until gate is
	 * set.
	 */
	public TycoonLevelStage(int kind){this.kind=kind;}

	/**
	 * Hides follow overlays, stores the new state, and then runs the kind's entry step. State 0
	 * shows the level's first tycoon screen. State 1 either shows a second screen or re-enters
	 * with 2, and other values are only stored. Kinds without a case here fall to the default
	 * branch and get the SteelCityIntro screens.
	 */
	public
	void
	setState(int state)
		{
		// The empty else-if drops every state other than 1. State 1 re-enters with 2, which shows
		// nothing, so 1 is never left stored.
		switch(kind){case 0:game.hideFollowOverlays(); this.state=state; if(this.state==0) game.showTycoon("TycoonAtolls1"); else if(this.state!=1); else {setState(2);} return;
case 2:game.hideFollowOverlays(); this.state=state; if(this.state==0) game.showTycoon("TycoonCheesecountry1"); else if(this.state!=1); else {setState(2);} return;
case 3:game.hideFollowOverlays(); this.state=state; if(this.state==0) game.showTycoon("TycoonCoalcoin1"); else if(this.state!=1); else {setState(2);} return;
case 4:game.hideFollowOverlays(); this.state=state; if(this.state==0) game.showTycoon("TycoonCornbelt1"); else if(this.state!=1); else {setState(2);} return;
// Here state 1 stays stored and shows TycoonEstuary2 instead of chaining onward.
case 6:game.hideFollowOverlays(); this.state=state; if(this.state==0) game.showTycoon("TycoonEstuary"); else if(this.state!=1); else {game.showTycoon("TycoonEstuary2");} return;
// 0 shows TycoonFjord1, 1 chains to 2, and 11 shows TycoonFjord2. release uses 11 as the step
// between 0 and 1.
case 8:game.hideFollowOverlays(); this.state=state; if(this.state==0) game.showTycoon("TycoonFjord1"); else if(this.state==1) {setState(2);} else if(this.state==11) {game.showTycoon("TycoonFjord2");} return;
case 10:game.hideFollowOverlays(); this.state=state; if(this.state==0) game.showTycoon("TycoonHorseShoe1"); else if(this.state!=1); else {game.showTycoon("TycoonHorseShoe2");} return;
case 13:game.hideFollowOverlays(); this.state=state; if(this.state==0) game.showTycoon("TycoonLakes1"); else if(this.state!=1); else {setState(2);} return;
case 14:game.hideFollowOverlays(); this.state=state; if(this.state==0) game.showTycoon("TycoonLakeview"); else if(this.state!=1); else {game.showTycoon("TycoonLakeview2");} return;
// On state 1, the showDialogCoalCrisis setting is turned on and gameState.stats.value is set to
// 1500 before the level moves on to 2.
case 17:game.hideFollowOverlays(); this.state=state; if(this.state==0) game.showTycoon("TycoonMesa1"); else if(this.state!=1); else {game.ui.settings.setBoolean("showDialogCoalCrisis",true); game.gameState.stats.value = 1500; setState(2);} return;
case 19:game.hideFollowOverlays(); this.state=state; if(this.state==0) game.showTycoon("TycoonOilswamp1"); else if(this.state!=1); else {setState(2);} return;
case 20:game.hideFollowOverlays(); this.state=state; if(this.state==0) game.showTycoon("TycoonPlateau1"); else if(this.state!=1); else {setState(2);} return;
case 21:game.hideFollowOverlays(); this.state=state; if(this.state==0) game.showTycoon("TycoonRift1"); else if(this.state!=1); else {setState(2);} return;
case 23:game.hideFollowOverlays(); this.state=state; if(this.state==0) game.showTycoon("TycoonSand1"); else if(this.state!=1); else {setState(2);} return;
// Only state 0 shows a screen. The 1 and 2 that release passes in are only stored.
case 24:game.hideFollowOverlays(); this.state=state; if(this.state==0) game.showTycoon("TycoonSandboxSandbox"); return;
// 0 shows TycoonSandmines1 and 1 shows TycoonSandmines2. 2 chains to 3, so state 2 is never left
// stored.
case 25:game.hideFollowOverlays(); this.state=state; if(this.state==0) game.showTycoon("TycoonSandmines1"); else if(this.state==1) {game.showTycoon("TycoonSandmines2");} else if(this.state==2) {setState(3);} return;
case 26:game.hideFollowOverlays(); this.state=state; if(this.state==0) game.showTycoon("TycoonSeaside1"); else if(this.state!=1); else {game.showTycoon("TycoonSeaside2");} return;
case 27:game.hideFollowOverlays(); this.state=state; if(this.state==0) game.showTycoon("TycoonSiliconbay1"); else if(this.state!=1); else {setState(2);} return;
case 28:game.hideFollowOverlays(); this.state=state; if(this.state==0) game.showTycoon("TycoonSmallIslands1"); else if(this.state!=1); else {game.showTycoon("TycoonSmallIslands2");} return;
// For any kind without its own case, 0 shows TycoonSteelCityIntro and 1 shows
// TycoonSteelCityIntro2. The ten direct-write kinds avoid setState so they do not land here.
default:game.hideFollowOverlays(); this.state=state; if(this.state==0) game.showTycoon("TycoonSteelCityIntro"); else if(this.state!=1); else {game.showTycoon("TycoonSteelCityIntro2");} return;}
		}
	
	}
