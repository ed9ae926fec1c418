/*
 * Marker type that extends Drawable and adds no members of its own.
 */
package unnamed;

public interface Drawable3 extends Drawable {}
