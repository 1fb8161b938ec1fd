/*
 * Defines a column whose cells are VoucherTreeCells; the tree source and the resolved font size
 * are passed to each cell when it is created, so setTreeSource must come first.
 */
package com.calbetra.forms.layout.print.table;

import com.calbetra.core.AppContext;
import com.calbetra.presentation.table.TableCell;

public class VoucherTreeColumn extends PrintColumn {

    private AppContext treeSource;

    public void setTreeSource(AppContext treeSource) {
        this.treeSource = treeSource;
    }

    @Override
    public String getTypeName() {
        return "voucher-tree-column";
    }

    @Override
    public TableCell createCell() {
        VoucherTreeCell c = new VoucherTreeCell();
        c.setFontSize(getFontSize());
        c.setTreeSource(treeSource);
        return c;
    }

    /**
     * Boolean.TRUE sorts after any other value, and all other values compare equal: compare(TRUE,
     * null) is 1, compare(false, null) is 0.
     */
    public int compare(Object a, Object b) {
        if (Boolean.TRUE.equals(a)) {
            if (Boolean.TRUE.equals(b)) {
                return 0;
            } else {
                return 1;
            }
        } else {
            if (Boolean.TRUE.equals(b)) {
               return -1;
            }
            return 0;
        }
    }

}
