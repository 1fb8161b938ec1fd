/*
 * Lets an object report whether it can be selected.
 */
package com.calbetra.forms.layout.print.table;

public interface Selectable {
  public boolean isSelectable();
}
