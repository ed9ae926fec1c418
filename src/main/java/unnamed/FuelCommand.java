/*
 * Pairs an int kind with a mutable amount and maps the kind to a translated label and a code
 * string; both switches share one order, so kinds 0 to 5 match case for case and any other kind
 * falls to the warehouse unload.
 */
package unnamed;

public final class FuelCommand
{
	public final int kind;
	public int amount;

	public final String getLabel()
	{
		switch (kind)
		{
			case 0:
				return Translator.translate("Full load");
			case 1:
				return Translator.translate("Full unload");
			case 2:
				return Translator.translate("Load from warehouse");
			case 3:
				return Translator.translate("Load / unload");
			case 4:
				return Translator.translate("Refuel");
			case 5:
				return Translator.translate("Unload to FuelDepot");
			default:
				return Translator.translate("Unload to warehouse");
		}
	}

	public final String getCode()
	{
		switch (kind)
		{
			case 0:
				return "fullload";
			case 1:
				return "fullunload";
			case 2:
				return "loadfromwarehouse";
			case 3:
				return "loadunload";
			case 4:
				return "refuel";
			case 5:
				return "unloadfuel";
			default:
				return "unloadtowarehouse";
		}
	}

	public FuelCommand(int kind)
	{
		// Amount starts at zero.
		this(0, kind);
	}

	public FuelCommand(int amount, int kind)
	{
		this.kind = kind;
		this.amount = amount;
	}
}
