// Stand-in for the social service's share builder that aboutAppActivity uses: it builds a
// plain ACTION_SEND intent from the type, the text and the link it is given.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

    public static class Builder {

        private final Intent intent = new Intent(Intent.ACTION_SEND);
        private CharSequence text = "";
        private Uri link;

        public Builder(Activity activity) {
        }

        public Builder a(String type) {
            intent.setType(type);
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder a(Uri link) {
            this.link = link;
            return this;
        }

        public Intent getIntent() {
            return intent.putExtra(Intent.EXTRA_TEXT, link == null ? text : text + " " + link);
        }
    }
}
