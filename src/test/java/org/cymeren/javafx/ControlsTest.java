/*
 * Tests the item lists and the chip. Each test builds its controls through Fx.run and puts them in
 * a scene with inScene, so they get their default skins. It then inspects the node tree those
 * skins build, by style-class lookup and by child position. The checks therefore depend on skin
 * details: the headline's second child must be the button box, with add first and delete second,
 * and the chip's graphic must carry a round clip.
 */
package org.cymeren.javafx;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;

import org.cymeren.javafx.event.ItemListEvent;
import org.cymeren.javafx.skin.FlowItemListSkin;
import org.cymeren.javafx.skin.ListViewItemListSkin;
import org.junit.jupiter.api.Test;

class ControlsTest {

	/** Puts the node into a scene and lays it out, which gives it its default skin */
	static <T extends Parent> T inScene(T node) {
		// A StackPane root followed by applyCss and layout makes each control create its skin and
		// children without a window ever being shown.
		Scene scene = new Scene(new StackPane(node), 400, 300);
		scene.getRoot().applyCss();
		scene.getRoot().layout();
		return node;
	}

	static List<String> texts(List<?> nodes) {
		// Nodes that are not Labeled, such as the HBox of buttons, are dropped, so a headline
		// reduces to its title text.
		return nodes.stream().filter(n -> n instanceof Labeled).map(n -> ((Labeled)n).getText()).toList();
	}

	//-------------------------------------------------------------------
	@Test
	void listViewItemListShowsItsItemsAndAddsAndDeletesThroughItsHandlers() {
		Fx.run(() -> {
			ListViewItemList<String> list = new ListViewItemList<>("Runners", FXCollections.observableArrayList("Ada", "Bo"));
			List<String> told = new ArrayList<>();
			list.setOnListAction(ev -> told.add("add"));
			list.setOnItemAction(ev -> told.add(ev.getEventType()+" "+ev.getItem()));
			inScene(list);

			assertInstanceOf(ListViewItemListSkin.class, list.getSkin());
			// Found by style class, so this relies on the skin placing a ListView inside the
			// control. The getScene check proves the ListView is attached to the scene, not merely
			// created.
			ListView<?> view = (ListView<?>)list.lookup(".list-view");
			assertNotNull(view.getScene());
			assertEquals(List.of("Ada", "Bo"), view.getItems());
			assertEquals(List.of("Runners"), texts(list.getHeadline().getChildren()));
			// A change in the order of the headline's children or buttons breaks these casts and
			// indexes.
			List<?> buttons = ((HBox)list.getHeadline().getChildren().get(1)).getChildren();
			Button add = (Button)buttons.get(0);
			Button delete = (Button)buttons.get(1);

			// Delete stays disabled until a row is selected; selecting index 1 picks Bo, so the
			// item handler records DELETE Bo.
			assertTrue(delete.isDisabled());
			add.fire();
			view.getSelectionModel().select(1);
			assertFalse(delete.isDisabled());
			delete.fire();
			assertEquals(List.of("add", "DELETE Bo"), told);
		});
	}

	//-------------------------------------------------------------------
	@Test
	void listViewItemListTakesItsCellsFromItsCellFactory() {
		Fx.run(() -> {
			ListViewItemList<String> list = new ListViewItemList<>("Runners", FXCollections.observableArrayList("Ada", "Bo"));
			// The factory is called with the item and must return a cell that already shows it.
			list.setCellFactory(item -> {
				ListCell<String> cell = new ListCell<>();
				cell.setText("<"+item+">");
				return cell;
			});
			inScene(list);
			// What is drawn, not what the cells hold: a cut text would read "..."
			assertTrue(list.lookupAll(".list-cell .text").stream().map(n -> ((Text)n).getText()).toList()
					.containsAll(List.of("<Ada>", "<Bo>")));
		});
	}

	//-------------------------------------------------------------------
	@Test
	void itemListEventsReachTheListOrTheItemHandler() {
		Fx.run(() -> {
			FlowItemList<String> list = new FlowItemList<>("Tags");
			List<String> told = new ArrayList<>();
			list.setOnAction(ev -> told.add("list "+ev.getEventType()));
			list.setOnItemAction(ev -> told.add("item "+ev.getEventType()+" "+ev.getItem()));
			list.fireOnAdd();
			// ITEM_INCREASE and ITEM_DECREASE, fired straight at the list, reach the item handler
			// as the delete from fireOnDelete does; only fireOnAdd reaches onAction.
			Event.fireEvent(list, new ItemListEvent("a", null, ItemListEvent.ITEM_INCREASE));
			Event.fireEvent(list, new ItemListEvent("b", null, ItemListEvent.ITEM_DECREASE));
			list.fireOnDelete("c");
			assertEquals(List.of("list ADD", "item INCREASE a", "item DECREASE b", "item DELETE c"), told);
		});
	}

	//-------------------------------------------------------------------
	@Test
	void flowItemListShowsTheRenderedItemsAndFollowsTheirChanges() {
		Fx.run(() -> {
			ObservableList<String> items = FXCollections.observableArrayList("street", "magic");
			FlowItemList<String> list = new FlowItemList<>("Tags", items);
			list.setItemRenderer(item -> new Label("#"+item));
			inScene(list);

			assertInstanceOf(FlowItemListSkin.class, list.getSkin());
			FlowPane flow = (FlowPane)list.getContent();
			assertNotNull(flow.getScene());
			assertEquals(List.of("#street", "#magic"), texts(flow.getChildren()));
			// Each change of the same list rebuilds the flow. After setItems, the flow shows only
			// the new list, so the skin has followed the replacement.
			items.add("matrix");
			items.remove("street");
			assertEquals(List.of("#magic", "#matrix"), texts(flow.getChildren()));
			list.setItems(FXCollections.observableArrayList("deck"));
			assertEquals(List.of("#deck"), texts(flow.getChildren()));
		});
	}

	//-------------------------------------------------------------------
	@Test
	void chipShowsTextAndRoundGraphicAndItsRemoveButtonFiresAnAction() {
		Fx.run(() -> {
			Rectangle picture = new Rectangle(28, 28);
			Chip chip = inScene(new Chip("Tag", picture, true));
			List<Object> actions = new ArrayList<>();
			chip.addEventHandler(ActionEvent.ACTION, actions::add);

			assertTrue(texts(new ArrayList<>(chip.lookupAll(".label"))).contains("Tag"));
			// The skin clips the graphic with a Circle. Setting another graphic moves the clip to
			// the new node and clears it from the old one.
			assertInstanceOf(Circle.class, picture.getClip());
			((Button)chip.lookup(".button")).fire();
			assertEquals(1, actions.size());
			// a new graphic takes over the round clip
			Rectangle other = new Rectangle(28, 28);
			chip.setGraphic(other);
			assertInstanceOf(Circle.class, other.getClip());
			assertNull(picture.getClip());

			// Without removeIcon the skin adds no button at all.
			assertNull(inScene(new Chip("Plain")).lookup(".button"));
		});
	}

}
