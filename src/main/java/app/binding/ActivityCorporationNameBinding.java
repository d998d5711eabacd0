/*
 * Holds the three views of the corporation-name screen (the OK button, the name field and the
 * toolbar) as final fields. Subclasses fill these once through the constructor, which passes the
 * component, root and local field count on to ViewDataBinding.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base type for the activity_corporation_name layout: the views CorporationNameActivity uses.
 */
public abstract class ActivityCorporationNameBinding extends ViewDataBinding {
  @NonNull
  public final Button btnOk;

  @NonNull
  public final EditText editCorporationName;

  @NonNull
  public final View toolbar;

  public ActivityCorporationNameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnOk, EditText editCorporationName, View toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOk = btnOk;
    this.editCorporationName = editCorporationName;
    this.toolbar = toolbar;
  }
}
