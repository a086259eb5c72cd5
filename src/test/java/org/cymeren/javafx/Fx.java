package org.cymeren.javafx;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * Test support: starts the FX toolkit once for all tests and keeps it alive, runs code on the
 * FX thread and fires input events.
 */
public class Fx {

	static {
		CompletableFuture<Void> started = new CompletableFuture<>();
		// Not a lambda: its body would wait for this class's initialization on the FX thread
		Platform.startup(new Runnable() { public void run() { started.complete(null); } });
		Platform.setImplicitExit(false);
		started.join();
	}

	/** Runs the call on the FX thread and waits for its result */
	public static <V> V call(Callable<V> call) {
		CompletableFuture<V> result = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				result.complete(call.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		try {
			return result.get(20, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError(e.getCause()!=null ? e.getCause() : e);
		}
	}

	public static void run(Runnable run) {
		call(() -> { run.run(); return null; });
	}

	/** Releases ESC on the node, as a keyboard does */
	public static void releaseEscape(Node node) {
		Event.fireEvent(node, new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.ESCAPE, false, false, false, false));
	}

	/** Fires a mouse event of the given type at the node */
	public static void mouse(Node node, javafx.event.EventType<MouseEvent> type) {
		Event.fireEvent(node, new MouseEvent(type, 1, 1, 1, 1, MouseButton.PRIMARY, 1,
				false, false, false, false, true, false, false, true, false, false, null));
	}

}
