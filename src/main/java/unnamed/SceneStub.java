/*
 * A final subclass of SceneBase that adds no members.
 */
package unnamed;

public final class SceneStub extends SceneBase
{
}
