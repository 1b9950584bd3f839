/*
 * Follows the same one-layout pattern as SimpleLayoutAdapter, but with a public constructor and
 * non-null annotations. Each row inflates layoutId and bindView fills it by index, while
 * getItemCount is left to subclasses.
 */
package talnolor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose rows are all one layout, each filled by {@link #bindView}.
 */
public abstract class SimpleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int layoutId;

    public SimpleViewAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    public abstract void bindView(int index, View view);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // The holder carries no fields, so bindView has to find its views from the row itself on
        // each bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Rows are recycled, so bindView must reset anything that an earlier index set.
        bindView(position, holder.itemView);
    }
}
