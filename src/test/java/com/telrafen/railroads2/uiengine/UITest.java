package com.telrafen.railroads2.uiengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrafen.pmermaid.android.MermaidGLActivity;
import com.telrafen.pmermaid.filesystem.PResourceManager;
import com.telrafen.pmermaid.ptypes.ArrayObject;
import com.telrafen.pmermaid.rendering.RenderAPI;
import com.telrafen.pmermaid.system.SystemInfo;
import com.telrafen.railroads2.gamestate.game.AppState;
import com.telrafen.railroads2.mermaid.input.InputManager;
import com.telrafen.railroads2.mermaid.input.PointerEventHandler;
import com.telrafen.railroads2.mermaid.lights.ConfigManager;
import com.telrafen.railroads2.ui.UIMapFactory;
import com.telrafen.railroads2.uiengine.core.UIBuilder;
import com.telrafen.railroads2.uiengine.widgets.BuilderComponent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A layout under the UI: laid out in rdp, tapped through the input manager, slid away by a PopUp. */
@RunWith(RobolectricTestRunner.class)
public class UITest {

	private final List<String> scene = new ArrayList<>();

	@Test
	public void tapOnAButtonReachesTheSceneAsAnEventAndAHiddenPopUpLetsThePointerThrough() {
		MermaidGLActivity activity = Robolectric.buildActivity(MermaidGLActivity.class).setup().get();
		PResourceManager.init(activity.getFilesDir().getAbsolutePath(), null);
		SystemInfo.init(1280, 800, true);
		AppState.init();
		ConfigManager.init();

		UI ui = new UI(false, null);
		ui.registerUIEventHandler((component, command, value) -> scene.add(command + " " + value));
		ui.getStore().setBoolean("showPlay", true);
		ui.getStore().setString("mission", "FirstTrain");
		ui.init();

		// phone: scale 0.5; 1280 px at 75 % resolution gives the 203 dpi resources: 0.5*40*203/96
		assertEquals(203, ConfigManager.getResourceDpi());
		assertEquals(42f, ui.rdpToPx(40), 0f);

		// <PopUp activate="store.showPlay"><Align right="40rdp" bottom="20"><Button onClick=... ref="play"><Spacer .../>
		BuilderComponent root = new BuilderComponent();
		UIBuilder builder = new UIBuilder(ui, new UIMapFactory(null, null), root, null);
		element(builder, "PopUp", "activate", "store.showPlay");
		element(builder, "Align", "right", "40rdp", "bottom", "20");
		element(builder, "Button", "onClick", "onClickPlay", "onClickValue", "store.mission", "ref", "play");
		element(builder, "Spacer", "width", "200", "height", "100");
		ui.setRootComponent(root);

		InputManager input = new InputManager();
		ui.initInputManager(input);
		input.registerPointerEventHandler(new PointerEventHandler() {
			public boolean pointerDown(float x, float y) { scene.add("down " + (int) x + "," + (int) y); return true; }
			public void pointerMove(float downX, float downY, float x, float y) { }
			public void pointerUp(float downX, float downY, float x, float y) { }
		});

		// the PopUp takes the UI's size on its first frame, so the Align places the button on the second
		frame(ui);
		frame(ui);
		assertEquals(1280 - 42 - 200, ui.getComponentsByRef("play").getRefPos().x(), 0f);
		assertEquals(800 - 20 - 100, ui.getComponentsByRef("play").getRefPos().y(), 0f);

		tap(input, 1138, 730);
		tap(input, 100, 100);
		assertEquals(List.of("onClickPlay FirstTrain", "down 100,100"), scene);

		// hidden: the button slides down out of the way and no longer takes the pointer
		ui.getStore().setBoolean("showPlay", false);
		frame(ui);
		frame(ui);
		assertTrue(ui.getComponentsByRef("play").getRefPos().y() > 680);
		tap(input, 1138, 781);
		assertEquals("down 1138,781", scene.get(2));
	}

	private static void element(UIBuilder builder, String tag, String... attributes) {
		ArrayObject names = new ArrayObject();
		ArrayObject values = new ArrayObject();
		for (int i = 0; i < attributes.length; i += 2) {
			names.add(attributes[i]);
			values.add(attributes[i + 1]);
		}
		builder.startElement("<" + tag + ">", tag, names, values);
	}

	private static void frame(UI ui) {
		ui.compute(16000);
		ui.draw(1280, 800);
		ui.synchronize();
		ui.render(new RenderAPI(), 1280, 800);
	}

	private static void tap(InputManager input, float x, float y) {
		input.pointer1Down(x, y);
		input.processEvents();
		input.pointer1Up(x, y);
		input.processEvents();
	}
}
