/*
 * Binds a list of resources to rows that have a title, a delete button and a move button. On each
 * bind, new click listeners capture this adapter and the row's Resource. They report through the
 * single OnItemActionListener. remove edits the same list object the caller passed in.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;

import java.util.List;

/**
 * Rows of one folder tab: a tap on the row or its title opens the resource; its buttons delete it
 * or move it to another folder.
 */
public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ResourceHolder> {

    public interface OnItemActionListener {
        void onItemOpen(Resource resource);

        void onItemDelete(Resource resource);

        void onItemMove(Resource resource);
    }

    private final Context context;
    /**
     * The caller's list is held by reference, so remove also changes the owner's list.
     */
    private final List<Resource> resources;
    /**
     * Package-private so the per-row click listeners can read it; it may be null, and the delete
     * listener checks for that.
     */
    OnItemActionListener itemActionListener;

    public ResourceAdapter(Context context, List<Resource> resources) {
        this.context = context;
        this.resources = resources;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.itemActionListener = listener;
    }

    void remove(Resource resource) {
        resources.remove(resource);
        // Redraws all rows rather than animating the removed one.
        notifyDataSetChanged();
    }

    @Override
    public ResourceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResourceHolder(LayoutInflater.from(context).inflate(R.layout.item_resource, parent, false));
    }

    @Override
    public void onBindViewHolder(ResourceHolder holder, int position) {
        Resource resource = resources.get(position);
        // Listeners are rebuilt on every bind, so a recycled holder always acts on the resource it
        // currently shows.
        holder.itemView.setOnClickListener(new ResourceItemClickListener(this, resource));
        holder.title.setText(ResourceUtils.getTitle(resource));
        holder.title.setOnClickListener(new ResourceOpenClickListener(this, resource));
        holder.delete.setOnClickListener(new ThrottledDeleteClickListener(this, resource));
        holder.move.setOnClickListener(new ThrottledMoveClickListener(this, resource));
    }

    @Override
    public int getItemCount() {
        return resources.size();
    }

    static class ResourceHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final View delete;
        final View move;

        ResourceHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_title);
            delete = view.findViewById(R.id.btn_delete);
            move = view.findViewById(R.id.btn_move);
        }
    }
}
