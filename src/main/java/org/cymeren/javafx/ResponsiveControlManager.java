/*
 * Sorts a window width into one of three WindowMode bands and pushes the resulting mode down a
 * scene graph to each ResponsiveControl it finds. A Scene is hooked up through
 * manageResponsiveControls, whose width listener recomputes the band on each resize and walks the
 * tree only when the band differs from the stored mode. initialize does the same once,
 * unconditionally, for a Region that already has a width. All state is static, so the breakpoints
 * and the current mode are shared by every managed scene.
 */
package org.cymeren.javafx;

import java.lang.System.Logger.Level;
import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.Region;

public class ResponsiveControlManager {
	
	/**
	 * Last mode applied or proposed. It stays null until the first initialize, width change or
	 * proposal, which makes the first width change always propagate.
	 */
	private static WindowMode currentMode;
	
	/**
	 * These are inclusive upper bounds in pixels: widths up to compact are MINIMAL, up to expanded
	 * COMPACT, and anything wider EXPANDED. With the defaults, 640 gives MINIMAL, 800 gives
	 * COMPACT and 1025 gives EXPANDED.
	 */
	private static int compact = 640;
	private static int expanded = 1024;

	private static Map<ReadOnlyDoubleProperty, Parent> managed = new HashMap<>();
	
	private static System.Logger logger = System.getLogger("cymeren.jfx");
	
	//-------------------------------------------------------------------
	public static int getUnit() {
		return 52;
	}

	//--------------------------------------------------------------------
	/**
	 * Change the breakpoints of the responsive layouts
	 * @param min Up to this pixel value stuff will be minimal
	 * @param max Above this pixel value stuff will be expanded
	 */
	public static void setBreakpoints(int min, int max) {
		// Only later width changes use the new values; nothing is recomputed here. No check keeps
		// min at or below max, and with min above max no width maps to COMPACT.
		logger.log(Level.DEBUG, "Breakpoints are at {0} and {1}", min, max);
		compact = min;
		expanded = max;
	}

	//-------------------------------------------------------------------
	public static void initialize(Region toManage) {
		// A width of zero means the region has not been laid out yet, so its band cannot be
		// judged.
		if (toManage.getWidth()==0) {
			logger.log(Level.WARNING, "Called initialize() for "+toManage+" without having it displayed yet");
			throw new IllegalStateException();
		}
		
		try {
		throw new RuntimeException("Trace2");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		logger.log(Level.WARNING, "initialize: "+toManage.getWidth()+" for "+toManage);
		
		WindowMode newMode = WindowMode.MINIMAL;
		double width = toManage.getWidth();
		if (width<=compact) newMode=WindowMode.MINIMAL; else
		if (width<=expanded) newMode=WindowMode.COMPACT;
		else newMode=WindowMode.EXPANDED;
		logger.log(Level.WARNING, " mode = "+newMode);
		currentMode = newMode;
		// Unlike the width listener, this propagates even when the mode is unchanged.
		changeModeRecursivly(toManage, newMode);
	}
		
	//-------------------------------------------------------------------
	private static ChangeListener<Number> widthChangeListener = (ObservableValue<? extends Number> ov, Number o, Number n) -> {
						
			// Detect breakpoints
			double width = (Double)n;
			WindowMode newMode = WindowMode.MINIMAL;
			if (width<=compact) newMode=WindowMode.MINIMAL; else
			if (width<=expanded) newMode=WindowMode.COMPACT;
			else newMode=WindowMode.EXPANDED;

			// Resizes within one band end here, so the tree walk runs only when a breakpoint is
			// crossed.
			if (currentMode==null || currentMode!=newMode) {
				// Breakpoint changed
				currentMode = newMode;
				// For a listener added by manageResponsiveControls, the bean is the Scene owning
				// the width property. A Scene is not a Parent, so only the descendants of its root
				// are walked.
				Object managed = ((ReadOnlyDoubleProperty)ov).getBean();
				logger.log(Level.DEBUG, "changed from "+currentMode+" to " + newMode + "   for " + managed);
				if (managed instanceof Scene) {
					logger.log(Level.DEBUG, "inform2 "+((Scene)managed).getRoot());
					changeModeRecursivly( ((Scene)managed).getRoot(), newMode);
				}
				if (managed instanceof Parent) {
					logger.log(Level.WARNING, "inform1 "+managed);
					changeModeRecursivly( (Parent)managed, newMode);
				}
				if (managed instanceof ResponsiveControl)
					((ResponsiveControl)managed).setResponsiveMode(newMode);
			}
        };

	//-------------------------------------------------------------------
	public static void manageResponsiveControls(Scene scene) {
		scene.widthProperty().addListener(widthChangeListener);
	}

	//-------------------------------------------------------------------
	private static void manageResponsiveControls(Region toManage) {
	}

	//-------------------------------------------------------------------
	/**
	 * Inform recursivly 
	 */
	public static void changeModeRecursivly(Parent parent, WindowMode value) {
		// This is a depth-first walk over descendants only; the parent passed in is neither
		// informed nor autosized. An exception from one child is printed, and the walk still goes
		// on into that child's subtree.
		for (Node child : parent.getChildrenUnmodifiable()) {
			// Pass the mode to ResponsiveControls
			try {
			if (child instanceof ResponsiveControl)
				((ResponsiveControl)child).setResponsiveMode(value);
			// Resize all parents, including Regions
			if (child instanceof Parent) 
				((Parent)child).autosize();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (child instanceof Parent) {
				changeModeRecursivly( (Parent)child , value);
			}
		}
	}

	//-------------------------------------------------------------------
	public static WindowMode getCurrentMode() {
		return currentMode;
	}

	//-------------------------------------------------------------------
	public static void proposeCurrentMode(WindowMode mode) {
		// Sets the stored mode without touching the tree. If it matches the band of the next width
		// change, that change does not propagate.
		currentMode = mode;
	}

}
