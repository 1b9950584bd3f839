/*
 * linkAll stores each section's previous and next in the object that its getNeighbours returns;
 * that method must return the same object each time, or the links are lost. getSection then steps
 * in either direction.
 */
package talnolor;

/** The sections before and after a section in its connection; null at either end. */
public final class SectionNeighbours {
    private Section previous;
    private Section next;

    /** The next section when forward, else the one before. */
    public Section getSection(boolean forward) {
        return forward ? next : previous;
    }

    void link(Section previous, Section next) {
        this.previous = previous;
        this.next = next;
    }

    /** Links each section of the list to the ones before and after it. */
    public static void linkAll(java.util.List<? extends Section> sections) {
        for (int i = 0; i < sections.size(); i++) {
            // For sections a, b and c: a gets (null, b), b gets (a, c) and c gets (b, null); a
            // single section gets (null, null).
            sections.get(i).getNeighbours().link(i > 0 ? sections.get(i - 1) : null, i < sections.size() - 1 ? sections.get(i + 1) : null);
        }
    }
}
