/*
 * Holds one loan's terms and derives a fixed monthly payment from them. The constructor uses the
 * nominal rate. recalculate resets balance, paid flag and term, then recomputes the payment after
 * checking a research unlock.
 */
package unnamed;

public final class LoanItem {
   public final GameMap game;
   public final String name;
   public final String description;
   public int principal;
   public final float annualRatePercent;
   public int initialTerm;
   public int term;
   public int monthlyPayment;
   public boolean paid;
   public int balance;
   public float monthlyRate;

   public LoanItem(GameMap game, String name, String description, int principal, float annualRatePercent, int term) {
      this.game = game;
      this.name = name;
      this.description = description;
      this.principal = principal;
      this.annualRatePercent = annualRatePercent;
      // Turns the annual percent into a monthly fraction: 12% gives 12/12/100 = 0.01.
      this.monthlyRate = annualRatePercent / 12.0F / 100.0F;
      this.balance = principal;
      this.paid = false;
      this.term = term;
      this.initialTerm = term;
      // Annuity payment: amount * rate * (1 + rate)^term / ((1 + rate)^term - 1)
      this.monthlyPayment = (int)(float)Math.round(MathUtil.pow(this.monthlyRate + 1.0F, (float)term) * ((float)principal * this.monthlyRate) / (MathUtil.pow(this.monthlyRate + 1.0F, (float)term) - 1.0F));
   }

   public final void recalculate() {
      this.monthlyRate = this.annualRatePercent / 12.0F / 100.0F;
      // The research lookup happens only here, so unlocking lowinterest changes a loan only when
      // recalculate runs again. With it, 12% becomes 0.005 a month.
      if(this.game.economy.owner.map.gameState.research.find("lowinterest").unlocked) {
         this.monthlyRate /= 2.0F;
      }

      this.balance = this.principal;
      this.paid = false;
      this.term = this.initialTerm;
      // Example: rate 0.01, principal 1000 and 12 terms give 1000*0.01*1.1268/0.1268 ≈ 88.85,
      // rounded to 89. A zero rate makes this 0/0, and Math.round of NaN yields 0.
      this.monthlyPayment = (int)(float)Math.round(MathUtil.pow(this.monthlyRate + 1.0F, this.term) * ((float)this.balance * this.monthlyRate) / (MathUtil.pow(this.monthlyRate + 1.0F, this.initialTerm) - 1.0F));
   }
}
