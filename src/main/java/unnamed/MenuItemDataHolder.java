/*
 * Declares a getter and a setter for an Entity item held by the implementer.
 */
package unnamed;

public interface MenuItemDataHolder {
    Entity getItemData();

    void setItemData(Entity item);
}
