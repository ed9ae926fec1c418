/*
 * Keeps the player's money and routes stat changes and payments. adjustStat adds a delta to one of
 * ten stats, addMoney updates the balance and may show a floating money notice, and hasLandGrant
 * checks an unlock.
 */
package unnamed;

public final class Treasury {
  public long money;
  public GameWorld world;
  public Stats stats;
  public Condition notifier;

  public void adjustStat(int type, int delta) {
    Stats stats = this.stats;

    // Types 1 to 3 add delta as given, and 4 to 10 add its negation: type 4 with delta 30 adds -30
    // to expenses. Any other type changes nothing.
    switch (type) {
      case 1: {
        stats.population.add(delta);
        break;
      }

      case 2: {
        stats.jobs.add(delta);
        break;
      }

      case 3: {
        stats.income.add(delta);
        break;
      }

      case 4: {
        stats.expenses.add(-delta);
        break;
      }

      case 5: {
        stats.fuel.add(-delta);
        break;
      }

      case 6: {
        stats.water.add(-delta);
        break;
      }

      case 7: {
        stats.waste.add(-delta);
        break;
      }

      case 8: {
        stats.pollution.add(-delta);
        break;
      }

      case 9: {
        stats.noise.add(-delta);
        break;
      }

      case 10: {
        stats.crime.add(-delta);
        break;
      }
    }
  }

  public void addMoney(int amount, Vector4 position, int type) {
    Condition notifier = this.notifier;

    // A notice is shown only when there is a position and the amount is nonzero. The balance is
    // updated every time, and a zero amount leaves it as it was.
    if (position != null) {
      if (amount > 0) {
        notifier.getNotifier().show("moneysmall", amount, position, type, true);
      } else if (amount < 0) {
        notifier.getNotifier().show("moneysmall", amount, position, type, true);
      }
    }

    money += amount;
  }

  public boolean hasLandGrant() {
    // Looks up the unlock named landgrant and reads its enabled flag.
    return world.gameState.unlocks.find("landgrant").enabled;
  }
}
