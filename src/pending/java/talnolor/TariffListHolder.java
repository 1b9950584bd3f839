package talnolor;

import java.util.List;

public interface TariffListHolder extends TariffEntry {
    /**
     * Children are tariff entries and may themselves be holders, forming a tree.
     */
    List<TariffEntry> getChildren();
}
