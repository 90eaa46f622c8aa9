/* Stand-in for the Vungle SDK's banner view (an ad service, not rebuilt here): an empty view. */
package com.vungle.warren;

import android.content.Context;
import android.view.View;

public class VungleBanner extends View {
    public VungleBanner(Context context) {
        super(context);
    }
}
