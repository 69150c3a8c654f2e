// Stand-in for the custom-tab intent builder: build() gives a tab that starts the VIEW intent built
// here for the URL.
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class CustomTabBuilder {
    public final Intent intent = new Intent(Intent.ACTION_VIEW);

    public CustomTab build() {
        return new CustomTab(intent);
    }

    public static final class CustomTab {
        private final Intent intent;

        CustomTab(Intent intent) {
            this.intent = intent;
        }

        public void launchUrl(Context context, Uri url) {
            intent.setData(url);
            context.startActivity(intent);
        }
    }
}
