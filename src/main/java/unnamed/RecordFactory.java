/*
 * Declares a factory that, given a UiRenderer and a string, builds either a Node record or a
 * ViewBinder entry.
 */
package unnamed;

public interface RecordFactory {

	Node createRecord(UiRenderer uiRenderer, String string);

	ViewBinder createEntry(UiRenderer uiRenderer, String string);
}
