/*
 * Goal entry whose kind selects its source type and check. Kind 0 compares a Format score with
 * value, 1 an EcoScores score, 2 counts loaded vehicles in a VehicleSet, and 3, handled by each
 * switch's default branch, counts occupied cells in TerrainData. isChecked refreshes value for
 * kinds 2 and 3, so getSummary shows the count from the last isChecked call.
 */
package unnamed;

public final class ScoreGoalItem
implements MenuGame
{
    public final int kind;
    public Object source;
    public String text;
    public int value;

    private void writeDetails(JsonObject jo1)
    {
    }

    @Override
    public final void writeTo(JsonObject jo1)
    {
        // Kind 2 writes nothing, and kind 3 reaches the default branch and is saved as type
        // "loan". Only kind 1 also stores value.
        switch (kind)
        {
            case 0:
                jo1.putString("type", "company");
                return;
            case 1:
                jo1.putString("type", "ecology");
                jo1.putInt(value, "value");
                return;
            case 2:
                break;
            default:
                jo1.putString("type", "loan");
                break;
        }
    }

    @Override
    public final boolean isDisabled()
    {
        // Every kind, including those that fall out of the switch, returns false.
        switch (kind)
        {
            default:
                return false;
            case 0:
                return false;
            case 1:
                return false;
            case 2:
        }
        return false;
    }

    @Override
    public final boolean isHidden()
    {
        // As with isDisabled, the result is false for every kind.
        switch (kind)
        {
            default:
                return false;
            case 0:
                return false;
            case 1:
                return false;
            case 2:
        }
        return false;
    }

    @Override
    public final String getSummary()
    {
        switch (kind)
        {
            default:
                return Translator.translateFormat("(current loans: {0})", value);
            case 0:
                return Translator.translateFormat("(current is {0})", ((Format)source).score);
            case 1:
                return Translator.translateFormat("(current is {0}%)", ((EcoScores)source).score);
            case 2:
        }
        // Kind 2 falls out of the switch to this line, giving for example "(1/2)" after isChecked
        // counted one loaded vehicle.
        return "(" + value + "/" + "2" + ")";
    }

    @Override
    public final String getText()
    {
        switch (kind)
        {
            default:
                return text;
            case 0:
                return text;
            case 1:
                return text;
            case 2:
        }
        return text;
    }

    @Override
    public final boolean isChecked()
    {
        switch (kind)
        {
            default:
                // Kind 3 recounts value from scratch on each call, and the goal is met only when
                // no cell is occupied. For example, three occupied cells give value 3 and false.
                TerrainData localGridModel = (TerrainData)source;
                value = 0;
                for (int i = 0; i < localGridModel.getCount(); i++) {
                    if (localGridModel.getCell(i).occupied) {
                        value += 1;
                    }
                }
                if (value == 0) {
                    return true;
                }
                return false;
            case 0:
                // Kinds 0 and 1 keep value as the threshold from the constructor and compare the
                // current score against it, so a score equal to the threshold counts as met.
                if (((Format)source).score >= value) {
                    return true;
                }
                return false;
            case 1:
                if (((EcoScores)source).score >= value) {
                    return true;
                }
                return false;
            case 2:
                // Kind 2's constructor does not set source, so it must be assigned a VehicleSet
                // before this runs. Two or more loaded vehicles meet the goal.
                VehicleSet localItemSet = (VehicleSet)source;
                value = 0;
                for (int j = 0; j < localItemSet.getVehicleCount(); j++) {
                    if (localItemSet.getVehicle(j).isLoaded()) {
                        value += 1;
                    }
                }
                if (value >= 2) {
                    return true;
                }
                return false;
        }
    }

    public ScoreGoalItem(Format paramLevelData, int paramInt)
    {
        kind = 0;
        source = paramLevelData;
        value = paramInt;
        text = Translator.translateFormat("Company Score of  {0} [hat]", paramInt);
    }

    public ScoreGoalItem(EcoScores paramEcoScores, int paramInt)
    {
        kind = 1;
        source = paramEcoScores;
        value = paramInt;
        text = Translator.translateFormat("Ecology Score of  {0}% [leaf]", paramInt);
    }

    public ScoreGoalItem(TerrainData paramGridModel)
    {
        // Kind 3 is named by no switch, so it takes each default branch; value stays 0 until
        // isChecked counts.
        kind = 3;
        source = paramGridModel;
        text = Translator.translate("Repay all loans [moneysmall]");
    }

    public ScoreGoalItem()
    {
        kind = 2;
    }
}
