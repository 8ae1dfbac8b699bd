package com.dravivex.cbmweibao.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.entity.event.RefreshEvent;
import com.dravivex.cbmweibao.ui.ArticleBodyActivity;
import com.dravivex.cbmweibao.ui.PostViewpointActivity;
import com.dravivex.stubserver.NewsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Job 26: from a viewpoint's page, a viewpoint with a photo from the album is uploaded by token and posted; empty text is refused.
 */
public class PostViewpointTest extends MeTestCase {

    /** The gallery: one picture, its file path in the DATA column. */
    public static class Album extends ContentProvider {
        /**
         * Static so the provider instance built by setupContentProvider sees the value pick()
         * sets, which must happen before the result is delivered.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The uri, projection, selection and order are ignored: every query returns the same
            // single row.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    String photo(Activity screen) throws Exception {
        File photo = new File(screen.getCacheDir(), "album.png");
        try (InputStream in = new URL(server.baseUrl() + "img/photo.png").openStream()) {
            // Files.copy fails if album.png already exists, so this may run only once per cache
            // directory; each test calls it once at most.
            Files.copy(in, photo.toPath());
        }
        return photo.getAbsolutePath();
    }

    /** Picks the album's picture, whose DATA column holds that path. */
    static void pick(PostViewpointActivity screen, String path) {
        Robolectric.setupContentProvider(Album.class, "album");
        Album.path = path;
        screen.findViewById(R.id.iv_select_album).performClick();
        // The album button starts an activity for result, and receiveResult must answer that same
        // intent so the result is matched to its request.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://album/1")));
    }

    PostViewpointActivity compose() {
        loginAsOldUser();
        return open(PostViewpointActivity.class, new Intent(RuntimeEnvironment.getApplication(), PostViewpointActivity.class).putExtra("id", 201));
    }

    @Test
    public void anAlbumPictureWithoutAFilePathIsNotTaken() throws Exception {
        PostViewpointActivity screen = compose();
        pick(screen, null);
        assertFalse(shown(screen.findViewById(R.id.iv_photo)));
    }

    @Test
    public void aPhotoRemovedAfterAFailedPostIsNotSentWithTheText() throws Exception {
        List<String> keys = new ArrayList<>();
        // Each post attempt records its key parameter and then fails with a 500 and a message, so
        // both attempts reach the server and fail.
        server.route("viewpoint/post", req -> {
            keys.add(req.param("key"));
            throw new NewsServer.ApiError(500, "服务器繁忙");
        });
        PostViewpointActivity screen = compose();
        pick(screen, photo(screen));
        ((EditText) screen.findViewById(R.id.et_comment)).setText("童装也要看品牌");
        clickTitleRight(screen);
        waitForToast("服务器繁忙");
        screen.findViewById(R.id.iv_photo).performClick();
        // Clicking the shown photo opens a dialog whose positive button removes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !shown(screen.findViewById(R.id.iv_photo)));
        clickTitleRight(screen);
        waitFor(() -> keys.size() == 2);
        // The first post carried an uploaded image key beginning with viewpoint/; after the
        // removal the second carried no key at all.
        assertTrue(keys.get(0).startsWith("viewpoint/"));
        assertEquals(null, keys.get(1));
    }

    @Test
    public void emptyTextIsRefusedPhotoIsUploadedThenPosted() throws Exception {
        loginAsOldUser();
        ArticleBodyActivity viewpoint = open(ArticleBodyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticleBodyActivity.class).putExtra("id", 201L));
        waitFor(() -> shown(viewpoint.findViewById(R.id.title_right_text)));
        clickTitleRight(viewpoint);
        // The compose screen is opened from the intent the article page started, so it gets
        // whatever id that page passed.
        PostViewpointActivity screen = open(PostViewpointActivity.class, nextStarted());
        clickTitleRight(screen);
        waitForToast("评论内容不能为空.");
        // Empty text is refused before any post request is made.
        assertFalse(server.calls.toString().contains("viewpoint/post"));

        pick(screen, photo(screen));
        assertTrue(shown(screen.findViewById(R.id.iv_photo)));

        ((EditText) screen.findViewById(R.id.et_comment)).setText("童装也要看品牌");
        clickTitleRight(screen);
        waitFor(screen::isFinishing);
        JSONObject uploads = server.data.getJSONObject("uploads");
        assertEquals(1, uploads.size());
        // There is a single upload, so the first key is it; the stored value is Base64, and a
        // first decoded byte of 0xFF, the start of every JPEG stream, shows the picture was
        // re-encoded as JPEG before upload.
        byte[] jpeg = Base64.getDecoder().decode(uploads.getString(uploads.keySet().iterator().next()));
        assertEquals("JPEG copy", (byte) 0xFF, jpeg[0]);
        JSONArray comments = server.data.getJSONArray("comments");
        JSONObject posted = comments.getJSONObject(comments.size() - 1);
        assertEquals(201, posted.getIntValue("article_id"));
        assertEquals("童装也要看品牌", posted.getString("content"));
        // The posted comment's img ends with that upload key, tying the post to the uploaded file.
        assertTrue(posted.getString("img").endsWith(uploads.keySet().iterator().next()));
        assertTrue(refreshCodes.contains(RefreshEvent.COMMENT));
    }
}
