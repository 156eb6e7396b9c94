/*
 * Builds one note row of the list and fills it in bind. The row shows the title, the text and the
 * read count, and it also shows the first attachment and an optional image, which are loaded by
 * tasks given this row. The list's adapter reuses rows, so bind resets every changing part before
 * starting those tasks. It hides the attachment view, clears the image, and tags the attachment
 * view with the note's cid.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.Note;
import com.fanzhou.image.loader.ImageLoader2;

/**
 * 笔记列表的一行: 标题, 内容, 第一个附件, 图片, 阅读人数和关闭.
 */
public class NoteItem extends LinearLayout {

    NoteAttachmentView attachmentView;
    boolean editMode;
    ImageLoader2 imageLoader = ImageLoader2.getInstance();
    BitmapFactory.Options imageOptions = new BitmapFactory.Options();
    ImageView ivImage;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvReadCount;
    private View btnClose;

    public NoteItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.note_item, this, true);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvContent = (TextView) findViewById(R.id.tvContent);
        attachmentView = (NoteAttachmentView) findViewById(R.id.attachmentView);
        ivImage = (ImageView) findViewById(R.id.ivImage);
        tvReadCount = (TextView) findViewById(R.id.tvReadCount);
        btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new CloseActivityClickListener(this));
    }

    public void bind(Note note) {
        tvTitle.setText(note.getTitle());
        tvContent.setText(note.getContent());
        // The cid tag is set before the attachment task starts, so the view carries the id of the
        // note it is bound to at that moment.
        attachmentView.setTag(note.getCid());
        // The view stays hidden until the task shows it, so a reused row does not keep showing the
        // previous note's attachment.
        attachmentView.setVisibility(View.GONE);
        new AttachmentLoadTask(this, note).execute();
        // Clearing the old image first keeps a reused row from showing another note's picture
        // while the new one loads.
        ivImage.setImageDrawable(null);
        if (note.getImage() != null) {
            ivImage.setVisibility(View.VISIBLE);
            new ImageLoadTask(this, note.getImage()).execute();
        } else {
            ivImage.setVisibility(View.GONE);
        }
        tvReadCount.setText(getContext().getString(R.string.note_read_count, note.getReadPersonCount()));
        // The cast requires the row's context to be a BaseActivity. The listener is replaced on
        // each bind, so it refers to the note currently shown.
        tvReadCount.setOnClickListener(new NoteInfoClickListener(this, note, (BaseActivity) getContext()));
    }

    class ImageResult {
        Bitmap bitmap;
        String imageUrl;
        String localPath;
    }
}
