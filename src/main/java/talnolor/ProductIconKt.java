/*
 * Composable helper that turns an attribute's icon name into a drawable resource id and loads it
 * as a Painter. It returns null when the attribute is null.
 */
package talnolor;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.res.PainterResources_androidKt;

import de.talnolor.android.R;
import de.talnolor.model.Attribute;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.TalnolorComposeKtxKt;

/**
 * Provides the icon for an attribute.
 */
public final class ProductIconKt {

    public static final Painter productIcon(Attribute attribute, final Composer composer) {
        // The replace group brackets the body, and every path must reach its end.
        composer.startReplaceGroup(1640510629);

        Painter icon = null;
        if (attribute != null) {
            // The context is read from the composition's LocalContext, inside the replace group.
            Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
            String iconName = attribute.getIconName();
            String ressource = null;
            if (iconName != null) {
                // With no icon name, ressource stays null. getIconResIdByName then receives null
                // along with the nxt_attr_info_unknown drawable id.
                ressource = TalnolorComposeKtxKt.getNxtRessourceName(iconName);
            }
            icon = PainterResources_androidKt.painterResource(GraphicUtils.getIconResIdByName(context, ressource, R.drawable.nxt_attr_info_unknown), composer, 0);
        }

        composer.endReplaceGroup();

        return icon;
    }
}
