/*
 * A RecyclerView adapter base that inflates one layout for every row and hands each row's view and
 * position to bindView; subclasses still supply getItemCount.
 */
package talnolor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter whose rows are one layout, bound by position.
 */
public abstract class SimpleLayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int layout;

    protected SimpleLayoutAdapter(int layout) {
        this.layout = layout;
    }

    public abstract void bindView(int position, View view);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty anonymous subclass is used. Inflating with
        // attachToRoot false takes the parent's layout params and leaves the attaching to
        // RecyclerView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view is reused across positions, so bindView has to set every part of the row it
        // uses.
        bindView(position, holder.itemView);
    }
}
