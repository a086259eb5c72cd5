/*
 * Tests FlexibleApplication by starting a TestApp on a new Stage before each test and hiding the
 * stage afterwards. The list app.stack holds the main screen at index 0, followed by opened
 * screens and dialogs in the order they were shown, and the tests read its last child to find the
 * top dialog. Because showAlertAndCall returns only once a button is pressed, each test either
 * queues its steps with Platform.runLater before the call, so they run while the call waits, or
 * makes the call on another thread and polls until the dialog is on top.
 */
package org.cymeren.javafx;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.util.Duration;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FlexibleApplicationTest {

	/** The tests' own app */
	static class TestApp extends FlexibleApplication {
		/**
		 * Records every page createPage builds, in order, so a test can tell which page the main
		 * screen shows and when it was built.
		 */
		List<Page> created = new ArrayList<>();
		public void populateNavigationPane(NavigationPane navPane) {
			navPane.getItems().addAll(new MenuItem("One"), new MenuItem("Two"));
		}
		public Page createPage(MenuItem item) {
			Page page = new Page(new Label(item.getText()));
			created.add(page);
			return page;
		}
	}

	/** A dialog that tells when it was closed, and whether it was still shown then */
	static class Dialog extends ManagedDialog implements Wizard {
		/**
		 * Setting this to false makes ESC leave the dialog open.
		 */
		boolean confirmCancel = true;
		String closed;
		Dialog(CloseType... types) { super("Header", new Label("Body"), types); }
		public boolean cancelConfirmed() { return confirmCancel; }
		/**
		 * getParent is null once the dialog has been taken off the stack, so the recorded text
		 * tells whether onClose ran before or after removal.
		 */
		public void onClose(CloseType type) { closed = type+(getParent()==null ? " after leaving" : " while shown"); }
	}

	private TestApp app;
	private Stage stage;

	//-------------------------------------------------------------------
	@BeforeEach
	void start() {
		Fx.run(() -> {
			app = new TestApp();
			stage = new Stage();
			try {
				app.start(stage);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	//-------------------------------------------------------------------
	@AfterEach
	void hide() {
		// hide(), not a close request: the app's close handler exits the VM
		Fx.run(() -> stage.hide());
	}

	//-------------------------------------------------------------------
	private ManagedDialog topDialog() {
		// The last child is the top one; a screen or the main screen there yields null.
		List<Node> children = app.stack.getChildren();
		Node top = children.get(children.size()-1);
		return top instanceof ManagedDialog ? (ManagedDialog)top : null;
	}

	private List<CloseType> buttonsOf(ManagedDialog dialog) {
		// Each button carries its CloseType as user data, so the list gives the buttons in the
		// order lookupAll returns them.
		return dialog.lookupAll(".button").stream().map(b -> (CloseType)b.getUserData()).toList();
	}

	private void click(ManagedDialog dialog, CloseType type) {
		// Fires each button whose user data is the given type; if no button has it, nothing
		// happens.
		dialog.lookupAll(".button").stream().filter(b -> b.getUserData()==type).forEach(b -> ((Button)b).fire());
	}

	/** Queues a step that runs once the dialog shows, within the nested event loop */
	private void whenShown(Runnable step) {
		Platform.runLater(step);
	}

	/** Each call on a thread of its own, as dialogs block their caller */
	private static final Executor OWN_THREAD = call -> new Thread(call).start();

	/** Waits until a dialog with the header is on top */
	private void waitForDialog(String header) throws InterruptedException {
		// Polls up to 200 times, 50 ms apart, about ten seconds in all, for a top dialog whose
		// .subtitle label has the header. It returns quietly when time runs out, so the click or
		// get that follows is what fails.
		for (int i=0; i<200 && !Fx.call(() -> topDialog()!=null && header.equals(((Label)topDialog().lookup(".subtitle")).getText())); i++)
			Thread.sleep(50);
	}

	//-------------------------------------------------------------------
	@Test
	void startOpensTheWindowWithMainScreenNavigationAndDarkSheet() {
		Fx.run(() -> {
			assertTrue(stage.isShowing());
			assertSame(app.getAppLayout(), app.stack.getChildren().get(0));
			assertEquals(List.of("One", "Two"), app.getAppLayout().getNavigationPane().getItems().stream().map(MenuItem::getText).toList());
			assertTrue(stage.getScene().getStylesheets().contains(FlexibleApplication.DARK_STYLE));
			// The window is expected at 1678 by 1021, or at the screen's own size where that is
			// smaller.
			assertEquals(Math.min(1678, Screen.getPrimary().getBounds().getWidth()), stage.getWidth());
			assertEquals(Math.min(1021, Screen.getPrimary().getBounds().getHeight()), stage.getHeight());
		});
	}

	//-------------------------------------------------------------------
	@Test
	void choosingANavigationItemShowsItsPage() {
		Fx.run(() -> {
			NavigationPane nav = app.getAppLayout().getNavigationPane();
			// Selecting "Two" is what makes createPage run: created.get(0) is its page, so no page
			// was built at start.
			nav.getSelectionModel().select(1);
			Page page = app.getAppLayout().getVisiblePage();
			assertSame(app.created.get(0), page);
			assertEquals("Two", ((Label)page.getChildren().get(0)).getText());
			// The skin shows it in the scene, beside the navigation pane
			assertSame(stage.getScene(), page.getScene());
			assertSame(stage.getScene(), nav.getScene());
		});
	}

	//-------------------------------------------------------------------
	@Test
	void alertTypesChooseTheButtonsAndTheClickedOneIsReturned() {
		Map<AlertType, List<CloseType>> expected = Map.of(
				AlertType.QUESTION, List.of(CloseType.OK, CloseType.CANCEL),
				AlertType.CONFIRMATION, List.of(CloseType.YES, CloseType.NO),
				AlertType.YES_NO_CANCEL, List.of(CloseType.YES, CloseType.NO, CloseType.CANCEL),
				AlertType.APPLY_CANCEL, List.of(CloseType.APPLY, CloseType.CANCEL),
				AlertType.NOTIFICATION, List.of(CloseType.OK));
		for (AlertType type : AlertType.values()) {
			List<CloseType> seen = new ArrayList<>();
			// The step is queued before showAlertAndCall so that it runs while the call waits. The
			// call returns the clicked button: CANCEL for QUESTION, NO for CONFIRMATION and OK for
			// NOTIFICATION.
			CloseType answer = Fx.call(() -> {
				whenShown(() -> {
					seen.addAll(buttonsOf(topDialog()));
					click(topDialog(), seen.get(seen.size()-1));
				});
				return app.showAlertAndCall(type, "Header", "Some text");
			});
			assertEquals(expected.get(type), seen, type.name());
			assertEquals(seen.get(seen.size()-1), answer);
		}
	}

	//-------------------------------------------------------------------
	@Test
	void passedCloseTypesAreTheButtons() {
		List<CloseType> seen = new ArrayList<>();
		CloseType answer = Fx.call(() -> {
			whenShown(() -> { seen.addAll(buttonsOf(topDialog())); click(topDialog(), CloseType.NO); });
			// CloseTypes passed in replace the buttons the alert type would give; null is given in
			// place of a NavigButtonControl.
			return app.showAlertAndCall(AlertType.QUESTION, "Header", new Label(), null, CloseType.APPLY, CloseType.NO);
		});
		assertEquals(List.of(CloseType.APPLY, CloseType.NO), seen);
		assertEquals(CloseType.NO, answer);
	}

	//-------------------------------------------------------------------
	@Test
	void aDialogCalledFromAnotherThreadReturnsTheClickedButton() throws Exception {
		// supplyAsync makes the call off the FX thread; the dialog must still appear, and the call
		// must return the clicked button.
		CompletableFuture<CloseType> answer = CompletableFuture.supplyAsync(
				() -> app.showAlertAndCall(AlertType.CONFIRMATION, "Header", "Some text"));
		// Wait until the dialog is shown over the main screen
		waitForDialog("Header");
		Fx.run(() -> click(topDialog(), CloseType.YES));
		assertEquals(CloseType.YES, answer.get(10, TimeUnit.SECONDS));
		assertNull(Fx.call(() -> topDialog()));
	}

	//-------------------------------------------------------------------
	@Test
	void dialogsOfTwoThreadsAnswerEachItsOwnCallerAndAnInterruptCancels() throws Exception {
		// Each caller waits on a thread of its own, so two waiting calls never share a pool
		// thread.
		CompletableFuture<CloseType> first = CompletableFuture.supplyAsync(
				() -> app.showAlertAndCall(AlertType.CONFIRMATION, "First", "Some text"), OWN_THREAD);
		waitForDialog("First");
		CompletableFuture<CloseType> second = CompletableFuture.supplyAsync(
				() -> app.showAlertAndCall(AlertType.QUESTION, "Second", "Some text"), OWN_THREAD);
		waitForDialog("Second");
		Fx.run(() -> click(topDialog(), CloseType.OK));
		assertEquals(CloseType.OK, second.get(10, TimeUnit.SECONDS));
		// Answering the upper dialog releases only its own caller; the first caller keeps waiting
		// until its dialog is answered.
		assertFalse(first.isDone());
		Fx.run(() -> click(topDialog(), CloseType.NO));
		assertEquals(CloseType.NO, first.get(10, TimeUnit.SECONDS));

		Thread[] caller = new Thread[1];
		CompletableFuture<Boolean> stillInterrupted = CompletableFuture.supplyAsync(() -> {
			caller[0] = Thread.currentThread();
			// An interrupted caller gets null and keeps its interrupt flag, and its dialog is
			// removed from the stack.
			return app.showAlertAndCall(AlertType.QUESTION, "Third", "Some text")==null && Thread.currentThread().isInterrupted();
		}, OWN_THREAD);
		waitForDialog("Third");
		caller[0].interrupt();
		assertTrue(stillInterrupted.get(10, TimeUnit.SECONDS));
		assertEquals(List.of(app.getAppLayout()), Fx.call(() -> List.copyOf(app.stack.getChildren())));
	}

	//-------------------------------------------------------------------
	@Test
	void aDialogThatCannotBlockDuringAnAnimationLeavesNothingBehind() throws Exception {
		CompletableFuture<CloseType> answer = new CompletableFuture<>();
		// A KeyFrame handler runs while the animation is being processed, where the call cannot
		// wait. The test expects null and no dialog left behind.
		Fx.run(() -> new Timeline(new KeyFrame(Duration.millis(1),
				ev -> answer.complete(app.showAlertAndCall(AlertType.NOTIFICATION, "Header", "Some text")))).play());
		assertNull(answer.get(10, TimeUnit.SECONDS));
		assertEquals(List.of(app.getAppLayout()), Fx.call(() -> List.copyOf(app.stack.getChildren())));
	}

	//-------------------------------------------------------------------
	@Test
	void textIsShownAsAWrappingLabel() {
		Label label = Fx.call(() -> {
			Label[] shown = new Label[1];
			whenShown(() -> {
				// Text given as a string is shown in a Label with the style class text-body.
				shown[0] = (Label)topDialog().lookupAll(".text-body").iterator().next();
				click(topDialog(), CloseType.OK);
			});
			app.showAlertAndCall(AlertType.NOTIFICATION, "Header", "Some text");
			return shown[0];
		});
		assertEquals("Some text", label.getText());
		assertTrue(label.isWrapText());
	}

	//-------------------------------------------------------------------
	@Test
	void enterInATextFieldClosesAsOkAndTheFieldHasTheFocus() {
		TextField field = new TextField();
		boolean[] focused = new boolean[1];
		CloseType answer = Fx.call(() -> {
			// An ActionEvent on the field is what Enter produces. The dialog closes as OK even
			// though its buttons are APPLY and CANCEL, and the field has the focus because showing
			// the dialog focuses its content.
			whenShown(() -> { focused[0] = field.isFocused(); field.fireEvent(new javafx.event.ActionEvent()); });
			return app.showAlertAndCall(AlertType.APPLY_CANCEL, "Name", field);
		});
		assertEquals(CloseType.OK, answer);
		assertTrue(focused[0]);
	}

	//-------------------------------------------------------------------
	@Test
	void aNavigButtonControlIsInitializedWithAppAndDialog() {
		Object[] given = new Object[2];
		ManagedDialog[] shown = new ManagedDialog[1];
		Fx.call(() -> {
			whenShown(() -> { shown[0] = topDialog(); click(topDialog(), CloseType.OK); });
			// The control is called with this app and with the very dialog that is then shown.
			return app.showAlertAndCall(AlertType.QUESTION, "Header", new Label(), (a, d) -> { given[0] = a; given[1] = d; });
		});
		assertSame(app, given[0]);
		assertSame(shown[0], given[1]);
	}

	//-------------------------------------------------------------------
	@Test
	void onCloseRunsAfterTheDialogHasLeft() {
		Dialog dialog = new Dialog(CloseType.OK, CloseType.CANCEL);
		Fx.call(() -> {
			whenShown(() -> click(dialog, CloseType.CANCEL));
			// A ready dialog is shown as it is, and its onClose runs once it has been removed, so
			// the text ends in "after leaving".
			return app.showAlertAndCall(dialog, null);
		});
		assertEquals("CANCEL after leaving", dialog.closed);
	}

	//-------------------------------------------------------------------
	@Test
	void escapeClosesTheTopOverlayUnlessAWizardRefuses() {
		Dialog wizard = new Dialog(CloseType.OK);
		wizard.confirmCancel = false;
		boolean[] stayed = new boolean[1];
		CloseType answer = Fx.call(() -> {
			whenShown(() -> {
				// The first ESC is refused through cancelConfirmed, and the dialog stays on top.
				// Once cancelling is allowed, the second ESC closes it as CANCEL.
				Fx.releaseEscape(app.stack);
				stayed[0] = topDialog()==wizard;
				wizard.confirmCancel = true;
				Fx.releaseEscape(app.stack);
			});
			return app.showAlertAndCall(wizard, null);
		});
		assertTrue(stayed[0]);
		assertEquals(CloseType.CANCEL, answer);
		assertEquals("CANCEL after leaving", wizard.closed);
	}

	//-------------------------------------------------------------------
	@Test
	void escapeWithoutOverlayClosesTheNewestScreenButNeverTheMainScreen() {
		Fx.run(() -> {
			ApplicationScreen first = new ApplicationScreen(new Page());
			ApplicationScreen second = new ApplicationScreen(new Page());
			app.openScreen(first);
			app.openScreen(second);
			// With no dialog shown, ESC closes the newest screen. The third ESC, with only the
			// main screen left, changes nothing.
			Fx.releaseEscape(app.stack);
			assertEquals(List.of(app.getAppLayout(), first), app.stack.getChildren());
			Fx.releaseEscape(app.stack);
			Fx.releaseEscape(app.stack);
			assertEquals(List.of(app.getAppLayout()), app.stack.getChildren());
		});
	}

	//-------------------------------------------------------------------
	@Test
	void overlaysStayInOrderWhenAScreenOrALowerOverlayCloses() {
		Dialog lower = new Dialog(CloseType.OK);
		Dialog upper = new Dialog(CloseType.OK);
		List<List<Node>> seen = new ArrayList<>();
		CloseType[] upperAnswer = new CloseType[1];
		CloseType lowerAnswer = Fx.call(() -> {
			app.openScreen(new ApplicationScreen(new Page()));
			whenShown(() -> {
				whenShown(() -> {
					// The outer step runs while lower is shown and opens upper; this inner step
					// runs while upper waits. closeScreen removes the screen from below both
					// dialogs, closing lower leaves upper on top, and ESC then closes upper as
					// CANCEL.
					app.closeScreen();
					seen.add(List.copyOf(app.stack.getChildren()));
					app.close(lower, CloseType.CANCEL);
					seen.add(List.copyOf(app.stack.getChildren()));
					// ESC closes the one overlay left
					Fx.releaseEscape(app.stack);
				});
				upperAnswer[0] = app.showAlertAndCall(upper, null);
			});
			return app.showAlertAndCall(lower, null);
		});
		assertEquals(List.of(List.of(app.getAppLayout(), lower, upper), List.of(app.getAppLayout(), upper)), seen);
		assertEquals(CloseType.CANCEL, lowerAnswer);
		assertEquals(CloseType.CANCEL, upperAnswer[0]);
		assertEquals(List.of(app.getAppLayout()), Fx.call(() -> List.copyOf(app.stack.getChildren())));
	}

	//-------------------------------------------------------------------
	@Test
	void closeScreenAsksTheScreenThenTellsItAndTheScreenBelow() {
		List<String> told = new ArrayList<>();
		Fx.run(() -> {
			app.getAppLayout().getNavigationPane().getSelectionModel().select(0);
			app.getAppLayout().getVisiblePage().setOnEnterAction(ev -> told.add("main page entered"));
			Page lowerPage = new Page();
			lowerPage.setOnEnterAction(ev -> told.add("lower entered"));
			ApplicationScreen lower = new ApplicationScreen(lowerPage);
			Page upperPage = new Page();
			upperPage.setOnLeaveAction(ev -> told.add("upper left"));
			ApplicationScreen upper = new ApplicationScreen(upperPage);
			upper.setOnBackAction(ev -> told.add("upper back"));
			boolean[] canBeLeft = {false};
			upper.setCanBeLeftCallback(screen -> canBeLeft[0]);

			app.openScreen(lower);
			app.openScreen(upper);
			assertEquals(List.of(app.getAppLayout(), lower, upper), app.stack.getChildren());

			// While the callback answers false, closeScreen changes nothing and tells no handler.
			// Once it answers true, the screen's back action runs first, then its page's leave
			// handler, then the enter handler of the lower page.
			app.closeScreen();
			assertEquals(List.of(app.getAppLayout(), lower, upper), app.stack.getChildren());
			assertEquals(List.of(), told);

			canBeLeft[0] = true;
			app.closeScreen();
			assertEquals(List.of(app.getAppLayout(), lower), app.stack.getChildren());
			assertEquals(List.of("upper back", "upper left", "lower entered"), told);

			app.closeScreen();
			assertEquals(List.of(app.getAppLayout()), app.stack.getChildren());
			assertEquals("main page entered", told.get(told.size()-1));
		});
	}

	//-------------------------------------------------------------------
	@Test
	void setStyleSwapsDarkAndLightAndKeepsOtherSheets() {
		Fx.run(() -> {
			Scene scene = stage.getScene();
			scene.getStylesheets().add(FlexibleApplication.ROUND_STYLE);
			// The chosen sheet replaces the dark or light sheet and is put after ROUND_STYLE,
			// which keeps its place.
			FlexibleApplication.setStyle(scene, FlexibleApplication.LIGHT_STYLE);
			assertEquals(List.of(FlexibleApplication.ROUND_STYLE, FlexibleApplication.LIGHT_STYLE), scene.getStylesheets());
			FlexibleApplication.setStyle(scene, FlexibleApplication.DARK_STYLE);
			assertEquals(List.of(FlexibleApplication.ROUND_STYLE, FlexibleApplication.DARK_STYLE), scene.getStylesheets());
		});
	}

}
