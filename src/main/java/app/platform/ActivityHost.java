/*
 * Lets code use an Activity and launch activities for results through one interface.
 */
package app.platform;

import android.app.Activity;
import android.content.Intent;

public interface ActivityHost {
   Activity getActivityContext();

   void startActivityForResult(Intent intent, int requestCode);
}
