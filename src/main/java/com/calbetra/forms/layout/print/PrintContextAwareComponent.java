package com.calbetra.forms.layout.print;

import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.model.DataModel;

/**
 * interface for components that support grouping context for value bindings.
 */
public interface PrintContextAwareComponent extends PrintComponent {

    /**
     * Group context name used to resolve bound data nodes, or null when none is set.
     */
    public String getValueContext();

    public void update(DataModel model, DataSource source, DataContext context);
}
