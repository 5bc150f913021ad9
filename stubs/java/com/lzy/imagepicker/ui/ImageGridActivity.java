// Stand-in for ImagePicker 0.4.x (com.lzy.imagepicker), not served by any registry: the picker
// screen. It lists the device's MediaStore images (and a camera cell when asked), lets the user
// choose one (cropped to the set output size when crop is on) or up to the select limit, and
// returns them as ImagePicker.EXTRA_RESULT_ITEMS with result code ImagePicker.RESULT_CODE_ITEMS.
package com.lzy.imagepicker.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;
import com.welsalia.trip.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends Activity {
    private static final int REQUEST_STORAGE = 1;
    private static final int REQUEST_CAMERA = 1001;

    private ImagePicker picker;
    private final List<ImageItem> images = new ArrayList<>();
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private GridAdapter adapter;
    private TextView okButton;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip_activity_image_grid);
        picker = ImagePicker.getInstance();
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;

        findViewById(R.id.ip_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        okButton = (TextView) findViewById(R.id.ip_btn_ok);
        okButton.setVisibility(picker.isMultiMode() ? View.VISIBLE : View.GONE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected.isEmpty()) returnItems(selected);
            }
        });
        updateOkButton();

        GridView grid = (GridView) findViewById(R.id.ip_gridview);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClick(position);
            }
        });

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    /**
     * Lists every image in one flat grid, newest first; the library groups images into folders the
     * user can switch between.
     */
    private void loadImages() {
        images.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ImageItem item = new ImageItem();
                    item.path = cursor.getString(0);
                    if (item.path != null) images.add(item);
                }
            } finally {
                cursor.close();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private int cameraCells() {
        return picker.isShowCamera() ? 1 : 0;
    }

    private void onCellClick(int position) {
        if (position < cameraCells()) {
            // Only the small bitmap in the result's data extra comes back here; the library's
            // picker passes MediaStore.EXTRA_OUTPUT so the full-size photo is written to a file.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, R.string.ip_no_camera, Toast.LENGTH_SHORT).show();
            } else {
                startActivityForResult(intent, REQUEST_CAMERA);
            }
            return;
        }
        ImageItem item = images.get(position - cameraCells());
        // A tap toggles the selection here; in the library's multi mode, a tap on the thumbnail
        // opens a preview and only the check box selects.
        if (!picker.isMultiMode()) {
            pick(item);
        } else if (selected.contains(item)) {
            selected.remove(item);
        } else if (selected.size() >= picker.getSelectLimit()) {
            Toast.makeText(this, getString(R.string.ip_select_limit, picker.getSelectLimit()), Toast.LENGTH_SHORT).show();
        } else {
            selected.add(item);
        }
        updateOkButton();
        adapter.notifyDataSetChanged();
    }

    private void updateOkButton() {
        okButton.setEnabled(!selected.isEmpty());
        okButton.setText(getString(R.string.ip_complete_count, selected.size(), picker.getSelectLimit()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null || data.getExtras() == null) return;
        Object photo = data.getExtras().get("data");
        if (!(photo instanceof Bitmap)) return;
        ImageItem item = save((Bitmap) photo, "camera");
        if (item == null) {
            Toast.makeText(this, R.string.ip_save_fail, Toast.LENGTH_SHORT).show();
        } else if (picker.isMultiMode()) {
            ArrayList<ImageItem> items = new ArrayList<>();
            items.add(item);
            returnItems(items);
        } else {
            pick(item);
        }
    }

    /** Single choice: crops when asked, then returns the image. */
    private void pick(ImageItem item) {
        if (picker.isCrop()) {
            // This is a fixed centre cut with no crop screen; the library opens its own crop
            // activity, where the user moves the focus box and can crop to a circle.
            item = crop(item);
            if (item == null) {
                Toast.makeText(this, R.string.ip_save_fail, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        returnItems(items);
    }

    private void returnItems(ArrayList<ImageItem> items) {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<ImageItem>(items));
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }

    /** Cuts the centre at the focus box's aspect ratio and scales it to outPutX x outPutY. */
    private ImageItem crop(ImageItem item) {
        int outX = Math.max(1, picker.getOutPutX());
        int outY = Math.max(1, picker.getOutPutY());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.path, options);
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / outX, options.outHeight / outY));
        options.inJustDecodeBounds = false;
        Bitmap source = BitmapFactory.decodeFile(item.path, options);
        if (source == null) return null;
        float aspect = picker.getFocusWidth() > 0 && picker.getFocusHeight() > 0
                ? picker.getFocusWidth() / (float) picker.getFocusHeight() : outX / (float) outY;
        int width = source.getWidth();
        int height = Math.round(width / aspect);
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = Math.round(height * aspect);
        }
        width = Math.max(1, Math.min(width, source.getWidth()));
        height = Math.max(1, height);
        Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        return save(Bitmap.createScaledBitmap(cut, outX, outY, true), "crop");
    }

    private ImageItem save(Bitmap bitmap, String prefix) {
        File base = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File dir = new File(base, "imagepicker");
        dir.mkdirs();
        File file = new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return null;
        }
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        return item;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (picker.getImageLoader() != null) picker.getImageLoader().clearMemoryCache();
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cameraCells() + images.size();
        }

        @Override
        public Object getItem(int position) {
            return position < cameraCells() ? null : images.get(position - cameraCells());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cell = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.ip_grid_item, parent, false);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
            ImageView thumb = (ImageView) cell.findViewById(R.id.ip_iv_thumb);
            CheckBox check = (CheckBox) cell.findViewById(R.id.ip_cb_check);
            TextView camera = (TextView) cell.findViewById(R.id.ip_tv_camera);
            boolean isCamera = position < cameraCells();
            camera.setVisibility(isCamera ? View.VISIBLE : View.GONE);
            thumb.setVisibility(isCamera ? View.GONE : View.VISIBLE);
            check.setVisibility(!isCamera && picker.isMultiMode() ? View.VISIBLE : View.GONE);
            if (!isCamera) {
                ImageItem item = (ImageItem) getItem(position);
                check.setChecked(selected.contains(item));
                ImageLoader loader = picker.getImageLoader();
                if (loader != null) loader.displayImage(ImageGridActivity.this, item.path, thumb, cellSize, cellSize);
                else thumb.setImageURI(Uri.fromFile(new File(item.path)));
            }
            return cell;
        }
    }
}
