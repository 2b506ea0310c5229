// Stand-in for the Facebook SDK's CallbackManager (a sign-in service, not rebuilt here): it hands
// an activity result to the callback registered for its request code.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
