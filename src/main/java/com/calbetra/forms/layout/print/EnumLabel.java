/*
 * Shows the display text of one data-model node as printed text, and can also take a plain value
 * set directly. update looks the node up by the model id, sets visibility from the node, and puts
 * the node's value text for the default locale into the label when its constraints are text
 * constraints. readFromDOM reads the value context, the model id and the field-insets flag, and
 * that flag then decides how getSizeBounds measures the label. The imported, mandatory and
 * read-only members hold no state.
 */
package com.calbetra.forms.layout.print;

import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.model.constraints.Constraints;
import com.calbetra.model.constraints.TextConstraints;
import com.calbetra.model.DataModel;
import com.calbetra.model.ModelElement;

import java.awt.Rectangle;
import java.beans.Beans;
import java.util.Locale;

import org.w3c.dom.Element;

/**
 * The enum label element is used to show the text value of a data, looked up in the
 * provided enum.
 */
public class EnumLabel extends PrintText implements PrintFieldComponent {

  public static final String TAGNAME= "enum-label";

  private String modelId;
  private String valueContext;
  private String valueContextOperation;

  private boolean printWithFieldInsets = false;

  public EnumLabel() {
  }

  public EnumLabel(String modelId) {
    this();
    setModelId(modelId);
  }

  @Override
  public String getModelId() {
    return modelId;
  }

  public void setModelId(final String modelId) {
    this.modelId = modelId;
    // In design mode the label shows its model id as its text; at run time the text stays empty
    // until update or setValue fills it.
    if (Beans.isDesignTime())
      super.setText(modelId);
  }

  @Override
  public void update(DataModel model, DataSource source, DataContext context) {
    // A missing node leaves value null; the NullPointerException is caught and logged below.
    ModelElement value = model.getNode(getModelId(), false);
    try {
      setVisible(value.isVisible(source, context));
      Constraints c= value.getConstraints(source, context);
      // Any other constraint type leaves the current text as it was and only logs the node id and
      // the value type found.
      if(c instanceof TextConstraints) {
        String displayValue= ((TextConstraints)c).getValueText(source, context, Locale.getDefault());
        // A null value text becomes an empty string, so text left over from an earlier update is
        // cleared.
        if (displayValue == null)
          displayValue = "";
        setText(displayValue);
      } else {
        getLogger().error("cannot update because '{}' has type {}, not {}", value.getId(), c.getValueType(), DataSource.ValueType.STRING);
      }
    } catch (Exception e){
      getLogger().error("error updating {} with for node '{}', with context {}", this.getClass().getName(), getModelId(), context, e );
    }
  }

  @Override
  public void readFromDOM(final Element element, final PrintContext context) {
    super.readFromDOM(element, context);
    // The context attribute only replaces the stored value when it is present, while model-id is
    // read every time.
    if (element.hasAttribute("context"))
      valueContext= element.getAttribute("context");
    setModelId(element.getAttribute("model-id"));

    if(element.hasAttribute("print-with-field-insets")) {
      // parseBoolean yields true only for "true" in any letter case; any other value gives false.
      printWithFieldInsets = Boolean.parseBoolean(element.getAttribute("print-with-field-insets"));
    }
  }

  @Override
  protected boolean isPrintable() {
    return true;
  };


  @Override
  protected Rectangle getSizeBounds() {
    if (printWithFieldInsets) {
      // The insets are applied to a rectangle at origin (0,0) sized by the component's width and
      // height, not to its placed bounds.
      return PrintStyles.insetFieldBounds(new Rectangle(width, height));
    } else {
      return super.getSizeBounds();
    }
  }

  public Object getValue() {
    // The value is the text currently displayed, not the node's underlying data.
    return getText();
  }

  @Override
  public String getValueContext() {
    return valueContext;
  }

  @Override
  public String getValueContextOperation() {
    return valueContextOperation;
  }

  public void setValueContextOperation(final String valueContextOperation) {
    this.valueContextOperation = valueContextOperation;
  }

  public boolean isImported() { return false; }

  public void setImported(boolean i) { }

  public boolean isMandatory() { return false; }

  public void setMandatory(boolean mandatory) { }

  public void setReadonly(boolean readonly) { }

  /**
   * Sets the text to the string value of the object
   */
  @Override
  public void setValue(Object value) {
    // A null value clears the text, and any other object is shown through its toString.
    setText(value == null ? "" : value.toString());
  }

  @Override
  public String toString() {
    return getClass().getName()+"[id="+modelId+"]";
  }

  public void setImportedValue(Object value) { }
}
