/*
 * A note that can be passed between screens as a Parcelable. Its identity is its cid alone. The
 * parcel constructor reads the fields in exactly the order writeToParcel writes them. A field
 * added to one of the two must be added to the other at the same position, or every later value is
 * read wrong.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elnoren.mobile.group.Attachment;

import java.util.ArrayList;

/**
 * 笔记. notebookCid 是所在文件夹 (根目录为 null); editStatus 同 {@link NoteBook}; attachments 是附件 JSON.
 */
public class Note extends NoteInfo implements Parcelable {

    private String notebookCid;
    private String title;
    private String content;
    private String attachments;
    /**
     * Transient and not written to the parcel. After unparceling it is null, and
     * getFirstAttachment returns null until setAttachment is called.
     */
    private transient ArrayList<Attachment> attachment;
    private NoteImage image;
    private int editStatus;
    private double order;

    public Note() {
    }

    protected Note(Parcel in) {
        // cid and readPersonCount are fields inherited from NoteInfo.
        cid = in.readString();
        readPersonCount = in.readInt();
        notebookCid = in.readString();
        title = in.readString();
        content = in.readString();
        attachments = in.readString();
        // NoteImage travels as a Serializable inside the parcel, so it has to stay Serializable.
        image = (NoteImage) in.readSerializable();
        editStatus = in.readInt();
        order = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeInt(readPersonCount);
        dest.writeString(notebookCid);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(attachments);
        dest.writeSerializable(image);
        dest.writeInt(editStatus);
        dest.writeDouble(order);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Two notes are equal only when both have the same non-null cid. A note with a null cid
        // equals no other note, not even itself.
        return o instanceof Note && cid != null && TextUtils.equals(cid, ((Note) o).cid);
    }

    @Override
    public int hashCode() {
        // Matches equals: notes equal by cid get the same hash, and a null cid hashes to 0.
        return cid == null ? 0 : cid.hashCode();
    }

    public Attachment getFirstAttachment() {
        // Returns null when the list is missing or empty.
        return attachment == null || attachment.isEmpty() ? null : attachment.get(0);
    }

    public void setAttachment(ArrayList<Attachment> attachment) {
        this.attachment = attachment;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getNotebookCid() {
        return notebookCid;
    }

    public void setNotebookCid(String notebookCid) {
        this.notebookCid = notebookCid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public NoteImage getImage() {
        return image;
    }

    public void setImage(NoteImage image) {
        this.image = image;
    }

    public int getEditStatus() {
        return editStatus;
    }

    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
    }

    public double getOrder() {
        return order;
    }

    public void setOrder(double order) {
        this.order = order;
    }
}
