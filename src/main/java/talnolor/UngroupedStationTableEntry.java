/*
 * Station table entry for the ungrouped layout that keeps three style values. Whenever the compact
 * flag changes, it switches activeStyle between the expanded and collapsed styles.
 */
package talnolor;

import de.talnolor.android.R;

public final class UngroupedStationTableEntry extends StationTableEntry {
    public int activeStyle;
    public final int collapsedStyle;
    public final int expandedStyle;
    public final int normalStyle;

        @Override
        public final void onUpdate( ) {
        }

        @Override
        public final int getLayoutResId( ) {
            return R.layout.haf_view_stationtable_entry_ungrouped;
        }

        @Override
        public final void setCompact( boolean z ) {
            this.compact = z;
            activeStyle = z ? expandedStyle : collapsedStyle;
        }

        public UngroupedStationTableEntry( StationTableHost lb, de.talnolor.model.StationTableJourney r, boolean z, boolean z2, boolean z3, int i, int i2, int i3 ) {

            super( lb, r, z, z2, z3 );
            normalStyle = i;
            collapsedStyle = i2;
            expandedStyle = i3;
            // Called last, so the style fields it reads are already assigned; z2 sets both the
            // compact flag and the initial activeStyle.
            setCompact( z2 );
        }
}
