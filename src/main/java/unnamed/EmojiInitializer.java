/*
 * Runs an initialization task for a RenderObject on one background worker, and wires a graph of
 * suppliers around a Context. initialize hands the work to InitRunnable with the executor.
 * buildGraph requires the context field to be set. It then creates shared suppliers and passes
 * them into composite holders, reusing the same instances across several slots.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class EmojiInitializer implements Initializer
{
	public Context context;

	public EmojiInitializer(Context context, int mode)
	{
		// Mode 2 keeps the given Context as is; any other mode stores its application context, so
		// a null context fails there.
		switch (mode)
		{
			case 2:
				this.context = context;
				return;
			default:
				this.context = context.getApplicationContext();
				return;
		}
	}

	@Override
	public void initialize(RenderObject instance)
	{
		// Zero core threads, at most one worker and an unbounded queue, so tasks run one at a time
		// on a thread made by the named factory.
		final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(),
			new NamedThreadFactory("EmojiCompatInitializer"));

		// Lets the idle worker exit after 15 seconds, so the pool keeps no thread while idle.
		executor.allowCoreThreadTimeOut(true);
		executor.execute(new InitRunnable(this, instance, executor));
	}

	public ComponentGraph buildGraph() {
		Context context = this.context;
		// The no-argument constructor leaves context null, so buildGraph on such an instance
		// throws.
		if (context == null) {
			throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
		} else {
			ComponentGraph g = new ComponentGraph();
			g.settings = Suppliers.of(RenderObject.applicationContext);
			g.assets = new Assets(19, context);
			g.store = Suppliers.of(new TaggedHolder(g.assets, 11, new Assets(11, g.assets)));
			// Kind 1 yields a TransportContext per get, while kind 0 below yields the package
			// name.
			g.contextProvider = new ContextProvider(g.assets, 1);
			ValueSupplier packageNameProvider = Suppliers.of(new ContextProvider(g.assets, 0));
			TaggedHolder taggedProvider = new TaggedHolder(g.contextProvider, 21, packageNameProvider);
			g.emojiProvider = Suppliers.of(taggedProvider);
			ModuleHub hub = new ModuleHub(17);
			Attributes settings = new Attributes(g.assets, g.emojiProvider, hub, 14, false);
			ValueSupplier nodesProvider = g.settings;

			ValueSupplier nodeNamesProvider = g.store;
			// The same emojiProvider fills several slots here and below, so those consumers share
			// one supplier instance.
			ProviderSet nodeList = new ProviderSet(0);
			nodeList.first = nodesProvider;
			nodeList.second = nodeNamesProvider;
			nodeList.third = settings;
			nodeList.fourth = g.emojiProvider;
			nodeList.fifth = g.emojiProvider;
			Camera2 waypointsProvider = new Camera2(0);
			waypointsProvider.first = g.assets;
			waypointsProvider.second = nodeNamesProvider;
			waypointsProvider.third = g.emojiProvider;
			waypointsProvider.fourth = settings;
			waypointsProvider.fifth = nodesProvider;
			waypointsProvider.sixth = g.emojiProvider;
			waypointsProvider.seventh = g.emojiProvider;
			ProviderPack pack = new ProviderPack(nodesProvider, g.emojiProvider, settings, g.emojiProvider);
			g.root = Suppliers.of(new Attributes(nodeList, waypointsProvider, pack, 19, false));
			return g;
		}
	}

	public EmojiInitializer()
	{
	}
}
