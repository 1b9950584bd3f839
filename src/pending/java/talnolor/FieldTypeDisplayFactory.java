/*
 * Chooses which field view to create from the type string in a field's descriptor. Each view is
 * built with the host cast to ViewContext, and a few views get a full-width setting.
 */
package talnolor;

public final class FieldTypeDisplayFactory extends FieldFactory {
    public FieldTypeDisplayFactory(ViewContext viewContext) {
        super(viewContext);
    }

    @Override
    public FieldView createField(FieldContent content) {
        String string;
        // A missing descriptor or type is logged and treated as an empty string, which matches no
        // case and yields a GenericField.
        if (content.getDescriptor() != null && content.getDescriptor().getType() != null) {
            string = content.getDescriptor().getType();
        } else {
            ErrorLogger.log("FieldTypeDisplay", "Content does not contain required key \"type\"");
            string = "";
        }
        boolean isText = "display_text".equals(string);
        ViewContext viewContext = (ViewContext) this.host;
        if (isText) {
            return new DisplayTextField(viewContext);
        }
        if ("display_link".equals(string)) {
            DisplayLinkField linkField = new DisplayLinkField(viewContext);
            // Link and headline fields span the full width, while image fields are explicitly set
            // not to.
            linkField.setFullWidth(true);
            return linkField;
        }
        if ("display_headline".equals(string)) {
            DisplayHeadlineField headlineField = new DisplayHeadlineField(viewContext);
            headlineField.setFullWidth(true);
            return headlineField;
        }
        // Two type strings share one view class: "summary_item" and "payment_fee" both yield a
        // SummaryItemField.
        if ("summary_item".equals(string) || "payment_fee".equals(string)) {
            return new SummaryItemField(viewContext);
        }
        if ("image".equals(string)) {
            ImageField imageField = new ImageField(viewContext);
            imageField.setFullWidth(false);
            return imageField;
        }
        // Any unrecognized type, such as "checkbox", falls back to GenericField.
        return new GenericField(viewContext);
    }
}
