/*
 * Abstract base that only forwards a no-argument constructor to ComponentBase.
 */
package unnamed;

public abstract class AppBase extends ComponentBase {
	public AppBase() {
		super();
	}
}
