/*
 * When one suggestion source publishes a new list, stores that list in the source's state, then
 * rebuilds and publishes the merged list from every active source. History, contacts and kernel
 * entries are appended in that order and sorted together. Online entries, if their source is
 * active, are added afterwards and the whole list is sorted again.
 */
package talnolor;

import androidx.lifecycle.Observer;

public final class CategoryObserver implements Observer {
    public final SuggestionsViewModel state;
    public final Suggestion.Source category;

    public CategoryObserver(SuggestionsViewModel state, Suggestion.Source category) {
        this.state = state;
        this.category = category;
    }

    @Override
    public final void onChanged(Object list) {
        SuggestionList items = (SuggestionList) list;
        SuggestionsViewModel state = this.state;
        ((SuggestionsViewModel.SourceState) state.sourceStates.get(category)).list = items;
        SuggestionList mergedItems = new SuggestionList();
        Suggestion.Source historyCategory = ((Suggestion.Source) null).HISTORY;
        if (state.isSourceActive(historyCategory)) {
            state.appendSource(mergedItems, historyCategory);
        }
        Suggestion.Source contactCategory = ((Suggestion.Source) null).CONTACTS;
        if (state.isSourceActive(contactCategory)) {
            state.appendSource(mergedItems, contactCategory);
        }
        Suggestion.Source kernelCategory = ((Suggestion.Source) null).KERNEL;
        if (state.isSourceActive(kernelCategory)) {
            state.appendSource(mergedItems, kernelCategory);
        }
        mergedItems.sort(new SuggestionComparator());
        Suggestion.Source onlineCategory = ((Suggestion.Source) null).ONLINE;
        if (state.isSourceActive(onlineCategory)) {
            // Compacting runs before online entries are appended, so it applies only to the local
            // entries merged so far.
            mergedItems.compact();
            state.appendSource(mergedItems, onlineCategory);
            mergedItems.sort(new SuggestionComparator());
        }
        // The merged list is published before the view model is told through onListUpdated.
        state.mergedList.setValue(mergedItems);
        state.onListUpdated();
    }
}
