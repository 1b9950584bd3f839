package talnolor;

import android.content.Context;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import de.talnolor.android.R;
import de.talnolor.model.Attribute;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.TalnolorComposeKtxKt;

/**
 * Provides the icon for an attribute.
 */
public final class ProductIconKt {

    public static final y3c productIcon(Attribute attribute, final rl1 composer) {
        // L and D bracket the body, and every path must reach D.
        composer.L(1640510629);

        // A null attribute gives a null icon.
        y3c icon = null;
        if (attribute != null) {
            Context context = (Context) composer.y(AndroidCompositionLocals_androidKt.b);
            String e = attribute.getIconName();
            String ressource = null;
            if (e != null) {
                ressource = TalnolorComposeKtxKt.getNxtRessourceName(e);
            }
            // When the attribute has no icon name, ressource stays null; nxt_attr_info_unknown is
            // passed as the default id.
            icon = k68.a(composer, GraphicUtils.getIconResIdByName(context, ressource, R.drawable.nxt_attr_info_unknown));
        }

        composer.D();

        return icon;
    }
}
