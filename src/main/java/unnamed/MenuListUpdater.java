/*
 * Fills a UI node named "list" with child nodes built by nodeFactory under context, picking the
 * data source by mode: 0 shows loans, 1 shows menu game entries with a parallel "checks" list, 2
 * shows messages, and any other value shows sandbox slots. Each mode rebuilds its children only
 * when a version number differs from lastVersion, so repeated bindView calls are cheap. Modes 0
 * and 1 then refresh some properties on every call, relying on the children matching the data by
 * index. context and nodeFactory must be set before bindView runs.
 */
package unnamed;

public final class MenuListUpdater
	implements ViewBinder {
	public UiRenderer context;
	public Attributes nodeFactory;
	/**
	 * Version last rendered; it starts at 0, so a source whose version is still 0 counts as
	 * already shown.
	 */
	public int lastVersion;
	/**
	 * Fixed per instance, so each updater serves a single kind of list.
	 */
	public final int mode;

	public MenuListUpdater(int mode) {
		this.mode = mode;
	}

	@Override
	public final void bindView(Node rootNode, Attributes attrs) {
		switch (this.mode) {
			case 0: {
				// Mode 0 finds the world through attrs, while the other modes look it up in
				// context.drawQueue.
				GameWorld world = (GameWorld) attrs.lookup("map");
				TerrainData loans = world.economy.terrain;
				int previousVersion = this.lastVersion;
				int version = loans.version;
				// the loan list is rebuilt only when the loan data changed
				if (previousVersion != version) {
					UiLoader loader = (UiLoader) rootNode;
					this.lastVersion = version;
					Node list = loader.findByName("list");
					list.clearChildren();
					for (int i = 0; i < loans.size(); i++) {
						Loan loan = loans.get(i);
						Node item = this.nodeFactory.createNode(this.context, "LoanItem");
						item.setStringProperty("bank", loan.name);
						item.setStringProperty("icon", loan.description);
						// A paid loan shows its outstanding balance, an unpaid offer its
						// principal.
						if (loan.paid) {
							item.setStringProperty("cash", "" + loan.balance);
						} else {
							item.setStringProperty("cash", "" + loan.principal);
						}
						// Shown as a yearly percentage: monthlyRate 0.01 gives 0.01 * 100 * 12 =
						// "12.0%".
						item.setStringProperty("interest",
							String.format("%.1f", Float.valueOf(loan.monthlyRate * 100.0F * 12.0F)).concat("%"));
						int months;
						if (loan.paid) {
							months = loan.term;
							item.setStringProperty("termLabel", Translator.translate("Remaining Term"));
						} else {
							months = loan.initialTerm;
							item.setStringProperty("termLabel", Translator.translate("Term"));
						}
						// Terms up to a year are shown in months; longer ones in years, so 18
						// months becomes "1.5 years".
						if (months <= 12) {
							item.setStringProperty("term", months + " " + Translator.translate("months"));
						} else {
							String years = String.format("%.1f", Float.valueOf(months / 12.0F));
							item.setStringProperty("term", years + " " + Translator.translate("years"));
						}
						// On the last month (term 1) the payment is the whole balance; otherwise
						// the monthly payment rounded to a whole number.
						item.setStringProperty("repayment",
							"" + (loan.term == 1 ? loan.balance : (int) (float) Math.round(loan.monthlyPayment)));
						item.setStringProperty("loanId", "" + i);
						if (loan.paid) {
							item.setStringProperty("takenString", Translator.translate("REPAY"));
							item.setBooleanProperty("taken", true);
						} else {
							item.setStringProperty("takenString", Translator.translate("TAKE"));
							item.setBooleanProperty("taken", false);
						}
						// The item is linked both ways by hand: its parent field and its entry in
						// list.children.
						item.parent = list;
						list.children.add(item);
					}
				}

				// Runs on every call, not only after a rebuild, because cash can change while the
				// loan version stays the same; childAt(i) depends on one child per loan in loan
				// order.
				Node loanList = ((UiLoader) rootNode).findByName("list");
				for (int i = 0; i < loans.size(); i++) {
					Loan loan = loans.get(i);
					Node item = loanList.childAt(i);
					if (loan.paid) {
						// A paid loan can be repaid only when cash covers the balance, e.g.
						// balance 500 with cash 400 gives false; an unpaid offer is always
						// enabled.
						item.setBooleanProperty("canRepay", loan.balance <= world.economy.account.cash);
					} else {
						item.setBooleanProperty("canRepay", true);
					}
				}
				return;
			}
			case 1: {
				UiLoader loader = (UiLoader) rootNode;
				Attributes factory = this.nodeFactory;
				UiRenderer renderer = this.context;
				Condition menu = ((GameWorld) renderer.drawQueue.lookup("map")).gameState.getMenu();
				if (menu.version != this.lastVersion) {
					Node list = loader.findByName("list");
					Node checks = loader.findByName("checks");
					list.clearChildren();
					checks.clearChildren();
					// Each entry adds one node to list and one to checks at the same index, which
					// the refresh loop below depends on.
					for (int i = 0; i < menu.size(); i++) {
						MenuGame entry = (MenuGame) menu.entries.items.get(i);
						Node item = factory.createNode(renderer, "MenuGameItem");
						item.setStringProperty("text", entry.getText() + " " + entry.getValueText());
						item.parent = list;
						list.children.add(item);
						Node check = factory.createNode(renderer, "MenuGameCheck");
						check.setBooleanProperty("check", entry.isChecked());
						check.setBooleanProperty("checkno", entry.isCheckNo());
						check.setBooleanProperty("hidden", entry.isHidden());
						check.parent = checks;
						checks.children.add(check);
					}
					this.lastVersion = menu.version;
				}

				// Text and check flags are refreshed on every call, but "hidden" is only set when
				// the lists are rebuilt.
				Condition currentMenu = ((GameWorld) renderer.drawQueue.lookup("map")).gameState.getMenu();
				Node list = loader.findByName("list");
				Node checks = loader.findByName("checks");
				for (int i = 0; i < currentMenu.size(); i++) {
					MenuGame entry = (MenuGame) currentMenu.entries.items.get(i);
					list.childAt(i).setStringProperty("text", entry.getText() + " " + entry.getValueText());
					Node check = checks.childAt(i);
					check.setBooleanProperty("check", entry.isChecked());
					check.setBooleanProperty("checkno", entry.isCheckNo());
				}
				return;
			}
			case 2: {
				UiRenderer renderer = this.context;
				MessageStore messages = ((GameWorld) renderer.drawQueue.lookup("map")).gameState.messages;
				int previousVersion = this.lastVersion;
				int version = messages.version;
				ObjectList entries = (ObjectList) messages.entries;
				// Messages are only rebuilt on a version change; there is no per-call refresh.
				if (previousVersion != version) {
					Node list = ((UiLoader) rootNode).findByName("list");
					list.clearChildren();
					for (int i = 0; i < entries.items.size(); i++) {
						Message message = (Message) entries.items.get(i);
						Node item = this.nodeFactory.createNode(renderer, "Message");
						item.setStringProperty("icon", message.icon);
						item.setStringProperty("text", message.text);
						item.parent = list;
						list.children.add(item);
					}
					this.lastVersion = messages.version;
				}
				return;
			}
			default:
				// Sandbox slots are keyed to GameSession.instance.saveCount instead of a list
				// version.
				if (this.lastVersion != GameSession.instance.saveCount) {
					Node list = ((UiLoader) rootNode).findByName("list");
					Attributes factory = this.nodeFactory;
					UiRenderer renderer = this.context;
					Node spacer = factory.createNode(renderer, "Spacer");
					// Spacer width is 25 scaled by the renderer.
					spacer.setFloatProperty("width", renderer.scaled(25));
					list.clearChildren();
					ObjectList children = list.children;
					spacer.parent = list;
					children.add(spacer);
					for (int i = 0; i < GameSession.instance.sandboxes.items.size(); i++) {
						Node slot = factory.createNode(renderer, "MenuSandboxSlot");
						Sandbox sandbox = (Sandbox) GameSession.instance.sandboxes.items.get(i);
						slot.setStringProperty("num", "" + i);
						// Label is the translated word plus the index, e.g. "Sandbox 0".
						slot.setStringProperty("text", Translator.translate("Sandbox") + " " + i);
						slot.setStringProperty("screenshot", sandbox.getScreenshot());
						slot.parent = list;
						children.add(slot);
					}
					// The slot for creating a sandbox always follows the existing ones.
					Node newSlot = factory.createNode(renderer, "MenuSandboxSlotNew");
					newSlot.parent = list;
					children.add(newSlot);
					// the same spacer node also closes the list
					spacer.parent = list;
					children.add(spacer);
					this.lastVersion = GameSession.instance.saveCount;
				}
				return;
		}
	}
}
