/*
 * Pushes a LineStatusLineView's product data into its child views: the icon, the product signet,
 * the percentage badge and the status text. Each child view is optional and is skipped when null.
 * The visibility numbers are Android's View constants: 0 VISIBLE, 4 INVISIBLE and 8 GONE.
 */
package talnolor;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.location.info.LineStatusLineView;
import de.talnolor.model.ColorValue;
import de.talnolor.model.StyleInfo;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.utils.ColorUtilsKt;
import de.talnolor.utils.ProductResourceProvider;

public final class LineStatusLineUpdater implements Runnable {
   public final LineStatusLineView lineView;

   public LineStatusLineUpdater(LineStatusLineView lineView) {
      this.lineView = lineView;
   }

   @Override
   public final void run() {
      int unused = LineStatusLineView.DEFAULT_HEIGHT;
      LineStatusLineView lineView = this.lineView;
      ProductResourceProvider provider = new ProductResourceProvider(lineView.getContext(), lineView.product);
      ImageView iconView;
      // The icon drawable is replaced only when the line is not hidden; a hidden line keeps its
      // old image but is made invisible below.
      if (!lineView.hidden) {
         iconView = lineView.iconView;
         if (iconView != null) {
            iconView.setImageDrawable(provider.getDrawable());
         }
      }

      iconView = lineView.iconView;
      if (iconView != null) {
         int visibility;
         if (lineView.hidden) {
            // INVISIBLE still holds the icon's layout space, so a hidden line keeps its row
            // height.
            visibility = 4;
         } else {
            visibility = 0;
         }

         iconView.setVisibility(visibility);
      }

      ProductSignetView signetView = lineView.signetView;
      if (signetView != null) {
         signetView.setProductAndVisibility(lineView.product);
      }

      if (lineView.percentView != null) {
         // The badge is filled only when the line status, its percentage and non-empty percentage
         // text all exist; otherwise it becomes GONE and frees its space.
         if (lineView.product.getLineStatus() != null && lineView.product.getLineStatus().getPercentage() != null && lineView.product.getLineStatus().getPercentageText() != null && !lineView.product.getLineStatus().getPercentageText().isEmpty()) {
            TextView percentView = lineView.percentView;
            String unknownText = lineView.getContext().getString(R.string.haf_location_line_percentage_unknown);
            percentView.setText(lineView.product.getLineStatus() != null && lineView.product.getLineStatus().getPercentageText() != null ? lineView.product.getLineStatus().getPercentageText() : unknownText);

            Drawable background = lineView.percentView.getBackground();
            ColorValue backgroundColor;
            int color;
            // The badge background uses the percentage's background color, or the
            // unknown-percentage color resource when any link in that chain is null.
            if (lineView.product.getLineStatus() != null && lineView.product.getLineStatus().getPercentage() != null && (backgroundColor = lineView.product.getLineStatus().getPercentage().getBackgroundColor()) != null) {
               color = backgroundColor.getColor();
            } else {
               color = lineView.getContext().getColor(R.color.haf_line_status_percentage_unknown);
            }

            // SRC_ATOP tints only the drawable's opaque pixels, so the badge keeps its shape.
            background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            TextView textColorView = lineView.percentView;
            ColorValue textColor;
            int foreground;
            // The text color comes from the percentage's text color, with the same resource color
            // as the fallback.
            if (lineView.product.getLineStatus() != null && lineView.product.getLineStatus().getPercentage() != null && (textColor = lineView.product.getLineStatus().getPercentage().getTextColor()) != null) {
               foreground = textColor.getColor();
            } else {
               foreground = lineView.getContext().getColor(R.color.haf_line_status_percentage_unknown);
            }

            textColorView.setTextColor(foreground);
         } else {
            lineView.percentView.setVisibility(8);
         }
      }

      if (lineView.textView != null) {
         // The text is shown only when the status has a style and non-empty text; otherwise it is
         // set INVISIBLE, keeping its space.
         if (lineView.product.getLineStatus() != null && lineView.product.getLineStatus().getStyle() != null && lineView.product.getLineStatus().getText() != null && !lineView.product.getLineStatus().getText().isEmpty()) {
            StyleInfo style = lineView.product.getLineStatus().getStyle();
            if (style != null) {
               // The style's background tints the text background with SRC_ATOP, and its text
               // color sets the text color.
               lineView.textView.getBackground()
                       .setColorFilter(ColorUtilsKt.getColorIntOrTransparent(style.getBackgroundColor()), PorterDuff.Mode.SRC_ATOP);
               lineView.textView.setTextColor(ColorUtilsKt.getColorIntOrTransparent(style.getTextColor()));
            }

            lineView.textView.setText(lineView.product.getLineStatus().getText());
            return;
         }

         lineView.textView.setVisibility(4);
      }
   }
}
