/*
 * Two buttons from the main layout start either a camera capture into a private file or the system
 * content picker. onActivityResult then maps whichever answer comes back onto this activity's own
 * result and finishes. pictureFile is the state shared between the two paths: takePicture sets it
 * before the camera starts, and onActivityResult reads it when the camera returns.
 */
package com.selravio.photoeditorlib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * The photo editor's menu: takes a picture with the camera app or chooses an image from storage,
 * and returns the image's Uri as the result's data (RESULT_OK); RESULT_CANCELED otherwise.
 */
public class MenuActivity extends AppCompatActivity {
    /**
     * The request codes let onActivityResult tell a camera answer from a picker answer.
     */
    private static final int REQUEST_TAKE_PICTURE = 1;
    private static final int REQUEST_CHOOSE_IMAGE = 2;
    /**
     * Set by takePicture and read again only when the camera result arrives.
     */
    private File pictureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        findViewById(R.id.take_picture_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                takePicture();
            }
        });
        findViewById(R.id.choose_from_sd_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CHOOSE_IMAGE);
            }
        });
    }

    private void takePicture() {
        try {
            File dir = new File(getFilesDir(), "pictures");
            // mkdirs does nothing when the directory already exists.
            dir.mkdirs();
            // Each capture gets a new unique file. If this throws, no camera is started and the
            // activity stays open.
            pictureFile = File.createTempFile("picture", ".jpg", dir);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The camera app gets a content: Uri for the private file; the authority is the package
        // name followed by ".provider".
        Uri output = FileProvider.getUriForFile(this, getPackageName() + ".provider", pictureFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The grant flags let the camera app write into the file behind that Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri image = null;
        if (resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PICTURE) {
            // Returns a file: Uri for the private file rather than the content: Uri given to the
            // camera; the camera's data intent is ignored.
            image = Uri.fromFile(pictureFile);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CHOOSE_IMAGE && data != null) {
            image = data.getData();
        }
        if (image != null) {
            setResult(RESULT_OK, new Intent().setData(image));
        } else {
            // Cancels, a picker result without data, and unknown request codes all end as
            // RESULT_CANCELED with no data.
            setResult(RESULT_CANCELED);
        }
        // Finishes after any result, so each launch of this activity serves exactly one request.
        finish();
    }
}
