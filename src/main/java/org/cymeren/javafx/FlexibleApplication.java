/*
 * Builds the window of a JavaFX application around a MainScreen at the bottom of a StackPane, with
 * subclasses supplying the navigation entries and the Page for each selected menu item. On start,
 * initJavaFX creates the main screen, loads a font, fills the navigation pane and creates the
 * screen history, the StackPane and the scene; start then sizes, styles and shows the stage. The
 * StackPane's children are shared by two stacks: full ApplicationScreens opened with openScreen
 * and closed with closeScreen, and modal overlay nodes shown by showAndWait and removed by close.
 * showAndWait blocks in a nested event loop that close ends with a CloseType, and the
 * showAlertAndCall overloads build ManagedDialogs on top of it from any thread.
 */
package org.cymeren.javafx;

import java.io.IOException;
import java.io.InputStream;
import java.lang.System.Logger.Level;
import java.util.Stack;
import java.util.concurrent.CompletableFuture;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.cymeren.javafx.events.VisitEvent;
import org.cymeren.javafx.skin.AppLayoutSkin;

/**
 * Application base that refactors the JavaFX logic into
 * the functions initJavaFX() and start()
 */
public abstract class FlexibleApplication extends Application {
	
	/**
	 * Stylesheet URLs resolved relative to JavaFXConstants' package; if a file is missing,
	 * getResource returns null and toString throws while the class initializes. setStyle swaps
	 * only the dark and light sheets, so ROUND_STYLE is never removed by it.
	 */
	static public final String ROUND_STYLE = JavaFXConstants.class.getResource("css/bremen_round.css").toString();
	static public final String DARK_STYLE  = JavaFXConstants.class.getResource("css/bremen_dark.css").toString();
	static public final String LIGHT_STYLE = JavaFXConstants.class.getResource("css/bremen_light.css").toString();
	
	protected final static System.Logger logger = JavaFXConstants.logger;
	
	/**
	 * Set by the constructor, so it holds the most recently constructed application and is null
	 * before any exists.
	 */
	private static FlexibleApplication instance;
	
	private Scene scene;

	/**
	 * ApplicationScreens opened over the main screen, newest on top; it is created in initJavaFX,
	 * so openScreen and closeScreen need start to have run.
	 */
	private Stack<ApplicationScreen> history;

	/**
	 * Root of the scene; its children run bottom to top as mainScreen, open screens, then the
	 * overlays.
	 */
	protected StackPane stack;
	private MainScreen mainScreen;

	//-------------------------------------------------------------------
	public FlexibleApplication() {
		// Application.launch constructs the subclass, so this assignment is what lets getInstance
		// reach it from static code.
		instance = this;
	}

	//-------------------------------------------------------------------
	/**
	 * @see javafx.application.Application#init()
	 */
	public void init() {
	}

	//-------------------------------------------------------------------
	private void initJavaFX() {
		mainScreen = new MainScreen();
		// The skin is set before the application link and before populateNavigationPane reads the
		// navigation pane from it.
		mainScreen.setSkin(new AppLayoutSkin(mainScreen));
		mainScreen.setApplication(this);
 		
		// Loading the font registers its family so stylesheets can refer to it; the size of 20
		// applies only to the returned Font. The loader leaves the stream open.
		try (InputStream insFont = FlexibleApplication.class.getResourceAsStream("fonts/seguisym.ttf")) {
			Font.loadFont(insFont, 20);
		} catch (IOException e) {
			logger.log(Level.WARNING, "Failed closing the font: "+e);
		}

		logger.log(Level.DEBUG, "Call populateNavigationPane");
		// Runs before history, stack and scene exist, so an implementation must not call
		// openScreen, closeScreen or showAndWait.
		populateNavigationPane(mainScreen.getNavigationPane());

		history = new Stack<ApplicationScreen>();

		stack = new StackPane();
		stack.getChildren().add(mainScreen);

        // No size is given here; start sets the stage width and height instead.
        scene = new Scene(stack);

        ResponsiveControlManager.manageResponsiveControls(scene);

        // Needs mainScreen and scene from the lines above, since it attaches listeners and a
        // filter to both.
        initInteractivity();
	}

	//-------------------------------------------------------------------
	private void initInteractivity() {
		// Each non-null selection builds a fresh page through createPage; a cleared selection
		// (null) is ignored.
		mainScreen.getNavigationPane().getSelectionModel().selectedItemProperty().addListener( 
				(ov,o,n) -> {if (n!=null) {
					logger.log(Level.ERROR, "Selected "+n.getId()+"/"+n.getText());
					mainScreen.navigateTo(createPage(n));
				}});

		mainScreen.setOnKeyTyped( (ev) -> {
			if (ev.getCode()==KeyCode.ESCAPE) {
			}} );
		
		// Add global Key filter
		scene.addEventFilter(KeyEvent.ANY, e -> {
			if (e.getCode()==KeyCode.ESCAPE && e.getEventType()==KeyEvent.KEY_RELEASED) {
				logger.log(Level.INFO, "ESCAPE key: overlays = "+overlaysProperty.get());
				
				if (!getOverlays().isEmpty()) {
					// The newest overlay is the last one in the list, so ESCAPE closes overlays in
					// reverse order of opening.
					Node overlayToClose = getOverlays().get(getOverlays().size()-1);
					if (overlayToClose instanceof Wizard) {
						Wizard wizard = (Wizard)overlayToClose;
						// A Wizard can veto the cancel; when it does, ESCAPE changes nothing.
						if (!wizard.cancelConfirmed()) {
							logger.log(Level.INFO, "Ignore ESCAPE because cancellation of wizard not confirmed");
							return;
						}
					}
					logger.log(Level.INFO, "ESCAPE key while in overlay "+overlayToClose+" ");
					// Ends that overlay's nested event loop, so its showAndWait call returns
					// CANCEL.
					close(overlayToClose, CloseType.CANCEL); 
				} else if (!history.isEmpty()) {
					logger.log(Level.INFO, "ESCAPE key > go back in history");
					closeScreen();
				}
			}
		});
	}

	//-------------------------------------------------------------------
	public static void setStyle(Scene scene, String style) {
		// Removing both themes first leaves at most one of them on the scene; passing DARK_STYLE
		// again removes and re-adds it, so it is never listed twice.
		scene.getStylesheets().remove(DARK_STYLE);
		scene.getStylesheets().remove(LIGHT_STYLE);
		scene.getStylesheets().add(style);
	}

	//-------------------------------------------------------------------
	public void start(Stage primaryStage) throws Exception {
		// Runs on the JavaFX Application Thread, where building the Scene is allowed;
		// Application.init runs on the launcher thread, where it is not.
		initJavaFX();

		// Caps the window at 1678 by 1021 or the primary screen size, whichever is smaller: a 1366
		// by 768 screen gives a 1366 by 768 stage.
		double width = Math.min(1678, Screen.getPrimary().getBounds().getWidth());
		double height= Math.min(1021, Screen.getPrimary().getBounds().getHeight());

		setStyle(scene, DARK_STYLE);
		primaryStage.setScene(scene);
		primaryStage.setWidth(width);
		primaryStage.setHeight(height);
        // Calls stop and then System.exit, ending the JVM with status 0, or -1 if stop throws.
        primaryStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent we) {
            	logger.log(Level.INFO, "Stage is closing upon user request");
            	try {
					stop();
					System.exit(0);
				} catch (Exception e) {
					logger.log(Level.ERROR, "Failed stopping application:"+e);
					System.exit(-1);
				}
            }
        });
        ResponsiveControlManager.setBreakpoints(640, 1200);
		
		getAppLayout().visibleProperty().addListener( (ov,o,n) -> logger.log(Level.INFO, "Visibility changed to "+n));
        // Called a second time here, after the breakpoints are set.
        ResponsiveControlManager.manageResponsiveControls(scene);
        primaryStage.show();
	}

	//-------------------------------------------------------------------
	public MainScreen getAppLayout() { return mainScreen; }
	
	//-------------------------------------------------------------------
	public abstract Page createPage(MenuItem item);
	
	//--------------------------------------------------------------------
    private final ObservableList<Node> getOverlays() {
    	return overlaysProperty.get();
    }

	//--------------------------------------------------------------------
    private final ObjectProperty<ObservableList<Node>> overlaysProperty() {
    	return overlaysProperty;
    }
    /**
     * Overlays shown by showAndWait in opening order, newest last; each one is also a child of
     * stack while it is shown.
     */
    private ObjectProperty<ObservableList<Node>> overlaysProperty = new SimpleObjectProperty<>(FXCollections.observableArrayList());

    /**
     * Counts nested event loops entered by showAndWait and not yet left; close calls
     * exitNestedEventLoop only while it is above zero.
     */
    private int inNested;

	//-------------------------------------------------------------------
	/**
	 * Blocks until screen is closed
	 */
	public CloseType showAndWait(Node page) {
		logger.log(Level.WARNING, "----------showAndWait:"+page.getClass()+"--------------------------------");

		// A page already shown as an overlay is not shown again, and the call returns null at
		// once.
		if (getOverlays().contains(page)) {
			logger.log(Level.ERROR, "Showing a page already on the stack not implemented yet");
			return null;
		}

		logger.log(Level.INFO, "show screen with styleclasses "+page.getStyleClass());
		// The manager link lets the dialog call close on this application with its result.
		if (page instanceof ManagedDialog) {
			((ManagedDialog)page).setManager(this);
		}
		logger.log(Level.DEBUG, "Add dialog "+page+" and make it visible ");
		// The page goes on top of the StackPane and at the end of the overlay list, so ESCAPE and
		// closeScreen treat it as the newest overlay.
		getOverlays().add(page);
		stack.getChildren().add(page);
		page.setVisible(true);
		page.requestFocus();
		// Start nested event loop
		logger.log(Level.DEBUG, "Block on key "+page+" in thread "+Thread.currentThread());
		inNested++;
		CloseType retVal;
		try {
			// Blocks with page as the loop key while events keep being processed, and returns the
			// CloseType that close passes to exitNestedEventLoop. It throws IllegalStateException
			// off the FX thread or during animation or layout; the catch then undoes the additions
			// above and returns null.
			retVal = (CloseType) Platform.enterNestedEventLoop(page);
		} catch (IllegalStateException e) {
			logger.log(Level.WARNING, "Trying to enter nested event loop, but failed: "+e);
			inNested--;
			getOverlays().remove(page);
			stack.getChildren().remove(page);
			return null;
		}
		logger.log(Level.DEBUG, "----------showAndWait-done----------------------------"+retVal+"   "+Thread.currentThread());
		return retVal;
	}

	//-------------------------------------------------------------------
	/**
	 * Closes the newest application screen
	 */
	public void closeScreen() {
		// With no screen in history only the main screen is left, and it can't be closed.
		if (history.empty()) {
			logger.log(Level.WARNING,"Trying to close the main screen");
			return ;
		}
		
		closeScreen(history.peek());
	}

	//-------------------------------------------------------------------
	public void closeScreen(ApplicationScreen screen) {
		logger.log(Level.INFO,"ENTER closeScreen({0})", screen);
		try {
			if (history.empty()) {
				logger.log(Level.WARNING,"Trying to close the main screen");
				return ;
			}

			// Only the newest screen in history can be closed; any other screen is logged and left
			// open.
			if (!history.contains(screen)) {
				logger.log(Level.WARNING, "Trying to close a ApplicationScreen not on stack: "+screen);
				return;
			}
			if (history.peek()!=screen) {
				logger.log(Level.WARNING, "Trying to close a ApplicationScreen that is not the most recent");
				return;
			}

			// Check if ApplicationScreen wants to and can be left
			if (screen.getCanBeLeftCallback()!=null) {
				logger.log(Level.DEBUG, "Trying to close "+screen);
				boolean canBeLeft = screen.getCanBeLeftCallback().call(screen);
				if (!canBeLeft) {
					logger.log(Level.WARNING,"User rejected closing the screen");
					return ;
				}
			}
	    
			logger.log(Level.INFO, "Closing "+screen);

			// Inform ApplicationScreen and its content about leaving
			logger.log(Level.INFO, "Closing PageBase "+screen.getContent());
			// The screen is told first, then its content, and only then is it removed from history
			// and from the stack.
			if (screen.getOnBackAction()!=null) {
				screen.getOnBackAction().handle(new ActionEvent(this, null));
			}
			if (screen.getContent().getOnLeaveAction()!=null)
				screen.getContent().getOnLeaveAction().handle(new VisitEvent(VisitEvent.LEAVE));

			// Remove screen from history
			history.pop();
			stack.getChildren().remove(screen);

			
			if (history.isEmpty()) {
				logger.log(Level.DEBUG,"Return to main screen");
				// The MainScreen is visible again
				stack.getChildren().setAll(mainScreen);
				if (mainScreen.getVisiblePage()!=null && mainScreen.getVisiblePage().getOnEnterAction()!=null) {
					mainScreen.getVisiblePage().getOnEnterAction().handle(new VisitEvent(VisitEvent.ENTER));
				}
			} else {
				// Return to previous ApplicationScreen
				screen = history.peek();
				logger.log(Level.DEBUG,"Return to previous screen: "+screen);
				// Only the main screen and the new top screen stay as children. With history A, B,
				// C, closing C leaves mainScreen and B; A stays in history but only becomes a
				// child again when B is closed.
				stack.getChildren().setAll(mainScreen, screen);
				
				if (screen.getContent().getOnEnterAction()!=null) {
					screen.getContent().getOnEnterAction().handle(new VisitEvent(VisitEvent.ENTER));
				}
			}
			// Keep the overlays above the screens, in their order
			if (!getOverlays().isEmpty()) {
				// Adding them after the screens keeps each overlay above every screen, in opening
				// order.
				stack.getChildren().addAll(getOverlays());
			}
		} finally {
			logger.log(Level.TRACE,"LEAVE closeScreen({})", screen);
		}
	}

	//-------------------------------------------------------------------
	public void close(Node page, CloseType type) {
		logger.log(Level.WARNING, "Close {0} with {1}", page, type);

		logger.log(Level.DEBUG, "Stack is "+getOverlays());
		logger.log(Level.DEBUG, "Stack is "+stack.getChildren());
		// Only nodes shown by showAndWait can be closed here; anything else is logged and ignored.
		if (!getOverlays().contains(page)) {
			logger.log(Level.ERROR, "Closing a page not on the stack");
			return;
		}
		if (getOverlays().size()<1) {
			logger.log(Level.ERROR, "Don't close first page");
			return;
		}

		logger.log(Level.DEBUG, "Unblock key "+page+" in thread "+Thread.currentThread());
		// Hands type to the showAndWait waiting on this page, which returns it once its nested
		// loop unwinds.
		if (inNested>0) {
			inNested--;
			Platform.exitNestedEventLoop(page, type);
		}
		logger.log(Level.DEBUG, "Make invisible");
		page.setVisible(false);
		stack.getChildren().remove(page);
		getOverlays().remove(page);
		logger.log(Level.DEBUG, "Stack2 is "+getOverlays());
		logger.log(Level.DEBUG, "Stack2 is "+stack.getChildren());
		
		// The dialog is told about its result only after it has left the stack and the overlay
		// list.
		if (page instanceof ManagedDialog) {
			((ManagedDialog)page).onClose(type);
		}
	}

	//--------------------------------------------------------------------
	public static FlexibleApplication getInstance() {
		// Null until an application has been constructed.
		return instance;
	}

	//-------------------------------------------------------------------
	public abstract void populateNavigationPane(NavigationPane navPane);

	//-------------------------------------------------------------------
	public void openScreen(ApplicationScreen screen) {
		logger.log(Level.WARNING, "ToDo: openScreen("+screen+")");
		// The application is set before the screen joins the scene, so the screen can call back,
		// for example closeScreen.
		screen.setApplication(this);

		history.add(screen);
		logger.log(Level.WARNING,"Stack before: "+stack.getChildren());
		// The screen goes on top of any overlay open now; the next closeScreen puts overlays back
		// above screens. A screen that is already a child makes JavaFX reject the duplicate.
		stack.getChildren().add(screen);
	}

	//-------------------------------------------------------------------
	public CloseType showAlertAndCall(AlertType type, String headerText, Node content, NavigButtonControl control) {
		ManagedDialog dialog = null;
		switch (type) {
		// Each alert type picks its buttons; any type not listed here gets a single OK button.
		case QUESTION: dialog = new ManagedDialog(headerText, content, CloseType.OK, CloseType.CANCEL); break;
		case CONFIRMATION: dialog = new ManagedDialog(headerText, content, CloseType.YES, CloseType.NO); break;
		case YES_NO_CANCEL: dialog = new ManagedDialog(headerText, content, CloseType.YES, CloseType.NO,CloseType.CANCEL); break;
		case APPLY_CANCEL: dialog = new ManagedDialog(headerText, content, CloseType.APPLY, CloseType.CANCEL); break;
		default: 
			dialog = new ManagedDialog(headerText, content, CloseType.OK);
		}
		
		final ManagedDialog finalDialog = dialog;
		// Pressing Enter in a text field closes the dialog with OK, so the call returns OK.
		if (content instanceof TextField) {		
			((TextField)content).setFocusTraversable(true);
			((TextField)content).setOnAction( event -> close(finalDialog, CloseType.OK));
		}
		
		// Focus should be on content
		content.requestFocus();
		
		return showAlertAndCall(dialog, control);
	}

	//-------------------------------------------------------------------
	public CloseType showAlertAndCall(AlertType type, String headerText, Node content, NavigButtonControl control, CloseType...types) {
		// The buttons come from types in the order given.
		return showAlertAndCall(new ManagedDialog(headerText, content, types), control);
	}
	
	//-------------------------------------------------------------------
	public CloseType showAlertAndCall(ManagedDialog dialog, NavigButtonControl control) {
		// On the FX thread the call blocks in a nested event loop. From any other thread the
		// dialog is posted to the FX thread, and the caller waits on mainScreen until its own
		// result has arrived.
		if (Platform.isFxApplicationThread()) {
			if (control!=null)
				control.initialize(this, dialog);
			return showAndWait(dialog);
		} else {
			// wait releases the lock on mainScreen, so the task posted below can take it, complete
			// the result and call notifyAll. The loop checks again after each wakeup, since
			// notifyAll also wakes callers whose dialogs are still open.
			synchronized (mainScreen) {
				CompletableFuture<CloseType> result = new CompletableFuture<>();
				Platform.runLater(() -> {
					if (control!=null)
						control.initialize(this, dialog);
					CloseType returnWith = showAndWait(dialog);
					
					synchronized (mainScreen) {
						result.complete(returnWith);
						mainScreen.notifyAll();
					}
				});
				try {
					while (!result.isDone())
						mainScreen.wait();
				} catch (InterruptedException e) {
					// Nobody waits for the answer any more: keep the interrupt and cancel the dialog
					Thread.currentThread().interrupt();
					Platform.runLater(() -> close(dialog, CloseType.CANCEL));
					return null;
				}
	
				// The result is complete here, so getNow returns the dialog's value and never the
				// null default.
				return result.getNow(null);
			}
		}
	}

	//-------------------------------------------------------------------
	public CloseType showAlertAndCall(AlertType type, String headerText, Node content) {
		// No NavigButtonControl is given, so the dialog keeps the buttons chosen for its type.
		return showAlertAndCall(type, headerText, content, null);
	}
	
	//-------------------------------------------------------------------
	public CloseType showAlertAndCall(AlertType type, String headerText, String contentText) {
		// Plain text is wrapped in a Label that breaks long lines and has the "text-body" style
		// class.
		Label content = new Label(contentText);
		content.setWrapText(true);
		content.getStyleClass().add("text-body");
		return showAlertAndCall(type, headerText, content);
	}

}
