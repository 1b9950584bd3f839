/*
 * Describes a link by its text, kind and content, with an optional provider and reconstruction
 * key. It also carries what opening it needs: a connection and its request parameters, a location,
 * an info box, a ticket definition and an alternative link. isAvailable decides whether the link
 * can be opened on this device, setOpener supplies the activity and fragment controller, and open
 * hands everything to ExternalLinkUtils. ExternalLinkJson reads and writes only the six
 * constructor values; the rest is set after construction.
 */
package de.talnolor.tariff;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.talnolor.model.Connection;
import de.talnolor.model.Location;

import kotlinx.serialization.KSerializer;
import talnolor.ConnectionRequestParams;
import talnolor.ExternalLinkUtils;
import talnolor.FragmentController;
import talnolor.TariffContentType;

/**
 * A link that a tariff, a connection or a tariff list opens: its text, content (a URL, an app, a
 * screen or ticket data) and kind, with the provider, and what it is opened for (the connection
 * with its request, a location, a tariff info box, a ticket definition).
 */
public class ExternalLink {
    /**
     * Exposes ExternalLinkJson as this class's serializer for callers that need a KSerializer
     * value.
     */
    public static final KSerializer<ExternalLink> ExternalLinkSerializer = ExternalLinkJson.INSTANCE;

    private final String text;
    private final String subtitle;
    private final TariffContentType type;
    private final String content;
    /**
     * Not final, unlike text and content: setProvider can change it after construction.
     */
    private String provider;
    private final String reconstructionKey;
    private Connection connection;
    private ConnectionRequestParams requestParams;
    private TariffInfoBox tariffInfoBox;
    private TariffTicketDefinition tariffTicketDefinition;
    private Location location;
    private ExternalLink urlAppAlternativeExternalLink;
    private Activity activity;
    private FragmentController fragmentController;

    /** A link to nothing: it has no content and opens nothing. */
    public ExternalLink() {
        // Its UNDEFINED kind and null content make isAvailable false.
        this(null, null, TariffContentType.UNDEFINED, null, null, null);
    }

    /**
     * The shorter constructors leave the provider and the reconstruction key null.
     */
    public ExternalLink(String text, String subtitle, TariffContentType type, String content) {
        this(text, subtitle, type, content, null, null);
    }

    public ExternalLink(String text, String subtitle, TariffContentType type, String content, String provider) {
        this(text, subtitle, type, content, provider, null);
    }

    public ExternalLink(String text, String subtitle, TariffContentType type, String content, String provider, String reconstructionKey) {
        this.text = text;
        this.subtitle = subtitle;
        this.type = type;
        this.content = content;
        this.provider = provider;
        this.reconstructionKey = reconstructionKey;
    }

    public String getText() { return text; }
    public String getSubtitle() { return subtitle; }
    public TariffContentType getType() { return type; }
    public String getContent() { return content; }
    public String getProvider() { return provider; }
    public void setProvider(String provider) { this.provider = provider; }
    public String getReconstructionKey() { return reconstructionKey; }
    public Connection getConnection() { return connection; }
    public void setConnection(Connection connection) { this.connection = connection; }
    public ConnectionRequestParams getRequestParams() { return requestParams; }
    public void setRequestParams(ConnectionRequestParams requestParams) { this.requestParams = requestParams; }
    public TariffInfoBox getTariffInfoBox() { return tariffInfoBox; }
    public void setTariffInfoBox(TariffInfoBox tariffInfoBox) { this.tariffInfoBox = tariffInfoBox; }
    public TariffTicketDefinition getTariffTicketDefinition() { return tariffTicketDefinition; }
    public void setTariffTicketDefinition(TariffTicketDefinition definition) { this.tariffTicketDefinition = definition; }
    public Location getLocation() { return location; }
    public void setLocation(Location location) { this.location = location; }
    public ExternalLink getUrlAppAlternativeExternalLink() { return urlAppAlternativeExternalLink; }
    public void setUrlAppAlternativeExternalLink(ExternalLink link) { this.urlAppAlternativeExternalLink = link; }

    /** The name of the link's icon (a drawable haf_NAME): the cart of the shop. */
    public String getIconName() { return "ic_cart"; }

    /** Whether the link can be opened here: a kind that the app opens itself, or a URL that an app views. */
    public boolean isAvailable(Context context) {
        // A link without content, or of UNDEFINED kind, is never available.
        if (content == null || type == TariffContentType.UNDEFINED) {
            return false;
        }
        if (type == TariffContentType.URL_EXTERNAL || type == TariffContentType.URL_UNIVERSAL) {
            // Both URL kinds count only when some installed app resolves a view intent for the
            // content; with no such app the result is false.
            return new Intent(Intent.ACTION_VIEW, Uri.parse(content)).resolveActivity(context.getPackageManager()) != null;
        }
        // Every other kind is left to ExternalLinkUtils to judge.
        return ExternalLinkUtils.isInAppLinkType(type);
    }

    /** Where {@link #open()} opens the link: the activity and its screens. */
    public void setOpener(Activity activity, FragmentController fragmentController) {
        // Must be called before open, which gives false until then; the controller may be null and
        // is passed on as given.
        this.activity = activity;
        this.fragmentController = fragmentController;
    }

    /** Opens the link where its opener shows it; false without an opener or when it could not be opened. */
    public boolean open() {
        // Without an activity nothing is called; otherwise ExternalLinkUtils opens this link with
        // the fixed string "tariff-pressed", and its answer is returned.
        return activity != null && ExternalLinkUtils.openExternalLink(activity, this, fragmentController, "tariff-pressed");
    }
}
