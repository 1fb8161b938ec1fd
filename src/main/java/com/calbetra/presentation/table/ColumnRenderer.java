package com.calbetra.presentation.table;

/**
 * Presents the header of a table column.
 */
public interface ColumnRenderer {
}
