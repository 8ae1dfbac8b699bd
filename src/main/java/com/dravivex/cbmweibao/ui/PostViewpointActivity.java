/*
 * Posts a viewpoint, made of text plus an optional photo, for the id passed to start. A photo
 * comes from the album (request code 0) or the camera (request code 1), and onActivityResult
 * records its path and file and sets hasImage. Publishing without a photo calls publishViewpoint
 * at once. With a photo it chains requestUploadToken, then uploadImage with the returned token and
 * resource key, then publishViewpoint, which sends that key alongside the text. Removing the photo
 * from the preview clears path, file, key and hasImage.
 */
package com.dravivex.cbmweibao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorsavan.support.image.ImageLoadUtil;
import com.lorsavan.support.log.LogUtil;
import com.lorsavan.support.ui.base.LayoutId;
import com.lorsavan.support.util.DialogUtil;
import com.lorsavan.support.util.ImageUtil;
import com.lorsavan.support.util.StorageUtil;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.api.ApiRequestListener;
import com.dravivex.cbmweibao.entity.BaseResponseBean;
import com.dravivex.cbmweibao.entity.QiniuToken;
import com.dravivex.cbmweibao.ui.base.BaseActivity;
import com.dravivex.cbmweibao.util.ShareGuideHelper;

import org.apache.http.NameValuePair;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@LayoutId(R.layout.activity_post_viewpoint)
public class PostViewpointActivity extends BaseActivity {

    /**
     * Camera shots are written into this folder under external storage, and createPhotoFile builds
     * each path from it.
     */
    private static final String storageDir = StorageUtil.getStoragePath("/examplecorp/cbm/photo/");

    /**
     * photoPath, photoFile and photoUri describe the same current image. The camera path is set
     * before capture starts, the album path only after a pick.
     */
    private String photoPath;
    private Uri photoUri;
    private File photoFile;

    ImageView photoView;
    ImageView selectAlbumButton;
    ImageView selectCameraButton;
    EditText contentInput;

    /**
     * Decides whether publishing goes through the upload chain first.
     */
    boolean hasImage;

    int viewpointId;

    @Override
    public void init() {
        super.init();
        viewpointId = getIntExtra("id");
    }

    public static void start(Context c, int hotId) {
        Intent it = new Intent(c, PostViewpointActivity.class);
        it.putExtra("id", hotId);
        c.startActivity(it);
    }

    @Override
    protected void initView() {
        loadingDialog = DialogUtil.createLoadingDialog(context, "发布中..");
        contentInput = $(R.id.et_comment);
        photoView = $(R.id.iv_photo);
        selectAlbumButton = $(R.id.iv_select_album);
        selectCameraButton = $(R.id.iv_select_camera);
        getTitleBar().setRightButton("发布", new OnClickListener() {
            public void onClick(View view) {
                if (getInputString(contentInput).isEmpty()) {
                    showToast("评论内容不能为空.");
                } else {
                    // Both branches first require non-empty text as read through getInputString.
                    if (hasImage) {
                        requestUploadToken();
                    } else {
                        publishViewpoint(getInputString(contentInput));
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The picked content URI is resolved to a file path through the DATA column,
                    // because the upload needs a File.
                    Uri selectedImage = data.getData();
                    LogUtil.log("camera..selectedImage=" + selectedImage);
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    if (cursor != null) {
                        String picked;
                        try {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            picked = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }
                        // A provider with no file path in DATA gives nothing to upload; the current
                        // photo, if any, stays.
                        if (picked == null) {
                            showToast("无法读取该图片");
                            break;
                        }
                        photoPath = picked;
                        photoFile = new File(photoPath);
                        LogUtil.log("camera..picturePath.a=" + photoPath);
                        ImageLoadUtil.loadImage("file://" + photoPath, photoView);
                        photoView.setVisibility(View.VISIBLE);
                        hasImage = true;
                    }
                    break;
                case 1:
                    // No data is read here. The camera wrote into photoPath, which createPhotoFile
                    // fixed before the capture intent started, so the path is already known.
                    LogUtil.log("camera..picturePath=" + photoPath);
                    // Announces the new file to the media scanner so it enters the media store.
                    notifyMediaScanner();
                    ImageLoadUtil.loadImage("file://" + photoPath, photoView);
                    photoView.setVisibility(View.VISIBLE);
                    hasImage = true;
            }
        }
    }

    private void requestUploadToken() {
        if (hasImage) {
            // Example: "/x/photo/a.jpg" splits on "/" to give the file name "a.jpg" for the token
            // request.
            String[] piecePath = photoPath.split("/");
            String fileName = piecePath[piecePath.length - 1];
            LogUtil.log("file name is :" + fileName);
            apiClient.getUploadToken(fileName, new ApiRequestListener() {

                public void onSuccess(BaseResponseBean resp) {
                    QiniuToken token = (QiniuToken) resp.getData();
                    // key is assigned here and cleared when the photo is removed. A post without an
                    // image sends whatever key currently holds, which is then null.
                    key = token.getResourceKey();
                    // The upload uses the token's resource key, and the same key later identifies
                    // the image in the post.
                    uploadImage(token.getUploadToken(), token.getResourceKey());
                }

                @Override
                public void onFailure(NameValuePair res) {
                    loadingDialog.cancel();
                    showToast(res.getValue());
                }
            });
        }
    }

    private void publishViewpoint(String input) {
        apiClient.postViewpoint(key, input, viewpointId,
                new ApiRequestListener() {

                    public void onSuccess(BaseResponseBean resp) {
                        loadingDialog.cancel();
                        showToast("发表新评论成功!");
                        finish();
                        // Hands viewpointId to the list screen's static updateViewpointComment
                        // once this screen is finishing.
                        ViewpointListActivity.updateViewpointComment(viewpointId);
                    }

                    @Override
                    public void onFailure(NameValuePair res) {
                        loadingDialog.cancel();
                        showToast(res.getValue());
                    }

                });

    }

    /**
     * Held as a field so publishViewpoint can read it after the asynchronous upload; the
     * uploadImage parameter of the same name shadows it.
     */
    String key;

    private void uploadImage(String token, final String key) {
        // getUploadImage turns photoFile into the File that is actually sent, and publishing
        // follows only after the upload succeeds.
        File image = ImageUtil.getUploadImage(context, photoFile);
        apiClient.uploadPicture(token, key, image,
                new ApiRequestListener() {

                    public void onSuccess(BaseResponseBean resp) {
                        loadingDialog.cancel();
                        // The text is read again here, after the upload, so edits made while
                        // uploading are included.
                        publishViewpoint(getInputString(contentInput));
                    }

                    @Override
                    public void onFailure(NameValuePair res) {
                        loadingDialog.cancel();
                        showToast(res.getValue());
                    }

                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_select_album:
                pickImageFromAlbum();
                break;
            case R.id.iv_select_camera:
                captureImage();
                break;
            case R.id.iv_photo:
                // The preview is offered only when a photo is attached, and its callback removes
                // the photo.
                if (hasImage) {
                    ShareGuideHelper.showPicPreviewDialog(context, photoPath, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Clearing path, file and uploaded key makes the next publish text-only.
                            photoView.setVisibility(View.GONE);
                            hasImage = false;
                            photoFile = null;
                            photoPath = null;
                            key = null;
                        }
                    });
                }
                break;
        }
    }

    private void createPhotoFile() {
        // The name is "campus_" plus the current time as yyyyMMddHHmmss plus ".jpg", so captures
        // within the same second map to the same path.
        String fileName = "campus_"
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        photoPath = storageDir + fileName;
        photoFile = new File(photoPath);
        photoUri = Uri.fromFile(photoFile);
    }

    private void pickImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*"); // 相片类型
        // Request code 0 routes the result to the album branch of onActivityResult.
        context.startActivityForResult(
                Intent.createChooser(intent, "选择图片"),
                0);
    }

    private void captureImage() {
        createPhotoFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera save the full image to photoUri, which is why the result
        // branch reads photoPath instead of the returned data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        context.startActivityForResult(intent, 1);
    }

    private void notifyMediaScanner() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(photoPath));
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

}
