/*
 * Binds a list of Resource rows and chooses per row between the folder and file layouts: folders
 * show the edit button, while files show copy, share and more. Two flags drive each row. editMode
 * shows the operations bar and, if a check listener is set, a select box; editEnabled shows the
 * swipe menu. Each button gets its own listener object built from this adapter and the row's
 * resource. The interface fields are package-private, so those same-package classes can reach
 * them.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.fanzhou.util.StringUtils;

import java.util.List;

/**
 * Rows of a group's folders and resources. A row is tapped through the list; in edit mode it
 * shows its action buttons, and with editing enabled its edit/delete menu.
 */
public class GroupResourceAdapter extends BaseAdapter {

    public interface ItemListener {
        void onItemClick(Resource resource);

        void onDelete(Resource resource);

        void onEdit(Resource resource);
    }

    public interface ActionListener {
        void onShare(Resource resource);

        void onMove(Resource resource);

        void onCopy(Resource resource);
    }

    public interface ResourceAdapterListener {
        void onDeleteRequested(Resource resource);

        void onEditRequested(Resource resource);
    }

    public interface CheckListener {
        void onResourceChecked(boolean checked, Resource resource);
    }

    private final Context context;
    private final List<Resource> resources;
    ItemListener itemListener;
    ActionListener operationListener;
    ResourceAdapterListener adapterListener;
    CheckListener checkListener;
    private boolean editEnabled;
    private boolean editMode;

    public GroupResourceAdapter(Context context, List<Resource> resources) {
        this.context = context;
        this.resources = resources;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.operationListener = actionListener;
    }

    /**
     * This overload takes a ResourceAdapterListener and stores it in adapterListener. Java picks
     * the overload from the argument's static type, so an object implementing both interfaces
     * needs a cast to choose one.
     */
    public void setActionListener(ResourceAdapterListener listener) {
        this.adapterListener = listener;
    }

    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * notifyDataSetChanged makes rows already on screen rebind with the swipe menu shown or
     * hidden.
     */
    public void setEditEnabled(boolean editEnabled) {
        this.editEnabled = editEnabled;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Rebinding shows or hides the operations bar and select boxes on every visible row; the
     * select boxes come back unchecked.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public Resource getItem(int position) {
        return resources.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every visibility and listener below is set on each bind; leaving
        // one out would keep the state of the resource the row showed before.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_group_resource, parent, false);
        }
        Resource res = getItem(position);
        // A row counts as a folder only when its cataid equals Resource.CATA_FOLDER; any other
        // value gets the file icon and the file buttons.
        boolean folder = StringUtils.isEqual(Resource.CATA_FOLDER, res.getCataid());
        ImageView icon = (ImageView) view.findViewById(R.id.ivIcon);
        icon.setImageResource(folder ? R.drawable.ic_resource_folder : R.drawable.ic_resource_file);
        icon.setOnClickListener(new ResourceItemClickListener(this, res));
        ((TextView) view.findViewById(R.id.tvTitle)).setText(ResourceUtils.getTitle(res));

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cbSelect);
        // Cleared before setChecked(false), so resetting a recycled box does not fire the listener
        // of the resource it showed before. The checked state is not kept per row, so a row
        // scrolled off and back shows unchecked.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(false);
        checkBox.setVisibility(editMode && checkListener != null ? View.VISIBLE : View.GONE);
        checkBox.setOnCheckedChangeListener(new AdapterCheckBoxListener(this, res));

        view.findViewById(R.id.llOperations).setVisibility(editMode ? View.VISIBLE : View.GONE);
        View edit = view.findViewById(R.id.btnEdit);
        edit.setVisibility(folder ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(new ResourceEditClickListener(this, res));
        view.findViewById(R.id.btnDelete).setOnClickListener(new ResourceDeleteClickListener(this, res));
        // The move and remove buttons are shown for folders and files alike.
        view.findViewById(R.id.btnMove).setOnClickListener(new ResourceMoveClickListener(this, res));
        view.findViewById(R.id.btnRemove).setOnClickListener(new ResourceMoveOutClickListener(this, res));
        View copy = view.findViewById(R.id.btnCopy);
        copy.setVisibility(folder ? View.GONE : View.VISIBLE);
        copy.setOnClickListener(new ResourceCopyClickListener(this, res));
        View share = view.findViewById(R.id.btnShare);
        share.setVisibility(folder ? View.GONE : View.VISIBLE);
        share.setOnClickListener(new ResourceShareClickListener(this, res));
        View more = view.findViewById(R.id.btnMore);
        more.setVisibility(folder ? View.GONE : View.VISIBLE);
        more.setOnClickListener(new ResourceMoreClickListener(this, res));

        view.findViewById(R.id.llSwipeMenu).setVisibility(editEnabled ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btnSwipeEdit).setOnClickListener(new SwipeEditClickListener(this, res));
        view.findViewById(R.id.btnSwipeDelete).setOnClickListener(new SwipeDeleteClickListener(this, res));
        return view;
    }
}
