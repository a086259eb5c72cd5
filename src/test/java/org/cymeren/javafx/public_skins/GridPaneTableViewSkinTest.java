/*
 * Tests GridPaneTableViewSkin on a TableView whose items mix Entry records with HeaderLine
 * objects. build fills the shared fields items, table, grid and dataLinesMade that every helper
 * reads, so each test calls it first, inside Fx.run on the FX thread. row reduces one grid row to
 * sorted "column:span:text" strings, so a layout can be compared as a plain list. cellsOf and all
 * read the pseudo-class states of one item's cells to check selection and hover marking.
 */
package org.cymeren.javafx.public_skins;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Objects;

import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;

import org.cymeren.javafx.Fx;
import org.cymeren.javafx.WindowMode;
import org.cymeren.javafx.public_skins.GridPaneTableViewSkin.HeaderLine;
import org.cymeren.javafx.skin.SkinProperties;
import org.junit.jupiter.api.Test;

class GridPaneTableViewSkinTest {

	record Entry(String name, Integer rating) {}

	private ObservableList<Object> items;
	private TableView<Object> table;
	private GridPane grid;
	/**
	 * Counts calls of the data-line factory; JUnit makes a new test instance per method, so each
	 * test starts at zero.
	 */
	private int dataLinesMade;

	//-------------------------------------------------------------------
	private void build(boolean showHeader, Object... content) {
		items = FXCollections.observableArrayList(content);
		table = new TableView<>(items);
		table.getColumns().add(column("Name", e -> e.name()));
		table.getColumns().add(column("Rating", e -> e.rating()));
		table.setPlaceholder(new Label("Nothing"));
		table.setSkin(new GridPaneTableViewSkin<>(table, showHeader,
				it -> {
					dataLinesMade++;
					// Only items rated above 3 get a data line; returning null means the item gets
					// none, so of Knife, Pistol and Jacket only Pistol (rating 4) does.
					return ((Entry)it).rating()>3 ? new Label("note "+((Entry)it).name()) : null;
				}));
		// The skin's GridPane is expected as the control's first child; every helper reads the
		// grid from this field.
		grid = (GridPane)table.getChildrenUnmodifiable().get(0);
	}

	private static <T> TableColumn<Object, T> column(String text, java.util.function.Function<Entry, T> value) {
		TableColumn<Object, T> col = new TableColumn<>(text);
		col.setCellValueFactory(cdf -> new SimpleObjectProperty<>(value.apply((Entry)cdf.getValue())));
		return col;
	}

	/** The texts of the grid's labeled nodes in one row, as column:span:text */
	private List<String> row(int y) {
		// An unset column span reads as null and is shown as 1; a node with no row index never
		// matches, not even for row 0. Sorting makes the result independent of child order.
		return grid.getChildren().stream()
				.filter(n -> n instanceof Labeled && Objects.equals(GridPane.getRowIndex(n), y))
				.map(n -> GridPane.getColumnIndex(n)+":"+Objects.requireNonNullElse(GridPane.getColumnSpan(n), 1)+":"+((Labeled)n).getText())
				.sorted().toList();
	}

	private List<TableCell<?,?>> cellsOf(Object item) {
		// Items are matched by identity, so two equal Entry records would still be told apart.
		return grid.getChildren().stream().filter(n -> n instanceof TableCell && ((TableCell<?,?>)n).getTableRow().getItem()==item)
				.<TableCell<?,?>>map(n -> (TableCell<?,?>)n).toList();
	}

	private static boolean all(List<TableCell<?,?>> cells, String pseudoClass) {
		// An empty list gives false, so a lookup that found no cells can never pass as all marked.
		return !cells.isEmpty() && cells.stream().allMatch(c -> c.getPseudoClassStates().contains(PseudoClass.getPseudoClass(pseudoClass)));
	}

	//-------------------------------------------------------------------
	@Test
	void buildShowsHeaderCellsHeaderLinesAndDataLinesFromTheStart() {
		Fx.run(() -> {
			Entry knife = new Entry("Knife", 2);
			Entry pistol = new Entry("Pistol", 4);
			build(true, (HeaderLine) () -> "Weapons", knife, pistol, new Entry("Jacket", 3));
			assertEquals(List.of("0:1:Name", "1:1:Rating"), row(0));
			// The header line spans both columns, the full column count.
			assertEquals(List.of("0:2:Weapons"), row(1));
			assertEquals(List.of("0:1:Knife", "1:1:2"), row(2));
			assertEquals(List.of("0:1:Pistol", "1:1:4"), row(3));
			// one data line under its item, across all columns
			assertEquals(List.of("0:2:note Pistol"), row(4));
			assertEquals(List.of("0:1:Jacket", "1:1:3"), row(5));
			// one call of the factory per item, not per column
			assertEquals(3, dataLinesMade);
		});
	}

	//-------------------------------------------------------------------
	@Test
	void aHeaderLineRendererAddsItsOwnNodes() {
		Fx.run(() -> {
			// Without the header, the first item takes row 0 and the header line row 1.
			build(false, new Entry("Knife", 2), (HeaderLine) () -> "Armor");
			((GridPaneTableViewSkin<?>)table.getSkin()).setHeaderLineRenderer(data ->
					data.grid().add(new Label("*"+data.line().getName()), 1, data.y()));
			// Adding a column makes the skin rebuild, which runs the new renderer; row 1 holding
			// only its label shows that it replaces the default header line node.
			table.getColumns().add(column("Again", e -> e.name()));
			assertEquals(List.of("0:1:Knife", "1:1:2", "2:1:Knife"), row(0));
			assertEquals(List.of("1:1:*Armor"), row(1));
		});
	}

	//-------------------------------------------------------------------
	@Test
	void aClickSelectsTheItemAndTheMouseMarksItsRow() {
		Fx.run(() -> {
			Entry knife = new Entry("Knife", 2);
			Entry jacket = new Entry("Jacket", 3);
			build(false, (HeaderLine) () -> "Gear", knife, jacket);
			TableColumn<Object, String> styled = column("Styled", e -> e.name());
			styled.setStyle("-fx-font-weight: bold");
			styled.setCellFactory(col -> {
				TableCell<Object, String> cell = (TableCell<Object, String>)TableColumn.DEFAULT_CELL_FACTORY.call(col);
				cell.setStyle("-fx-text-fill: red");
				return cell;
			});
			table.getColumns().add(styled);

			// A click on one cell selects the whole item, so every cell of that row gets the
			// selected state.
			Fx.mouse(cellsOf(jacket).get(0), MouseEvent.MOUSE_CLICKED);
			assertSame(jacket, table.getSelectionModel().getSelectedItem());
			assertTrue(all(cellsOf(jacket), "selected"));
			Fx.mouse(cellsOf(knife).get(1), MouseEvent.MOUSE_CLICKED);
			// Selecting Knife must clear the mark from each of Jacket's cells.
			assertFalse(all(cellsOf(jacket), "selected"));
			assertTrue(all(cellsOf(knife), "selected"));

			// Entering a single cell marks every cell of the same item as rowhover.
			Fx.mouse(cellsOf(jacket).get(1), MouseEvent.MOUSE_ENTERED);
			assertTrue(all(cellsOf(jacket), "rowhover"));
			// the cell keeps its own style beside the column's
			assertEquals("-fx-font-weight: bold;-fx-text-fill: red", cellsOf(jacket).get(2).getStyle());
			Fx.mouse(cellsOf(jacket).get(1), MouseEvent.MOUSE_EXITED);
			// Each cell is checked alone, so one cell left marked fails the test.
			assertFalse(cellsOf(jacket).stream().anyMatch(c -> all(List.of(c), "rowhover")));
		});
	}

	//-------------------------------------------------------------------
	@Test
	void thePlaceholderShowsWithoutItemsChangesRebuildAndSignalsAreTaken() {
		Fx.run(() -> {
			build(true);
			Node placeholder = table.getPlaceholder();
			// With no items the placeholder is placed inside the grid itself.
			assertTrue(grid.getChildren().contains(placeholder));

			items.add(new Entry("Knife", 2));
			assertFalse(grid.getChildren().contains(placeholder));
			// The header keeps row 0, so the first item moves to row 1.
			assertEquals(List.of("0:1:Knife", "1:1:2"), row(1));

			table.getColumns().remove(0);
			// Removing a column rebuilds the grid with the remaining column at index 0.
			assertEquals(List.of("0:1:Rating"), row(0));
			assertEquals(List.of("0:1:2"), row(1));

			// the skin takes the one-shot signals of the control's properties
			table.getProperties().put(SkinProperties.WINDOW_MODE, WindowMode.COMPACT);
			table.getProperties().put(SkinProperties.REFRESH, true);
			// Both keys are removed by the skin once read, leaving the property map empty.
			assertTrue(table.getProperties().isEmpty());
		});
	}

}
