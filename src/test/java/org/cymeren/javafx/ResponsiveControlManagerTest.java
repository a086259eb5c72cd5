/*
 * Tests ResponsiveControlManager on the FX thread through Fx, using Probe labels that record each
 * mode they are told. One test shows a stage and steps its width across two breakpoints, checking
 * that a control at the root and one nested in a VBox each hear of every new mode once. The other
 * checks that initialize refuses a region before layout and afterwards picks the mode from its
 * width. Both tests call the manager's static setters first, because the breakpoints and current
 * mode they use are not reset between tests.
 */
package org.cymeren.javafx;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class ResponsiveControlManagerTest {

	static class Probe extends Label implements ResponsiveControl {
		List<WindowMode> modes = new ArrayList<>();
		/**
		 * Keeps every mode in call order, repeats included, so a list comparison catches both a
		 * missed and a duplicated notice.
		 */
		public void setResponsiveMode(WindowMode value) { modes.add(value); }
	}

	//-------------------------------------------------------------------
	private void resize(Stage stage, double width) throws InterruptedException {
		Fx.run(() -> stage.setWidth(width));
		// The resize reaches the scene asynchronously, so this polls up to 100 times at 20 ms
		// (about two seconds) before the exact comparison below.
		for (int i=0; i<100 && Fx.call(() -> stage.getScene().getWidth())!=width; i++)
			Thread.sleep(20);
		assertEquals(width, Fx.call(() -> stage.getScene().getWidth()));
	}

	//-------------------------------------------------------------------
	@Test
	void aWidthCrossingABreakpointTellsEveryResponsiveControlOnce() throws Exception {
		Probe top = new Probe();
		Probe nested = new Probe();
		Stage stage = Fx.call(() -> {
			ResponsiveControlManager.setBreakpoints(200, 400);
			ResponsiveControlManager.proposeCurrentMode(WindowMode.EXPANDED);
			Scene scene = new Scene(new StackPane(top, new VBox(nested)), 150, 100);
			ResponsiveControlManager.manageResponsiveControls(scene);
			Stage st = new Stage();
			st.setScene(scene);
			st.show();
			return st;
		});
		try {
			resize(stage, 150);
			resize(stage, 180);
			resize(stage, 200);
			resize(stage, 300);
			resize(stage, 500);
			// Five widths but three notices: the first two sit below 200, the next two sit inside
			// the middle band, and 500 is past 400; a width that stays in its band must not notify
			// again.
			List<WindowMode> expected = List.of(WindowMode.MINIMAL, WindowMode.COMPACT, WindowMode.EXPANDED);
			assertEquals(expected, top.modes);
			assertEquals(expected, nested.modes);
		} finally {
			// Hiding in finally keeps a failed assertion from leaving the stage open for later
			// tests.
			Fx.run(() -> stage.hide());
		}
	}

	//-------------------------------------------------------------------
	@Test
	void initializeSetsTheModeFromALaidOutRegion() {
		Fx.run(() -> {
			Probe probe = new Probe();
			StackPane region = new StackPane(probe);
			// A region that has never been laid out has no width to judge, so initialize throws.
			assertThrows(IllegalStateException.class, () -> ResponsiveControlManager.initialize(region));

			// Laying the region out as root of a 300-wide scene gives it a width of 300.
			new Scene(region, 300, 100).getRoot().layout();
			ResponsiveControlManager.setBreakpoints(200, 400);
			ResponsiveControlManager.initialize(region);
			// With the lower breakpoint raised to 300 the same width now yields MINIMAL, so a
			// width equal to the lower breakpoint is not yet COMPACT.
			ResponsiveControlManager.setBreakpoints(300, 400);
			ResponsiveControlManager.initialize(region);
			assertEquals(List.of(WindowMode.COMPACT, WindowMode.MINIMAL), probe.modes);
			assertEquals(WindowMode.MINIMAL, ResponsiveControlManager.getCurrentMode());
		});
	}

}
