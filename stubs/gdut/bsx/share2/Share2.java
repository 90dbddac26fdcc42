// Stand-in for the Share2 library (gdut.bsx.share2): shares one file through the system share
// sheet.
package gdut.bsx.share2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * {@code new Share2.Builder(activity).setContentType(type).setShareFileUri(uri).setTitle(title)
 * .build().shareBySystem()}.
 */
public class Share2 {

    private final Activity activity;
    private final String contentType;
    private final Uri shareFileUri;
    private final String title;

    private Share2(Builder builder) {
        this.activity = builder.activity;
        this.contentType = builder.contentType;
        this.shareFileUri = builder.shareFileUri;
        this.title = builder.title;
    }

    /** Opens the system chooser for an ACTION_SEND of the file, with read access granted. */
    public void shareBySystem() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(contentType);
        intent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public static class Builder {

        private final Activity activity;
        private String contentType;
        private Uri shareFileUri;
        private String title;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** MIME type of the file, e.g. "video/*". */
        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setShareFileUri(Uri shareFileUri) {
            this.shareFileUri = shareFileUri;
            return this;
        }

        /** Title of the chooser. */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}
