/*
 * Contract for one screen: an ID, a transition Scene, the bind, pause and destroy steps, and
 * boolean callbacks for messages, activity results and permission results.
 */
package app.widget2;

import android.content.Intent;
import android.os.Message;

import androidx.transition.Scene;

public interface Screen {

    int id();

    Scene getScene();

    void bind();

    void pause();

    void destroy();

    boolean onMessage(Message msg);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
