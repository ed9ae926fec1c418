/*
 * Runs scripted scenario and tutorial stages. One object holds a numeric stage id, and the
 * lifecycle methods switch on that id to run the matching stage's logic; ids outside 0 to 9 go to
 * the default branch. The integer step is the shared state. release advances step when the player
 * dismisses a message. reset is the per-update check: it points the player at the next UI element
 * or building, and it calls setStep once the expected action is done. setStep stores the step and
 * shows the message panel tied to it, and several stages also rewrite buildings, recipes, cargo
 * and production levels on some step changes. The fields session, context and objectives are used
 * without null checks, so they must be assigned before reset, release or save run.
 */
package unnamed;

/**
 * One instance serves whichever stage its id names, so the case numbers in every switch below must
 * stay aligned with getName.
 */
public final class ScenarioStage implements Component
{
	/**
	 * Controller used for guidance and flow: it reads currentMode, hides and shows follow
	 * overlays, points at references and buildings, shows message panels, and shows the win
	 * screen.
	 */
	public BuildController session;

	/**
	 * World state that the stages read and change: buildings, economy, trains, railway graph,
	 * landscape tints and save state.
	 */
	public GameWorld context;

	/**
	 * Win conditions checked by most stages on each update. Allin and Savana replace its entries
	 * partway through, and createComponentState hands out this same object.
	 */
	public Condition objectives;

	/**
	 * Current position in the stage's script. Most branches use 99 to mark a won stage, which
	 * keeps the win check from firing twice; FirstTrain uses 8 instead. Values are not contiguous:
	 * DieselIntro, for example, alternates between message steps 0 to 5 and action steps 7 to 9.
	 */
	public int step;

	/**
	 * Fixed at construction, so one object never changes stage.
	 */
	public final int id;

	public ScenarioStage(int id)
	{
		this.id = id;
	}

	/**
	 * Maps ids 0 to 9 to stage names. Any other value, including a negative one, yields
	 * Westcountry, matching the default branches of the other switches.
	 */
	@Override
	public final String getName()
	{
		switch (this.id)
		{
			case 0:
			{
				return "Alberta";
			}
			case 1:
			{
				return "Allin";
			}
			case 2:
			{
				return "Bridge";
			}
			case 3:
			{
				return "Crater";
			}
			case 4:
			{
				return "DieselIntro";
			}
			case 5:
			{
				return "Economy";
			}
			case 6:
			{
				return "ElectricIntro";
			}
			case 7:
			{
				return "FirstTrain";
			}
			case 8:
			{
				return "Savana";
			}
			case 9:
			{
				return "Terril";
			}
		}

		return "Westcountry";
	}

	/**
	 * Per-update check for the current stage. Most branches compare step with
	 * controller.currentMode and point at the next UI reference through followRefRight,
	 * followRefLeft, followBuilding or followFromRef. They call setStep once the player has done
	 * the expected action. Where hideFollowOverlays is called first, only the hints chosen in this
	 * call stay visible. release calls this method after every dismissal, so a new step's hints
	 * appear at once. Most branches include an objectives win check; DieselIntro and ElectricIntro
	 * instead finish when step reaches 6.
	 */
	@Override
	public final void reset()
	{
		switch (this.id)
		{
			// Alberta
			case 0:
			{
				GameWorld context = this.context;

				// The win check runs before the oil spill updates, so a winning update still
				// clears spills. setStep(99) in this branch only hides overlays and stores the
				// value.
				if ((this.step != 99) && this.objectives.isSatisfied())
				{
					this.setStep(99);

					this.session.showWin();
				}

				// Each oil spill tint is removed once its oil well's facility is not empty. The
				// check repeats on every update, so removeByName is called again for spills that
				// were already removed.
				GameWorld2 buildings = context.buildings;

				TintManager landscape = context.landscape;

				if (!buildings.findObject("oilwell1").getFacility().isEmpty())
				{
					((SceneController) (landscape.tintIds)).removeByName("oilspill1");
				}

				if (!context.buildings.findObject("oilwell2").getFacility().isEmpty())
				{
					((SceneController) (landscape.tintIds)).removeByName("oilspill2");
				}

				break;
			}
			// Allin
			case 1:
			{
				Condition objectives = this.objectives;

				GameWorld context = this.context;

				// The conversion below needs step 1 and at least one car in the budget, and
				// setStep(2) at its end keeps it from running again. release moves step from 0 to
				// 1 first, so the conversion cannot start before the opening message is dismissed.
				if ((this.step == 1) && (context.economy.budget.get("car").amount > 0))
				{
					GameWorld2 buildings = context.buildings;

					AssetCache assets = context.particles;

					GameStats stats = context.economy;

					Station station1 = buildings.findObject("oilwell1");

					SoundBank sounds = station1.getFacility().sounds;

					// assetContext and assetContext1 both refer to stats.budget, so every resource
					// lookup below reads the same table.
					AssetContext assetContext = stats.budget;

					AssetContext assetContext1 = stats.budget;

					// Each of the four oil wells gets a ProductionWork for steel, registered on
					// its facility's SoundBank.
					ResourceType iron = assetContext.get("steel");

					sounds.register(new ProductionWork(assetContext, iron, station1));

					Station station2 = buildings.findObject("oilwell2");

					SoundBank sounds1 = station2.getFacility().sounds;

					ResourceType iron1 = assetContext1.get("steel");

					sounds1.register(new ProductionWork(assetContext1, iron1, station2));

					Station station3 = buildings.findObject("oilwell3");

					SoundBank sounds2 = station3.getFacility().sounds;

					ResourceType iron2 = assetContext1.get("steel");

					sounds2.register(new ProductionWork(assetContext1, iron2, station3));

					Station station4 = buildings.findObject("oilwell4");

					SoundBank sounds4 = station4.getFacility().sounds;

					ResourceType iron3 = assetContext1.get("steel");

					sounds4.register(new ProductionWork(assetContext1, iron3, station4));

					// The refinery is replaced, not edited. The old station is removed, and a
					// biofuelplant station is created under the same id at its position and
					// orientation, with a recipe turning cornoil into biodiesel. The removed
					// station object is still read afterwards for its position, orientation and
					// effects.
					Station station = buildings.findObject("oilrefinery");

					buildings.removeObject(station);

					Group group = context.buildings.createStation("oilrefinery", "biofuelplant", station.getPosition().values[0], station.getPosition().values[1], station.getPosition().values[2], station.getFacility().orientation);

					Table table = new Table(3);

					table.add(assetContext1.get("cornoil"), 0);

					table.addOutput(assetContext1.get("biodiesel"), 0);

					// Each new Table is passed to stats.add before it is attached to a station;
					// every recipe below follows the same order.
					stats.add(table);

					group.setTable(table);

					// The removed station's effects are cleared through the particle cache, and
					// then rail links that pointed at it are moved to the new group. The group
					// must exist first because replaceStationLinks stores it in each matching
					// link.
					station.getFacility().clearEffects(assets);

					ScenarioStage.this.replaceStationLinks(station, group);

					SoundBank sounds5 = group.sounds;

					ResourceType iron4 = assetContext1.get("steel");

					// The replacement consumes steel and valuables through two ConsumptionWork
					// entries on its own SoundBank.
					sounds5.register(new ConsumptionWork(assetContext1, group, iron4));

					ResourceType goods = assetContext1.get("valuables");

					sounds5.register(new ConsumptionWork(assetContext1, group, goods));

					// Existing stations keep their objects and only get a new recipe and a
					// translated name. The car factory now turns steel, biodiesel and bioplastics
					// into cars.
					Station station6 = buildings.findObject("carfactory");

					Table table1 = new Table(2);

					table1.add(assetContext1.get("steel"), 0);

					table1.add(assetContext1.get("biodiesel"), 0);

					table1.add(assetContext1.get("bioplastics"), 0);

					table1.addOutput(assetContext1.get("car"), 0);

					stats.add(table1);

					station6.getFacility().setTable(table1);

					station6.getFacility().name = Translator.translate("Biofuel Car Factory");

					// The straw factory's recipe becomes paper to goods, and the bakery's becomes
					// bioplastics plus cornstarch to bread.
					Station station7 = buildings.findObject("strawfactory");

					Table table2 = new Table(3);

					table2.add(assetContext1.get("paper"), 0);

					table2.addOutput(assetContext1.get("goods"), 0);

					stats.add(table2);

					station7.getFacility().setTable(table2);

					station7.getFacility().name = Translator.translate("Paper Straw Factory");

					Station station8 = buildings.findObject("bakery");

					Table table3 = new Table(3);

					table3.add(assetContext1.get("bioplastics"), 0);

					table3.add(assetContext1.get("cornstarch"), 0);

					table3.addOutput(assetContext1.get("bread"), 0);

					stats.add(table3);

					station8.getFacility().setTable(table3);

					station8.getFacility().name = Translator.translate("Organic Bakery");

					// Both plastics plants are rebuilt the same way as the refinery. Each becomes
					// a bioplastics station turning cornoil and cornstarch into bioplastics, with
					// its links moved and steel and valuables consumers added.
					Station station15 = buildings.findObject("plastics1");

					buildings.removeObject(station15);

					Group group1 = context.buildings.createStation("plastics1", "bioplastics", station15.getPosition().values[0], station15.getPosition().values[1], station15.getPosition().values[2], station15.getFacility().orientation);

					Table table4 = new Table(3);

					table4.add(assetContext1.get("cornoil"), 0);

					table4.add(assetContext1.get("cornstarch"), 0);

					table4.addOutput(assetContext1.get("bioplastics"), 0);

					stats.add(table4);

					group1.setTable(table4);

					station15.getFacility().clearEffects(assets);

					ScenarioStage.this.replaceStationLinks(station15, group1);

					SoundBank sounds6 = group1.sounds;

					ResourceType iron5 = assetContext1.get("steel");

					sounds6.register(new ConsumptionWork(assetContext1, group1, iron5));

					ResourceType goods1 = assetContext1.get("valuables");

					sounds6.register(new ConsumptionWork(assetContext1, group1, goods1));

					Station station16 = buildings.findObject("plastics2");

					buildings.removeObject(station16);

					Group group2 = context.buildings.createStation("plastics2", "bioplastics", station16.getPosition().values[0], station16.getPosition().values[1], station16.getPosition().values[2], station16.getFacility().orientation);

					Table table5 = new Table(3);

					table5.add(assetContext1.get("cornoil"), 0);

					table5.add(assetContext1.get("cornstarch"), 0);

					table5.addOutput(assetContext1.get("bioplastics"), 0);

					stats.add(table5);

					group2.setTable(table5);

					station16.getFacility().clearEffects(assets);

					ScenarioStage.this.replaceStationLinks(station16, group2);

					SoundBank sounds7 = group2.sounds;

					ResourceType iron6 = assetContext1.get("steel");

					sounds7.register(new ConsumptionWork(assetContext1, group2, iron6));

					ResourceType goods2 = assetContext1.get("valuables");

					sounds7.register(new ConsumptionWork(assetContext1, group2, goods2));

					// The corn farms and the bank only get new translated names.
					Station station17 = buildings.findObject("cornfarm1");

					station17.getFacility().name = Translator.translate("Organic Corn Farm");

					Station station18 = buildings.findObject("cornfarm2");

					station18.getFacility().name = Translator.translate("Organic Corn Farm");

					Station station19 = buildings.findObject("cornfarm3");

					station19.getFacility().name = Translator.translate("Organic Corn Farm");

					Station station20 = buildings.findObject("bank");

					station20.getFacility().name = Translator.translate("Green Finance");

					// Objectives become 200 bioplastics in stock plus a ledger score of 75. save
					// rebuilds these two entries when a loaded step is 2 or more, because load
					// writes only step.
					objectives.reset();

					ResourceType bioplastics = assetContext1.get("bioplastics");

					objectives.add(new StockEntry(bioplastics, 200, 0));

					Ledger score = stats.ledger;

					objectives.add(new ScoreEntry(score, 75));

					// setStep(2) shows the second Allin message. release then moves step from 2 to
					// 3, after which this branch only runs the win check.
					this.setStep(2);
				}

				if ((this.step != 99) && objectives.isSatisfied())
				{
					this.setStep(99);

					this.session.showWin();
				}

				break;
			}
			// Bridge
			case 2:
			{
				GameWorld context = this.context;

				BuildController controller = this.session;

				// Overlays are cleared at the top of every update. The step blocks below are
				// separate ifs, not an else chain, so a step changed in one block is handled by
				// the next matching block in the same call: for example 4 to 12, 12 to 5, or 15 to
				// 13.
				controller.hideFollowOverlays();

				ElementRegistry renderer = controller.ui;

				// Step 1 keeps pointing at the mapplegrove building. It advances once the city
				// view is open with that city selected; the null check covers an empty selection
				// in settings.
				if (this.step == 1)
				{
					controller.followBuilding("mapplegrove");

					CityBuilding selectedCity = ((CityBuilding) (renderer.settings.getSelection("selectedCity")));

					if (controller.currentMode.equals("cityview") && (selectedCity != null) && selectedCity.cityId.equals("mapplegrove"))
					{
						this.setStep(2);
					}
				}

				// Step 3 leads from the main menu or the city view into research, and moves to
				// step 4 as soon as research mode is open.
				if (this.step == 3)
				{
					if (controller.currentMode.equals("mainmenu"))
					{
						controller.followRefRight("research", renderer.scaled(-150));
					}
					else
					{
						if (controller.currentMode.equals("cityview"))
						{
							controller.followRefRight("cityview_close", renderer.scaled(-125));
						}
						else
						{
							if (controller.currentMode.equals("research"))
							{
								this.setStep(4);
							}
						}
					}
				}

				if (this.step == 4)
				{
					if (controller.currentMode.equals("mainmenu"))
					{
						controller.followRefRight("research", renderer.scaled(-125));
					}
					else
					{
						if (controller.currentMode.equals("research"))
						{
							// The name of the current research level picks the hint. On main, the
							// player is pointed at the tracks tab; once tracks is current, the
							// stage jumps to step 12.
							ResearchLoader research = context.saveState.research;

							if (research.getResearch(research.level).name.equals("main"))
							{
								controller.followRefRight("research_tracks_o", renderer.scaled(-125));
							}
							else
							{
								ResearchLoader research1 = context.saveState.research;

								if (research1.getResearch(research1.level).name.equals("tracks"))
								{
									ScenarioStage.this.setStep(12);
								}
							}
						}
					}
				}

				// Step 12 repeats the tab guidance. On the tracks level it points at the engineers
				// button or hire button while getUnlockedSize is 0. Once something is unlocked, it
				// closes the engineers panel if shown and otherwise points at the steel bridge
				// block. Starting steel_bridge moves to step 5 whatever mode is open.
				if (this.step == 12)
				{
					// saveState and saveState1 are the same object.
					SaveState saveState = context.saveState;

					SaveState saveState1 = context.saveState;

					if (controller.currentMode.equals("mainmenu"))
					{
						controller.followRefRight("research", renderer.scaled(-125));
					}
					else
					{
						if (controller.currentMode.equals("research"))
						{
							ResearchLoader research = saveState.research;

							if (research.getResearch(research.level).name.equals("main"))
							{
								controller.followRefRight("research_tracks_o", renderer.scaled(-125));
							}
							else
							{
								ResearchLoader research1 = saveState1.research;

								if (research1.getResearch(research1.level).name.equals("tracks"))
								{
									if (saveState1.research.getUnlockedSize() == 0)
									{
										if (!renderer.settings.getBoolean("showEngineersPanel"))
										{
											controller.followRefLeft("engineers_button", renderer.scaled(0));
										}
										else
										{
											controller.followRefLeft("engineers_hire", renderer.scaled(0));
										}
									}
									else
									{
										if (renderer.settings.getBoolean("showEngineersPanel"))
										{
											controller.followRefLeft("engineers_close", renderer.scaled(0));
										}
										else
										{
											controller.followRefRight("research_steel_bridge_r", renderer.scaled(-125));
										}
									}
								}
							}
						}
					}

					if (context.saveState.research.findBlock("steel_bridge").started)
					{
						this.setStep(5);
					}
				}

				// Steps 5 and 6 wait for the research to finish, then for the player to close
				// research and return to the main menu.
				if ((this.step == 5) && context.saveState.research.findBlock("steel_bridge").researched)
				{
					this.setStep(6);
				}

				if (this.step == 6)
				{
					if (controller.currentMode.equals("research"))
					{
						controller.followRefRight("research_close", renderer.scaled(-125));
					}
					else
					{
						if (controller.currentMode.equals("mainmenu"))
						{
							this.setStep(7);
						}
					}
				}

				// Steps 7 to 9 guide through finance. The player opens it, takes a loan (step 9
				// once loans.count is above 0), then closes finance and opens the track menu.
				if (this.step == 7)
				{
					if (controller.currentMode.equals("mainmenu"))
					{
						controller.followRefLeft("money", renderer.scaled(0));
					}
					else
					{
						if (controller.currentMode.equals("finance"))
						{
							this.setStep(8);
						}
					}
				}

				if (this.step == 8)
				{
					if (controller.currentMode.equals("finance"))
					{
						controller.followRefRight("incomestatement_previous", renderer.scaled(-125));

						controller.followRefLeft("loan", renderer.scaled(0));
					}

					GameStats stats = context.economy;

					if (stats.loans.count > 0)
					{
						this.setStep(9);
					}
				}

				if (this.step == 9)
				{
					// In step 9 the finance close button is pointed at in every mode, and the main
					// menu also gets the track menu hint.
					controller.followRefRight("finance_close", renderer.scaled(-125));

					if (controller.currentMode.equals("mainmenu"))
					{
						controller.followRefRight("mainmenu_tracks", renderer.scaled(-125));
					}

					if (controller.currentMode.equals("newtracks"))
					{
						this.setStep(10);
					}
				}

				// Step 10 points from any build tool to the bridge tool and shows the bridge map
				// path in newbridge. In choosebridge it points at the steel bridge. It advances to
				// 11 once the railway graph has any edges, while in the main menu or newbridge.
				if (this.step == 10)
				{
					if (controller.currentMode.equals("mainmenu"))
					{
						controller.followRefRight("mainmenu_tracks", renderer.scaled(-125));
					}

					if (controller.currentMode.equals("newtracks") || controller.currentMode.equals("newdoubletracks") || controller.currentMode.equals("newpowerline"))
					{
						controller.followRefRight("mainmenu_bridge", renderer.scaled(-125));
					}

					if (controller.currentMode.equals("newbridge"))
					{
						renderer.settings.setBoolean("showFollowMapPathBridge", true);
					}

					if (controller.currentMode.equals("choosebridge"))
					{
						controller.followRefLeft("bridge_steel_bridge", renderer.scaled(0));
					}

					if ((controller.currentMode.equals("mainmenu") || controller.currentMode.equals("newbridge")) && (context.railways.edges.context.size() > 0))
					{
						this.setStep(11);
					}
				}

				// Step 15 is set only by release, which maps 11 to 15. It closes whichever build
				// tool is open and leads to the train menu; the step 13 block then handles the
				// route in the same call.
				if (this.step == 15)
				{
					if (controller.currentMode.equals("newtracks"))
					{
						controller.followRefRight("buildtracks_close", renderer.scaled(-125));
					}
					else
					{
						if (controller.currentMode.equals("newdoubletracks"))
						{
							controller.followRefRight("builddoubletracks_close", renderer.scaled(-125));
						}
						else
						{
							if (controller.currentMode.equals("newbridge"))
							{
								controller.followRefRight("buildbridge_close", renderer.scaled(-125));
							}
							else
							{
								if (controller.currentMode.equals("newpowerline"))
								{
									controller.followRefRight("buildpowerline_close", renderer.scaled(-125));
								}
								else
								{
									if (controller.currentMode.equals("mainmenu"))
									{
										controller.followRefRight("mainmenu_train", renderer.scaled(-125));
									}
									else
									{
										if (controller.currentMode.equals("newtrain"))
										{
											ScenarioStage.this.setStep(13);
										}
									}
								}
							}
						}
					}
				}

				// In the train editor, the size of leadVehicle.frontAnchor picks the hint: 0 and 1
				// point at two fixed buildings by id, and a valid anchor points at the close
				// button. In addcars, hasDuplicate of 1 points at the passenger car and any other
				// value at the close button. The train view with at least one train sets step 14.
				if (this.step == 13)
				{
					if (controller.currentMode.equals("newtrain"))
					{
						VehicleSet vehicles1 = context.trains;

						VehicleSet trains = context.trains;

						if (vehicles1.leadVehicle.frontAnchor.size() == 0)
						{
							controller.followBuilding("8e99d263-ef37-4def-ba90-9ac894a41de0");
						}
						else
						{
							if (trains.leadVehicle.frontAnchor.size() == 1)
							{
								controller.followBuilding("d4cbb60f-6a7f-4ca8-83b7-4ff3484a6526");
							}
							else
							{
								if (trains.leadVehicle.frontAnchor.isValid())
								{
									controller.followRefRight("editroute_close", renderer.scaled(-200));
								}
							}
						}
					}
					else
					{
						if (controller.currentMode.equals("mainmenu"))
						{
							controller.followRefRight("mainmenu_train", renderer.scaled(-125));
						}
						else
						{
							if (controller.currentMode.equals("addcars"))
							{
								VehicleSet trains = context.trains;

								if (trains.leadVehicle.hasDuplicate() == 1)
								{
									controller.followFromRef("car_passengercar");
								}
								else
								{
									controller.followRefRight("addcars_close", renderer.scaled(-200));
								}
							}
							else
							{
								if (controller.currentMode.equals("trainview") && (context.trains.getVehicleCount() > 0))
								{
									this.setStep(14);
								}
							}
						}
					}
				}

				if ((this.step != 99) && this.objectives.isSatisfied())
				{
					this.setStep(99);

					controller.showWin();
				}

				break;
			}
			// Crater
			case 3:
			{
				BuildController controller = this.session;

				GameWorld2 buildings = this.context.buildings;

				// On every update, the state of koba's first output link is set to its current
				// output count, so the link follows changes in that count.
				Station station5 = buildings.findObject("koba");

				Link link6 = ((Link) (station5.getOutputs().getConnection(0)));

				link6.setState(station5.getOutputs().size);

				// Writes 99 directly after hiding overlays by hand, which has the same effect the
				// default setStep branch would have.
				if ((this.step != 99) && this.objectives.isSatisfied())
				{
					controller.hideFollowOverlays();

					this.step = 99;

					controller.showWin();
				}

				break;
			}
			// DieselIntro
			case 4:
			{
				GameWorld context = this.context;

				BuildController controller = this.session;

				controller.hideFollowOverlays();

				ElementRegistry renderer = controller.ui;

				// Action step 7 follows the fuel depot until its rail link holds fuel (stock above
				// 0), then moves to message step 2. In the station view it points at the diesel
				// purchase, and once fuel is stocked it points only at the close button.
				if (this.step == 7)
				{
					if (controller.currentMode.equals("mainmenu"))
					{
						controller.followBuilding("fueldepot");

						if ((context.buildings.findObject("fueldepot") != null) && (context.buildings.findObject("fueldepot").getRailLink().fuel.stock > 0.0F))
						{
							this.setStep(2);
						}
					}
					else
					{
						if (controller.currentMode.equals("stationview"))
						{
							controller.followRefLeft("purchaseDiesel", renderer.scaled(0));

							if ((context.buildings.findObject("fueldepot") != null) && (context.buildings.findObject("fueldepot").getRailLink().fuel.stock > 0.0F))
							{
								controller.hideFollowOverlays();

								controller.followRefRight("stationview_close", renderer.scaled(-125));
							}
						}
						else
						{
							controller.hideFollowOverlays();
						}
					}
				}

				// Step 8 builds a train with three stops. By frontAnchor size the hint is station1
				// at 0, fueldepot at 1 and station2 at 2; at 3 or more with a valid anchor it is
				// the close button. Adding cars points at g6 as the first car, then at an oil car
				// while hasDuplicate is 1. Back in the main menu, one train moves the step to 3.
				if (this.step == 8)
				{
					if (controller.currentMode.equals("newtrain"))
					{
						VehicleSet vehicles1 = context.trains;

						VehicleSet trains = context.trains;

						if (vehicles1.leadVehicle.frontAnchor.size() < 3)
						{
							if (trains.leadVehicle.frontAnchor.size() == 1)
							{
								controller.followBuilding("fueldepot");
							}
							else
							{
								if (trains.leadVehicle.frontAnchor.size() == 2)
								{
									controller.followBuilding("station2");
								}
								else
								{
									controller.followBuilding("station1");
								}
							}
						}
						else
						{
							if (trains.leadVehicle.frontAnchor.isValid() && (trains.leadVehicle.frontAnchor.size() >= 3))
							{
								controller.followRefRight("editroute_close", renderer.scaled(-200));
							}
						}
					}
					else
					{
						if (controller.currentMode.equals("mainmenu"))
						{
							if (context.trains.getVehicleCount() > 0)
							{
								this.setStep(3);
							}
							else
							{
								controller.followRefRight("mainmenu_train", renderer.scaled(-125));
							}
						}
						else
						{
							// addingCars and currentMode read the same field, so the inner equals
							// repeats the outer test.
							boolean addingCars = controller.currentMode.equals("addcars");

							String currentMode = controller.currentMode;

							if (addingCars)
							{
								if (currentMode.equals("addcars"))
								{
									if (!context.trains.leadVehicle.getCar(0).model.id.equals("g6"))
									{
										controller.followFromRef("car_g6");
									}
									else
									{
										VehicleSet trains = context.trains;

										if (trains.leadVehicle.hasDuplicate() == 1)
										{
											controller.followFromRef("car_oilcar");
										}
										else
										{
											controller.followRefRight("addcars_close", renderer.scaled(-200));
										}
									}
								}
							}
							else
							{
								if (currentMode.equals("trainview"))
								{
									if (context.trains.getVehicleCount() > 0)
									{
										controller.followRefRight("trainview_close", renderer.scaled(-125));
									}
								}
							}
						}
					}
				}

				// Step 9 builds the second train. Its route has two stops (fueldepot at size 1,
				// otherwise station2 while below 2), it takes a diesel car instead of an oil car,
				// and it needs more than one train to reach step 4.
				if (this.step == 9)
				{
					if (controller.currentMode.equals("newtrain"))
					{
						VehicleSet vehicles1 = context.trains;

						VehicleSet trains = context.trains;

						if (vehicles1.leadVehicle.frontAnchor.size() < 2)
						{
							if (trains.leadVehicle.frontAnchor.size() == 1)
							{
								controller.followBuilding("fueldepot");
							}
							else
							{
								controller.followBuilding("station2");
							}
						}
						else
						{
							if (trains.leadVehicle.frontAnchor.isValid() && (trains.leadVehicle.frontAnchor.size() >= 2))
							{
								controller.followRefRight("editroute_close", renderer.scaled(-200));
							}
						}
					}
					else
					{
						if (controller.currentMode.equals("mainmenu"))
						{
							if (context.trains.getVehicleCount() > 1)
							{
								this.setStep(4);
							}
							else
							{
								controller.followRefRight("mainmenu_train", renderer.scaled(-125));
							}
						}
						else
						{
							boolean addingCars = controller.currentMode.equals("addcars");

							String currentMode = controller.currentMode;

							if (addingCars)
							{
								if (currentMode.equals("addcars"))
								{
									if (!context.trains.leadVehicle.getCar(0).model.id.equals("g6"))
									{
										controller.followFromRef("car_g6");
									}
									else
									{
										VehicleSet trains = context.trains;

										if (trains.leadVehicle.hasDuplicate() == 1)
										{
											controller.followFromRef("car_dieselcar");
										}
										else
										{
											controller.followRefRight("addcars_close", renderer.scaled(-200));
										}
									}
								}
							}
							else
							{
								if (currentMode.equals("trainview"))
								{
									if (context.trains.getVehicleCount() > 1)
									{
										controller.followRefRight("trainview_close", renderer.scaled(-125));
									}
								}
							}
						}
					}
				}

				// Step 6 is reached when release dismisses message 5. It ends the stage without
				// checking objectives.
				if (this.step == 6)
				{
					this.setStep(99);

					controller.showWin();
				}

				break;
			}
			// Economy
			case 5:
			{
				// Economy's whole per-update logic is in checkMenuProgress.
				ScenarioStage.this.checkMenuProgress();

				break;
			}
			// ElectricIntro
			case 6:
			{
				GameWorld context = this.context;

				BuildController controller = this.session;

				controller.hideFollowOverlays();

				ElementRegistry renderer = controller.ui;

				// The step checks here form an else chain, so at most one of steps 7 to 10 runs
				// per call; step 6 is checked separately afterwards.
				if (this.step == 7)
				{
					if (controller.currentMode.equals("mainmenu"))
					{
						controller.followRefRight("mainmenu_tracks", renderer.scaled(-125));
					}
					else
					{
						if (!controller.currentMode.equals("newdoubletracks") && !controller.currentMode.equals("newbridge") && !controller.currentMode.equals("newpowerline"))
						{
							if (controller.currentMode.equals("newtracks"))
							{
								// Once electrified tracks are selected, rail links for both
								// stations and the substation are looked up. If isLineCrossing is
								// false for station1 and the substation, map path 3 is shown;
								// otherwise, if it is false for station2, path 4; when both are
								// true, the step moves to message 2. If any lookup is null,
								// nothing happens.
								if (controller.bridgeTool.electrified)
								{
									GameWorld2 buildings1 = context.buildings;

									GameWorld2 buildings = context.buildings;

									RailLink railLink1 = buildings1.findCity("station1");

									RailLink railLink2 = buildings.findCity("station2");

									RailLink railLink3 = buildings.findCity("substation1");

									if ((railLink1 != null) && (railLink2 != null) && (railLink3 != null))
									{
										if (!this.isLineCrossing(railLink1, railLink3))
										{
											renderer.settings.setBoolean("showFollowMapPath3", true);
										}
										else
										{
											if (!this.isLineCrossing(railLink2, railLink3))
											{
												renderer.settings.setBoolean("showFollowMapPath4", true);
											}
											else
											{
												this.setStep(2);
											}
										}
									}
								}
								else
								{
									controller.followRefLeft("newtracks_electrified", renderer.scaled(0));
								}
							}
						}
						else
						{
							controller.followRefRight("mainmenu_newtracks", renderer.scaled(-125));
						}
					}
				}
				else
				{
					// Step 8 moves to 3 as soon as substation1's power node has at least one line.
					// It still sets this update's hints: the track menu from the main menu, the
					// powerline tab from other build tools, and map path 5 in powerline mode.
					if (this.step == 8)
					{
						GameWorld2 buildings = context.buildings;

						RailLink railLink = buildings.findCity("substation1");

						if ((railLink != null) && (railLink.getPowerNode().lines.items.size() > 0))
						{
							this.setStep(3);
						}

						if (controller.currentMode.equals("mainmenu"))
						{
							controller.followRefRight("mainmenu_tracks", renderer.scaled(-125));
						}
						else
						{
							if (!controller.currentMode.equals("newtracks") && !controller.currentMode.equals("newdoubletracks") && !controller.currentMode.equals("newbridge"))
							{
								if (controller.currentMode.equals("newpowerline"))
								{
									renderer.settings.setBoolean("showFollowMapPath5", true);
								}
							}
							else
							{
								controller.followRefRight("mainmenu_powerline", renderer.scaled(-125));
							}
						}
					}
					else
					{
						// Step 9 follows the coal plant and, in its industry view, the power
						// contract button. It moves to step 4 only from the main menu, once
						// substation1's power grid has a contract.
						if (this.step == 9)
						{
							if (controller.currentMode.equals("mainmenu"))
							{
								controller.followBuilding("coalplant");

								if ((context.buildings.findObject("substation1") != null) && (context.buildings.findObject("substation1").getPowerGrid().contracts > 0))
								{
									this.setStep(4);
								}
							}
							else
							{
								if (controller.currentMode.equals("industryview"))
								{
									controller.followRefLeft("power_contract", renderer.scaled(0));

									if ((context.buildings.findObject("substation1") != null) && (context.buildings.findObject("substation1").getPowerGrid().contracts > 0))
									{
										controller.hideFollowOverlays();

										controller.followRefRight("industryview_close", renderer.scaled(-125));
									}
								}
								else
								{
									controller.hideFollowOverlays();
								}
							}
						}
						else
						{
							// Step 10 matches DieselIntro's second-train step with station1 and
							// station2 as stops, an eshunter first car and a copper car. More than
							// one train moves it to step 5.
							if (this.step == 10)
							{
								if (controller.currentMode.equals("newtrain"))
								{
									VehicleSet vehicles1 = context.trains;

									VehicleSet trains = context.trains;

									if (vehicles1.leadVehicle.frontAnchor.size() < 2)
									{
										if (trains.leadVehicle.frontAnchor.size() == 1)
										{
											controller.followBuilding("station2");
										}
										else
										{
											controller.followBuilding("station1");
										}
									}
									else
									{
										if (trains.leadVehicle.frontAnchor.isValid() && (trains.leadVehicle.frontAnchor.size() >= 2))
										{
											controller.followRefRight("editroute_close", renderer.scaled(-200));
										}
									}
								}
								else
								{
									if (controller.currentMode.equals("mainmenu"))
									{
										if (context.trains.getVehicleCount() > 1)
										{
											this.setStep(5);
										}
										else
										{
											controller.followRefRight("mainmenu_train", renderer.scaled(-125));
										}
									}
									else
									{
										boolean addingCars = controller.currentMode.equals("addcars");

										String currentMode = controller.currentMode;

										if (addingCars)
										{
											if (currentMode.equals("addcars"))
											{
												if (!context.trains.leadVehicle.getCar(0).model.id.equals("eshunter"))
												{
													controller.followFromRef("car_eshunter");
												}
												else
												{
													VehicleSet trains = context.trains;

													if (trains.leadVehicle.hasDuplicate() == 1)
													{
														controller.followFromRef("car_coppercar");
													}
													else
													{
														controller.followRefRight("addcars_close", renderer.scaled(-200));
													}
												}
											}
										}
										else
										{
											if (currentMode.equals("trainview"))
											{
												if (context.trains.getVehicleCount() > 0)
												{
													controller.followRefRight("trainview_close", renderer.scaled(-125));
												}
											}
										}
									}
								}
							}
						}
					}
				}

				// As in DieselIntro, step 6 ends the stage without an objectives check.
				if (this.step == 6)
				{
					this.setStep(99);

					controller.showWin();
				}

				break;
			}
			// FirstTrain
			case 7:
			{
				ScenarioStage.this.checkTrackProgress();

				break;
			}
			// Savana
			case 8:
			{
				ScenarioStage.this.checkCargoProgress();

				break;
			}
			// Terril
			case 9:
			{
				BuildController controller = this.session;

				GameWorld context = this.context;

				GameWorld2 buildings = context.buildings;

				SaveState saveState = context.saveState;

				// palo's first output link gets a state one above palo's output count on every
				// update.
				Station station1 = buildings.findObject("palo");

				Station station2 = context.buildings.findObject("coalplant");

				((Link) (station1.getOutputs().getConnection(0))).setState(station1.getOutputs().size + 1);

				// Each check raises the coal plant to a level tied to palo's output count: 2 gives
				// level 3, 3 gives 4, 4 gives 5. Each also posts a message, and the level guard
				// limits this to once. For example, with 3 outputs and level 3 the plant goes to
				// 4, and the next update finds 4 not below 4 and does nothing. A count above 4
				// matches none of the checks.
				if ((station1.getOutputs().size == 2) && (station2.getFacility().production.level < 3))
				{
					station2.getFacility().production.setLevel(3);

					saveState.changeCount.post("power", Translator.translate("*Coal Power Plant* now produces more power"), true);
				}

				if ((station1.getOutputs().size == 3) && (station2.getFacility().production.level < 4))
				{
					station2.getFacility().production.setLevel(4);

					saveState.changeCount.post("power", Translator.translate("*Coal Power Plant* now produces more power"), true);
				}

				if ((station1.getOutputs().size == 4) && (station2.getFacility().production.level < 5))
				{
					station2.getFacility().production.setLevel(5);

					saveState.changeCount.post("power", Translator.translate("*Coal Power Plant* now produces more power"), true);
				}

				if ((this.step != 99) && this.objectives.isSatisfied())
				{
					controller.hideFollowOverlays();

					this.step = 99;

					controller.showWin();
				}

				break;
			}
			// Westcountry
			default:
			{
				// When carduff has exactly two outputs and the coal plant is below level 3, its
				// second output link is set to state 3, the plant goes to level 3, and a message
				// is posted. The level guard stops this from repeating while the plant stays at
				// level 3 or above.
				Station station3 = this.context.buildings.findObject("carduff");

				Station station4 = this.context.buildings.findObject("coalplant");

				if ((station3.getOutputs().size == 2) && (station4.getFacility().production.level < 3))
				{
					Link link5 = ((Link) (station3.getOutputs().getConnection(1)));

					link5.setState(3);

					station4.getFacility().production.setLevel(3);

					this.context.saveState.changeCount.post("power", Translator.translate("*Coal Power Plant* now produces more power"), true);
				}

				if ((this.step != 99) && this.objectives.isSatisfied())
				{
					this.setStep(99);

					this.session.showWin();
				}

				break;
			}
		}
	}

	/**
	 * Called when the player dismisses the current message. It hides the message panel, maps a
	 * message step to the next action step, then calls reset so the new step's hints and checks
	 * apply at once. A step with no mapping stays as it is.
	 */
	@Override
	public final void release()
	{
		switch (this.id)
		{
			// Alberta
			case 0:
			{
				this.session.hideTycoon();

				if (this.step == 0)
				{
					this.setStep(1);
				}

				this.reset();

				break;
			}
			// Allin
			case 1:
			{
				this.session.hideTycoon();

				// 0 goes to 1, which enables the conversion in reset; 2 goes to 3 after the second
				// message.
				if (this.step == 0)
				{
					this.setStep(1);
				}
				else
				{
					if (this.step == 2)
					{
						this.setStep(3);
					}
				}

				this.reset();

				break;
			}
			// Bridge
			case 2:
			{
				this.session.hideTycoon();

				// The three ifs are independent, but none of their results (1, 3, 15) matches a
				// later test, so at most one applies per call.
				if (this.step == 0)
				{
					this.setStep(1);
				}

				if (this.step == 2)
				{
					this.setStep(3);
				}

				if (this.step == 11)
				{
					this.setStep(15);
				}

				this.reset();

				break;
			}
			// Crater
			case 3:
			{
				BuildController controller = this.session;

				controller.hideTycoon();

				// Writing step directly keeps it at 1; going through setStep, the default branch
				// would move it on to 2.
				if (this.step == 0)
				{
					controller.hideFollowOverlays();

					this.step = 1;
				}

				this.reset();

				break;
			}
			// DieselIntro
			case 4:
			{
				BuildController controller = this.session;

				controller.hideTycoon();

				GameWorld context = this.context;

				CameraState camera = controller.camera;

				// Maps message steps to action steps: 0 to 1, 1 to 7, 2 to 8, 3 to 9, 4 to 5 and 5
				// to 6. reset then moves 7 to 2, 8 to 3 and 9 to 4, and treats 6 as the end.
				if (this.step == 0)
				{
					this.setStep(1);
				}
				else
				{
					if (this.step == 1)
					{
						this.setStep(7);
					}
					else
					{
						if (this.step == 2)
						{
							this.setStep(8);
						}
						else
						{
							if (this.step == 3)
							{
								this.setStep(9);

								// Before the second train, the camera centres on station2 at
								// distance 200 if that station exists.
								Station station = context.buildings.findObject("station2");

								if (station != null)
								{
									camera.setLookAt(station.getPosition().values[0], station.getPosition().values[1], station.getPosition().values[2]);

									camera.setDistance(200.00F);
								}
							}
							else
							{
								if (this.step == 4)
								{
									this.setStep(5);
								}
								else
								{
									if (this.step == 5)
									{
										this.setStep(6);
									}
								}
							}
						}
					}
				}

				this.reset();

				break;
			}
			// Economy
			case 5:
			{
				this.session.hideTycoon();

				// Dismissing the intro jumps from 0 straight to 3, the city step in
				// checkMenuProgress.
				if (this.step == 0)
				{
					this.setStep(3);
				}

				this.reset();

				break;
			}
			// ElectricIntro
			case 6:
			{
				GameWorld context = this.context;

				BuildController controller = this.session;

				controller.hideTycoon();

				CameraState camera = controller.camera;

				// Follows the same pattern as DieselIntro: 0 to 1, 1 to 7, 2 to 8, 3 to 9, 4 to 10
				// and 5 to 6. Going to 9 also opens the main menu and centres the camera on the
				// coal plant; going to 10 centres it on substation1.
				if (this.step == 0)
				{
					this.setStep(1);
				}
				else
				{
					if (this.step == 1)
					{
						this.setStep(7);
					}
					else
					{
						if (this.step == 2)
						{
							this.setStep(8);
						}
						else
						{
							if (this.step == 3)
							{
								this.setStep(9);

								controller.showMainMenu();

								Station station = context.buildings.findObject("coalplant");

								if (station != null)
								{
									camera.setLookAt(station.getPosition().values[0], station.getPosition().values[1], station.getPosition().values[2]);

									camera.setDistance(200.00F);
								}
							}
							else
							{
								if (this.step == 4)
								{
									this.setStep(10);

									Station substation1 = context.buildings.findObject("substation1");

									if (substation1 != null)
									{
										camera.setLookAt(substation1.getPosition().values[0], substation1.getPosition().values[1], substation1.getPosition().values[2]);

										camera.setDistance(200.00F);
									}
								}
								else
								{
									if (this.step == 5)
									{
										this.setStep(6);
									}
								}
							}
						}
					}
				}

				this.reset();

				break;
			}
			// FirstTrain
			case 7:
			{
				this.session.hideTycoon();

				// 0 to 1 and 1 to 2 lead into track building, and 3 to 4 follows the track
				// message; checkTrackProgress advances the other steps.
				if (this.step == 0)
				{
					this.setStep(1);
				}
				else
				{
					if (this.step == 1)
					{
						this.setStep(2);
					}
					else
					{
						if (this.step == 3)
						{
							this.setStep(4);
						}
					}
				}

				this.reset();

				break;
			}
			// Savana
			case 8:
			{
				this.session.hideTycoon();

				// For Savana, setStep(1) moves on to 2 by itself, so a 0 ends at 2 and the test
				// for 3 does not fire in the same call. 3 to 4 and 5 to 6 follow the two later
				// messages.
				if (this.step == 0)
				{
					this.setStep(1);
				}

				if (this.step == 3)
				{
					this.setStep(4);
				}

				if (this.step == 5)
				{
					this.setStep(6);
				}

				this.reset();

				break;
			}
			// Terril
			case 9:
			{
				BuildController controller = this.session;

				controller.hideTycoon();

				if (this.step == 0)
				{
					controller.hideFollowOverlays();

					this.step = 1;
				}

				this.reset();

				break;
			}
			// Westcountry
			default:
			{
				this.session.hideTycoon();

				// In this branch setStep(1) moves on to 2.
				if (this.step == 0)
				{
					this.setStep(1);
				}

				this.reset();

				break;
			}
		}
	}

	/**
	 * Writes the current step into the given JSON object under "state"; every branch does the
	 * same.
	 */
	@Override
	public final void load(JsonObject json)
	{
		switch (this.id)
		{
			// Alberta
			case 0:
			{
				json.putInt(this.step, "state");

				break;
			}
			// Allin
			case 1:
			{
				json.putInt(this.step, "state");

				break;
			}
			// Bridge
			case 2:
			{
				json.putInt(this.step, "state");

				break;
			}
			// Crater
			case 3:
			{
				json.putInt(this.step, "state");

				break;
			}
			// DieselIntro
			case 4:
			{
				json.putInt(this.step, "state");

				break;
			}
			// Economy
			case 5:
			{
				json.putInt(this.step, "state");

				break;
			}
			// ElectricIntro
			case 6:
			{
				json.putInt(this.step, "state");

				break;
			}
			// FirstTrain
			case 7:
			{
				json.putInt(this.step, "state");

				break;
			}
			// Savana
			case 8:
			{
				json.putInt(this.step, "state");

				break;
			}
			// Terril
			case 9:
			{
				json.putInt(this.step, "state");

				break;
			}
			// Westcountry
			default:
			{
				json.putInt(this.step, "state");

				break;
			}
		}
	}

	/**
	 * Reads step back from "state" and passes it through setStep, which shows the message panel
	 * tied to that step again.
	 */
	@Override
	public final void save(JsonObject json)
	{
		switch (this.id)
		{
			// Alberta
			case 0:
			{
				this.step = json.getInt("state");

				// A stored 1 becomes 2 through setStep, as it does during play.
				this.setStep(this.step);

				break;
			}
			// Allin
			case 1:
			{
				GameWorld context = this.context;

				Condition objectives = this.objectives;

				this.step = json.getInt("state");

				this.setStep(this.step);

				// Restores the objectives that reset installed at the step 2 transition, since
				// only step is stored.
				if (this.step >= 2)
				{
					objectives.reset();

					GameStats stats = context.economy;

					ResourceType bioplastics = stats.budget.get("bioplastics");

					objectives.add(new StockEntry(bioplastics, 200, 0));

					Ledger score = stats.ledger;

					objectives.add(new ScoreEntry(score, 75));
				}

				break;
			}
			// Bridge
			case 2:
			{
				this.step = json.getInt("state");

				this.setStep(this.step);

				break;
			}
			// Crater
			case 3:
			{
				// Crater and Terril store the value without setStep, hide overlays by hand, and
				// show their own first message only for step 0. Going through setStep would reach
				// the default branch and show the Westcountry message instead.
				int stage = json.getInt("state");

				this.step = stage;

				BuildController controller = this.session;

				controller.hideFollowOverlays();

				this.step = stage;

				if (stage == 0)
				{
					controller.showTycoon("TycoonCrater1");
				}

				break;
			}
			// DieselIntro
			case 4:
			{
				this.step = json.getInt("state");

				this.setStep(this.step);

				break;
			}
			// Economy
			case 5:
			{
				this.step = json.getInt("state");

				this.setStep(this.step);

				break;
			}
			// ElectricIntro
			case 6:
			{
				this.step = json.getInt("state");

				this.setStep(this.step);

				break;
			}
			// FirstTrain
			case 7:
			{
				this.step = json.getInt("state");

				this.setStep(this.step);

				break;
			}
			// Savana
			case 8:
			{
				GameWorld context = this.context;

				Condition objectives = this.objectives;

				this.step = json.getInt("state");

				this.setStep(this.step);

				// From step 5 on, rebuilds the medicine and passenger objectives (40 each) that
				// checkCargoProgress set when it moved to step 5.
				if (this.step >= 5)
				{
					objectives.reset();

					GameStats stats = context.economy;

					ResourceType goods = stats.budget.get("medicine");

					objectives.add(new StockEntry(goods, 40, 0));

					ResourceType valuables = stats.budget.get("passenger");

					objectives.add(new StockEntry(valuables, 40, 0));
				}

				break;
			}
			// Terril
			case 9:
			{
				int stage = json.getInt("state");

				this.step = stage;

				BuildController controller = this.session;

				controller.hideFollowOverlays();

				this.step = stage;

				if (stage == 0)
				{
					controller.showTycoon("TycoonTerril1");
				}

				break;
			}
			// Westcountry
			default:
			{
				this.step = json.getInt("state");

				this.setStep(this.step);

				break;
			}
		}
	}

	/**
	 * Returns the shared objectives field itself for every stage, the same object reset checks.
	 */
	@Override
	public final Condition createComponentState()
	{
		switch (this.id)
		{
			// Alberta
			case 0:
			{
				return this.objectives;
			}
			// Allin
			case 1:
			{
				return this.objectives;
			}
			// Bridge
			case 2:
			{
				return this.objectives;
			}
			// Crater
			case 3:
			{
				return this.objectives;
			}
			// DieselIntro
			case 4:
			{
				return this.objectives;
			}
			// Economy
			case 5:
			{
				return this.objectives;
			}
			// ElectricIntro
			case 6:
			{
				return this.objectives;
			}
			// FirstTrain
			case 7:
			{
				return this.objectives;
			}
			// Savana
			case 8:
			{
				return this.objectives;
			}
			// Terril
			case 9:
			{
				return this.objectives;
			}
			// Westcountry
			default:
			{
				return this.objectives;
			}
		}
	}

	/**
	 * Takes tile 0 of each rail link and loads four Routes on the railway graph, one for each
	 * pairing of an endpoint of the first tile with an endpoint of the second. Returns true if any
	 * of those routes is empty. Both links must have a tile 0, since neither is checked for null.
	 * The local names do not match their sources: existingStartNode and existingEndNode come from
	 * line's tile, and endNode and startNode come from existingLine's.
	 */
	public boolean isLineCrossing(RailLink line, RailLink existingLine)
	{
		GameWorld context = this.context;

		WaterTile edge = line.getTile(0);

		WaterTile existingEdge = existingLine.getTile(0);

		Point2 existingStartNode = edge.start;

		Point2 existingEndNode = edge.end;

		Point2 endNode = existingEdge.start;

		Point2 startNode = existingEdge.end;

		Route connection1 = new Route();

		GraphBuilder railways;

		railways = context.railways;

		connection1.load(railways, existingStartNode, endNode, null);

		Route connection2 = new Route();

		railways = context.railways;

		connection2.load(railways, existingEndNode, startNode, null);

		Route connection3 = new Route();

		railways = context.railways;

		GraphBuilder graph = railways;

		connection3.load(graph, existingStartNode, startNode, null);

		Route connection4 = new Route();

		graph = context.railways;

		railways = graph;

		WaterTile route = existingEdge;

		// route.start is existingEdge.start, the same point as endNode, so the four pairings are
		// start-start, end-end, start-end and end-start.
		connection4.load(railways, existingEndNode, route.start, null);

		return (connection1.isEmpty() || connection2.isEmpty() || connection3.isEmpty() || connection4.isEmpty());
	}

	/**
	 * Economy's per-update logic: an else chain over step, so at most one step's block runs per
	 * call, followed by the objectives win check. Steps 1 and 2 cover the game menu and back, 3 to
	 * 7 the city view, logging camp and station, and 8 the tracks. Steps 9 to 12 form a loop for
	 * the train.
	 */
	private final void checkMenuProgress()
	{
		GameWorld context = this.context;

		BuildController controller = this.session;

		controller.hideFollowOverlays();

		ElementRegistry renderer = controller.ui;

		if (this.step == 3)
		{
			if (controller.currentMode.equals("mainmenu"))
			{
				controller.followBuilding("littletown");
			}
			else
			{
				if (controller.currentMode.equals("cityview"))
				{
					this.setStep(4);
				}
			}
		}
		else
		{
			if (this.step == 1)
			{
				if (controller.currentMode.equals("mainmenu"))
				{
					controller.followRefRight("gamemenu", renderer.scaled(-35));
				}
				else
				{
					if (controller.currentMode.equals("gamemenu"))
					{
						this.setStep(2);
					}
				}
			}
			else
			{
				if (this.step == 2)
				{
					if (controller.currentMode.equals("gamemenu"))
					{
						controller.followRefRight("resume", renderer.scaled(-100));
					}
					else
					{
						// Leaving the game menu in any way completes step 2.
						this.setStep(3);
					}
				}
				else
				{
					if (this.step == 4)
					{
						if (controller.currentMode.equals("cityview"))
						{
							controller.followRefRight("cityview_close", renderer.scaled(-125));
						}
						else
						{
							if (controller.currentMode.equals("mainmenu"))
							{
								this.setStep(5);
							}
						}
					}
					else
					{
						if (this.step == 5)
						{
							// Step 5 keeps pointing at the logging camp and advances once any
							// industry view opens; it does not check which industry is shown.
							controller.followBuilding("loggingcamp");

							if (controller.currentMode.equals("industryview"))
							{
								this.setStep(6);
							}
						}
						else
						{
							if (this.step == 6)
							{
								if (controller.currentMode.equals("industryview"))
								{
									controller.followRefRight("industryview_close", renderer.scaled(-125));
								}
								else
								{
									if (controller.currentMode.equals("mainmenu"))
									{
										controller.followRefRight("mainmenu_station", renderer.scaled(-125));
									}
									else
									{
										if (controller.currentMode.equals("choosestation"))
										{
											this.setStep(7);
										}
									}
								}
							}
							else
							{
								if (this.step == 7)
								{
									if (controller.currentMode.equals("choosestation"))
									{
										// In the station chooser the hint points from the coal
										// station reference; the main menu points at the station
										// menu, and any other mode at the build station button.
										controller.followFromRef("ref_coalstation1");
									}
									else
									{
										if (controller.currentMode.equals("mainmenu"))
										{
											controller.followRefRight("mainmenu_station", renderer.scaled(-125));
										}
										else
										{
											controller.followRefRight("menu_buildstation", renderer.scaled(-200));
										}
									}

									// The station test runs after the hints, and only in the main
									// menu. It moves to step 8 as soon as any building's rail link
									// belongs to loggingcamp.
									if (controller.currentMode.equals("mainmenu"))
									{
										// A station linked to the logging camp has been placed
										for (int i = 0; i < context.buildings.size(); i++)
										{
											Station site = context.buildings.getObjectAt(i);

											if (site.getRailLink() != null)
											{
												RailLink link = site.getRailLink();

												if (link != null)
												{
													Station building = link.building;

													if ((building != null) && building.getId().equals("loggingcamp"))
													{
														this.setStep(8);
													}
												}
											}
										}
									}
								}
								else
								{
									if (this.step == 8)
									{
										if (controller.currentMode.equals("mainmenu"))
										{
											controller.followRefRight("mainmenu_tracks", renderer.scaled(-125));
										}
										else
										{
											// In newtracks map path 2 is shown; the other build
											// tools point back to the plain track tab.
											if (controller.currentMode.equals("newtracks"))
											{
												renderer.settings.setBoolean("showFollowMapPath2", true);
											}
											else
											{
												if (controller.currentMode.equals("newdoubletracks") || controller.currentMode.equals("newbridge") || controller.currentMode.equals("newpowerline"))
												{
													controller.followRefRight("mainmenu_newtracks", renderer.scaled(-125));
												}
											}
										}

										VehicleSet trains = context.trains;

										GraphBuilder graph = context.railways;

										GameWorld2 buildings = context.buildings;

										// Two or more trains in the main menu or train view move
										// straight to step 9, ending the track phase.
										if ((trains.getVehicleCount() >= 2) && (controller.currentMode.equals("mainmenu") || (controller.currentMode.equals("trainview"))))
										{
											this.setStep(9);
										}

										Station loggingCamp = buildings.findObject("loggingcamp");

										Station littletown = buildings.findObject("littletown");

										RailLink origin1 = null;

										RailLink origin2 = null;

										// Finds the rail links whose building is the logging camp
										// and little town. If several links match, the last one in
										// list order is kept.
										if ((loggingCamp != null) && (littletown != null))
										{
											for (int i = 0; i < buildings.size(); i++)
											{
												Station site = buildings.getObjectAt(i);

												if (site.getRailLink() != null)
												{
													RailLink link = site.getRailLink();

													Station building = link.building;

													if (building == loggingCamp)
													{
														origin1 = link;
													}

													if (building == littletown)
													{
														origin2 = link;
													}
												}
											}
										}

										// The test needs at least one tile on the camp link and
										// two on the town link, because it uses the camp's tile 0
										// and the town's tile 1. If any of the four routes between
										// their endpoints is empty, step 10 is set.
										if ((origin1 != null) && (origin2 != null) && (origin1.tiles.count() > 0) && (origin2.tiles.count() > 1))
										{
											Route currentRoute1 = new Route();

											currentRoute1.load(graph, origin1.getTile(0).start, origin2.getTile(1).start, null);

											Route currentRoute2 = new Route();

											currentRoute2.load(graph, origin1.getTile(0).end, origin2.getTile(1).end, null);

											Route currentRoute3 = new Route();

											currentRoute3.load(graph, origin1.getTile(0).start, origin2.getTile(1).end, null);

											Route currentRoute4 = new Route();

											currentRoute4.load(graph, origin1.getTile(0).end, origin2.getTile(1).start, null);

											if (currentRoute1.isEmpty() || currentRoute2.isEmpty() || currentRoute3.isEmpty() || currentRoute4.isEmpty())
											{
												this.setStep(10);
											}
										}
									}
									else
									{
										// Steps 10 to 12 are the train build loop: 10 closes the
										// build tool and opens the train menu, 11 sets up the
										// two-stop route, and 12 adds wood cars. At 10 and 11, two
										// or more trains in the main menu or train view jump to 9.
										// At 12, returning there with more than one train gives 9,
										// and one train or none gives 11.
										if (this.step == 10)
										{
											if ((context.trains.getVehicleCount() >= 2) && (controller.currentMode.equals("mainmenu") || (controller.currentMode.equals("trainview"))))
											{
												this.setStep(9);
											}

											if (controller.currentMode.equals("newtracks"))
											{
												controller.followRefRight("buildtracks_close", renderer.scaled(-125));
											}
											else
											{
												if (controller.currentMode.equals("newdoubletracks"))
												{
													controller.followRefRight("builddoubletracks_close", renderer.scaled(-125));
												}
												else
												{
													if (controller.currentMode.equals("newbridge"))
													{
														controller.followRefRight("buildbridge_close", renderer.scaled(-125));
													}
													else
													{
														if (controller.currentMode.equals("newpowerline"))
														{
															controller.followRefRight("buildpowerline_close", renderer.scaled(-125));
														}
														else
														{
															if (controller.currentMode.equals("mainmenu"))
															{
																controller.followRefRight("mainmenu_train", renderer.scaled(-125));
															}
															else
															{
																if (controller.currentMode.equals("newtrain"))
																{
																	this.setStep(11);
																}
															}
														}
													}
												}
											}
										}
										else
										{
											if (this.step == 11)
											{
												VehicleSet trains = context.trains;

												VehicleSet trains1 = context.trains;

												GameWorld2 buildings = context.buildings;

												if ((trains.getVehicleCount() >= 2) && (controller.currentMode.equals("mainmenu") || (controller.currentMode.equals("trainview"))))
												{
													this.setStep(9);
												}

												if (controller.currentMode.equals("newtrain"))
												{
													Station loggingCamp = buildings.findObject("loggingcamp");

													Station littletown = buildings.findObject("littletown");

													RailLink loggingLink = null;

													String loggingId = null;

													String townId = null;

													if ((loggingCamp != null) && (littletown != null))
													{
														for (int i = 0; i < buildings.size(); i++)
														{
															Station site = buildings.getObjectAt(i);

															if (site.getRailLink() != null)
															{
																RailLink link = site.getRailLink();

																Station building = link.building;

																String buildingId = link.buildingId;

																if (building == loggingCamp)
																{
																	loggingLink = link;

																	loggingId = buildingId;
																}

																if (building == littletown)
																{
																	townId = buildingId;
																}
															}
														}
													}

													// With no stop yet, the hint is the camp link's
													// buildingId. With one stop, it points at the town
													// if the first stop is the camp link and otherwise
													// back at the camp. With a valid anchor, it points
													// at the close button.
													if ((loggingId != null) && (townId != null))
													{
														if (trains1.leadVehicle.frontAnchor.size() == 0)
														{
															controller.followBuilding(loggingId);
														}
														else
														{
															if (trains1.leadVehicle.frontAnchor.size() == 1)
															{
																if (trains1.leadVehicle.frontAnchor.get(0).getStop(0).railLink == loggingLink)
																{
																	controller.followBuilding(townId);
																}
																else
																{
																	controller.followBuilding(loggingId);
																}
															}
															else
															{
																if (trains1.leadVehicle.frontAnchor.isValid())
																{
																	controller.followRefRight("editroute_close", renderer.scaled(-200));
																}
															}
														}
													}
												}
												else
												{
													if (controller.currentMode.equals("mainmenu"))
													{
														controller.followRefRight("mainmenu_train", renderer.scaled(-125));
													}
													else
													{
														if (controller.currentMode.equals("addcars"))
														{
															this.setStep(12);
														}
													}
												}
											}
											else
											{
												if (this.step == 12)
												{
													if (controller.currentMode.equals("addcars"))
													{
														if (context.trains.leadVehicle.hasDuplicate() == 1)
														{
															controller.followFromRef("car_woodcar");
														}
														else
														{
															controller.followRefRight("addcars_close", renderer.scaled(-200));
														}
													}

													if (controller.currentMode.equals("mainmenu") || (controller.currentMode.equals("trainview")))
													{
														if (context.trains.getVehicleCount() > 1)
														{
															this.setStep(9);
														}
														else
														{
															this.setStep(11);
														}
													}
												}
												else
												{
													// Step 9 is the waiting step: it closes the train
													// view and keeps pointing at the town from the main
													// menu until the win check passes.
													if (this.step == 9)
													{
														if (controller.currentMode.equals("trainview"))
														{
															controller.followRefRight("trainview_close", renderer.scaled(-125));
														}
														else
														{
															if (controller.currentMode.equals("mainmenu"))
															{
																controller.followBuilding("littletown");
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		if (((this.step != 99) && this.objectives.isSatisfied()))
		{
			this.setStep(99);

			controller.showWin();
		}
	}

	/**
	 * FirstTrain's per-update logic. The whole body is wrapped in a catch of Exception, so any
	 * exception thrown here ends that update silently and skips the win check below it. This stage
	 * uses step 8 as its end state.
	 */
	private final void checkTrackProgress()
	{
		GameWorld context = this.context;

		BuildController controller = this.session;

		try
		{
			ElementRegistry renderer = controller.ui;

			VehicleSet trains = context.trains;

			// tutoMessage is rewritten on every update as the coal amount over a fixed 10. For
			// example, 4 coal gives 4/10 followed by the translated word for cars.
			renderer.settings.setString("tutoMessage", context.economy.budget.get("coal").amount + "/10 " + Translator.translate("cars"));

			controller.hideFollowOverlays();

			// Step 2 points into track building and shows the first map path.
			if (this.step == 2)
			{
				if (controller.currentMode.equals("mainmenu"))
				{
					controller.followRefRight("mainmenu_tracks", renderer.scaled(-125));
				}
				else
				{
					if (controller.currentMode.equals("newtracks"))
					{
						renderer.settings.setBoolean("showFollowMapPath", true);
					}
				}
			}

			// Reads the first two railway nodes and loads routes for the four pairings of their
			// endpoints. An empty route for any pairing moves to step 3, a message that release
			// advances to 4. If either node is null, nothing happens.
			if (this.step == 2)
			{
				GraphBuilder railways = context.railways;

				WaterTile from = railways.getNode(0);

				WaterTile to = railways.getNode(1);

				if (from != null)
				{
					Point2 from1 = from.end;

					Point2 to1 = from.start;

					if (to != null)
					{
						Point2 from2 = to.end;

						Point2 to2 = to.start;

						Route currentRoute1 = new Route();

						currentRoute1.load(railways, to1, to2, null);

						Route currentRoute2 = new Route();

						currentRoute2.load(railways, from1, from2, null);

						Route currentRoute3 = new Route();

						currentRoute3.load(railways, to1, from2, null);

						Route currentRoute4 = new Route();

						currentRoute4.load(railways, from1, to2, null);

						if (currentRoute1.isEmpty() || currentRoute2.isEmpty() || currentRoute3.isEmpty() || currentRoute4.isEmpty())
						{
							this.setStep(3);
						}
					}
				}
			}

			if (this.step == 4)
			{
				if (controller.currentMode.equals("newtracks"))
				{
					controller.followRefRight("buildtracks_close", renderer.scaled(-125));
				}
				else
				{
					if (controller.currentMode.equals("newdoubletracks"))
					{
						controller.followRefRight("builddoubletracks_close", renderer.scaled(-125));
					}
					else
					{
						if (controller.currentMode.equals("newbridge"))
						{
							controller.followRefRight("buildbridge_close", renderer.scaled(-125));
						}
						else
						{
							if (controller.currentMode.equals("newpowerline"))
							{
								controller.followRefRight("buildpowerline_close", renderer.scaled(-125));
							}
							else
							{
								if (controller.currentMode.equals("mainmenu"))
								{
									controller.followRefRight("mainmenu_train", renderer.scaled(-125));
								}
								else
								{
									if (controller.currentMode.equals("newtrain"))
									{
										this.setStep(5);
									}
								}
							}
						}
					}
				}
			}

			// In the train editor with one stop, the hint goes to station2 if the first stop's
			// building has null outputs, and to station1 otherwise.
			if (this.step == 5)
			{
				if (controller.currentMode.equals("newtrain"))
				{
					if (trains.leadVehicle.frontAnchor.size() == 0)
					{
						controller.followBuilding("station1");
					}
					else
					{
						if (trains.leadVehicle.frontAnchor.size() == 1)
						{
							if (trains.leadVehicle.frontAnchor.get(0).getStop(0).railLink.building.getOutputs() == null)
							{
								controller.followBuilding("station2");
							}
							else
							{
								controller.followBuilding("station1");
							}
						}
						else
						{
							if (trains.leadVehicle.frontAnchor.isValid())
							{
								controller.followRefRight("editroute_close", renderer.scaled(-200));
							}
						}
					}
				}
				else
				{
					if (controller.currentMode.equals("mainmenu"))
					{
						controller.followRefRight("mainmenu_train", renderer.scaled(-125));
					}
					else
					{
						if (controller.currentMode.equals("addcars"))
						{
							this.setStep(6);
						}
					}
				}
			}

			// Returning to the main menu or train view with a train goes to step 7; with no train
			// it goes back to 5.
			if (this.step == 6)
			{
				if (controller.currentMode.equals("addcars"))
				{
					if (trains.leadVehicle.hasDuplicate() == 1)
					{
						controller.followFromRef("car_coalcar");
					}
					else
					{
						controller.followRefRight("addcars_close", renderer.scaled(-200));
					}
				}
				else
				{
					if (controller.currentMode.equals("mainmenu") || controller.currentMode.equals("trainview"))
					{
						if (trains.getVehicleCount() > 0)
						{
							this.setStep(7);
						}
						else
						{
							this.setStep(5);
						}
					}
				}
			}

			if ((this.step != 8) && this.objectives.isSatisfied())
			{
				this.setStep(8);

				controller.showWin();
			}
		}
		catch (Exception ignored)
		{
			// Errors while updating the tutorial hints are ignored.
		}
	}

	/**
	 * Savana's per-update logic: two one-time transitions driven by the uranium stock, then the
	 * win check at 99. Steps 3 and 5 show messages and release moves them on to 4 and 6, so each
	 * transition test runs only at step 2 or step 4.
	 */
	private final void checkCargoProgress()
	{
		BuildController controller = this.session;

		Condition objectives = this.objectives;

		GameWorld context = this.context;

		if (this.step == 2)
		{
			GameStats stats = context.economy;

			TintManager landscape = context.landscape;

			ResourceType uranium = stats.budget.get("uranium");

			// More than 200 uranium at step 2 moves to step 3, which opens the main menu and a
			// message, and rebuilds four buildings, given by id, as savana warehouses.
			if (uranium.amount > 200)
			{
				this.setStep(3);

				// The first building is fetched before it is rebuilt. The kept reference still
				// supplies the camera position after rebuildAsSavana has removed it from the
				// buildings list.
				Building littletown = ((Building) (context.buildings.findObject("1a129397-3516-484d-9b86-368069d3dce0")));

				this.rebuildAsSavana("1a129397-3516-484d-9b86-368069d3dce0");

				this.rebuildAsSavana("1a570cc9-99e4-4316-ae8c-420dbd607ccd");

				this.rebuildAsSavana("19d744c5-af80-43f9-9d68-3ac0784770f2");

				this.rebuildAsSavana("d8929869-3aa8-4727-abe5-afebddd63168");

				CameraState camera = controller.camera;

				float[] pos = littletown.position.values;

				camera.setLookAt(pos[0], pos[1], pos[2]);

				controller.camera.setDistance(100.00F);

				((SceneController) (landscape.tintIds)).getItem(0).setColor(new Vector4(180.0F, 172.0F, 126.0F, 1.00F));

				((SceneController) (landscape.tintIds)).owner = new Vector4(180.0F, 172.0F, 126.0F, 1.00F);
			}
		}

		if (this.step == 4)
		{
			GameStats stats = context.economy;

			GameWorld2 buildings = context.buildings;

			GameStats stats1 = context.economy;

			ResourceType uranium = stats.budget.get("uranium");

			// Above 240 uranium at step 4, the objectives become 40 medicine and 40 passengers,
			// and the pharmacy and city are rewired. The pharmacy's first input link carries
			// passengers, and the entry at index 2 of its inputs produces medicine. The city's
			// first input link takes medicine, and the city gains a passenger output.
			if (uranium.amount > 240)
			{
				this.setStep(5);

				objectives.reset();

				ResourceType medicine = stats1.budget.get("medicine");

				objectives.add(new StockEntry(medicine, 40, 0));

				ResourceType passenger = stats1.budget.get("passenger");

				objectives.add(new StockEntry(passenger, 40, 0));

				Station pharmacy = buildings.findObject("e1ca8efe-97a3-44bf-9089-6db9d4621f54");

				Link link4 = ((Link) (pharmacy.getInputs().getConnection(0)));

				ResourceType passenger1 = stats1.budget.get("passenger");

				link4.cargo = passenger1;

				Facility facility7 = ((Facility) (pharmacy.getInputs().getOutput(2)));

				ResourceType medicine1 = stats1.budget.get("medicine");

				facility7.product = medicine1;

				Station city = buildings.findObject("city");

				Link link5 = ((Link) (city.getInputs().getConnection(0)));

				ResourceType medicine2 = stats1.budget.get("medicine");

				link5.cargo = medicine2;

				city.getOutputs().addOutput(new Facility(stats1.budget.get("passenger"), 2, 0, true));
			}
		}

		if (((this.step != 99) && objectives.isSatisfied()))
		{
			this.setStep(99);

			controller.showWin();
		}
	}

	/**
	 * Removes the building with the given id and creates a savana2 warehouse at its position and
	 * rotation. The id must name an existing Building, because the result is cast and read without
	 * a null check.
	 */
	public void rebuildAsSavana(String id)
	{
		GameWorld context = this.context;

		Building oldCity = ((Building) (context.buildings.findObject(id)));

		context.buildings.removeObject(oldCity);

		GameWorld2 buildings = context.buildings;

		float[] pos = oldCity.position.values;

		buildings.createWarehouse("newsavana1", "savana2", pos[0], pos[1], pos[2], oldCity.rotation);
	}

	/**
	 * Every branch hides follow overlays and stores step, and for certain steps shows the matching
	 * message panel by name; other steps only change the stored value. In Alberta, Savana and the
	 * default branch, a step of 1 recurses once to become 2, so a caller passing 1 ends up at 2.
	 */
	public void setStep(int step)
	{
		switch (this.id)
		{
			// Alberta
			case 0:
			{
				BuildController controller = this.session;

				controller.hideFollowOverlays();

				this.step = step;

				if (step == 0)
				{
					controller.showTycoon("TycoonAlberta1");
				}
				else
				{
					if (step == 1)
					{
						this.setStep(2);
					}
				}

				break;
			}
			// Allin
			case 1:
			{
				BuildController controller = this.session;

				controller.hideFollowOverlays();

				this.step = step;

				if (step == 0)
				{
					controller.showTycoon("TycoonAllin1");
				}
				else
				{
					if (step == 2)
					{
						controller.showTycoon("TycoonAllin2");
					}
				}

				break;
			}
			// Bridge
			case 2:
			{
				BuildController controller = this.session;

				controller.hideFollowOverlays();

				this.step = step;

				// Steps 3, 13, 14, 15 and 99 have no panel here.
				switch (step)
				{
					case 0:
					{
						controller.showTycoon("TycoonBridgeIntro");

						break;
					}
					case 1:
					{
						controller.showTycoon("TycoonBridgeMapple");

						break;
					}
					case 2:
					{
						controller.showTycoon("TycoonBridgeBridge");

						break;
					}
					case 4:
					{
						controller.showTycoon("TycoonBridgeResearch2");

						break;
					}
					case 5:
					{
						controller.showTycoon("TycoonBridgeResearch3");

						break;
					}
					case 6:
					{
						controller.showTycoon("TycoonBridgeResearch4");

						break;
					}
					case 7:
					{
						controller.showTycoon("TycoonBridgeLoan");

						break;
					}
					case 8:
					{
						controller.showTycoon("TycoonBridgeLoan2");

						break;
					}
					case 9:
					{
						controller.showTycoon("TycoonBridgeLoan3");

						break;
					}
					case 10:
					{
						controller.showTycoon("TycoonBridgeBridge2");

						break;
					}
					case 11:
					{
						controller.showTycoon("TycoonBridgeBridge3");

						break;
					}
					case 12:
					{
						controller.showTycoon("TycoonBridgeResearch2a");
					}
				}

				break;
			}
			// DieselIntro
			case 4:
			{
				BuildController controller = this.session;

				controller.hideFollowOverlays();

				this.step = step;

				if (step == 0)
				{
					controller.showTycoon("TycoonDieselIntro1");
				}
				else
				{
					if (step == 1)
					{
						controller.showTycoon("TycoonDieselIntro2");
					}
					else
					{
						if (step == 2)
						{
							controller.showTycoon("TycoonDieselIntro3");
						}
						else
						{
							if (step == 3)
							{
								controller.showTycoon("TycoonDieselIntro4");
							}
							else
							{
								if (step == 4)
								{
									controller.showTycoon("TycoonDieselIntro5");
								}
								else
								{
									if (step == 5)
									{
										controller.showTycoon("TycoonDieselIntro6");
									}
								}
							}
						}
					}
				}

				break;
			}
			// Economy
			case 5:
			{
				GameWorld context = this.context;

				BuildController controller = this.session;

				controller.hideFollowOverlays();

				this.step = step;

				switch (step)
				{
					case 0:
					{
						controller.showTycoon("TycoonEconomyIntro");

						break;
					}
					case 1:
					{
						controller.showTycoon("TycoonEconomyChallenge");

						break;
					}
					case 3:
					{
						controller.showTycoon("TycoonEconomyCity");

						break;
					}
					case 4:
					{
						controller.showTycoon("TycoonEconomyCityView");

						break;
					}
					case 5:
					{
						controller.showTycoon("TycoonEconomyMapMovement");

						break;
					}
					case 6:
					{
						controller.showTycoon("TycoonEconomyIndustryView");

						break;
					}
					case 7:
					{
						controller.showTycoon("TycoonEconomyChooseStation");

						break;
					}
					// Entering step 8 also calls advance three times on littletown's second input
					// connection.
					case 8:
					{
						controller.showTycoon("TycoonEconomyBuildTrain");

						GameWorld2 buildings = context.buildings;

						GameWorld2 buildings1 = context.buildings;

						buildings.findObject("littletown").getInputs().getConnection(1).advance();

						buildings1.findObject("littletown").getInputs().getConnection(1).advance();

						buildings1.findObject("littletown").getInputs().getConnection(1).advance();

						break;
					}
					case 9:
					{
						controller.showTycoon("TycoonEconomyWaitLevel");
					}
				}

				break;
			}
			// ElectricIntro
			case 6:
			{
				BuildController controller = this.session;

				controller.hideFollowOverlays();

				this.step = step;

				// Step 0 calls toggleElectrified when the session's modeElectrified flag is set,
				// then shows the first message.
				if (step == 0)
				{
					if (GameSession.instance.modeElectrified)
					{
						controller.toggleElectrified();
					}

					controller.showTycoon("TycoonElectricIntro1");
				}
				else
				{
					if (step == 1)
					{
						controller.showTycoon("TycoonElectricIntro2");
					}
					else
					{
						if (step == 2)
						{
							controller.showTycoon("TycoonElectricIntro3");
						}
						else
						{
							if (step == 3)
							{
								controller.showTycoon("TycoonElectricIntro4");
							}
							else
							{
								if (step == 4)
								{
									controller.showTycoon("TycoonElectricIntro5");
								}
								else
								{
									if (step == 5)
									{
										controller.showTycoon("TycoonElectricIntro6");
									}
								}
							}
						}
					}
				}

				break;
			}
			// FirstTrain
			case 7:
			{
				BuildController controller = this.session;

				controller.hideFollowOverlays();

				this.step = step;

				if (step == 0)
				{
					controller.showTycoon("TycoonIntro");
				}
				else
				{
					if (step == 1)
					{
						controller.showTycoon("TycoonFirstTrack");
					}
					else
					{
						if (step == 3)
						{
							controller.showTycoon("TycoonExitTrack");
						}
						else
						{
							if (step == 5)
							{
								controller.showTycoon("TycoonSelectFirstStation");
							}
							else
							{
								if (step == 6)
								{
									controller.showTycoon("TycoonAddCars");
								}
								else
								{
									if (step == 7)
									{
										controller.showTycoon("TycoonEndFirstTrain");
									}
								}
							}
						}
					}
				}

				break;
			}
			// Savana
			case 8:
			{
				BuildController controller = this.session;

				controller.hideFollowOverlays();

				this.step = step;

				if (step == 0)
				{
					controller.showTycoon("TycoonSavana1");
				}
				else
				{
					if (step == 1)
					{
						this.setStep(2);
					}
					else
					{
						// Step 3 also opens the main menu before showing its message.
						if (step == 3)
						{
							controller.showMainMenu();

							controller.showTycoon("TycoonSavana2");
						}
						else
						{
							if (step == 5)
							{
								controller.showTycoon("TycoonSavana3");
							}
						}
					}
				}

				break;
			}
			// Westcountry, also used by Crater and Terril
			default:
			{
				BuildController controller = this.session;

				controller.hideFollowOverlays();

				this.step = step;

				if (step == 0)
				{
					controller.showTycoon("TycoonWestcountry1");
				}
				else
				{
					if (step == 1)
					{
						this.setStep(2);
					}
				}

				break;
			}
		}
	}

	/**
	 * Repoints every rail link whose building is old so that it names newName instead. Each
	 * changed station is re-registered in the buildings object's list, its name index and its
	 * count.
	 */
	public void replaceStationLinks(Station old, Group newName)
	{
		GameWorld context = this.context;

		int i = 0;

		while (i < context.buildings.size())
		{
			GameWorld2 buildings = context.buildings;

			Station station = buildings.getObjectAt(i);

			if ((station.getRailLink() != null) && (station.getRailLink().building == old))
			{
				station.getRailLink().building = newName;

				// Re-register the building so its indexes pick up the new link
				buildings.removeObject(station);

				buildings.objects.add(station);

				buildings.nameIndex.put(station, station.getId());

				buildings.buildingCount++;

				// Removing and re-adding the station changes list positions, so the index is reset
				// before the scan continues. A changed link now names newName, so the same station
				// does not match twice.
				i = 0;
			}

			i++;
		}
	}
}
