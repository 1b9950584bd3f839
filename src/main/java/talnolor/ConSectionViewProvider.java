/*
 * Builds rendered views for the sections of a model that the bar graph shows. It first keeps only
 * the sections whose position passes the bar-graph check, then renders each kept section with the
 * default style. The views are returned in the same order as the kept sections.
 */
package talnolor;

import android.content.Context;

import de.talnolor.utils.BarGraphUtils;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

public final class ConSectionViewProvider implements Factory {
    public final ConSectionModel model;
    public final Context context;

    public ConSectionViewProvider(Context context, ConSectionModel model) {
        this.model = model;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        ConSectionModel model = this.model;
        Iterable<Section> sections = (Iterable) model.sections.getSections();
        ArrayList shownSections = new ArrayList<>();
        int index = 0;
        // The index counts every section, not only kept ones, because the bar-graph check is asked
        // about each section's position in the full list.
        for (Object section : sections) {
            int nextIndex = index + 1;
            // A negative index can only come from int overflow past Integer.MAX_VALUE items, so
            // the loop throws instead of passing a wrong position.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            if (BarGraphUtils.isConSectionShownInBarGraph(model.sections, index, true)) {
                shownSections.add(section);
            }
            index = nextIndex;
        }
        ArrayList views = new ArrayList<>(CollectionsHelper.sizeOrDefault(shownSections, 10));
        for (Object section : shownSections) {
            SectionRenderer renderer = SectionRenderers.forSection((Section) section, false);
            Context context = this.context;
            RenderStyle style = RenderStyle.DEFAULT;
            views.add(renderer.render(context, style));
        }
        return views;
    }
}
