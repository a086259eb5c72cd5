/*
 * Renders a TableView as a GridPane without virtualization, with each item getting a TableRow and
 * one cell per column, laid out column by column. rebuildAll clears the grid and makes one
 * TableRow and optional data line per item. It then lets rebuildColumn place the header, cells,
 * header lines and data lines for each column index, and reruns whenever the columns, the items or
 * centerAfter change. Hover and selection are shown by toggling the rowhover and selected
 * pseudo-classes on the cells whose TableRow matches, found by scanning the grid. HeaderLine items
 * span the full width instead of holding cells.
 */
package org.cymeren.javafx.public_skins;

import java.lang.System.Logger.Level;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.MapChangeListener;
import javafx.css.PseudoClass;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.SkinBase;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.util.Callback;

import org.cymeren.javafx.JavaFXConstants;
import org.cymeren.javafx.skin.SkinProperties;

/**
 * A TableView skin that lays out the cells in a GridPane
 * instead of a virtualized table.
 */
public class GridPaneTableViewSkin<S> extends SkinBase<TableView<S>> {

	/**
	 * Any change to this key in the control's properties map is answered by setting it back to
	 * false; no rebuild follows.
	 */
	private static final String REFRESH_PROPERTY = "recreateKey";
	/**
	 * A column whose properties map this key to an HPos uses it as its grid halignment; other
	 * columns align right. The value is cast, so it must be an HPos.
	 */
	public static final String ALIGNMENT_OVERWRITE_PROPERTY = "alignmentOverwrite";

	//-------------------------------------------------------------------
	public static interface HeaderLine {
		public String getName();
	}

	/**
	 * Handed to the header line renderer with the grid and the grid row of the item, so the
	 * renderer can add its own nodes at that row.
	 */
	public record HeaderLineRenderData(HeaderLine line, GridPane grid, int y) {}

	//-------------------------------------------------------------------
	protected static final System.Logger logger = JavaFXConstants.logger;


	/**
	 * When set, row 0 holds the column labels and items start at row 1.
	 */
	protected boolean showHeader;
	protected GridPane grid;
	/**
	 * One TableRow per item, keyed by equals and hashCode, so equal items share a row along with
	 * its hover and selection marking.
	 */
	protected Map<S, TableRow<S>> rows;
	/**
	 * Row currently under the mouse, or null; its listener moves the rowhover pseudo-class.
	 */
	protected ObjectProperty<TableRow<S>> highlightRow;
	protected Callback<S, Node> dataLineFactory;
	/** The data line of each item, by its index; made once per build */
	protected List<Node> dataLines = new ArrayList<>();
	/**
	 * Index of the last column whose cells keep their alignment; cells in later columns are
	 * centered. With the default 0, every column but the first is centered; with 1, columns 0 and
	 * 1 keep theirs.
	 */
	protected IntegerProperty centerAfter = new SimpleIntegerProperty(0);
	/**
	 * When null, header lines get a default full-width label.
	 */
	protected ObjectProperty<Consumer<HeaderLineRenderData>> headerLineRenderer = new SimpleObjectProperty<>();

	//-------------------------------------------------------------------
	protected MapChangeListener<Object, Object> propertiesMapListener = c -> {
		// Keys act as one-shot signals: each is removed after handling, and that removal comes
		// back here as a non-add change and stops at this check.
		if (!c.wasAdded())
			return;
		if (SkinProperties.WINDOW_MODE.equals(c.getKey())) {
			getSkinnable().requestLayout();
			getSkinnable().getProperties().remove(SkinProperties.WINDOW_MODE);
		}
		if (SkinProperties.REFRESH.equals(c.getKey())) {
			getSkinnable().getProperties().remove(SkinProperties.REFRESH);
		}
	};

	//-------------------------------------------------------------------
	public GridPaneTableViewSkin(TableView<S> control, boolean showHeader) {
		this(control, showHeader, null);
	}

	//-------------------------------------------------------------------
	public GridPaneTableViewSkin(TableView<S> control, boolean showHeader, Callback<S, Node> dataLineFactory) {
		super(control);

		this.showHeader = showHeader;
		// Set before the first build, so data lines show from the start.
		this.dataLineFactory = dataLineFactory;
		rows = new HashMap<>();
		highlightRow = new SimpleObjectProperty<TableRow<S>>();

		// The grid must exist before initLayout adds it and initInteractivity binds to it.
		// rebuildAll comes last, so the first build fills a grid that is already the skin's child.
		initComponents();
		initLayout();
		initInteractivity();
		rebuildAll();
	}

	//-------------------------------------------------------------------
	protected void initComponents() {
		grid = new GridPane();
		grid.setGridLinesVisible(true);
	}

	//-------------------------------------------------------------------
	protected void initLayout() {
		getChildren().add(grid);
	}

	//-------------------------------------------------------------------
	protected void initInteractivity() {

		// rebuildAll when columns are changed
		ListChangeListener<TableColumn<S, ?>> colList = new ListChangeListener<TableColumn<S, ?>>() {
			@Override
			public void onChanged(javafx.collections.ListChangeListener.Change<? extends TableColumn<S, ?>> change) {
				// Every change step triggers a full rebuild, so one change with several steps
				// rebuilds several times.
				while (change.next()) {
					if (change.wasAdded()) {
					}
					rebuildAll();
				}
			}
		};
		getSkinnable().getColumns().addListener(colList);

		// rebuildAll when data items are changed
		getSkinnable().getItems().addListener(new ListChangeListener<S>() {
			@Override
			public void onChanged(javafx.collections.ListChangeListener.Change<? extends S> change) {
				rebuildAll();
			}
		});

		// Update mouse highlighting
		highlightRow.addListener((ov,o,n) -> {
			// The old row loses rowhover before the new row gains it, so moving between rows
			// leaves only the new one marked.
			if (o!=null)
				getCellsOfRow(o).forEach(cell -> cell.pseudoClassStateChanged(PseudoClass.getPseudoClass("rowhover"), false));
			if (n!=null)
				getCellsOfRow(n).forEach(cell -> cell.pseudoClassStateChanged(PseudoClass.getPseudoClass("rowhover"), true));
		});

		// Update selected row
		getSkinnable().getSelectionModel().selectedItemProperty().addListener((ov,o,n) -> {
			logger.log(Level.WARNING, "selectedItem: "+n);
			// Items are turned into rows through the rows map, so the marking follows the row
			// built for that item in the last rebuild.
			if (o!=null)
				getCellsOfRow(rows.get(o)).forEach(cell -> cell.pseudoClassStateChanged(PseudoClass.getPseudoClass("selected"), false));
			if (n!=null)
				getCellsOfRow(rows.get(n)).forEach(cell -> cell.pseudoClassStateChanged(PseudoClass.getPseudoClass("selected"), true));
			logger.log(Level.WARNING, "LEAVE selectedItem: "+n);
		});

		// The grid takes its preferred width from the control's preferred width.
		grid.prefWidthProperty().bind(getSkinnable().prefWidthProperty());

		getSkinnable().getProperties().addListener(propertiesMapListener);

		getSkinnable().getProperties().addListener(new MapChangeListener<Object,Object>() {
			@Override
			public void onChanged(javafx.collections.MapChangeListener.Change<? extends Object, ? extends Object> change) {
				if (String.valueOf(change.getKey()).equals(REFRESH_PROPERTY)){
					logger.log(Level.TRACE, "Refresh");
					getSkinnable().getProperties().put(REFRESH_PROPERTY, false);
				}
			}
		});

		// Alignment is fixed when cells are made, so a new centerAfter only shows after a rebuild.
		centerAfter.addListener( (ov, o, n) -> rebuildAll());
	}

	//-------------------------------------------------------------------
	private Collection<TableCell<S, ?>> getCellsOfRow(TableRow<S> row) {
		List<TableCell<S,?>> ret = new ArrayList<>();
		// This is a linear scan of all grid children, run on every hover or selection change.
		for (Node node : grid.getChildren()) {
			// Rows are matched by identity. Each cell keeps the style merged when it was built.
			if (node instanceof TableCell && ((TableCell)node).getTableRow()==row) {
				ret.add((TableCell)node);
			}
		}
		return ret;
	}

	//-------------------------------------------------------------------
	/**
	 * Fill all rows for a single column
	 */
	private <T> void rebuildColumn(TableColumn<S,T> col, int x) {
		if (col==null)
			return;

		int y=-1;

		if (showHeader) {
			y=0;
			Label lbHead  = new Label(col.getText(), col.getGraphic());
			lbHead.getStyleClass().addAll("table-head","base");
			lbHead.textProperty().bind(col.textProperty());
			lbHead.prefWidthProperty().bind(col.prefWidthProperty());
			lbHead.minWidthProperty().bind(col.minWidthProperty());
			lbHead.maxWidthProperty().bind(col.maxWidthProperty());
			grid.add(lbHead, x, y);
		}

		// Position in the items list, counting header lines too, so it matches the selection
		// model's indices.
		int index=-1;
		for (S item : getSkinnable().getItems()) {
			y++;
			index++;
			// A column without a cell value factory places nothing for any item; if it is column
			// 0, header lines are not drawn either.
			if (col.getCellValueFactory()==null)
				continue;

			if (item instanceof HeaderLine) {
				// Only the column 0 pass draws header lines, so each is added once and spans every
				// column.
				if (x==0) {
					if (headerLineRenderer.get()==null) {
						// Default header
						Label header = new Label( ((HeaderLine)item).getName());
						header.setMaxWidth(Double.MAX_VALUE);
						header.getStyleClass().add("table-head");
						grid.add(header, 0, y, getSkinnable().getColumns().size(), 1);
						GridPane.setFillWidth(header, true);
					} else {
						// Custom header
						HeaderLineRenderData data = new HeaderLineRenderData((HeaderLine)item, grid, y);
						headerLineRenderer.get().accept(data);
					}
				}
				continue;
			}


			TableCell<S,T> cell = col.getCellFactory().call(col);
			if (!cell.getStyleClass().contains("table-column"))
				cell.getStyleClass().add("table-column");

			if (x>centerAfter.get())
				cell.setAlignment(Pos.CENTER);
			cell.updateTableColumn(col);
			cell.updateTableView(getSkinnable());
			// The row comes from rebuildAll, which made one for each item before any column pass.
			cell.updateTableRow(rows.get(item));
			rows.get(item).setItem(item);
			cell.updateIndex(index);

			// Explicitly set style
			String mergedStyle = (col.getStyle()!=null && col.getStyle().length()>1)?col.getStyle()+";":"";
			if (cell.getStyle()!=null) mergedStyle = mergedStyle + cell.getStyle();
			cell.setStyle(mergedStyle);

			// Widths track the column, so column width changes reach every cell without a rebuild.
			cell.prefWidthProperty().bind(col.prefWidthProperty());
			cell.minWidthProperty().bind(col.minWidthProperty());
			cell.maxWidthProperty().bind(col.maxWidthProperty());
			cell.applyCss();

			grid.add(cell, x, y);
			GridPane.setVgrow(cell, Priority.NEVER);
			GridPane.setHgrow(cell, Priority.SOMETIMES);

			// Highlight the row
			cell.setOnMouseEntered(ev -> {
				highlightRow.setValue(cell.getTableRow());
			});
			cell.setOnMouseExited(ev -> {
				// Clears only if the highlight still points at this cell's row, so a later enter
				// on another row is not undone.
				if (highlightRow.getValue()==cell.getTableRow())
					highlightRow.setValue(null);
			});
			// Mark the row as selected
			cell.setOnMouseClicked(ev -> {
				// Selects by the cell's index, which is the item's position in the items list.
				getSkinnable().getSelectionModel().select(cell.getIndex());
			});
			
			if (dataLineFactory!=null) {
				// Indexed like the items list, as rebuildAll adds one entry, possibly null, per
				// item.
				Node dataNode = dataLines.get(index);
				if (dataNode!=null) {
					// Every column's pass advances y the same way for a data line, so rows stay
					// aligned across columns. Like header lines, it is added only in the pass for
					// column 0.
					y++;
					if (x==0)
						grid.add(dataNode, 0, y, getSkinnable().getColumns().size(), 1);
				}
			}
		}

		// Constraints copy the column widths as they are now; later column width changes do not
		// update them.
		ColumnConstraints cons = new ColumnConstraints();
		grid.getColumnConstraints().add(cons);
		cons.setMinWidth(col.getMinWidth());
		cons.setPrefWidth(col.getPrefWidth());
		cons.setMaxWidth(col.getMaxWidth());
		if (col.hasProperties() && col.getProperties().containsKey(ALIGNMENT_OVERWRITE_PROPERTY)) {
			cons.setHalignment( (HPos) col.getProperties().get(ALIGNMENT_OVERWRITE_PROPERTY));
		} else {
			cons.setHalignment(HPos.RIGHT);
		}
		cons.prefWidthProperty().addListener( (o,a,b) -> {
			logger.log(Level.ERROR, "Column "+col.getId()+" changes pref width to "+b);
		});
	}

	//-------------------------------------------------------------------
	/**
	 * Rebuild all columns
	 */
	protected void rebuildAll() {
		// Everything is rebuilt from scratch: cells, rows and data lines from the previous build
		// are dropped, and with them any pseudo-class state set on old cells.
		grid.getChildren().clear();
		grid.setGridLinesVisible(true);
		grid.getColumnConstraints().clear();

		rows.clear();
		// Data lines are made here once per item, so every column pass finds the same node at the
		// same index.
		dataLines.clear();
		for (S item : getSkinnable().getItems()) {
			logger.log(Level.DEBUG, "Found {0}",item);
			// Header lines have no data line
			dataLines.add( (dataLineFactory==null || item instanceof HeaderLine) ? null : dataLineFactory.call(item));
			TableRow<S> row = rows.get(item);
			// Equal items reuse the first row made for them.
			if (row==null) {
				row = (getSkinnable().getRowFactory()!=null)?
						getSkinnable().getRowFactory().call(getSkinnable())
						:
						new TableRow<S>();
				rows.put(item, row);
			}
		}

		int x=-1;
		synchronized (getSkinnable().getColumns()) {
			for (TableColumn<S,?> col : getSkinnable().getColumns()) {
				x++;
				rebuildColumn(col, x);
			}
		}

		// The placeholder spans all columns from row 1, leaving row 0 for a header.
		if (getSkinnable().getItems().isEmpty() && getSkinnable().getPlaceholder()!=null) {
			Node ph = getSkinnable().getPlaceholder();
			grid.add(ph , 0, 1, getSkinnable().getColumns().size(), 2);
			GridPane.setFillHeight(ph, true);
			GridPane.setFillWidth(ph, true);
			GridPane.setHgrow(ph, Priority.SOMETIMES);
			GridPane.setVgrow(ph, Priority.ALWAYS);
			GridPane.setHalignment(ph, HPos.CENTER);
			GridPane.setValignment(ph, VPos.CENTER);
		}
	}

	public IntegerProperty centerAfterProperty() { return centerAfter; }
	/**
	 * Returns the skin so calls can be chained; setting a different value triggers a rebuild.
	 */
	public GridPaneTableViewSkin<S> setCenterAfter(int value) { centerAfter.set(value); return this; }

	/**
	 * Takes effect at the next rebuild, as changing the renderer does not rebuild by itself.
	 */
	public GridPaneTableViewSkin<S> setHeaderLineRenderer(Consumer<HeaderLineRenderData> value) {
		headerLineRenderer.set(value);
		return this;
	}
}
