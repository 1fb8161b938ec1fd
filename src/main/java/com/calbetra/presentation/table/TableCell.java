package com.calbetra.presentation.table;

/**
 * A cell that a table column creates for each row; the print cells add how they are drawn
 * (PrintableCell).
 */
public interface TableCell {
}
