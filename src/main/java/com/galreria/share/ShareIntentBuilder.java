/*
 * Collects share fields through separate setters, then build turns them into one ACTION_SEND
 * Intent. The setters return nothing, so a caller keeps the builder from create and calls build
 * last, after every field it needs is set.
 */
package com.galreria.share;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Builds an ACTION_SEND Intent: text and url joined in EXTRA_TEXT, the image as EXTRA_STREAM.
 */
public class ShareIntentBuilder {
    private String text;
    private String url;
    private String mimeType;
    private String imagePath;

    public static ShareIntentBuilder create() {
        return new ShareIntentBuilder();
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Intent build() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Text and url go into one string with a single space between them, in that order.
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        // The stream extra is added only when a path is set, as a file: Uri made from that path.
        if (imagePath != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        }
        intent.setType(mimeType);
        return intent;
    }
}
