/*
 * Keeps a list of game goals, writes it to JSON, rebuilds it from JSON, adds new goals from the
 * current world, and draws path ribbons. load writes the state and each goal's own JSON into a
 * "goals" array; save resets the list, rebuilds goals from each entry's "type", then restores the
 * state. The add methods scan stations in index order, take the first building or resource not yet
 * recorded in one of the ObjectList fields, append one goal and record that choice. reset shows
 * the win screen once every goal is done; buildPath fills pooled PathNodes that drawPath uploads
 * as shader uniforms.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.util.AbstractCollection;

public final class GoalTracker implements Component
{
    /**
     * Cast to GameWorld by the goal methods, which reach stations, scores, assets and player stats
     * through it; drawPath casts it to GlTexture and binds it.
     */
    public Object model;
    /**
     * The Condition that holds every goal: created by the two-argument constructor, filled by the
     * add methods and save, checked by reset, and returned as is by createComponentState.
     */
    public Object goalList;
    /**
     * Buildings that addOwnedBuilding has already given a CityGoal, so each building gets at most
     * one goal from it.
     */
    public Object ownedBuildings;
    /**
     * Buildings that addConnectedBuilding has already given a CityGoal.
     */
    public Object connectedBuildings;
    /**
     * Resource types already targeted by addPassengerGoal or addMailGoal; the two methods share
     * it, so a type used by one is skipped by the other.
     */
    public Object mailRoutes;
    /**
     * Requested types already used by addExportGoal; buildPath and drawPath read this field as a
     * DoubleBufferPool of PathNode objects.
     */
    public Object exportRoutes;
    /**
     * The BuildController that shows and hides the tycoon panel, follow overlays and win screen;
     * drawPath casts it to TextOverlay to get uniform locations.
     */
    public Object game;
    /**
     * Progress marker: 0 shows the tycoon panel, release moves 0 to 1, and 99 means the goals were
     * completed.
     */
    public int state;

    @Override
    public void load(JsonObject data)
    {
        Condition condition = (Condition)this.goalList;
        int currentState = this.state;
        // The state goes in under the key "state"; save reads it back only after all goals exist.
        data.putInt(currentState, "state");
        AbstractCollection assets = new JsonArray();
        
        // Each goal writes its fields into a fresh object, and that object's value map is
        // appended, so the array order follows the goal list.
        for (int k = 0; k < condition.size(); k++)
        {
            JsonObject object = new JsonObject();
            
            MenuGame goal = (MenuGame) condition.list.list.get(k);
            
            goal.load(object);

            assets.add(object.values);
        }
        
        data.values.put("goals", assets);
    }

    @Override
    public void save(JsonObject data)
    {
        GameWorld world = (GameWorld)this.model;
        Condition condition = (Condition)this.goalList;
        // Resets the goal list first; each recognised entry below then adds one goal, in array
        // order.
        condition.reset();

        Assets assets = data.getArray("goals");
        
        for (int k = 0; k < ((JsonArray) assets.items).size(); k++)
        {
            JsonObject object = assets.getObject(k);
            String goalType = object.getString("type");
            
            // An entry with no type, or with a type that none of the branches below matches, adds
            // nothing.
            if (goalType != null)
            {
                if (goalType.equals("ecology"))
                {
                    EcoScores resources = world.game.scores;
                    // For "ecology", value becomes the target of a RewardGoal on the game's
                    // EcoScores.
                    int goalData = object.getInt("value");
                    condition.add(new RewardGoal(resources, goalData));
                }
                else if (goalType.equals("resource"))
                {
                    AssetContext assetContext = world.game.assets;
                    AssetType assetType = assetContext.findResource(object.getString("resource"));
                    int assetValue = object.getInt("value");
                    // Mode 0 marks a plain "resource" goal; the "resourcemonth" branch builds the
                    // same goal with mode 1, as addPassengerGoal and addMailGoal do.
                    int goalType2 = 0;
                    
                    condition.add(new ResourceGoal(assetType, assetValue, goalType2));
                }
                else if (goalType.equals("city"))
                {
                    GameWorld2 cityManager = world.world;
                    
                    // The station named by "city" must exist, because the result is dereferenced
                    // at once to reach its building; "level" is the target.
                    Building building = cityManager.findStation(object.getString("city")).getBuilding();
                    int goalValue = object.getInt("level");
                    condition.add(new CityGoal(building, goalValue));
                }
                else if (goalType.equals("resourcemonth"))
                {
                    AssetContext assetContext = world.game.assets;
                    AssetType assetType = assetContext.findResource(object.getString("resource"));
                    int assetValue = object.getInt("value");
                    int goalType2 = 1;
                    
                    condition.add(new ResourceGoal(assetType, assetValue, goalType2));
                }
                else if (goalType.equals("loan"))
                {
                    PlayerStats gameData = world.game.player;
                    // A "loan" goal reads no value from the entry and wraps only the player stats,
                    // as addLoanGoal builds it.
                    condition.add(new RewardGoal(gameData));
                }
                else if (goalType.equals("happy"))
                {
                    GameWorld2 cityManager = world.world;
                    
                    condition.add(new HappyGoal(cityManager));
                }
                else if (goalType.equals("export"))
                {
                    GameWorld2 cityManager = world.world;
                    
                    Station station = cityManager.findStation(object.getString("building"));
                    // consumerId restores the tier index that addExportGoal passes as the second
                    // ExportGoal argument.
                    int consumerId = object.getInt("consumerId");
                    int goalLevel = object.getInt("value");
                    condition.add(new ExportGoal(station, consumerId, goalLevel));
                }
                else if (goalType.equals("hq"))
                {
                    GameWorld2 cityManager = world.world;
                    
                    condition.add(new HqGoal(cityManager));
                }
                else if (goalType.equals("company"))
                {
                    GameStats resources = world.game;
                    // The "company" target is fixed at 50000 whatever the entry holds, the same
                    // sum addMoneyReward uses.
                    int goalData = 50000;
                    condition.add(new RewardGoal(resources, goalData));
                }
                else if (goalType.equals("power"))
                {
                    GameWorld2 cityManager = world.world;
                    
                    Building building = cityManager.findStation(object.getString("building")).getBuilding();
                    // "power" entries use the one-argument CityGoal, as addConnectedBuilding
                    // builds it.
                    condition.add(new CityGoal(building));
                }
            }
        }
        
        // setState also hides follow overlays and, for state 0, shows the tycoon panel.
        int savedState = data.getInt("state");
        
        this.state = savedState;
        
        this.setState(savedState);
    }

    @Override
    public Condition createComponentState()
    {
        // Returns the live goal list itself, so callers see later additions.
        return (Condition) this.goalList;
    }

    @Override
    public void reset()
    {
        int currentState = this.state;
        
        // The 99 guard makes showWin fire only on the first check after all goals are done; later
        // calls do nothing while the state stays 99.
        if ((currentState != 99) && (((Condition) this.goalList).isDone()))
        {
            this.setState(99);
            BuildController controller = (BuildController)this.game;
            controller.showWin();
        }
    }

    @Override
    public void release()
    {
        BuildController controller = (BuildController)this.game;
        // Hides the tycoon panel, moves state 0 to 1 and leaves any other state as it is, then
        // runs the win check at once in case every goal is already done.
        controller.hideTycoon();
        
        int currentState = this.state;
        
        if (currentState == 0)
        {
            this.setState(1);
        }
        
        this.reset();
    }

    public void buildPath(Segment segment, float startOffset, float endOffset, Vector4 color1, Vector4 color2)
    {
        // Quarter length of the segment; e.g. length 100 gives span 25, so quarter i starts at
        // 25·i and its samples run from there to 25·i + 25.
        float startT = segment.length / 4.0F;
        
        for (int i = 0; i < 4; i++)
        {
            float startT2 = (float)i * startT;
            
            DoubleBufferPool pool = (DoubleBufferPool)this.exportRoutes;
            
            // Each quarter takes one PathNode from the pool, which keeps the offsets, colours,
            // start and span for drawPath.
            PathNode pathNode = (PathNode)pool.obtain();
            
            Matrix4 matrix = pathNode.combined;
            Matrix4 matrix1 = pathNode.inverseShift;
            Matrix4 matrix2 = pathNode.translation;
            Matrix4 matrix3 = pathNode.rotation;
            Vector4 vector = pathNode.position;
            Matrix4 matrix4 = pathNode.shift;
            Matrix4 matrix5 = pathNode.temp;
            Vector4 vector1 = pathNode.side;
            Vector4 vector2 = pathNode.up;
            Vector4 vector3 = pathNode.tangent;
            
            pathNode.startOffset = startOffset;
            pathNode.endOffset = endOffset;
            pathNode.startColor.set(color1);
            pathNode.endColor.set(color2);
            pathNode.offset = startT2;
            pathNode.span = startT;
            
            // 22 samples per quarter, one matrix each
            for (int k = 0; k < 22; k++)
            {
                float step = (float)k;
                // Sample k sits at k/21 of the quarter, so k = 0 and k = 21 hit both ends; with
                // span 25 and i = 2, k = 21 gives 50 + 25 = 75, the start of the next quarter.
                float sampleT = step * startT / 21.0F + startT2;
                segment.sample(sampleT, vector, vector3);
                // Up is reset to world Y for each sample because the second cross below overwrites
                // it; side is built from up and tangent and normalised, then up is rebuilt from
                // tangent and side so the three axes are square.
                vector2.set(0.0F, 1.0F, 0.0F, 1.0F);
                vector1.cross(vector2, vector3);
                vector1.normalize();
                vector2.cross(vector3, vector1);
                matrix3.compose(vector3, vector1, vector2);
                float[] values = vector.values;
                // The translation lowers z by k while the shift raises it by k, so together they
                // reach the sample point; after the rotation, the inverse shift moves z back by k.
                // A vertex at z = k therefore lands on sample k, e.g. z = 3 for k = 3.
                matrix2.translate(values[0], values[1], values[2] - step);
                matrix4.translate(0.0F, 0.0F, step);
                float[] invertedMatrix = matrix1.values;
                float[] sourceMatrix = matrix4.values;
                // The inverse is recomputed for every sample because the shift changes with k.
                Matrix.invertM(invertedMatrix, 0, sourceMatrix, 0);
                matrix5.multiply(matrix2, matrix4);
                matrix.multiply(matrix5, matrix3);
                matrix5.multiply(matrix, matrix1);
                // Matrix k of the node holds the result; drawPath uploads all 22 in one call.
                pathNode.matrices.set(k, matrix5);
            }
        }
    }

    /**
     * Adds one HappyGoal as soon as any station has a building; no record is kept, so each call
     * that finds a building adds another, and a world with no buildings gets none.
     */
    public void checkHappiness()
    {
        GameWorld gameWorld = (GameWorld) this.model;
        
        for (int k = 0; k < gameWorld.world.getStationCount(); k++)
        {
            GameWorld2 cityManager = gameWorld.world;
            
            if (cityManager.getStation(k).getBuilding() != null)
            {
                Condition condition = (Condition) this.goalList;
                
                condition.add(new HappyGoal(cityManager));
                
                return;
            }
        }
    }

    @Override
    public String getName()
    {
        return "SandboxTycoon";
    }

    /**
     * Gives the first station building not yet recorded a CityGoal aimed at its maxLevel and
     * records it; this adds one goal per call, and none once every building is recorded.
     */
    public void addOwnedBuilding()
    {
        ObjectList ownedBuildings = (ObjectList) this.ownedBuildings;
        GameWorld gameWorld = (GameWorld) this.model;
        
        for (int k = 0; k < gameWorld.world.getStationCount(); k++)
        {
            Station station = gameWorld.world.getStation(k);
            Building currentBuilding = station.getBuilding();
            
            if (currentBuilding != null)
            {
                if (!ownedBuildings.list.contains(currentBuilding))
                {
                    Condition condition = (Condition) this.goalList;
                    int maxLevel = currentBuilding.maxLevel;
                    
                    condition.add(new CityGoal(currentBuilding, maxLevel));
                    ownedBuildings.add(currentBuilding);
                    return;
                }
            }
        }
    }

    /**
     * Picks the first unrecorded building with a non-null basic demand at any index and gives it a
     * one-argument CityGoal; a building without such a demand stays unrecorded and is checked
     * again on the next call.
     */
    public void addConnectedBuilding()
    {
        ObjectList connectedBuildings = (ObjectList) this.connectedBuildings;
        GameWorld gameWorld = (GameWorld) this.model;
        
        for (int k = 0; k < gameWorld.world.getStationCount(); k++)
        {
            Station station = gameWorld.world.getStation(k);
            Building currentBuilding = station.getBuilding();
            
            if (currentBuilding != null)
            {
                if (!connectedBuildings.list.contains(currentBuilding))
                {
                    for (int j = 0; j < currentBuilding.getDemandCount(); j++)
                    {
                        if ((currentBuilding.getDemand(j) != null) && currentBuilding.getDemand(j).getType().isBasic())
                        {
                            Condition condition = (Condition) this.goalList;
                            
                            condition.add(new CityGoal(currentBuilding));
                            connectedBuildings.add(currentBuilding);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a money goal with a fixed 50000 target, the same one save builds for "company".
     */
    public void addMoneyReward()
    {
        GameWorld gameWorld = (GameWorld) this.model;
        
        Condition condition = (Condition) this.goalList;
        GameStats game = gameWorld.game;
        condition.add(new RewardGoal(game, 50000));
    }

    /**
     * Only the first matching flag counts, checked in the order electric, diesel, steam. The
     * reward is level·10/2, which is five times the random level, so level 12 gives 60. With none
     * of the flags set the reward stays 0 and no goal is added.
     */
    public void addLocomotiveReward()
    {
        int reward = 0;
        
        if (Config2.instance.settings.hasFlag("electric"))
        {
            int level = MathUtil.randomInt(6, 20);
            int multiplier = 10;
            reward = (int)((level * multiplier) / 2.0F);
        }
        else if (Config2.instance.settings.hasFlag("diesel"))
        {
            int level = MathUtil.randomInt(6, 16);
            int multiplier = 10;
            reward = (int)((level * multiplier) / 2.0F);
        }
        else if (Config2.instance.settings.hasFlag("steam"))
        {
            int level = MathUtil.randomInt(4, 12);
            int multiplier = 10;
            reward = (int)((level * multiplier) / 2.0F);
        }
        
        if (reward > 0)
        {
            GameWorld gameWorld = (GameWorld) this.model;
            
            Condition condition = (Condition) this.goalList;
            
            EcoScores scores = gameWorld.game.scores;
            condition.add(new RewardGoal(scores, reward));
        }
    }

    public void addExportGoal()
    {
        ObjectList exportRoutes = (ObjectList) this.exportRoutes;
        GameWorld gameWorld = (GameWorld) this.model;
        
        // Tiers run from 4 down to 0, so higher link indices win, and within a tier stations are
        // tried in index order.
        for (int tierLevel = 4; tierLevel >= 0; tierLevel--)
        {
            for (int k = 0; k < gameWorld.world.getStationCount(); k++)
            {
                Station station = gameWorld.world.getStation(k);
                ExchangeBlock exchange = station.getExchange();
                
                if (exchange != null)
                {
                    Link link = exchange.getLink(tierLevel);
                    
                    if (link != null)
                    {
                        AssetType assetType = link.request;
                        
                        if (!assetType.isBasic())
                        {
                            if (!exportRoutes.list.contains(assetType))
                            {
                                int minAmount = 5;
                                int maxAmount = 30;
                                int baseAmount = MathUtil.randomInt(minAmount, maxAmount);
                                // Target is a random base times 10; e.g. base 17 gives 170.
                                int requestAmount = baseAmount * 10;

                                Condition condition = (Condition) this.goalList;
                                
                                // The tier index goes in as the second ExportGoal argument, which
                                // the JSON stores as "consumerId".
                                condition.add(new ExportGoal(station, tierLevel, requestAmount));
                                exportRoutes.add(assetType);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Changes game state before adding the goal: the ledger amount is set to 10000 and loan index
     * 1 becomes active.
     */
    public void addLoanGoal()
    {
        GameWorld gameWorld = (GameWorld) this.model;
        
        GameStats game = gameWorld.game;
        game.ledger.amount = 10000L;
        
        game.player.getLoan(1).active = true;

        Condition condition = (Condition) this.goalList;
        
        PlayerStats gameStats = gameWorld.game.player;
        condition.add(new RewardGoal(gameStats));
    }

    /**
     * Same scan as addMailGoal: tiers 3 down to 0, skipping basic types, types already in
     * mailRoutes, and the names "passenger" and "mail".
     */
    public void addPassengerGoal()
    {
        ObjectList mailRoutes = (ObjectList) this.mailRoutes;
        GameWorld gameWorld = (GameWorld) this.model;
        
        for (int tierLevel = 3; tierLevel >= 0; tierLevel--)
        {
            for (int k = 0; k < gameWorld.world.getStationCount(); k++)
            {
                Station station = gameWorld.world.getStation(k);
                Building building = station.getBuilding();
                
                if (building != null)
                {
                    ResourceDemand demand = building.getDemand(tierLevel);
                    
                    if (demand != null)
                    {
                        AssetType assetType = demand.getType();
                        
                        if (!assetType.isBasic())
                        {
                            if (!mailRoutes.list.contains(assetType))
                            {
                                String resourceName = assetType.name;
                                
                                if (!resourceName.equals("passenger"))
                                {
                                    if (!resourceName.equals("mail"))
                                    {
                                        int minAmount = 5;
                                        int maxAmount = 30;
                                        
                                        int tierLevelMultiplier = minAmount;
                                        
                                        // A base from the 5 to 30 draw is multiplied by 10, e.g. 8
                                        // gives 80, and is used as a mode-0 ResourceGoal like a
                                        // "resource" entry.
                                        int baseAmount = MathUtil.randomInt(tierLevelMultiplier, maxAmount);
                                        
                                        tierLevelMultiplier = 10;
                                        int requestAmount = baseAmount * tierLevelMultiplier;
                                        
                                        Condition condition = (Condition) this.goalList;
                                        
                                        condition.add(new ResourceGoal(assetType, requestAmount, 0));
                                        mailRoutes.add(assetType);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Differs from addPassengerGoal only in the target and the mode.
     */
    public void addMailGoal()
    {
        ObjectList mailRoutes = (ObjectList) this.mailRoutes;
        GameWorld gameWorld = (GameWorld) this.model;
        
        for (int tierLevel = 3; tierLevel >= 0; tierLevel--)
        {
            for (int k = 0; k < gameWorld.world.getStationCount(); k++)
            {
                Station station = gameWorld.world.getStation(k);
                Building building = station.getBuilding();
                
                if (building != null)
                {
                    ResourceDemand demand = building.getDemand(tierLevel);
                    
                    if (demand != null)
                    {
                        AssetType assetType = demand.getType();
                        
                        if (!assetType.isBasic())
                        {
                            if (!mailRoutes.list.contains(assetType))
                            {
                                String resourceName = assetType.name;
                                
                                if (!resourceName.equals("passenger"))
                                {
                                    if (!resourceName.equals("mail"))
                                    {
                                        Condition condition = (Condition) this.goalList;
                                        
                                        // The target is nine times the demand's cost, e.g. cost 12
                                        // gives 108, with mode 1 like a "resourcemonth" entry.
                                        int level = demand.getCost() * 9;
                                        condition.add(new ResourceGoal(assetType, level, 1));
                                        
                                        mailRoutes.add(assetType);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Leaves every field null and state 0; only the other constructor creates the lists.
     */
    public GoalTracker()
    {
    }

    /**
     * Creates the goal list and four empty ObjectLists; state starts at 0 without a call to
     * setState.
     */
    public GoalTracker(BuildController modelData, GameWorld model)
    {
        this.game = modelData;
        this.model = model;
        
        this.goalList = new Condition();
        this.mailRoutes = new ObjectList();
        this.exportRoutes = new ObjectList();
        this.ownedBuildings = new ObjectList();
        this.connectedBuildings = new ObjectList();
    }

    /**
     * Every change hides follow overlays first; only state 0 also opens the tycoon panel.
     */
    public void setState(int stateIndex)
    {
        BuildController controller = (BuildController)this.game;
        controller.hideFollowOverlays();
        this.state = stateIndex;

        if (stateIndex == 0)
        {
            controller.showTycoon("TycoonSandboxTycoon");
        }
    }

    public void drawPath(GameServices services, Camera2 camera)
    {
        ((VertexBuffer)this.goalList).clear();
        ((BinaryReader)this.mailRoutes).clear();

        // The controller doubles as the shader program here: sampler 0 and the camera matrix are
        // set once, before the per-node loop.
        TextOverlay shaderSetup = (TextOverlay)this.game;
        shaderSetup.shadowmap.clear();
        
        GLES20.glUniform1i(shaderSetup.texture0Location, 0);
        
        TextOverlay program = (TextOverlay)this.game;
        
        Matrix4 pathNode = (Matrix4) camera.matrix;
        float[] pathNodeMatrix = pathNode.values;
        int location = program.mvpLocation;
        
        boolean transpose = false;
        int count = 1;
        GLES20.glUniformMatrix4fv(location, count, transpose, pathNodeMatrix, 0);
        
        GlTexture texture = (GlTexture) this.model;
        
        texture.bind();
        
        // Each node built by buildPath is drawn on its own, after its 22 matrices, its span over
        // 22, both colours, both offsets and its start are uploaded.
        for (int k = 0; k < ((DoubleBufferPool)this.exportRoutes).size; k++)
        {
            PathNode segmentNode = (PathNode)((DoubleBufferPool)this.exportRoutes).get(k);
            
            TextOverlay program2 = (TextOverlay)this.game;
            
            FloatArray2 pathNode2 = segmentNode.matrices;
            float[] values = pathNode2.values;
            int location2 = program2.paddingRight;
            
            // Uploads all 22 matrices in one call, the count buildPath fills per node.
            GLES20.glUniformMatrix4fv(location2, 22, false, values, 0);
            int location3 = program2.paddingBottom;
            
            float divisor = 22.0F;
            float value = segmentNode.span / divisor;
            GLES20.glUniform1f(location3, value);
            int location4 = program2.paddingLeft;
            
            Vector4 vector4 = segmentNode.endColor;
            float[] values2 = vector4.values;
            
            GLES20.glUniform4fv(location4, 1, values2, 0);
            
            int location5 = program2.textColor;
            
            Vector4 vector42 = segmentNode.startColor;
            float[] values3 = vector42.values;
            
            GLES20.glUniform4fv(location5, 1, values3, 0);
            
            int location6 = program2.shadowColor;
            
            float positionData = segmentNode.startOffset;
            GLES20.glUniform1f(location6, positionData);
            
            int location7 = program2.lineSpacing;
            
            float data = segmentNode.endOffset;
            GLES20.glUniform1f(location7, data);
            
            int location8 = program2.gravity;
            
            float offset = segmentNode.offset;
            GLES20.glUniform1f(location8, offset);

            GameServices.draw(126, 0);
        }
    }
}
