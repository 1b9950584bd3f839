/*
 * Singleton config group with the header "ButtonGroup" and its composable content, declaring two
 * nullable label properties and a boolean icon property.
 */
package talnolor;

public final class ButtonGroup extends ContextualConfigGroup {
    public final static String groupName = "ButtonGroup";

    /**
     * Must stay above the properties, because static fields initialize in order and each property
     * is created through INSTANCE.
     */
    public static final ButtonGroup INSTANCE = new ButtonGroup();

    @Override
    public String getHeaderText() {
        return groupName;
    }

    @Override
    public SuspendFunction2<Composer, Integer, Unit> ContextualContent() {
        return ConfigComposables.buttonGroupContent;
    }

    /**
     * The primary label of the button.
     */
    public static final ConfigProperty<String> primaryLabel = INSTANCE.getNullableStringProperty("PrimaryButtonLabel");

    /**
     * The secondary label of the button.
     */
    public static final ConfigProperty<String> secondaryLabel = INSTANCE.getNullableStringProperty("SecondaryButtonLabel");


    public static final ConfigProperty<Boolean> buttonsHaveIcons = INSTANCE.getBooleanProperty("ButtonsHaveIcons");
}
