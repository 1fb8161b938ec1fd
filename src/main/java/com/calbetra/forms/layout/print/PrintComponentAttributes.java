/*
 * Constant names for the XML attributes and values that print components read in readFromDOM, such
 * as the integer x, y, width and height of an image or the x1 to y2 endpoints of a line. The
 * components use them unqualified with Element.getAttribute and hasAttribute, so each string must
 * match the layout XML exactly, case included. TextLabel reads the context attribute only when it
 * is present, so without it the value context stays null, while it always reads model-id and
 * passes it to setModelId.
 */
package com.calbetra.forms.layout.print;

public interface PrintComponentAttributes {

    /**
     * Readers compare the print attribute with VALUE_NO using equals, so any other text, VALUE_YES
     * included, leaves the display mode at its default.
     */
    String VALUE_YES = "yes";
    String VALUE_NO = "no";

    /**
     * XML attribute name for the model id of the data node a component applies
     * to
     */
    public final static String MODEL_ID_ATTR = "model-id";

    /**
     * XML attribute name to define the group context for accessing bound data
     * nodes
     */
    public final static String CONTEXT_ATTR = "context";

    public final static String INDEX_ATTR = "index";
    public final static String FORM_ATTR = "form";

    /**
     * ImageComponent reads these with Integer.parseInt, so a non-numeric value throws
     * NumberFormatException while the element loads; LineShape.getBounds instead derives width and
     * height from its endpoints plus the line width.
     */
    public final static String X_ATTR = "x";
    public final static String Y_ATTR = "y";
    public final static String WIDTH_ATTR = "width";
    public final static String HEIGHT_ATTR = "height";

    public final static String NAME_ATTR = "name";
    public final static String ID_ATTR = "id";

    public final static String REJECTION_MESSAGE_ATTR = "rejection-message";
    public final static String REJECT_UNKNOWN_ATTR = "reject-unknown";
    public final static String KNOWN_ENTRIES_ATTR = "known-entries";
    public final static String FONT_SIZE_ATTR = "font-size";
    public final static String MONOSPACE_FONT_ATTR = "monospace-font";

    public final static String TOOLTIP_ATTR = "tooltip";

    public final static String ALIGN_ATTR = "align";
    public final static String MAX_CHARS = "max-chars";

    /**
     * Holds the same string as ImageComponent.TAGNAME, but here it names an attribute whose text
     * becomes the image name passed to PagePainter.drawImage.
     */
    public final static String IMAGE_ATTR = "image";
    public final static String CAPTION_ATTR = "caption";
    public final static String ROLLOVER_ICON_ATTR = "rollover-icon";
    public final static String DIALOG_CLASS_ATTR = "dialog-class";
    /**
     * PdfViewerButton stores this attribute's text as its help target once the PrintButton
     * attributes are read.
     */
    public final static String HELP_TARGET_ATTR = "help-target";
    public final static String COMMAND_ATTR = "command";
    public final static String FORM_ID_ATTR = "form-id";
    public final static String FORM_PAGE_ATTR = "form-page";

    public final static String FOCUSSABLE_ATTR = "focussable";
    public final static String EDITABLE_ATTR = "editable";

    /**
     * ITEM_VALUE_ATTR, VALUE_ATTR and PARAM_VALUE_ATTR all hold "value", so they name the same XML
     * attribute and differ only in the code that reads them.
     */
    public final static String ITEM_VALUE_ATTR = "value";
    public final static String MAX_YEAR_ATTR = "max-year";
    public final static String MIN_YEAR_ATTR = "min-year";
    public final static String DEFAULT_YEAR_ATTR = "default-year";

    public final static String MAX_VALUE_ATTR = "max-value";
    public final static String MIN_VALUE_ATTR = "min-value";
    public final static String MAX_FRACTIONS_ATTR = "max-fractions";
    public final static String MIN_FRACTIONS_ATTR = "min-fractions";
    public final static String COMMERCIAL_ROUNDING_ATTR = "commercial-rounding";
    public final static String GROUPING_ATTR = "grouping";

    public final static String YEAR_ATTR = "year";
    public final static String DATA_KIND_ATTR = "data-kind";
    public final static String INCLUDE_DAY_ATTR = "include-day";
    public final static String INCLUDE_MONTH_ATTR = "include-month";
    public final static String INCLUDE_YEAR_ATTR = "include-year";

    /**
     * LineShape parses these four as integers, then sets horizontal when y1 equals y2 and vertical
     * when x1 equals x2; for example, (10,40) to (90,40) is horizontal with a length of 80.
     */
    public final static String X1_ATTR = "x1";
    public final static String Y1_ATTR = "y1";
    public final static String X2_ATTR = "x2";
    public final static String Y2_ATTR = "y2";
    /**
     * Optional; when it is absent, LineShape keeps a line width of 1.
     */
    public final static String LINE_WIDTH_ATTR = "line-width";
    /**
     * An index into LineShape.DASH_PATTERNS: 2 selects {15,15}, which draws 15-unit dashes every
     * 30 units, while the default -1 or any value of 5 or more draws a solid line.
     */
    public final static String DASH_ID_ATTR = "dash-id";

    public final static String FILL_COLOR_ATTR = "fill-color";
    /**
     * LineShape parses this in base 16 and passes the int to new Color, so ff0000 gives 16711680,
     * pure red; without it the line stays SystemColor.textText.
     */
    public final static String LINE_COLOR_ATTR = "line-color";
    public final static String FILLTYPE_ATTR = "fill-type";
    public final static String OPAQUE_ATTR = "opaque";

    public final static String VALUE_ATTR = "value";
    public final static String BOLD_ATTR = "bold";
    public final static String ITALIC_ATTR = "italic";
    public final static String TEXT_COLOR_ATTR = "text-color";
    public final static String READONLY_ATTR = "readonly";
    public final static String FIRST_ITEM_ATTR = "first-item";
    public final static String ITEM_LIST_ATTR = "item-list";
    public final static String LINEBREAKS_ALLOWED_ATTR = "linebreaks-allowed";

    public final static String OVERFLOW_ATTR = "overflow";
    public final static String EXTENDABLE_ATTR = "extendable";
    public final static String SLAVE_ATTR = "slave";
    public final static String ROWS_ATTR = "rows";
    public final static String COLUMNS_ATTR = "columns";
    /**
     * When present, this attribute alone decides the display mode and the readers ignore
     * DISPLAY_ATTR; only "no" switches the component to screen display.
     */
    public final static String PRINT_ATTR = "print";
    public final static String NEW_PAGE_ATTR = "new-page";
    public final static String INPUTS_ENABLED_ATTR = "inputs-enabled";
    public final static String COPIES_ATTR = "copies";

    public final static String GRID_VISIBLE_ATTR = "grid-visible";
    /**
     * These strings mix an underscore with a hyphen, so the XML must spell them the same way for
     * the attribute to be found.
     */
    public final static String HORIZONTAL_GRID_VISIBLE_ATTR = "horizontal_grid-visible";
    public final static String VERTICAL_GRID_VISIBLE_ATTR = "vertical_grid-visible";

    public final static String ON_CHANGE_ATTR = "on-change";
    public final static String BUTTONS_LOCATION_ATTR = "buttons-location";
    public final static String EXTRA_ROW_HEIGHT_ATTR = "extra-row-height";
    public final static String MAX_LINES_ATTR = "max-lines";
    /**
     * Read only when PRINT_ATTR is absent, and then passed to PrintStyles.parseDisplayMode.
     */
    public final static String DISPLAY_ATTR = "display";
    public final static String DISPLAY_ATTR_ALWAYS = "always";
    public final static String DISPLAY_ATTR_SCREEN = "screen";
    public final static String DISPLAY_ATTR_PRINTER = "printer";
    public final static String TYPE_ATTR = "type";
    public final static String PARAM_KEY_ATTR = "key";
    public final static String PARAM_VALUE_ATTR = "value";
    public final static String HORZ_GAP_ATTR = "horizontal-gap";
    public final static String VERT_GAP_ATTR = "vertical-gap";
    public final static String CODE128_SET_ATTR = "code128-set";
    public final static String CHECK_CHAR_ATTR = "check-char";
    public final static String BAR_HEIGHT_CM_ATTR = "barheight-cm";
    public final static String NARROW_BAR_WIDTH_CM_ATTR = "narrow-barwidth-cm";
    public final static String BAR_WIDTH_RATIO_ATTR = "barwidth-ratio";

    public final static String PDF_MAX_ROWS_ATTR = "pdf-max-rows";
    public final static String PDF_COLUMNS_ATTR = "pdf-columns";

    public final static String NOTES_ID_ATTR = "notes-id";
    public final static String NOTE_ID_ATTR = "note-id";

    public final static String VALUE_TYPE_ATTR = "value-type";
    public final static String CHECKED_VALUE_ATTR = "checked-value";
    public final static String ROTATED_ATTR = "rotated";

    public final static String SHOW_TEMPLATE_ATTR = "show-template";
    public final static String OVERFLOW_ID_ATTR = "overflow-id";
    public final static String COLUMN_MARGIN_ATTR = "column-margin";
    public final static String CONDITION_ATTR = "condition";

    public final static String TABLE_ATTR = "table";

    public final static String VERSION_ATTR = "version";
    public final static String ORIENTATION_ATTR = "orientation";
    public final static String BACKGROUND_PDF_ROTATION_ATTR = "background-pdf-rotation";
    public final static String LANDSCAPE_VALUE = "landscape";
    public final static String PORTRAIT_VALUE = "portrait";
    public final static String BACKGROUND_PDF_ATTR = "background-pdf";
    public final static String BACKGROUND_PDF_PAGE_ATTR = "background-pdf-page";

    public final static String ROW_TEMPLATE_ATTR = "row-template";
    public final static String ROW_HEIGHT_ATTR = "row-height";
    public final static String TRANSPOSED_ATTR = "transposed";
    public final static String STYLE_COLUMN_ID_ATTR = "style-column-id";
    public final static String DATE_LENGTH_ATTR = "date-length";
    public final static String PRINT_DATE_FORMAT_ATTR = "print-date-format";
    public final static String SCROLL_TO_VISIBLE_ATTR = "scroll-to-visible";

    public final static String DATA_TEMPLATE_ATTR = "data-template";

    public final static String TABLE_MODEL_CLASS_NAME_ATTR = "table-model";

    public final static String TARGET_TABLE_ATTR = "target-table";
    public final static String TARGET_COLUMN_ATTR = "target-column";
    /**
     * "yes" makes an overflow field add the subtotal of the rows before the overflow to the
     * column total; see PrintFloatOverflowField and IntOverflowField.
     */
    public final static String PRE_OVERFLOW = "pre-overflow";

    /**
     * Like every field in an interface, these are implicitly public static final whether or not
     * the modifiers are written.
     */
    public final static String PRINT_TOTAL_ROW_ATTR = "print-total-row";
    public final static String PRINT_PREOVERFLOW_ROW_ATTR = "print-preoverflow-row";
    public final static String PRINT_CARRYOVER_ROW_ATTR = "print-carryover-row";
    public final static String CARRYOVER_TEXT_KEY_ATTR = "carryover-text-key";
    public final static String TOTAL_TEXT_KEY_ATTR = "total-text-key";
    public final static String PREOVERFLOW_TEXT_KEY_ATTR = "preoverflow-text-key";
    public final static String SUM_IN_SPECIAL_ROWS_ATTR = "sum-in-special";
    public final static String DISPLAY_DEFAULT_YEAR_ATTR = "display-default-year";
    public final static String PRINT_WITH_FIELD_INSETS_ATTR = "print-with-field-insets";

    /**
     * The XML name is text-font-size rather than font-size, so it stays distinct from
     * FONT_SIZE_ATTR.
     */
    public final static String VOUCHER_TEXT_FONT_SIZE_ATTR = "text-font-size";
    public final static String VOUCHER_BULLET_TEXT_KEY_ATTR = "bullet-text-key";
    /**
     * Holds a dotted key rather than a hyphenated attribute name like the constants around it.
     */
    public final static String VOUCHER_BULLET_TEXT_KEY_DEFAULT = "voucher.bullet";
    public final static String VOUCHER_BULLET_FONT_SIZE_ATTR = "bullet-font-size";
    public final static String VOUCHER_BULLET_USE_CHECKBOX_ATTR = "bullet-use-checkbox";
    public final static String VOUCHER_BULLET_COLUMN_WIDTH_ATTR = "bullet-col-width";

}
