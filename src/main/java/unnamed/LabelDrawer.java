/*
 * Callback that draws one label through a sprite batch.
 */
package unnamed;

public interface LabelDrawer 
{
	void drawLabel(SpriteBatch renderer, Attributes cache, float width, float height, ObjectList commands, String messages, String categories, int priorities, String tags);
}
