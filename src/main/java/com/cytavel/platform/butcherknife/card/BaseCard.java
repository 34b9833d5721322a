/*
 * Holds a card's cells and forwards lifecycle events to them. Each lifecycle-annotated method
 * walks the cells list in order, looks up the live cell in cellsByKey by its key, and calls the
 * matching callback, skipping keys that have no entry. On create it also builds each cell's view
 * through the subclass's createView, passes it to onViewCreated, then calls bindCell. The cell
 * list, the whiteboard and the fragment are shared with subclasses through public fields.
 */
package com.cytavel.platform.butcherknife.card;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.cytavel.platform.butcherknife.cell.CellInterface;
import com.cytavel.platform.butcherknife.framework.DriverInterface;
import com.cytavel.platform.butcherknife.framework.WhiteBoard;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 承载多个 Cell 的卡片，并把生命周期事件分发给各个 Cell
 */
public abstract class BaseCard implements LifecycleObserver, DriverInterface {
    /**
     * Sets the order in which every callback reaches the cells; an entry is matched to cellsByKey
     * only by its cellKey.
     */
    public final ArrayList<Cell> cells = new ArrayList<>();
    public final HashMap<String, CellInterface> cellsByKey = new HashMap<>();
    //通讯黑板
    public final WhiteBoard whiteBoard;
    public Fragment fragment;
    public LifecycleOwner lifecycleOwner;

    public BaseCard(Fragment fragment, WhiteBoard whiteBoard, LifecycleOwner lifecycleOwner) {
        this.fragment = fragment;
        this.whiteBoard = whiteBoard;
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * Called after a cell's view has been created and passed to onViewCreated; it is empty here,
     * so a subclass overrides it to bind data to the cell.
     */
    public void bindCell(String cellKey, CellInterface cell) { }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroyCells() {
        for (Cell cellType : cells) {
            CellInterface cell = cellsByKey.get(cellType.cellKey);
            if (cell != null) cell.onDestroy();
        }
    }

    /**
     * For each cell the order is onCreate, then view creation, then onViewCreated with a null
     * parent, then bindCell, so a cell's view exists before it is bound.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreateCells() {
        for (Cell cellType : cells) {
            CellInterface cell = cellsByKey.get(cellType.cellKey);
            if (cell != null) {
                cell.onCreate();
                cell.onViewCreated(createView(cell), null);
                bindCell(cellType.cellKey, cell);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pauseCells() {
        for (Cell cellType : cells) {
            CellInterface cell = cellsByKey.get(cellType.cellKey);
            if (cell != null) cell.onPause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resumeCells() {
        for (Cell cellType : cells) {
            CellInterface cell = cellsByKey.get(cellType.cellKey);
            if (cell != null) cell.onResume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void startCells() {
        for (Cell cellType : cells) {
            CellInterface cell = cellsByKey.get(cellType.cellKey);
            if (cell != null) cell.onStart();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stopCells() {
        for (Cell cellType : cells) {
            CellInterface cell = cellsByKey.get(cellType.cellKey);
            if (cell != null) cell.onStop();
        }
    }

    /**
     * Orders by cellType, then by cellKey within the same type; e.g. ("a","z") sorts before
     * ("b","a"), and ("a","x") before ("a","y"). Both fields must be non-null.
     */
    public static final Comparator<Cell> cellComparator = new Comparator<Cell>() {
        @Override
        public int compare(Cell o1, Cell o2) {
            if (o1.cellType.equals(o2.cellType))
                return o1.cellKey.compareTo(o2.cellKey);
            else return o1.cellType.compareTo(o2.cellType);
        }
    };

    public static class Cell {
        public String cellType;
        public String cellKey;

        public Cell(String cellType, String cellKey) {
            this.cellType = cellType;
            this.cellKey = cellKey;
        }
    }

    /**
     * A subclass decides how a cell's view is produced and where it is placed; the result is
     * passed straight to onViewCreated.
     */
    public abstract View createView(CellInterface cell);
}
