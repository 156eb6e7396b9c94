/*
 * Orders a mixed list of folders and notes by their order values and writes such a list back
 * through the two DAOs. Orders changed with setOrder reach storage only when saveOrder is called.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.os.Parcelable;

import com.elnoren.mobile.note.dao.NoteBookDao;
import com.elnoren.mobile.note.dao.NoteDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 笔记和文件夹的排序: a smaller order comes first.
 */
public class NoteOrderManager {

    private final Context context;

    public NoteOrderManager(Context context) {
        this.context = context;
    }

    /**
     * Anything that is not a NoteBook is cast to Note, so any other Parcelable throws
     * ClassCastException.
     */
    public static double getOrder(Parcelable item) {
        return item instanceof NoteBook ? ((NoteBook) item).getOrder() : ((Note) item).getOrder();
    }

    public static void setOrder(Parcelable item, double order) {
        if (item instanceof NoteBook) {
            ((NoteBook) item).setOrder(order);
        } else {
            ((Note) item).setOrder(order);
        }
    }

    public void sort(List<Parcelable> items) {
        Collections.sort(items, new Comparator<Parcelable>() {
            @Override
            public int compare(Parcelable a, Parcelable b) {
                // Double.compare gives ascending order. Collections.sort is stable, so items with
                // equal orders keep their relative positions.
                return Double.compare(getOrder(a), getOrder(b));
            }
        });
    }

    /**
     * Writes each item's order, so each is committed with the next sync.
     */
    public void saveOrder(ArrayList<Parcelable> items) {
        NoteBookDao noteBookDao = NoteBookDao.getInstance(context);
        NoteDao noteDao = NoteDao.getInstance(context);
        for (Parcelable item : items) {
            if (item instanceof NoteBook) {
                // save keeps the order that was set on an item that already has a cid. An item
                // without a cid gets a new cid and an order after its siblings instead.
                noteBookDao.save((NoteBook) item);
            } else {
                noteDao.save((Note) item);
            }
        }
    }
}
